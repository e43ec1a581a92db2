package com.evveza.sea.ad.network.topon.loader.reward;

import android.content.Context;

import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.nativead.reward.RewardAdInterface;
import com.evveza.sea.ad.network.topon.feed.TopOnLoaderHelper;

/**
 * Loads one TopOn reward video ad per call and reports it to the listener.
 * <p>
 * The TopOn SDK in this build has no reward video API, so every load reports "not supported" (20007):
 * no-fill, then failure.
 */
public class TopOnRewardLoader {

    private static final String TAG = "TopOnRewardLoader";

    public void load(Context context, AdRequest2 slot, RewardAdInterface listener) {
        TopOnLoaderHelper.reportUnsupported(TAG, slot, listener);
    }
}
