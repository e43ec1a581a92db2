package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * ConstraintLayout that reports bi events (BiView).
 */
public class YYConstraintLayout extends ConstraintLayout implements BiView {
    private final BiViewHelper bi = new BiViewHelper();

    public YYConstraintLayout(Context context) {
        super(context);
    }

    public YYConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BiViewHelper biHelper() {
        return bi;
    }
}
