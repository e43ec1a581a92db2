package com.evveza.adreader.bean.read;

/**
 * The user's reading config (action 16): coin exchange settings and the coin account.
 */
public class UserReadCfg {

    private CoinExchangeBean coinExchange;
    private AcctBean acct;

    public CoinExchangeBean getCoinExchange() {
        return coinExchange;
    }

    public AcctBean getAcct() {
        return acct;
    }

    /**
     * Exchanging coins for ad-free reading time.
     */
    public static class CoinExchangeBean {
        private ExchangeFreeAdsBean exchangeFreeAds;

        public ExchangeFreeAdsBean getExchangeFreeAds() {
            return exchangeFreeAds;
        }
    }

    public static class ExchangeFreeAdsBean {
        /** Coins per exchange and minutes given. */
        private int coins;
        private int minutes;
        /** Exchanges the user may still make today. */
        private int userDailyExchangeCnt;

        public int getCoins() {
            return coins;
        }

        public int getMinutes() {
            return minutes;
        }

        public int getUserDailyExchangeCnt() {
            return userDailyExchangeCnt;
        }
    }

    public static class AcctBean {
        private int coins;

        public int getCoins() {
            return coins;
        }
    }
}
