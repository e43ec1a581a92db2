/*
 * Plays the open and close animation of a book. A cover bitmap grows from its on-screen spot to
 * fill the view while swinging open around its left edge, and close runs the same motion in
 * reverse. open stores the cover with its starting size and position, prepareCover derives the
 * start and end scales and marks the view ready, and startAnimation drives a 0 to 1 ValueAnimator
 * whose updates set progress and trigger onDraw. close starts from the point given to
 * setFirstPoint and reuses the cover and sizes left by the last open, so open must run first.
 */
package com.evveza.adreader.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.ui.read.ReadConfig;

/**
 * 描述 打开小说的动画
 */

public class OpenBookAnimView extends View {
    /**
     * Length of both the open and the close animation, in milliseconds.
     */
    public static final int ANIM_DURATION = 600;
    private Bitmap coverBitmap;
    private Paint bitmapPaint;
    private Camera camera;
    private Matrix matrix;
    private Rect bounds;
    private float progress = 0;//1.0 为完全展开

    /**
     * 最初始的图片尺寸
     */
    private float defWidth = 0, defHeight = 0;
    /**
     * Scales that map the bitmap to its starting size and to the full view size. onDraw
     * interpolates between them using progress.
     */
    private float startScaleX, endScaleX;
    private float startScaleY, endScaleY;
    private float halfHeight = 0;
    private float originX = 0, originY = 0;//动画的起始点
    /**
     * Filled by setFirstPoint. close starts the cover from here.
     */
    private Point firstPoint;
    /**
     * True while opening, when progress follows the animator. False while closing, when progress
     * runs from 1 down to 0.
     */
    private boolean forward = true;
    /**
     * Set by prepareCover and cleared by reset. onDraw draws nothing while it is false.
     */
    private boolean ready = false;

    private Paint backgroundPaint;
    private Drawable backgroundDrawable;
    /**
     * When false, open and close skip the animator and call the listener's onAnimationEnd at once,
     * passing a null animator.
     */
    private boolean animated = true;

    public OpenBookAnimView(Context context) {
        super(context);
        firstPoint = new Point();
        initPaints();
    }

