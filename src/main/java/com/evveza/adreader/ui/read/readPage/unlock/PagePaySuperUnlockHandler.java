package com.evveza.adreader.ui.read.readPage.unlock;

import android.content.Context;

import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.track.AdRewardTracker;

/**
 * The paying page of a chapter with super unlock (pay info isSuperUnlock == 1): it is bought
 * like any paid chapter, and the reward video unlocks unlockPer chapters from this one.
 */
public class PagePaySuperUnlockHandler extends ChapterUnlockPayingController {

    @Override
    public void onReward(Context context, AdRequest2 adRequest) {
        AdRewardTracker.reportReward();
        if (!(this.context instanceof ReadActivity) || payState == null || payState.payHolder == null) {
            return;
        }
        DLChapterPayInfo info = payState.payHolder.getPayInfo();
        int count = info != null && info.unlockPer > 0 ? info.unlockPer : 1;
        ReadActivity activity = (ReadActivity) this.context;
        activity.saveSuperUnlockRange(payState.payHolder.getChapterId(), count, true, true);
        activity.buySucceedWithoutSpeechEvent(2);
    }
}
