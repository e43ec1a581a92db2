package com.evveza.adreader.bean.app;

import java.io.Serializable;

/**
 * Award of the pull-back activity (action 107). prizeType 2 is ad-free time of amount hours.
 */
public class PullActBean implements Serializable {

    public int prizeType;
    public int amount;
    public int userType;
    public int startDay;
    public int endDay;
    public String imageUrl;
    public String jumpText;
    public String jumpUrl;
    /** 1 puts the jump button on the left. */
    public int jumpButtonLoc;
    public int rewardMode;

    public int getPrizeType() {
        return prizeType;
    }

    public int getAmount() {
        return amount;
    }

    public int getUserType() {
        return userType;
    }

    public int getStartDay() {
        return startDay;
    }

    public int getEndDay() {
        return endDay;
    }
}
