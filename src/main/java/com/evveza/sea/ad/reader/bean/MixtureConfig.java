package com.evveza.sea.ad.reader.bean;

/**
 * When the reader shows several ads at once: site 5 double banner, 15 interstitial mixture,
 * 1 splash as interstitial.
 */
public class MixtureConfig {
    public int siteId;
    /** Ads the pool must hold. */
    public int adCount;
    /** Ads exposed since the last mixture. */
    public int exposeCount;
    /** Minutes read today. */
    public int readMinutes;
    /** 1: four and six ad layouts are allowed. */
    public int multiMixture;

    public boolean supportsMultiMixture() {
        return multiMixture == 1;
    }
}
