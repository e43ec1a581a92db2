package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The container of the full-screen ad page (page type 2). Touches are shown to the ad
 * controller through the config listener before the children (the ad) get them; a touch no
 * child takes, and a swipe that began on the ad's click target, go to the page.
 */
public class ScreenAdView extends FrameLayout {

    /** Takes touches that belong to the page under the ad. */
    public interface TouchEventListener {
        boolean handleTouch(MotionEvent event, boolean fromRecommendView);
    }

    /** What the ad page needs to know of the reader, and where its touches go. */
    public interface ConfigListener {
        boolean isScrollMode();

        boolean isScreenAdActive();

        boolean isScreenAdIdle();

        boolean isBannerVisible();

        void onTouch(MotionEvent event, int width, int height);
    }

    private ConfigListener configListener;
    private TouchEventListener touchEventListener;
    private MotionEvent down;

    public ScreenAdView(Context context) {
        this(context, null);
    }

    public ScreenAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfigListener(ConfigListener listener) {
        this.configListener = listener;
    }

    public void setTouchEventListener(TouchEventListener listener) {
        this.touchEventListener = listener;
    }

    /** A swipe is no click on the ad: the ad's view is cancelled and the page gets the gesture from its start. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            down = MotionEvent.obtain(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && touchEventListener != null && down != null
                && Math.hypot(ev.getX() - down.getX(), ev.getY() - down.getY()) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            touchEventListener.handleTouch(down, false);
            touchEventListener.handleTouch(ev, false);
            down = null;
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (configListener != null && getVisibility() == VISIBLE) {
            configListener.onTouch(ev, getWidth(), getHeight());
        }
        return super.dispatchTouchEvent(ev);
    }
}
