package com.evveza.sea.ad.config.read;

/**
 * The offer on the reader's ad page to trade coins for ad-free VIP time.
 */
public class CoinVipCfg {
    /** 1: the offer is shown. */
    public int enabled;
    /** Coins one exchange costs. */
    public int coins;
    /** Ad-free minutes one exchange grants. */
    public int vipMinutes;
    public String jumpUrl = "";
}
