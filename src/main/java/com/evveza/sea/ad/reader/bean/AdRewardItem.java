package com.evveza.sea.ad.reader.bean;

/**
 * A reading reward window: the ad type, its time window (HH:mm) and the daily maximum.
 */
public class AdRewardItem {
    public int adType;
    public String startTime;
    public String endTime;
    public int maxCount;
}
