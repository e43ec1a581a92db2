package com.evveza.sea.ad.reader.bean;

/**
 * From which chapter on the reader shows ads in free chapters: trigger type 1 from the first
 * chapter, otherwise from the smaller of the two thresholds.
 */
public class ChapterAdsConfig {
    public int triggerType = 1;
    public int thresholdA;
    public int thresholdB;

    public int getTriggerType() {
        return triggerType;
    }

    public int getThresholdA() {
        return thresholdA;
    }

    public int getThresholdB() {
        return thresholdB;
    }
}
