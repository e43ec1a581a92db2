package com.evveza.adreader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evveza.adreader.R;

/**
 * "Now playing" animation: a row of bars whose heights move like a sound wave while waving, and
 * lie still at a low height when stopped.
 */
public class WaveLineView extends View {
    private static final int BARS = 5;
    private static final long FRAME = 60;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Read by callers to avoid starting the animation twice.
     */
    public boolean waving;
    private float phase;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!waving) {
                return;
            }
            phase += 0.35f;
            invalidate();
            postDelayed(this, FRAME);
        }
    };

    public WaveLineView(Context context) {
        this(context, null);
    }

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.color_theme));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void startWave() {
        if (waving) {
            return;
        }
        waving = true;
        removeCallbacks(frame);
        post(frame);
    }

    public void stopWave() {
        waving = false;
        removeCallbacks(frame);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        float step = width / (BARS * 2f);
        paint.setStrokeWidth(step);
        for (int i = 0; i < BARS; i++) {
            float level = waving ? (float) (0.35 + 0.65 * Math.abs(Math.sin(phase + i * 0.9))) : 0.3f;
            float x = step * (2 * i + 1);
            float half = height * level / 2f;
            canvas.drawLine(x, height / 2f - half + step / 2f, x, height / 2f + half - step / 2f, paint);
        }
    }
}
