package com.evveza.sea.ad.nativead.view2;

import com.evveza.sea.ad.ed.callback.data.AdEventListener;
import com.evveza.sea.ad.ed.view.AdView;

/**
 * Native ad view that also takes an event listener.
 */
public interface NativeAdHost extends AdView {

    void setAdListener(AdEventListener adEventListener);
}
