package com.evveza.adreader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evveza.adreader.R;

/**
 * Overlay of automatic page turning: a line that moves down the page as the time to the next turn
 * runs out. setProgress takes the part of that time that has passed (0 to 1).
 */
public class AutoPageView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public AutoPageView(Context context) {
        this(context, null);
    }

    public AutoPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.color_theme));
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() * progress;
        canvas.drawLine(0, y, getWidth(), y, paint);
    }
}
