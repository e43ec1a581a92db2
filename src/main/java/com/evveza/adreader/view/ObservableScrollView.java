package com.evveza.adreader.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * NestedScrollView that tells a listener while it scrolls and once it has come to rest (no scroll
 * change for 100 ms).
 */
public class ObservableScrollView extends NestedScrollView {
    private static final long STOP_DELAY = 100;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScrollStatusListener listener;
    private final Runnable stopCheck = () -> {
        if (listener != null) {
            listener.onScrollStop();
        }
    };

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollStatusListener(ScrollStatusListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrolling();
        }
        handler.removeCallbacks(stopCheck);
        handler.postDelayed(stopCheck, STOP_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(stopCheck);
        super.onDetachedFromWindow();
    }

    public interface ScrollStatusListener {
        void onScrollStop();

        void onScrolling();
    }
}
