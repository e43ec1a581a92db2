package com.evveza.sea.ad.bean.click;

import java.util.List;

/**
 * The old click record file (screen_click.record), read once and moved into the prefs.
 */
public class ClickRecord {
    public String sourceData;
    public int totalClicks;
    public int clickCount;
    public List<CounterRecord> counters;

    public static class CounterRecord {
        public String cp;
        public int fullCount;
        public int bannerCount;
        public int rectCount;
    }
}
