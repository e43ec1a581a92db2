/*
 * Subtype of AdEventListener that adds no methods; bind expects it.
 */
package com.evveza.sea.ad.ed.eg.splash;

import com.evveza.sea.ad.ed.callback.data.AdEventListener;

public interface SplashListener extends AdEventListener {

}
