package com.evveza.sea.ad.nativead.view;

import java.util.List;

import org.jetbrains.annotations.eh;

import com.evveza.sea.ad.ed.callback.AdLoadListener;

public interface NativeClickViewBinder extends AdLoadListener {
    /**
     * Receives the views of several native ads at once for click binding.
     */
    void bindClickViews(@eh List<NativeAdView2> nativeAdView2);
}
