package com.evveza.sea.ad.manager.preload;

import android.app.Activity;

import com.evveza.common.YYHandler;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.reward.handle.RewardHandle;

/**
 * Loads the reward video of a chapter unlock position ahead of the unlock.
 */
public class AdPreloader {
    private static final AdPreloader INSTANCE = new AdPreloader();

    public static AdPreloader getInstance() {
        return INSTANCE;
    }

    /**
     * Preloads the reward ad of the unlock position (site) for the book's chapter; runs on the
     * main thread.
     */
    public void preload(Activity activity, int position, int bookId, int chapterId) {
        if (activity == null || AdManager.isVipUser()) {
            return;
        }
        YYHandler.getInstance().runOnUi(() -> {
            if (activity.isFinishing()) {
                return;
            }
            RewardHandle handle = new RewardHandle(position, bookId, chapterId, "");
            handle.setForcePreLoad(true);
            handle.requestAd(activity);
        });
    }
}
