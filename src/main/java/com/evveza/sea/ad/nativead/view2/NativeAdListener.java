package com.evveza.sea.ad.nativead.view2;

import com.evveza.sea.ad.core.view.base.BaseAdView;
import com.evveza.sea.ad.core.view.callback.AdViewCallback;

/**
 * Callback for when a template view has finished building; the view is passed back.
 */
public interface NativeAdListener extends BaseAdView {
    void onViewReady(AdViewCallback view);
}
