package com.evveza.data.conf;

/**
 * Settings of the seven-day sign popup from the app config: the interval in days between popups
 * after a sign, the maximum number of shows (0 disables the popup, -1 means no limit), the popup
 * style and whether the continuous-sign settings are in use.
 */
public interface PopupConf {
    int getInterval();

    void setInterval(int days);

    int getShowTimes();

    void setShowTimes(int times);

    int getStyle();

    void setStyle(int style);

    boolean isContinuousMode();

    void setContinuousMode(boolean continuous);

    default int getIntervalDays() {
        return getInterval();
    }

    default void setIntervalDays(int days) {
        setInterval(days);
    }

    default int getMaxShowCount() {
        return getShowTimes();
    }

    default void setMaxShowCount(int count) {
        setShowTimes(count);
    }

    /**
     * One user's sign record, kept by {@link SignConf}. lastDate and lastSignDate both hold the
     * last sign day (yyyy-MM-dd); signDays is the consecutive sign day count.
     */
    class SignRecord {
        public String lastDate = "";
        public String lastSignDate = "";
        public int levelId;
        public int signDays;
        public String watchTvDate = "";
    }
}
