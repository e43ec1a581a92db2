package com.evveza.sea.ad.core.view.base;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.evveza.sea.ad.core.view.callback.AdViewCallback;
import com.evveza.sea.ad.ed.callback.data.AdEventListener;
import com.evveza.sea.ad.ed.eg.eb.nativeview.NativeAdView2;
import com.evveza.sea.ad.ed.view.AdView;
import com.evveza.sea.ad.ed.view.ViewAttachListener;
import com.evveza.sea.ad.reader.view.cover.AdRemoveCoverView;

/**
 * Base of every built ad view: the inflated root (retryPending), the container it was placed in
 * (level) and its state (configRequested: 0 building, 1 built, 2 shown).
 */
public abstract class BaseAdContainer implements AdViewCallback {

    /** The inflated root view of the ad. */
    public View retryPending;
    /** The page's container the view was placed in. */
    public ViewGroup level;
    /** 0 building, 1 built, 2 shown. */
    public int configRequested;
    protected AdEventListener eventListener;
    protected AdView parentView;
    protected boolean disabled;
    protected boolean visible = true;

    // region building hooks

    /**
     * Layout of the view; the templates name it getLayoutId or getLayoutRes.
     */
    public int getLayoutId() {
        return getLayoutRes();
    }

    public int getLayoutRes() {
        return 0;
    }

    /**
     * Finds the views of the inflated layout.
     */
    public void initViews() {
    }

    /**
     * Fills the views with the ad.
     */
    public void initData() {
    }

    /**
     * The view was placed into its container.
     */
    public void onAttached() {
        if (eventListener != null) {
            setAdListener(eventListener);
        }
    }

    // endregion

    // region page lifecycle

    @Override
    public void addToParent(ViewGroup parent) {
        attachTo(parent);
    }

    @Override
    public void attachTo(ViewGroup container) {
        this.level = container;
        View view = getView();
        if (container != null && view != null) {
            ViewParent old = view.getParent();
            if (old instanceof ViewGroup && old != container) {
                ((ViewGroup) old).removeView(view);
            }
            if (view.getParent() == null) {
                container.addView(view);
            }
        }
        onAttached();
    }

    @Override
    public void setEventListener(AdEventListener listener) {
        this.eventListener = listener;
        if (level != null) {
            setAdListener(listener);
        }
    }

    @Override
    public void setAdListener(AdEventListener adEventListener) {
        this.eventListener = adEventListener;
    }

    @Override
    public void onShown() {
        configRequested = 2;
    }

    @Override
    public void onClose() {
        hide();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        destroy();
    }

    /**
     * Takes the view off the page and lets the ad go.
     */
    public void destroy() {
        onRemove();
    }

    @Override
    public void onRemove() {
        View view = getView();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void hide() {
        View view = getView();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        visible = false;
        onHide();
    }

    @Override
    public void show() {
        View view = getView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        visible = true;
        onShow();
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void recycle() {
        onRemove();
        configRequested = 0;
    }

    @Override
    public void reset() {
        configRequested = 1;
    }

    // endregion

    // region state and geometry

    @Override
    public View getView() {
        return retryPending;
    }

    @Override
    public int getState() {
        return configRequested;
    }

    @Override
    public void setState(int state) {
        this.configRequested = state;
    }

    @Override
    public boolean isFinished() {
        NativeAdView2 ad = getAd();
        return ad != null && ad.isFinished();
    }

    @Override
    public boolean isVisible() {
        View view = getView();
        return visible && view != null && view.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setEnabledState(boolean disable, int duration) {
        this.disabled = disable;
        View view = getView();
        if (view != null) {
            view.setEnabled(!disable);
        }
    }

    @Override
    public void setParentView(AdView parentView) {
        this.parentView = parentView;
    }

    @Override
    public RectF getBounds() {
        View view = getView();
        if (view == null) return new RectF();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    @Override
    public boolean contains(float x, float y) {
        return getBounds().contains(x, y);
    }

    /**
     * Hands a touch of the page to the view when it falls inside it.
     */
    @Override
    public void dispatchTouch(MotionEvent event, int viewportWidth, int viewportHeight, int[] offset, ViewAttachListener internalListener) {
        View view = getView();
        if (view == null || disabled) {
            return;
        }
        float x = event.getX() - (offset != null && offset.length > 0 ? offset[0] : 0);
        float y = event.getY() - (offset != null && offset.length > 1 ? offset[1] : 0);
        if (x < 0 || y < 0 || x > view.getWidth() || y > view.getHeight()) {
            return;
        }
        MotionEvent local = MotionEvent.obtain(event);
        local.setLocation(x, y);
        view.dispatchTouchEvent(local);
        local.recycle();
        if (internalListener != null) {
            internalListener.onAttach(this);
        }
    }

    @Override
    public void getPosition(int[] location) {
        View view = getView();
        if (view != null && location != null && location.length >= 2) {
            location[0] = (int) view.getX();
            location[1] = (int) view.getY();
        }
    }

    @Override
    public void getLocationOnScreen(int[] pos) {
        View view = getView();
        if (view != null) {
            view.getLocationOnScreen(pos);
        }
    }

    @Override
    public void setOrientation(int boxOrientation) {
    }

    @Override
    public RectF getClipRect() {
        return null;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        View view = getView();
        if (view != null) {
            view.setBackgroundColor(backgroundColor);
        }
    }

    @Override
    public boolean isSkippable() {
        return true;
    }

    @Override
    public boolean isClickThrough() {
        return false;
    }

    @Override
    public AdRemoveCoverView getCoverView() {
        return null;
    }

    @Override
    public void adjustLayout(boolean clear, int height) {
    }

    @Override
    public int getAdPriority() {
        NativeAdView2 ad = getAd();
        return ad == null ? 0 : ad.getAdInfo().getPriority();
    }

    // endregion
}
