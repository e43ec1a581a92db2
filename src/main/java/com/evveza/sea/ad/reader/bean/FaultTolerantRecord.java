package com.evveza.sea.ad.reader.bean;

/**
 * Today's count of fault-tolerant rewards inside their time window; once reached, the reward
 * buttons are hidden.
 */
public class FaultTolerantRecord {
    public String date;
    public String startTime;
    public String endTime;
    public int adType;
    public int count;
    public int limit;
    public boolean reached;
}
