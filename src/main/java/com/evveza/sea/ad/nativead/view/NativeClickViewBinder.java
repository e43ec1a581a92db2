/*
 * Load listener that also receives a list of native ads to bind click views for.
 */
package com.evveza.sea.ad.nativead.view;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.evveza.sea.ad.ed.callback.AdLoadListener;

public interface NativeClickViewBinder extends AdLoadListener {
    void bindClickViews(@NotNull List<NativeAdView2> nativeAdView2);
}
