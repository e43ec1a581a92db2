package com.evveza.adreader.view;

import android.view.View;

/**
 * Click listener of the bi-reporting views (YYImageView, YYBiTextView, YYRelativeLayout, ...). The
 * view reports the click first and passes the click trace it built to the listener.
 */
public interface OnTraceClickListener {
    void onClick(View view, String trace);
}
