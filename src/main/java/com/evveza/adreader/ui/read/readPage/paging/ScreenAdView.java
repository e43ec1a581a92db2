package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The container of the full-screen ad page (page type 2). Touches are shown to the ad
 * controller through the config listener before the children (the ad) get them.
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

    public ScreenAdView(Context context) {
        this(context, null);
    }

    public ScreenAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfigListener(ConfigListener listener) {
        this.configListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (configListener != null && getVisibility() == VISIBLE) {
            configListener.onTouch(ev, getWidth(), getHeight());
        }
        return super.dispatchTouchEvent(ev);
    }
}
