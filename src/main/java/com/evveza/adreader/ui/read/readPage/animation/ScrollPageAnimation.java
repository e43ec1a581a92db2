package com.evveza.adreader.ui.read.readPage.animation;

import android.graphics.Canvas;
import android.view.View;

/** Flip mode 3: both pages slide vertically, the next page coming up from below. */
public class ScrollPageAnimation extends NeighbourPageAnimation {

    public ScrollPageAnimation(int width, int height, View view, AnimationListener listener) {
        super(width, height, view, listener);
    }

    @Override
    protected boolean isVertical() {
        return true;
    }

    @Override
    protected void drawMove(Canvas canvas, float offset) {
        float y = topPosition(offset);
        canvas.drawBitmap(topPage().getBitmap(), 0, y, null);
        canvas.drawBitmap(underPage().getBitmap(), 0, y + viewHeight, null);
    }
}
