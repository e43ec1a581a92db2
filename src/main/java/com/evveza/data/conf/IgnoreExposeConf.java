package com.evveza.data.conf;

import com.lrz.multi.MultiStore;

import java.util.Map;

/**
 * The books the exit recommend request asks the server to leave out: those whose exposure count
 * in {@link ExposeConf} has reached the exposure cap.
 */
public final class IgnoreExposeConf {
    private IgnoreExposeConf() {
    }

    /**
     * Book ids joined with commas, e.g. "12,15"; empty when no book has reached the cap or no cap
     * is set.
     */
    public static String getIgnoreBookIds() {
        ExposeConf conf = MultiStore.INSTANCE.get(ExposeConf.class);
        int limit = conf.getMaxExposeCount();
        if (limit <= 0) {
            return "";
        }
        StringBuilder ids = new StringBuilder();
        for (Map.Entry<String, String> entry : conf.getExposeMap().entrySet()) {
            int count;
            try {
                count = Integer.parseInt(String.valueOf(entry.getValue()));
            } catch (NumberFormatException e) {
                continue;
            }
            if (count >= limit) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(entry.getKey());
            }
        }
        return ids.toString();
    }
}
