package com.evveza.adreader.ui.read.readPage.animation;

import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * A flip between the current page and one neighbour: the page flipped away from and the page
 * flipped to are both in the buffer ring while the flip runs.
 */
public abstract class NeighbourPageAnimation extends PageAnimation {
    private GradientDrawable shadow;

    protected NeighbourPageAnimation(int width, int height, View view, AnimationListener listener) {
        super(width, height, view, listener);
    }

    /** The controller has moved to the neighbour page; the ring follows before it draws. */
    public void prepareNeighbours() {
        advanceRing();
    }

    /** The buffer shown underneath while the flip runs, and the one moving on top. */
    protected PageBitmap underPage() {
        return getBitmap(direction == Direction.NEXT ? toCursor : fromCursor);
    }

    protected PageBitmap topPage() {
        return getBitmap(direction == Direction.NEXT ? fromCursor : toCursor);
    }

    /** The position of the moving page along the flip axis (0 = in place). */
    protected float topPosition(float offset) {
        float size = isVertical() ? viewHeight : viewWidth;
        return direction == Direction.NEXT ? offset : offset - size;
    }

    /** A soft shadow along the moving page's edge. */
    protected void drawEdgeShadow(Canvas canvas, float edge) {
        if (shadow == null) {
            shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{0x66111111, 0x00111111});
        }
        int left = (int) edge;
        shadow.setBounds(left, 0, left + 30, viewHeight);
        shadow.draw(canvas);
    }
}
