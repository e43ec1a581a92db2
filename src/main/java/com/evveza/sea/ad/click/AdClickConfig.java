package com.evveza.sea.ad.click;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Gson model with one-letter keys; field names are the only readable labels.
 */
public class AdClickConfig {
    @SerializedName("a")
    public int clickCount;

    @SerializedName("t")
    public int totalClicks;

    @SerializedName("x")
    public int maxClicks;

    @SerializedName("s")
    public String sourceData = "";

    @SerializedName("c")
    public Map<String, ClickCounter> clickCounters = new HashMap<>();

    /**
     * Never returns null. A missing cp yields a fresh zero counter that is not stored, so changes
     * to it are lost unless putClickCounter is called.
     */
    public ClickCounter getClickCounter(String cp) {
        ClickCounter clickBean = clickCounters.get(cp);
        if (clickBean == null) {
            clickBean = new ClickCounter();
        }
        return clickBean;
    }

    /**
     * Counts banner and full clicks only, and excludes rectCount. For example, banner 3 plus full
     * 2 gives 5.
     */
    public int getClickTotal(String cp) {
        ClickCounter counter = getClickCounter(cp);
        return counter.bannerCount + counter.fullCount;
    }

    public int getFullCount(String cp) {
        return getClickCounter(cp).fullCount;
    }

    /**
     * Replaces any existing counter for cp.
     */
    public void putClickCounter(String cp, ClickCounter clickBean) {
        clickCounters.put(cp, clickBean);
    }


    public static class ClickCounter {
        @SerializedName("b")
        public int bannerCount;
        @SerializedName("r")
        public int rectCount;
        @SerializedName("f")
        public int fullCount;
        @SerializedName("p")
        public Map<String, Integer> sourceCounts = new HashMap<>();

        /**
         * Gson may leave sourceCounts null; a null field yields a new empty map that is not kept.
         */
        public Map<String, Integer> getSourceCounts() {
            if (sourceCounts == null) {
                return new HashMap<>();
            } else {
                return sourceCounts;
            }
        }
    }

}
