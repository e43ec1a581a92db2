package com.evveza.sea.ad.ed.eg.eb.nativeview;

import android.content.Context;
import android.view.ViewGroup;

import com.evveza.sea.ad.core.response.render.styled.StyledAd;
import com.evveza.sea.ad.ed.callback.AdController;
import com.evveza.sea.ad.core.view.adapter.AdAdapterFactory;
import com.evveza.sea.ad.nativead.view2.NativeAdListener;

/**
 * Contract the list code uses to place, track and reuse native ad views.
 */
public interface NativeAdView2 extends AdController, StyledAd {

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

    // region pool and display state

    /**
     * Clears the full-screen marks of an earlier pick.
     */
    void resetState();

    /**
     * Marked for full screen: 1 cached as full-screen candidate, 2 shown at once.
     */
    boolean isFullScreen();

    boolean isFullScreenReady();

    void setFullScreenState(int state);

    int getFullScreenState();

    /**
     * Chosen by the budget or network priority rules.
     */
    boolean isPriority();

    void setPriority(boolean priority);

    boolean isSameAs(NativeAdView2 other);

    /**
     * Layout code the reader shows the ad in (230 banner, 302 double banner, 402 interstitial,
     * 404.. mixtures).
     */
    void setShowType(int showType);

    int getShowType();

    /**
     * Index inside a multi-ad layout.
     */
    void setPosition(int position);

    int getPosition();

    /**
     * 1 cache for full screen, 2 show full screen at once.
     */
    void setShowMode(int showMode);

    int getShowMode();

    void setSiteId(int siteId);

    void setLoadStatus(int loadStatus);

    int getLoadStatus();

    /**
     * Drops the ad from the full-screen choice.
     */
    void discard();

    /**
     * The container the ad's view goes into.
     */
    void attachTo(ViewGroup container);

    ViewGroup getAttachedContainer();

    void setLayoutId(int layoutId);

    /**
     * Builds the ad's view through its network's factory; listener gets the view.
     */
    void renderNative(Context context, NativeAdListener listener);

    // endregion
}
