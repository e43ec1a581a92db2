/*
 * Inflates a layout resource without a parent and wraps it in a new FrameLayout filling both
 * dimensions (-1 is MATCH_PARENT), which getView returns.
 */
package com.evveza.adreader.activity.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

public class BaseLayout {

    private FrameLayout frameLayout;

    public BaseLayout(Context context, @LayoutRes int layout) {
        View layoutView = LayoutInflater.from(context).inflate(layout, null);
        frameLayout = new FrameLayout(context);
        frameLayout.addView(layoutView, new FrameLayout.LayoutParams(-1, -1));
    }

    public FrameLayout getView() {
        return frameLayout;
    }
}
