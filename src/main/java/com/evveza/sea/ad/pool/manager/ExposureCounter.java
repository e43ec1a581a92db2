package com.evveza.sea.ad.pool.manager;

/**
 * Ad exposures counted since the last double banner, the last interstitial mixture and the last
 * splash-as-interstitial; the reader pool offers those layouts again after enough exposures.
 */
public class ExposureCounter {
    private static final ExposureCounter INSTANCE = new ExposureCounter();
    private int bannerExposeCount;
    private int exposeCount;
    private int openCompatExposeCount;

    public static ExposureCounter getInstance() {
        return INSTANCE;
    }

    /**
     * One exposure of an ad shown with the given show type.
     */
    public synchronized void onExposed(int showType) {
        if (showType == 302 || showType == 304) {
            bannerExposeCount = 0;
        } else {
            bannerExposeCount++;
        }
        if (showType == 404 || showType == 405 || showType == 406 || showType == 416 || showType == 417) {
            exposeCount = 0;
        } else {
            exposeCount++;
        }
        if (showType == 408) {
            openCompatExposeCount = 0;
        } else {
            openCompatExposeCount++;
        }
    }

    public synchronized int getBannerExposeCount() {
        return bannerExposeCount;
    }

    public synchronized int getExposeCount() {
        return exposeCount;
    }

    public synchronized int getOpenCompatExposeCount() {
        return openCompatExposeCount;
    }
}
