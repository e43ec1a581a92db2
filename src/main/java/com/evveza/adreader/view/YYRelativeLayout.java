package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.RelativeLayout;

/**
 * RelativeLayout that reports bi events (BiView).
 */
public class YYRelativeLayout extends RelativeLayout implements BiView {
    private final BiViewHelper bi = new BiViewHelper();

    public YYRelativeLayout(Context context) {
        super(context);
    }

    public YYRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BiViewHelper biHelper() {
        return bi;
    }
}
