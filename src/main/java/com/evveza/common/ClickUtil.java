package com.evveza.common;

import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;

/**
 * Guards against repeated taps. A click counts as a fast double click when the previous one
 * (for the same id, where one is given) came less than the interval before it.
 */
public class ClickUtil {
    private static final long DEFAULT_INTERVAL = 500L;
    private static final long ONE_SECOND = 1000L;
    private static final int NO_ID = Integer.MIN_VALUE;

    private static final SparseArray<Long> lastClickTimes = new SparseArray<>();
    private static long lastOneSecondClickTime;

    private ClickUtil() {
    }

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(NO_ID);
    }

    public static synchronized boolean isFastDoubleClick(int id) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClickTimes.get(id);
        lastClickTimes.put(id, now);
        return last != null && now - last >= 0 && now - last < DEFAULT_INTERVAL;
    }

    public static synchronized boolean isFastDoubleClickOneSecond() {
        long now = SystemClock.elapsedRealtime();
        long last = lastOneSecondClickTime;
        lastOneSecondClickTime = now;
        return last != 0 && now - last >= 0 && now - last < ONE_SECOND;
    }

    /**
     * Passes a click on to the wrapped listener unless it follows the previous one on this
     * listener within the interval.
     */
    public static class CheckDoubleClickListener implements View.OnClickListener {
        private final View.OnClickListener listener;
        private long lastClickTime;

        public CheckDoubleClickListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            long now = SystemClock.elapsedRealtime();
            if (lastClickTime != 0 && now - lastClickTime < DEFAULT_INTERVAL) {
                return;
            }
            lastClickTime = now;
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }
}
