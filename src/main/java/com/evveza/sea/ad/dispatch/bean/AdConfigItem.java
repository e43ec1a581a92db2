package com.evveza.sea.ad.dispatch.bean;

import com.evveza.sea.ad.data.bean.AdContent2;

import java.io.Serializable;
import java.util.List;

/**
 * A site's ad config as the ad server returns it (the data of /app/ad/config): the dispatch
 * mode, the ad sources and the pool rules.
 */
public class AdConfigItem implements Serializable {
    public int configId;
    public String configCode = "";
    /** 1 rotation, 2 priority, 3 concurrent bidding, 4 throttled. */
    public int mode = 1;
    public List<AdContent2> adList;
    public AdCacheConfig cacheConfig;
    public Settings settings;
    /** Bit 1: ads on free chapters, bit 2: ads on VIP chapters. */
    public int sceneFlags = 3;
    public int poolSwitch;
    /** 1: the config changes with the reading level. */
    public int rtlSwitch;
    public int dynamicSwitch;
    /** 1: the ads may be loaded on a cold start splash. */
    public int dynamic;
    /** 1: the first splash after install may load with the single adapter. */
    public int firstLoad;
    /** 1: the head site's loader loads itself after the config arrives. */
    public int reorder;
    public int requestTimeoutSec;
    public int bidWaitTimeSec;
    public boolean poolReportEnabled = true;

    /**
     * Strategy and display settings of the config.
     */
    public static class Settings implements Serializable {
        public int configId;
        public String configName = "";
        /** Banner refresh in seconds. */
        public int refreshTime = 30;
        public boolean reportEnabled = true;
        public boolean logEnabled = true;
        /** Ad-free minutes granted by a site 14 reward. */
        public int freeTime = 20;
        /** 1: reward ads are preloaded into the shared 667 pool. */
        public int preload;
        /** 1 layered, 2 serve cached first, 4 serve cached only. */
        public int requestStrategy = 1;
        public FillConfig fillConfig;
        /** Request wait of one layer in seconds. */
        public int layerTimeout = 5;
        /** Text pages between two reader ad pages. */
        public int pageInterval = 5;
    }

    /**
     * Lower limit that starts a fast fill of the pool.
     */
    public static class FillConfig implements Serializable {
        public int lowerLimit;
    }
}
