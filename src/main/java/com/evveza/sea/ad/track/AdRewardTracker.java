package com.evveza.sea.ad.track;

import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.store.AdPrefs;

import java.util.HashMap;

/**
 * Counts the rewards the chapter unlock granted today and reports each one.
 */
public final class AdRewardTracker {
    static final String KEY_REWARD_COUNT = "key_unlock_reward_count";

    private AdRewardTracker() {
    }

    public static void reportReward() {
        int count = AdPrefs.getDailyCount(KEY_REWARD_COUNT) + 1;
        AdPrefs.putDailyCount(KEY_REWARD_COUNT, count);
        HashMap<String, String> params = new HashMap<>();
        params.put("count", String.valueOf(count));
        AdManager.reportStatEvent("12-59-1", "reward", params);
    }

    public static int getTodayRewardCount() {
        return AdPrefs.getDailyCount(KEY_REWARD_COUNT);
    }
}
