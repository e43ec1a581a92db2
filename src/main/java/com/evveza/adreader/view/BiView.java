package com.evveza.adreader.view;

import android.view.View;

import java.util.HashMap;

/**
 * The bi reporting that YYBiTextView, YYImageView and the YY layouts share: show and click go to
 * StatisticsManager under the key set with setBiInfo, and a click listener of type
 * OnTraceClickListener receives the click trace. The view keeps the state in its BiViewHelper.
 */
interface BiView {

    BiViewHelper biHelper();

    default void setBiInfo(String key, int id, String trace, HashMap<String, String> map) {
        biHelper().set(key, id, trace, map);
    }

    default void bindBiInfo(String key, int id, String trace, HashMap<String, String> map) {
        biHelper().set(key, id, trace, map);
    }

    default void reportShow() {
        biHelper().reportShow();
    }

    /**
     * Reports a click and returns the trace for the page it opens.
     */
    default String reportClick() {
        return biHelper().reportClick();
    }

    default String getClickTrace() {
        return biHelper().getClickTrace();
    }

    /**
     * Sets the bi info and reports a show with it.
     */
    default void reportExposure(String key, int id, String trace, HashMap<String, String> map) {
        biHelper().set(key, id, trace, map);
        biHelper().reportShow();
    }

    default void setOnClickListener(OnTraceClickListener listener) {
        ((View) this).setOnClickListener(biHelper().wrap(listener));
    }
}
