package com.evveza.adreader.bean.read;

/**
 * Chapter unlock config; autoShow 1 plays the reward video after a countdown.
 */
public class UnlockChapterBean {

    public int autoShow;
    /** Chapters unlocked by one reward video. */
    public int unlockCount;

    public boolean autoShowReward() {
        return autoShow == 1;
    }
}
