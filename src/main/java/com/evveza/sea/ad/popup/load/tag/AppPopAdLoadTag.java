package com.evveza.sea.ad.popup.load.tag;

import com.evveza.sea.ad.biz.loader.impl.DefaultAdLoader;

/**
 * The pool of the app-enter popup interstitial (site 51).
 */
public class AppPopAdLoadTag extends DefaultAdLoader {

    /**
     * Sources that name no type are interstitials.
     */
    @Override
    protected int getDefaultAdType() {
        return 13;
    }
}
