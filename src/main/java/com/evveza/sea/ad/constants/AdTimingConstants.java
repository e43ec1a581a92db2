/*
 * Timing, code, level and sort constants in one interface. Durations are in milliseconds, and all
 * but TEN_SECONDS_MS are long, so products such as 45 * ONE_MINUTE_MS = 2,700,000 are computed in
 * long.
 */
package com.evveza.sea.ad.constants;

public interface AdTimingConstants {
    /**
     * 10s
     */
    int TEN_SECONDS_MS = 10_000;

    /**
     * 30s
     */
    long THIRTY_SECONDS_MS = 30_000;

    /**
     * 1分钟
     */
    long ONE_MINUTE_MS = 60_000;

    /**
     * 20分钟
     */
    long TWENTY_MINUTES_MS = 20 * ONE_MINUTE_MS;

    /**
     * 30分钟
     */
    long THIRTY_MINUTES_MS = 30 * ONE_MINUTE_MS;

    /**
     * 45分钟
     */
    long FORTY_FIVE_MINUTES_MS = 45 * ONE_MINUTE_MS;

    int CODE_1001 = 1001;

    int CODE_1002 = 1002;

    int CODE_1003 = 1003;

    int CODE_1004 = 1004;

    int PLATFORM_FILTER_FALLBACK = 5;

    /**
     * SCENE_SPLASH_PRELOAD, SCENE_AGGREGATE_LOAD, CONFIG_LEVEL_GROUP, HANDLE_RETURNED_AD_ID,
     * LEVEL_1, STATE_1 and others all equal 1, so a bare int cannot show which constant it came
     * from.
     */
    int SCENE_SPLASH_PRELOAD = 1;

    int MAX_INT_VALUE = Integer.MAX_VALUE;

    int SCENE_AGGREGATE_LOAD = 1;

    int CONFIG_LEVEL_GROUP = 1;

    int CONFIG_LEVEL_PAGE = 2;

    int HANDLE_RETURNED_AD_ID = 1;

    boolean ENABLED_FLAG = false;

    int GROUP_SORT_PRIORITY_RANDOM = 3;

    int GROUP_SORT_DESC = 2;

    int GROUP_SORT_ASC = 1;


    int LEVEL_3 = 3;

    int LEVEL_1 = 1;

    int LEVEL_2 = 2;

    int STATE_1 = 1;
    float SCREEN_CLICK_RATIO = 0.78f;
    String SCREEN_CLICK_RECORD_FILE = "screen_click.record";
    String REWARD_PLAY_EVENT = "rewardplay";
    String REWARD_CLOSE_EVENT = "rewardclose";

    int REFETCH_TOP_REVENUE = 2;

    int REFETCH_DEFAULT = 1;

    int REPORT_ON_AD_LOADED = 2;

    String LIVE_SOURCE = "live";
    String OTHER_SOURCE = "other";
    /**
     * Counts seconds, not milliseconds like the durations above.
     */
    int SESSION_LIMIT_SECONDS = 120;

}
