package com.evveza.sea.ad.ed.eg.eb.nativeview;

import android.content.Context;
import android.view.ViewGroup;

import com.evveza.sea.ad.ed.callback.AdController;
import com.evveza.sea.ad.core.view.adapter.AdAdapterFactory;

/**
 * Contract the list code uses to place, track and reuse native ad views.
 */
public interface NativeAdView2 extends AdController {

    /**
     * Returns the view to its unplaced, unused state for reuse.
     */
    void reset();

    void setReservedPosition(int reservedPosition);

    void setChildIndex(int childIndex);

    /**
     * True when a reserved position other than 0 has been set.
     */
    boolean hasReservedPosition();


    /**
     * 设置layout
     */
    void setLayout(int layout);

    /**
     * 设置viewType
     */
    void setViewType(int type);

    int getLayout();

    /**
     * 设置工厂
     */
    void setFactory(AdAdapterFactory factory);

    int getReservedPosition();

    /**
     * May return null when the ad does not build its own view.
     */
    ViewGroup createAdView(Context context);

    boolean isFinished();

    boolean needsCustomLayout();

    /**
     * The state is 0 when unused and 2 when finished.
     */
    int getUseState();

    void setUseState(int useState);

    boolean isSameAd(NativeAdView2 response);

    boolean isUsed();

    int getViewType();

    int getChildIndex();
}
