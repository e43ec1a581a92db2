// Stand-in for ShapeView (com.hjq.shape, not served): builds a view's shape background. Written
// from the app's callers, which use the names L (set the solid colour) and j (put the shape into
// the view's background).
package com.hjq.shape.builder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ShapeDrawableBuilder {
    private final View view;
    private int solidColor = Color.TRANSPARENT;

    public ShapeDrawableBuilder(View view) {
        this.view = view;
    }

    /**
     * Sets the solid (fill) colour; j() applies it.
     */
    public ShapeDrawableBuilder L(int solidColor) {
        this.solidColor = solidColor;
        return this;
    }

    /**
     * Puts the shape into the view's background: a shape background already on the view (for
     * example from the layout) keeps its outline and corners and takes the solid colour; any
     * other background is replaced by a rectangle of that colour.
     */
    public void j() {
        Drawable background = view.getBackground();
        GradientDrawable shape;
        if (background instanceof GradientDrawable) {
            shape = (GradientDrawable) background.mutate();
        } else {
            shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
        }
        shape.setColor(solidColor);
        view.setBackground(shape);
    }
}
