package com.evveza.adreader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evveza.adreader.R;

/**
 * Listening progress bar: a track, the played part and a thumb the user can drag. Dragging moves
 * the bar; on release the new position goes to the OnProgressChanged listener. holdProgress keeps
 * the bar at a position while playback is paused for payment, ignoring updates until the next
 * drag or setProgress after release.
 */
public class SpeechProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int max = 100;
    private int progress;
    private boolean dragging;
    private boolean held;
    private OnProgressChanged listener;

    public SpeechProgressBar(Context context) {
        this(context, null);
    }

    public SpeechProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x33000000);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.color_theme));
        thumbPaint.setColor(ContextCompat.getColor(context, R.color.color_theme));
    }

    public void setMax(int max) {
        this.max = Math.max(1, max);
        invalidate();
    }

    public void setProgress(int progress) {
        if (dragging || held) {
            return;
        }
        this.progress = clamp(progress);
        invalidate();
    }

    /**
     * Shows progress and ignores setProgress until the user drags the bar.
     */
    public void holdProgress(int progress) {
        this.progress = clamp(progress);
        held = true;
        invalidate();
    }

    public void setOnProgressChanged(OnProgressChanged listener) {
        this.listener = listener;
    }

    private int clamp(int value) {
        return Math.max(0, Math.min(max, value));
    }

    private float thumbRadius() {
        return getHeight() / 2f;
    }

    private int positionAt(float x) {
        float r = thumbRadius();
        float width = getWidth() - 2 * r;
        if (width <= 0) {
            return progress;
        }
        return clamp(Math.round((x - r) / width * max));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                held = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                progress = positionAt(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                progress = positionAt(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                progress = positionAt(event.getX());
                dragging = false;
                invalidate();
                if (listener != null) {
                    listener.onProgressChanged(progress);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = thumbRadius();
        float cy = getHeight() / 2f;
        float trackHalf = Math.max(1f, r / 3f);
        float left = r;
        float right = getWidth() - r;
        rect.set(left, cy - trackHalf, right, cy + trackHalf);
        canvas.drawRoundRect(rect, trackHalf, trackHalf, trackPaint);
        float x = left + (right - left) * progress / (float) max;
        rect.set(left, cy - trackHalf, x, cy + trackHalf);
        canvas.drawRoundRect(rect, trackHalf, trackHalf, progressPaint);
        canvas.drawCircle(x, cy, r, thumbPaint);
    }

    public interface OnProgressChanged {
        void onProgressChanged(int position);
    }
}
