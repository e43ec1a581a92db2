package com.evveza.sea.ad.core.loader.param;

/**
 * Listener type of a loader whose caller takes no callbacks (the app-enter popup): the ad type
 * it asked for.
 */
public class AdTypeParam {
    public int adType;

    public AdTypeParam(int adType) {
        this.adType = adType;
    }
}
