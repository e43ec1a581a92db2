package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;

/**
 * AppCompatTextView that reports bi events: its show and click go to StatisticsManager under the key set with
 * setBiInfo, and a click listener of type OnTraceClickListener receives the click trace.
 */
public class YYBiTextView extends AppCompatTextView {
    private final BiViewHelper bi = new BiViewHelper();

    public YYBiTextView(Context context) {
        super(context);
    }

    public YYBiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYBiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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

    public void setBiParams(String key, int id, String trace, HashMap<String, String> map) {
        bi.set(key, id, trace, map);
    }

    /**
     * Called as the tab's panel opens (the tab's own click listener does not report): reports the
     * tab's click.
     */
    public void collapse() {
        bi.reportClick();
    }
}
