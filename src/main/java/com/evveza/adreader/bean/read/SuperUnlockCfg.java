package com.evveza.adreader.bean.read;

/**
 * Super unlock: one reward video unlocks unlockPer chapters, at most unlockTotal times a day.
 */
public class SuperUnlockCfg {

    /** 1 turns super unlock on. */
    public int status;
    public int unlockPer;
    public int unlockTotal;

    public boolean isOpen() {
        return status == 1;
    }
}
