package com.evveza.sea.ad.partner.base.views.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The place a splash ad draws itself into; it notes when the ad's view appeared.
 */
public class YYSplashContainer extends FrameLayout {
    private long viewAppearTime;

    public YYSplashContainer(Context context) {
        super(context);
    }

    public YYSplashContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYSplashContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewAppearTime(long time) {
        this.viewAppearTime = time;
    }

    public long getViewAppearTime() {
        return viewAppearTime;
    }

    /**
     * How long the ad has been on screen in ms, 0 before it appeared.
     */
    public long getShownDuration() {
        return viewAppearTime == 0 ? 0 : System.currentTimeMillis() - viewAppearTime;
    }
}
