package com.evveza.sea.ad.model.reward;

/**
 * Reward videos viewed and rewards granted at one reward position on one day.
 */
public class DailyViewRecord {
    private String date;
    private int viewTimes;
    private int rewardCount;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getViewTimes() {
        return viewTimes;
    }

    public void setViewTimes(int viewTimes) {
        this.viewTimes = viewTimes;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }
}
