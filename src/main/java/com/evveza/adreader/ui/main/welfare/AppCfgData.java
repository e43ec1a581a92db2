package com.evveza.adreader.ui.main.welfare;

/**
 * App config for the welfare features (action 114): the seven-day sign-in popup.
 */
public class AppCfgData {

    private SevenSignPopUpCfg sevenSignPopUpCfg;

    public SevenSignPopUpCfg getSevenSignPopUpCfg() {
        return sevenSignPopUpCfg;
    }

    /**
     * How often the sign popup shows (showTimes a day, interval days apart), with other settings
     * while the user keeps signing and an ad in the popup.
     */
    public static class SevenSignPopUpCfg {
        private int showTimes;
        private int interval;
        private ContinuousCfg continuousCfg;
        private SignAdCfg adCfg;

        public int getShowTimes() {
            return showTimes;
        }

        public int getInterval() {
            return interval;
        }

        public ContinuousCfg getContinuousCfg() {
            return continuousCfg;
        }

        public SignAdCfg getAdCfg() {
            return adCfg;
        }
    }

    /**
     * Used while the last sign is fewer than days days ago.
     */
    public static class ContinuousCfg {
        private int days;
        private int showTimes;
        private int interval;
        private int style;

        public int getDays() {
            return days;
        }

        public int getShowTimes() {
            return showTimes;
        }

        public int getInterval() {
            return interval;
        }

        public int getStyle() {
            return style;
        }
    }

    public static class SignAdCfg {
        public int type;
        public String value;
        public String extra;
    }
}
