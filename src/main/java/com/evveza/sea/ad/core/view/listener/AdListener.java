package com.evveza.sea.ad.core.view.listener;

import com.evveza.sea.ad.nativead.view2.NativeAdListener;

/**
 * Told when a native ad's template view (banner, screen, splash, sign-in, shelf) has been
 * built; the view comes with onViewReady.
 */
public interface AdListener extends NativeAdListener {
}
