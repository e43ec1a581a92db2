package com.evveza.sea.ad.loader;

import android.util.Log;

import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.pricing.AdBidResult;

/**
 * Works out what a losing bid is told: the price it lost against, the winner's cp and the gap.
 */
public final class AdSourceLoader {

    private AdSourceLoader() {
    }

    /**
     * The loss of an ad priced price (cp) against a winner priced winPrice (winCp). Code 1: a
     * higher bid won; 2: the ad lost without a higher bid (floor, expiry, trim).
     */
    public static AdBidResult calcBidResult(int price, String cp, int winPrice, String winCp, boolean bidding) {
        AdBidResult result = new AdBidResult();
        result.setBidding(bidding);
        result.setPrice(Math.max(winPrice, 0));
        result.setWinAd(winCp == null ? "" : winCp);
        result.setPriceFactor(Math.max(0, winPrice - price));
        result.code = winPrice > price ? 1 : 2;
        result.reason = (result.code == 1 ? "lower_than_" : "not_used_by_") + result.winAd;
        return result;
    }

    public static AdBidResult calculateBidResult(int price, String cp, int winPrice, String winCp, boolean bidding) {
        return calcBidResult(price, cp, winPrice, winCp, bidding);
    }

    public static AdBidResult computeBidResult(int price, String cp, int winPrice, String winCp, boolean bidding) {
        return calcBidResult(price, cp, winPrice, winCp, bidding);
    }

    public static void logLoad(int siteId, int sourceId, String cp) {
        if (AdManager.config.debug) {
            Log.d("AdSourceLoader", "ad served site: " + siteId + " source: " + sourceId + " cp: " + cp);
        }
    }
}
