package com.evveza.adreader.bean.chapter;

/**
 * Pay state of a downloaded chapter: price and balance in coins, the unlock options and the
 * recharge and VIP pages.
 */
public class DLChapterPayInfo {

    public int chapterId;
    public int price;
    public int balance;
    /** 1 when the VIP may read it for free. */
    public int isVipFree;
    /** 1 when a reward video can unlock it. */
    public int isOpenVideo;
    /** 1 when one reward video unlocks several chapters. */
    public int isSuperUnlock;
    /** Chapters unlocked by one reward video. */
    public int unlockPer;
    /** Reward unlocks allowed today, and used so far. */
    public int unlockTotal;
    public int unlockUsed;
    public String rechargeUrl;
    public String vipUrl;

    public int getChapterId() {
        return chapterId;
    }

    public int getPrice() {
        return price;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getIsVipFree() {
        return isVipFree;
    }

    public int getIsOpenVideo() {
        return isOpenVideo;
    }

    public int getIsSuperUnlock() {
        return isSuperUnlock;
    }

    public int getUnlockTotal() {
        return unlockTotal;
    }

    public int getUnlockUsed() {
        return unlockUsed;
    }

    public String getRechargeUrl() {
        return rechargeUrl;
    }

    public String getVipUrl() {
        return vipUrl;
    }
}
