/*
 * Loading indicator that flips copies of one bitmap around the view's vertical centre line, like
 * turning pages. start runs an ObjectAnimator on the "percent" property, which reaches setPercent
 * by name and triggers a redraw. onDraw turns percent into one angle per page, orders the angles
 * and draws each page that is mid-turn over a static copy of the bitmap. The bitmap, page count
 * and angle gap come from XML attributes or the setters.
 */
package com.evveza.adreader.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.evveza.adreader.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RefreshHeard extends View {
    private Bitmap bitmap;
    /**
     * Degrees between consecutive pages. It stays 30 unless the third styleable attribute sets it.
     */
    private float angleInterval = 30;
    private int pages = 1;
    private ObjectAnimator animator;
    float percent;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Camera camera = new Camera();
    private List<Float> angles;

    public RefreshHeard(Context context) {
        super(context);
        angles = new ArrayList<>(pages);
        readAttributes(context, null);
    }

    public RefreshHeard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        angles = new ArrayList<>(pages);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RefreshHeard);
        if (ta.hasValue(0)) {
            final int resource = ta.getResourceId(0, R.drawable.loading_with_theme_color);
            bitmap = BitmapFactory.decodeResource(getResources(), resource);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading_with_theme_color);
        }
        if (ta.hasValue(1)) {
            pages = ta.getInt(1, 1);
        }
        if (ta.hasValue(2)) {
            angleInterval = ta.getFloat(2, 45);
        }
        ta.recycle();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void start() {
        if (animator != null) {
            animator.cancel();
        }
        // The name "percent" makes the animator call setPercent. Each run lasts 800 ms and
        // reverses, so the pages turn and then turn back.
        animator = ObjectAnimator.ofFloat(this, "percent", 0, 1);
        animator.setDuration(800);
        animator.setRepeatCount(100000);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops setPercent calls on a view that is no longer on screen. start
        // builds a fresh animator.
        if (animator != null) {
            animator.cancel();
        }
        animator = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int centerX = getWidth() / 2;
        final int centerY = getHeight() / 2;
        // Unrotated copy shown under the turning pages. Pages outside 0 to 180 degrees are not
        // drawn and rely on this copy.
        canvas.drawBitmap(bitmap, 0f, 0f, paint);

        // Example: 3 pages 30 apart give startAngle 240, and at percent 0.5 the angles are 120, 90
        // and 60. At percent 1 the last page reaches exactly 180, so every page has finished; at 0
        // none has started.
        float startAngle = 180f + angleInterval * (pages - 1);
        float currentAngle = (startAngle) * percent;
        angles.clear();

        for (int i = 0; i < pages; i++) {
            angles.add(-angleInterval * i + currentAngle);
        }

        Collections.sort(angles, new Comparator<Float>() {
            @Override
            public int compare(Float left, Float right) {
                // Orders pages by distance from 90 degrees, farthest first, so the page closest to
                // edge-on is drawn last, on top. The int cast treats gaps under one degree as
                // equal.
                return (int) (Math.abs(right - 90) - Math.abs(left - 90));
            }
        });

        canvas.save();
        for (int i = 0; i < pages; i++) {
            if (angles.get(i) > 0 && angles.get(i) < 180) {
                int checkPoint = canvas.save();
                // Pages under 90 degrees are clipped to the left half and the others to the right
                // half, so each page shows on only one side of the fold.
                if (angles.get(i) < 90) {
                    canvas.clipRect(0, 0, getWidth() / 2, getHeight());
                } else {
                    canvas.clipRect(getWidth() / 2, 0, getWidth(), getHeight());
                }

                camera.save();
                camera.rotateY(angles.get(i));
                // Moving to the centre before applying the camera and back afterwards makes the
                // rotation pivot on the centre line instead of the left edge.
                canvas.translate(centerX, centerY);
                camera.applyToCanvas(canvas);
                canvas.translate(-centerX, -centerY);
                camera.restore();

                canvas.drawBitmap(bitmap, 0f, 0f, paint);
                canvas.restoreToCount(checkPoint);
            }
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            // When both sizes are exact, the height follows the width at the bitmap's aspect ratio
            // and the given height is ignored. Example: a 100x50 bitmap at width 200 gives height
            // 100.
            setMeasuredDimension(widthSpecSize, widthSpecSize * height / width);
        } else {
            setMeasuredDimension(width, height);
        }
    }

    public void setBitmap(@DrawableRes int resource) {
        this.bitmap = BitmapFactory.decodeResource(getResources(), resource);
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }
}
