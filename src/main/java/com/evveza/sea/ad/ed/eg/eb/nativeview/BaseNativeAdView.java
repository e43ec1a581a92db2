/*
 * Holds the state a native ad view needs while it is placed in a list and picked for display:
 * layout and view type, reserved slot position, a use state, and full-screen, priority and show
 * settings. Most methods only store or read a field. The logic lies in how these states overlap:
 * setShowMode copies a positive mode into fullScreenState, discard clears the full-screen choice
 * and marks the ad finished, and reset and resetState each clear a different set of fields.
 * Rendering is handed to the AdAdapterFactory given through setFactory.
 */
package com.evveza.sea.ad.ed.eg.eb.nativeview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;

import com.evveza.sea.ad.ed.callback.data.BaseAd;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.core.view.adapter.AdAdapterFactory;
import com.evveza.sea.ad.nativead.view2.NativeAdListener;

public abstract class BaseNativeAdView<T>  extends BaseAd<T> implements NativeAdView2 {

    public ViewGroup container;
    /**
     * Must be set before renderNative; while it is null, rendering does nothing.
     */
    public AdAdapterFactory factory;
    /**
     * Stays 0 until setLayout or setLayoutId is called.
     */
    int layout = 0;

    /**
     * 0 means no reserved position, so a real position 0 cannot be reported as reserved.
     */
    protected int reservedPosition = 0;

    int childIndex = 0;

    // 0 = unused, 2 = finished
    protected int useState;

    protected int viewType;

    public BaseNativeAdView(T nativeAd, AdRequest2 adSlot) {
        super(nativeAd, adSlot);
    }

    @Override
    public void reset() {
        // Clears only the slot assignment, use state and view type. Layout, childIndex, factory
        // and the full-screen fields survive, so a reused ad keeps its layout.
        reservedPosition = 0;
        useState = 0;
        viewType = 0;
    }

    @Override
    public void setReservedPosition(int reservedPosition) {
        this.reservedPosition = reservedPosition;
    }

    @Override
    public void setChildIndex(int childrenIndex) {
        this.childIndex = childrenIndex;
    }

    @Override
    public boolean hasReservedPosition() {
        // Zero means none: after setReservedPosition(3) this returns true, and after reset it
        // returns false.
        return reservedPosition == 0 ? false : true;
    }

    @Override
    public void setLayout(int layout) {
        this.layout = layout;
    }

    @Override
    public void setViewType(int type) {
        viewType = type;
    }

    @CallSuper
    @Override
    public void destroy() {
        // Overrides must call this, as @CallSuper requires, so the wrapped ad object is dropped.
        nativeAd = null;
    }

    @Override
    public int getLayout() {
        return layout;
    }

    @Override
    public void setFactory(AdAdapterFactory factory) {
        this.factory = factory;
    }

    @Override
    public int getReservedPosition() {
        return reservedPosition;
    }

    @Override
    public boolean isFinished() {
        // Only state 2 counts as finished, while isUsed is true for any positive state; for
        // example, state 1 is used but not finished.
        return useState == 2;
    }

    @Override
    public int getUseState() {
        return useState;
    }

    @Override
    public void setUseState(int useState) {
        this.useState = useState;
    }

    @Override
    public boolean isSameAd(NativeAdView2 response) {
        if (response == null) {
            return false;
        }
        // Two ads match when their slot codes are equal; a null argument never matches.
        return getAdInfo().getSlotCode().equals(response.getAdInfo().getSlotCode());
    }

    @Override
    public boolean isUsed() {
        return useState > 0;
    }

    @Override
    public int getViewType() {
        return this.viewType;
    }

    @Override
    public int getChildIndex() {
        return this.childIndex;
    }

    @Override
    public ViewGroup createAdView(Context context) {
        // The default builds no view and returns null; subclasses that draw their own view
        // override this together with needsCustomLayout.
        return null;
    }

    @Override
    public boolean needsCustomLayout() {
        return false;
    }

    // region pool and display state

    protected int fullScreenState;
    protected boolean priority;
    protected int showType;
    protected int position;
    protected int showMode;
    protected int loadStatus;
    protected int splashStyle;
    protected int displayMode;
    protected ViewGroup attachedContainer;

    @Override
    public void resetState() {
        // Clears the full-screen pick, the show mode and priority, but keeps showType, position,
        // loadStatus and the use state.
        fullScreenState = 0;
        showMode = 0;
        priority = false;
    }

    @Override
    public boolean isFullScreen() {
        // Any positive state counts as full screen, but only 2 counts as ready, so state 1 is full
        // screen but not ready.
        return fullScreenState > 0;
    }

    @Override
    public boolean isFullScreenReady() {
        return fullScreenState == 2;
    }

    @Override
    public void setFullScreenState(int state) {
        this.fullScreenState = state;
    }

    @Override
    public int getFullScreenState() {
        return fullScreenState;
    }

    @Override
    public boolean isPriority() {
        return priority;
    }

    @Override
    public void setPriority(boolean priority) {
        this.priority = priority;
    }

    @Override
    public boolean isSameAs(NativeAdView2 other) {
        // True for the same object, or for another ad whose slot code is equal.
        return other == this || isSameAd(other);
    }

    @Override
    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    public int getShowType() {
        return showType;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setShowMode(int showMode) {
        this.showMode = showMode;
        // A positive mode is copied into fullScreenState; for example, setShowMode(2) makes
        // isFullScreenReady true. Mode 0 leaves fullScreenState unchanged, so resetState is needed
        // to clear it.
        if (showMode > 0) {
            fullScreenState = showMode;
        }
    }

    @Override
    public int getShowMode() {
        return showMode;
    }

    @Override
    public void setSiteId(int siteId) {
        // Writes into the request's targetSiteId, and is skipped when there is no request.
        if (adSlot != null) {
            adSlot.targetSiteId = siteId;
        }
    }

    @Override
    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
    }

    @Override
    public int getLoadStatus() {
        return loadStatus;
    }

    @Override
    public void discard() {
        // Afterwards the ad is finished (useState 2) and is neither full screen nor priority.
        resetState();
        useState = 2;
    }

    @Override
    public void attachTo(ViewGroup container) {
        this.attachedContainer = container;
    }

    @Override
    public ViewGroup getAttachedContainer() {
        return attachedContainer;
    }

    @Override
    public void setLayoutId(int layoutId) {
        setLayout(layoutId);
    }

    @Override
    public void renderNative(Context context, NativeAdListener listener) {
        // Passes this ad to the factory; without a factory nothing renders and the listener is
        // never called.
        if (factory != null) {
            factory.renderNative(context, this, listener);
        }
    }

    @Override
    public void setSplashStyle(int splashStyle) {
        this.splashStyle = splashStyle;
    }

    @Override
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public int getSplashStyle() {
        return splashStyle;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    // endregion
}
