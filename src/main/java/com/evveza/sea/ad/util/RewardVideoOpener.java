package com.evveza.sea.ad.util;

import android.app.Activity;
import android.content.Context;

import com.evveza.common.util.Util;
import com.evveza.sea.ad.reward.handle.RewardHandle;

/**
 * Opens the reward video of the templates' "watch a video" button (site 14, which grants the
 * ad-free window).
 */
public final class RewardVideoOpener {
    public static final int SITE_REWARD_VIDEO = 14;

    private RewardVideoOpener() {
    }

    public static void open(Context context) {
        Activity activity = Util.App.activityOf(context);
        if (activity == null) {
            return;
        }
        new RewardHandle(SITE_REWARD_VIDEO, 0, 0, "").showAd(activity);
    }
}
