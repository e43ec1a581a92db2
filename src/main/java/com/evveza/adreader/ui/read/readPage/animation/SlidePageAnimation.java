package com.evveza.adreader.ui.read.readPage.animation;

import android.graphics.Canvas;
import android.view.View;

/** Flip mode 2: both pages slide side by side. */
public class SlidePageAnimation extends NeighbourPageAnimation {

    public SlidePageAnimation(int width, int height, View view, AnimationListener listener) {
        super(width, height, view, listener);
    }

    @Override
    protected void drawMove(Canvas canvas, float offset) {
        float x = topPosition(offset);
        canvas.drawBitmap(topPage().getBitmap(), x, 0, null);
        canvas.drawBitmap(underPage().getBitmap(), x + viewWidth, 0, null);
    }
}
