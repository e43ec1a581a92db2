package com.evveza.sea.ad.bean.sign;

import java.util.List;

/**
 * Seven-day sign-in state (action 116). levelId is the 1-based day of the next sign, indexing
 * prizes.
 */
public class SignData {

    private int isTodaySign;
    private int isTodayWatchTV;
    private int levelId;
    private List<Prize> prizes;

    public int getIsTodaySign() {
        return isTodaySign;
    }

    public int getIsTodayWatchTV() {
        return isTodayWatchTV;
    }

    public int getLevelId() {
        return levelId;
    }

    public List<Prize> getPrizes() {
        return prizes;
    }

    /**
     * The prize of one day; signWay 2 needs a reward video.
     */
    public static class Prize {
        private int levelId;
        private int prizeType;
        private int amount;
        private String title;
        private int signWay;

        public int getLevelId() {
            return levelId;
        }

        public int getPrizeType() {
            return prizeType;
        }

        public int getAmount() {
            return amount;
        }

        public String getTitle() {
            return title;
        }

        public int getSignWay() {
            return signWay;
        }
    }
}
