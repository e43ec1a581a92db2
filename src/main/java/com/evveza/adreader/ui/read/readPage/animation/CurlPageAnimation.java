package com.evveza.adreader.ui.read.readPage.animation;

import android.graphics.Canvas;
import android.view.View;

/**
 * Flip mode 4, the vertical scroll mode: the page frame (background with header and tail) is
 * drawn into its own buffer and the text pages move up and down below the header. topOffset is
 * the header height; a text page is the height between header and tail.
 */
public class CurlPageAnimation extends NeighbourPageAnimation {
    private final int marginWidth;
    private final int topOffset;
    private final int pageStep;

    public CurlPageAnimation(int width, int height, int marginWidth, int topOffset, View view,
                             AnimationListener listener) {
        super(width, height, view, listener);
        this.marginWidth = marginWidth;
        this.topOffset = Math.max(0, topOffset);
        int step = height - 2 * this.topOffset;
        this.pageStep = step > 0 ? step : height;
    }

    @Override
    protected boolean isVertical() {
        return true;
    }

    /** The current page is drawn again from scratch on the next pass. */
    public void prepareRedraw() {
        getBitmap(cursor).invalidate();
    }

    @Override
    protected void drawStatic(Canvas canvas) {
        canvas.drawBitmap(getBgBitmap().getBitmap(), 0, 0, null);
        canvas.drawBitmap(getBitmap(cursor).getBitmap(), marginWidth, topOffset, null);
    }

    @Override
    protected void drawMove(Canvas canvas, float offset) {
        canvas.drawBitmap(getBgBitmap().getBitmap(), 0, 0, null);
        float moved = offset * pageStep / (float) Math.max(viewHeight, 1);
        float y = topOffset + (direction == Direction.NEXT ? moved : moved - pageStep);
        canvas.drawBitmap(topPage().getBitmap(), marginWidth, y, null);
        canvas.drawBitmap(underPage().getBitmap(), marginWidth, y + pageStep, null);
    }
}
