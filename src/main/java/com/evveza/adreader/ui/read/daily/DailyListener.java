package com.evveza.adreader.ui.read.daily;

/** The reading screen's side of the daily reward: show it, and refresh after it was used. */
public interface DailyListener {
    void onDailyShow();

    void onDailyRefresh();
}
