package com.evveza.adreader.ui.read.readPage.animation;

import android.graphics.Canvas;
import android.view.View;

/** Flip mode 1: the upper page slides off (or back on) and uncovers the page beneath. */
public class CoverPageAnimation extends NeighbourPageAnimation {

    public CoverPageAnimation(int width, int height, View view, AnimationListener listener) {
        super(width, height, view, listener);
    }

    @Override
    protected void drawMove(Canvas canvas, float offset) {
        canvas.drawBitmap(underPage().getBitmap(), 0, 0, null);
        float x = topPosition(offset);
        canvas.drawBitmap(topPage().getBitmap(), x, 0, null);
        drawEdgeShadow(canvas, x + viewWidth);
    }
}
