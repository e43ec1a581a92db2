package com.evveza.sea.ad.core.dispatch.report;

import com.evveza.sea.ad.core.bean.AdContent;

import java.util.HashMap;
import java.util.Map;

/**
 * Which sources filled in the reader pool's rounds, for the dynamic fill: a source that already
 * filled (has a user value) is not asked again, and the fill is complete once every dynamic
 * source answered.
 */
public final class FillPriceRecorder {
    private static final Map<String, Boolean> filled = new HashMap<>();
    private static final Map<String, Boolean> dynamic = new HashMap<>();

    private FillPriceRecorder() {
    }

    public static synchronized void recordResult(AdContent content, boolean fail) {
        if (content == null) return;
        String cp = content.info.cp;
        if (content.isDynamicFill()) {
            dynamic.put(cp, Boolean.TRUE);
        }
        if (!fail) {
            filled.put(cp, Boolean.TRUE);
        } else if (!filled.containsKey(cp)) {
            filled.put(cp, Boolean.FALSE);
        }
    }

    public static synchronized boolean supportsDynamicFill(String cp) {
        return dynamic.containsKey(cp);
    }

    public static synchronized boolean hasFilledUserValue(String cp) {
        return Boolean.TRUE.equals(filled.get(cp));
    }

    /**
     * Every dynamic source has filled once.
     */
    public static synchronized boolean isFillComplete() {
        for (String cp : dynamic.keySet()) {
            if (!Boolean.TRUE.equals(filled.get(cp))) {
                return false;
            }
        }
        return true;
    }

    public static synchronized void reset() {
        filled.clear();
        dynamic.clear();
    }
}
