package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/**
 * LinearLayout that reports bi events (BiView).
 */
public class YYLinearLayout extends LinearLayout implements BiView {
    private final BiViewHelper bi = new BiViewHelper();

    public YYLinearLayout(Context context) {
        super(context);
    }

    public YYLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BiViewHelper biHelper() {
        return bi;
    }
}
