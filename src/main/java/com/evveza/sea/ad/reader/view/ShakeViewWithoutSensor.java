package com.evveza.sea.ad.reader.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The "shake the phone" hint of a splash ad, drawn as a wobble without the motion sensor.
 */
public class ShakeViewWithoutSensor extends FrameLayout {
    private ObjectAnimator animator;

    public ShakeViewWithoutSensor(Context context) {
        super(context);
    }

    public ShakeViewWithoutSensor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startShake() {
        stopShake();
        animator = ObjectAnimator.ofFloat(this, "rotation", 0f, -12f, 12f, -12f, 0f);
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setStartDelay(400);
        animator.start();
    }

    public void stopShake() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        setRotation(0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            startShake();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopShake();
        super.onDetachedFromWindow();
    }
}
