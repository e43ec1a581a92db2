package com.evveza.adreader.ui.read.daily;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.activity.DailyReadActivityListener;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.common.util.Util;
import com.evveza.data.conf.DailyRewardConf;
import com.lrz.multi.MultiStore;

/**
 * The daily reward offered in the reader: once a day a reward video grants ad-free reading time
 * (or, for users who already read without ads, VIP time). After the dialog closes the screen is
 * told to refresh.
 */
public final class DailyHelper {
    public static final int DAILY_LIMIT = 1;
    public static final int FREE_MINUTES = 30;
    private static final String TAG = "daily_reward_dialog";

    private DailyHelper() {
    }

    /** Whether today's rewards are not used up yet. */
    public static boolean canShow() {
        DailyRewardConf config = MultiStore.INSTANCE.get(DailyRewardConf.class);
        return Util.Time.getValueOfCurrentDay(config.getRewardRecord()) < DAILY_LIMIT;
    }

    public static void onDailyShow(DailyListener listener) {
        if (!(listener instanceof DailyReadActivityListener) || !canShow()) {
            return;
        }
        FragmentActivity activity = ((DailyReadActivityListener) listener).activity;
        if (activity.isFinishing() || activity.getSupportFragmentManager().findFragmentByTag(TAG) != null) {
            return;
        }
        BaseRewardDialog dialog = AppSettingsCache.isVipValid()
                ? VipRewardDialog.newInstance(FREE_MINUTES, 1)
                : FreeTimeRewardDialog.newInstance(FREE_MINUTES, 1);
        dialog.setOnDismissListener(listener::onDailyRefresh);
        dialog.show(activity.getSupportFragmentManager(), TAG);
    }
}
