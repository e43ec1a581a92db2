package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.HashMap;

/**
 * ConstraintLayout that reports bi events: its show and click go to StatisticsManager under the key set with
 * setBiInfo, and a click listener of type OnTraceClickListener receives the click trace.
 */
public class YYConstraintLayout extends ConstraintLayout {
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

    public void setBiInfo(String key, int id, String trace, HashMap<String, String> map) {
        bi.set(key, id, trace, map);
    }

    public void bindBiInfo(String key, int id, String trace, HashMap<String, String> map) {
        bi.set(key, id, trace, map);
    }

    public void reportShow() {
        bi.reportShow();
    }

    /**
     * Reports a click and returns the trace for the page it opens.
     */
    public String reportClick() {
        return bi.reportClick();
    }

    public String getClickTrace() {
        return bi.getClickTrace();
    }

    /**
     * Sets the bi info and reports a show with it.
     */
    public void reportExposure(String key, int id, String trace, HashMap<String, String> map) {
        bi.set(key, id, trace, map);
        bi.reportShow();
    }

    public void setOnClickListener(OnTraceClickListener listener) {
        super.setOnClickListener(bi.wrap(listener));
    }
}
