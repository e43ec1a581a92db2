package com.evveza.adreader.ui.read.readPage.animation;

import android.graphics.Canvas;
import android.view.View;

/**
 * Flip mode 3: both pages scroll sideways, the next page coming in from the right. Only mode 4
 * turns vertically: the reader starts programmatic flips of every other mode at the side edges
 * and the detail page asks for a left swipe in them.
 */
public class ScrollPageAnimation extends NeighbourPageAnimation {

    public ScrollPageAnimation(int width, int height, View view, AnimationListener listener) {
        super(width, height, view, listener);
    }

    @Override
    protected void drawMove(Canvas canvas, float offset) {
        float x = topPosition(offset);
        canvas.drawBitmap(topPage().getBitmap(), x, 0, null);
        canvas.drawBitmap(underPage().getBitmap(), x + viewWidth, 0, null);
    }
}
