package com.evveza.common.ui.recycle.inter;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that lets through at most one click per interval (500 ms).
 */
public abstract class OnTimeClickListener implements View.OnClickListener {
    private static final long INTERVAL = 500L;
    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < INTERVAL) {
            return;
        }
        lastClickTime = now;
        onTimeClick(v);
    }

    public abstract void onTimeClick(View v);
}
