package com.evveza.sea.ad.bean.touch;

import java.util.List;

/**
 * The full-screen click rules (data of /app/ad/touchConfig). Times are sent in minutes; the
 * checker turns them into seconds once.
 */
public class TouchConfig {
    public int configId;
    /** 1: full-screen clicks are on. */
    public int switchEnabled;
    /** 1: the feature's extra rules are on. */
    public int featureSwitch;
    /** 1: the rules change with the reading level. */
    public int rtlSwitch;
    public int totalFullScreenLimit;
    public int maxClickCount;
    public int defaultCurrentTime;
    public int defaultInterval;
    public int slideLimit;
    public int defaultCacheTime;
    public int minIntervalTime;
    public List<CpConfig> cpList;
    public List<FilterConfig> filterList;
    public List<TimeRangeConfig> timeRanges;

    public boolean isUnsupportedRtl() {
        return rtlSwitch != 1;
    }

    /**
     * The rules of one network.
     */
    public static class CpConfig {
        public String cp;
        /** Comma separated unit ids. */
        public String placeIdsStr;
        public String[] placeIds;
        public int maxClicks;
        public List<PlaceConfig> placeList;
        public List<CpLimitConfig> limitList;

        public static class CpLimitConfig {
            /** 3: the network's daily full-screen limit. */
            public int type;
            public int limit;
            public int intervalMinutes;
            public int cooldownMinutes;
        }
    }

    /**
     * A unit's daily click limit.
     */
    public static class PlaceConfig {
        public String placeId;
        public int limitCount;
    }

    /**
     * 1: "pkg:kw1,kw2|pkg2:kw3" keywords of installed apps; other types are value lists.
     */
    public static class FilterConfig {
        public int type;
        public String value;
    }

    /**
     * Rules of a time of day (HH:mm).
     */
    public static class TimeRangeConfig {
        public String startTime;
        public String endTime;
        public int currentTime;
        public int cacheTime;
        public int cacheInterval;
    }
}
