package com.evveza.adreader.ui.read.readPage.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts the seconds spent reading: while the state is {@link #STATE_READING} a tick on the main
 * looper adds one second each second.
 */
public final class ReadTimeManager {
    public static final int STATE_STOPPED = 0;
    public static final int STATE_READING = 1;
    private static final ReadTimeManager INSTANCE = new ReadTimeManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            readSeconds++;
            handler.postDelayed(this, 1000L);
        }
    };
    private volatile int readSeconds;
    private int state = STATE_STOPPED;

    public static ReadTimeManager getInstance() {
        return INSTANCE;
    }

    private ReadTimeManager() {
    }

    public int getReadSeconds() {
        return readSeconds;
    }

    public void setReadSeconds(int readSeconds) {
        this.readSeconds = readSeconds;
    }

    public int getState() {
        return state;
    }

    /** 1 starts counting, anything else stops it. */
    public void setState(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        handler.removeCallbacks(tick);
        if (state == STATE_READING) {
            handler.postDelayed(tick, 1000L);
        }
    }
}
