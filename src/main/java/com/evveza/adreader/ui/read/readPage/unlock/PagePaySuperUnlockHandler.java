package com.evveza.adreader.ui.read.readPage.unlock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.ui.read.readPage.paying.view.ChapterUnlockFreeView;
import com.evveza.common.util.Util;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.track.AdRewardTracker;

/**
 * The paying page of a chapter with super unlock (pay info isSuperUnlock == 1): it is bought
 * like any paid chapter, and at the top of the paying panel (which scrolls) the unlock panel's video
 * (site 19) and VIP link are offered; the reward video unlocks unlockPer chapters from this one.
 */
public class PagePaySuperUnlockHandler extends ChapterUnlockPayingController {
    ChapterUnlockFreeView superView;

    @Override
    protected View createView(Context context, ViewStub viewStub) {
        View view = super.createView(context, viewStub);
        superView = new ChapterUnlockFreeView(context);
        // Inside the paying panel it needs no fade of its own above it.
        superView.findViewById(R.id.free_book_top_bg).setVisibility(View.GONE);
        ((ViewGroup) view.findViewById(R.id.paying_content)).addView(superView, 0, new LinearLayout.LayoutParams(-1, -2));
        return view;
    }

    @Override
    public void bindUnlockView() {
        super.bindUnlockView();
        int count = unlockPer();
        superView.setRewardInfo(Util.Str.getSafeStr(R.string.watch_full_ad_unlock_desc, count), count);
        superView.setUnlockListener(this);
    }

    @Override
    public void setTheme(int theme) {
        super.setTheme(theme);
        if (superView != null) {
            superView.applySkin(theme);
        }
    }

    private int unlockPer() {
        DLChapterPayInfo info = payState == null || payState.payHolder == null ? null : payState.payHolder.getPayInfo();
        return info != null && info.unlockPer > 0 ? info.unlockPer : 1;
    }

    @Override
    public void onReward(Context context, AdRequest2 adRequest) {
        AdRewardTracker.reportReward();
        if (!(this.context instanceof ReadActivity) || payState == null || payState.payHolder == null) {
            return;
        }
        ReadActivity activity = (ReadActivity) this.context;
        activity.saveSuperUnlockRange(payState.payHolder.getChapterId(), unlockPer(), true, true);
        activity.buySucceedWithoutSpeechEvent(2);
    }
}
