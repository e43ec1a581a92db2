package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.HashMap;

/**
 * AppCompatImageView that reports bi events: its show and click go to StatisticsManager under the key set with
 * setBiInfo, and a click listener of type OnTraceClickListener receives the click trace.
 */
public class YYImageView extends AppCompatImageView {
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
