package com.evveza.sea.ad.core.view.callback;

import android.view.ViewGroup;

import com.evveza.sea.ad.ed.callback.data.AdEventListener;
import com.evveza.sea.ad.nativead.view2.NativeAdHost;
import com.evveza.sea.ad.reader.view.cover.AdRemoveCoverView;

/**
 * A built ad view as its page uses it: placed into a container, started, shown, closed and
 * told about the page's lifecycle.
 */
public interface AdViewCallback extends NativeAdHost {

    /**
     * Places the view into the page's container.
     */
    void addToParent(ViewGroup parent);

    void setEventListener(AdEventListener listener);

    boolean isSkippable();

    boolean isClickThrough();

    /**
     * The "remove ads" cover over the creative, or null.
     */
    AdRemoveCoverView getCoverView();

    /**
     * The view is on screen.
     */
    void onShown();

    /**
     * The view was closed.
     */
    void onClose();

    void adjustLayout(boolean clear, int height);

    int getAdPriority();

    void onStart();

    void onStop();
}
