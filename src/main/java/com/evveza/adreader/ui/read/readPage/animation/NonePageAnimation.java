package com.evveza.adreader.ui.read.readPage.animation;

import android.graphics.Canvas;
import android.view.View;

/** Flip mode 0: the page changes at once, without movement. */
public class NonePageAnimation extends NeighbourPageAnimation {

    public NonePageAnimation(int width, int height, View view, AnimationListener listener) {
        super(width, height, view, listener);
    }

    @Override
    protected void startScroll() {
        // Nothing moves: the flip (or its cancellation) ends on the next frame.
        scroller.startScroll((int) touchX, (int) touchY, 0, 0, 0);
        running = true;
        view.postInvalidate();
    }

    @Override
    protected void drawMove(Canvas canvas, float offset) {
        canvas.drawBitmap(getBitmap(cancel ? fromCursor : toCursor).getBitmap(), 0, 0, null);
    }
}