    public OpenBookAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstPoint = new Point();
        initPaints();
    }

    public OpenBookAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        firstPoint = new Point();
        initPaints();
    }

    public OpenBookAnimView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        firstPoint = new Point();
        initPaints();
    }

    private void initPaints() {
        camera = new Camera();
        bitmapPaint = new Paint();
        matrix = new Matrix();
        backgroundPaint = new Paint();
    }

    private void prepareCover() {
        if (this.coverBitmap == null) {
            return;
        }
        // Example: a 300x400 bitmap shown at 90x120 gives start scales of 0.3 on both axes.
        startScaleX = defWidth / coverBitmap.getWidth();
        startScaleY = defHeight / coverBitmap.getHeight();
        halfHeight = defHeight / 2;
        Rect rect = new Rect(0, 0, coverBitmap.getWidth(), coverBitmap.getHeight());
        this.bounds = rect;
        ready = true;
        // The view may not be laid out yet, which leaves both end scales at 0 here. onDraw
        // recomputes them once the view has a size.
        computeScale();
        this.setVisibility(VISIBLE);
    }

    private void computeScale() {
        if (coverBitmap != null) {
            // Width uses the shorter view side and height the longer one, so in portrait the cover
            // stretches to the whole view whatever its own aspect ratio. Example: a 1080x1920 view
            // with a 300x400 bitmap gives 3.6 and 4.8.
            endScaleX = (float) Math.min(getWidth(), getHeight()) / coverBitmap.getWidth();
            endScaleY = (float) Math.max(getWidth(), getHeight()) / coverBitmap.getHeight();
        }
    }

    private void startAnimation(final Animator.AnimatorListener mAnimationListener) {
        applyTheme();

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
        animator.setDuration(ANIM_DURATION);
        animator.addListener(mAnimationListener);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (forward) {
                    progress = (float) animator.getAnimatedValue();
                } else {
                    // Closing maps the animator's 0 to 1 onto progress 1 to 0, so onDraw needs no
                    // separate reverse logic.
                    progress = 1.0f - (float) animator.getAnimatedValue();
                }
                postInvalidate();
            }
        });
        animator.start();
    }

    public void reset() {
        ready = false;
        // Only the reference is dropped; the bitmap is not recycled here.
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            coverBitmap = null;
        }
        this.setVisibility(GONE);
    }

    //合上书本，还原动画
    public void close(Animator.AnimatorListener mAnimationListener) {
        progress = 1f;
        originX = firstPoint.x;
        originY = firstPoint.y;
        forward = false;

        // With no cover, prepareCover returns early and ready keeps its previous value.
        prepareCover();
        if (animated) {
            startAnimation(mAnimationListener);
        } else {
            mAnimationListener.onAnimationEnd(null);
        }
    }

    public void applyTheme() {
        ReadSettingInfo settingInfo = ReadConfig.getInstance().getReadSettingInfo();
        if (settingInfo != null) {
            if (settingInfo.isNight()) {
                backgroundDrawable = null;
                if (backgroundPaint != null) {
                    backgroundPaint.setColor(0xFF161616);
                }
            } else {
                int skin = settingInfo.getSkin();
                // Skins 2 and 7 use the parchment drawable. Every other day skin, like night mode,
                // fills with a solid color, and missing settings keep the previous choice.
                if (skin == 2 || skin == 7) {
                    backgroundDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.yy_read_parchment, null);
                } else {
                    backgroundDrawable = null;
                    if (backgroundPaint != null) {
                        backgroundPaint.setColor(settingInfo.getBgColor());
                    }
                }
            }
        }
    }

    //初始化动画，需要提供封面bitmap（必须）
    //defWidth, defHeight 封面应该展开的初始尺寸（必须）
    //startX, startY开始缩放的位置
    public void open(final Animator.AnimatorListener mAnimationListener, Bitmap coverBitmap, float defWidth, float defHeight, float startX, float startY) {
        this.coverBitmap = coverBitmap;
        this.defWidth = defWidth;
        this.defHeight = defHeight;
        this.originX = startX;
        this.originY = startY;

        progress = 0;
        forward = true;
        prepareCover();

        if (animated) {
            startAnimation(mAnimationListener);
        } else {
            mAnimationListener.onAnimationEnd(null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (!ready) return;
            if (this.coverBitmap == null || this.coverBitmap.isRecycled()) return;
            if (endScaleX == 0 || endScaleY == 0) {
                computeScale();
            }

            canvas.save();
            float quad = progress;
            //平移，从起始点逐渐移向原点
            float transX = originX - originX * quad;
            float transY = originY - originY * quad;
            canvas.translate(transX, transY);
            //缩放
            float scaleX = startScaleX + (endScaleX - startScaleX) * quad;
            float scaleY = startScaleY + (endScaleY - startScaleY) * quad;
            canvas.scale(scaleX, scaleY);

            camera.save();
            camera.setLocation(0, 0, -8);
            // Swings the cover up to 105 degrees around the Y axis through its left edge, so by
            // the end it has turned past edge-on.
            camera.rotateY(progress * -105);
            camera.getMatrix(matrix);
            // Shifting by halfHeight before the rotation and back after it centres the perspective
            // vertically at that height rather than at the top edge.
            matrix.preTranslate(0, -halfHeight);
            matrix.postTranslate(0, halfHeight);
            // The background gets only the canvas translate and scale, not the camera matrix, so
            // it stays flat behind the turning cover.
            if (backgroundDrawable != null) {
                backgroundDrawable.setBounds(bounds);
                backgroundDrawable.draw(canvas);
            } else {
                canvas.drawRect(bounds, backgroundPaint);
            }
            canvas.drawBitmap(coverBitmap, matrix, bitmapPaint);
            camera.restore();

            canvas.restore();
            super.onDraw(canvas);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch, so taps do not reach views underneath.
        return true;
    }

    public void setFirstPoint(Point p) {
        // Copies the coordinates, so later changes to the caller's Point do not move the close
        // origin. A null argument is ignored.
        if (p != null) {
            firstPoint.x = p.x;
            firstPoint.y = p.y;
        }
    }
}
