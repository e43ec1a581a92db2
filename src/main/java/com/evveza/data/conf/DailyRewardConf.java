package com.evveza.data.conf;

/**
 * Daily reward dialog record, stored as "yyyy-MM-dd_count": the day of the last grant and how many
 * grants were made that day.
 */
public interface DailyRewardConf {
    String getRewardRecord();

    void setRewardRecord(String record);
}
