package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.HashMap;

/**
 * AppCompatImageView that reports bi events (BiView).
 */
public class YYImageView extends AppCompatImageView implements BiView {
    private final BiViewHelper bi = new BiViewHelper();

    public YYImageView(Context context) {
        super(context);
    }

    public YYImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BiViewHelper biHelper() {
        return bi;
    }

    public void bindReportInfo(String key, int id, String trace, HashMap<String, String> map) {
        bi.set(key, id, trace, map);
    }

    /**
     * Sets the bi info and reports a show with it.
     */
    public void reportExpose(String key, int id, String trace, HashMap<String, String> map) {
        reportExposure(key, id, trace, map);
    }

    /**
     * Reports a click and returns its trace (the id of the page visit the click starts).
     */
    public String consumeStatId() {
        return bi.reportClick();
    }

    /**
     * Forgets the trace of the last click, for an icon shown afresh.
     */
    public void reset() {
        bi.clickTrace = "";
    }
}
