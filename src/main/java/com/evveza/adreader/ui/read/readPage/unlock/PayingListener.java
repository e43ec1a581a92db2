package com.evveza.adreader.ui.read.readPage.unlock;

/** The actions of the chapter unlock views. */
public interface PayingListener {
    /** Buys the chapter with the balance; isAutoBy turns on auto-subscribe (nothing to buy by default). */
    default void buyChapter(boolean isAutoBy) {
    }

    void openVipRecharge();

    /** Plays the reward video; isAuto when the countdown started it. */
    void showRewardAd(boolean isAuto, int chapterSize);

    void onCountdownCancel();
}
