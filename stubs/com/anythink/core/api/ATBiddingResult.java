// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// A client-side bid's outcome, as the app's adapters report it.
package com.anythink.core.api;

public class ATBiddingResult {
    public final boolean isSuccess;
    public final double sortPrice;
    public final double revenue;
    public final String token;
    public final String currency;
    public final String errorMsg;

    private ATBiddingResult(boolean isSuccess, double sortPrice, double revenue, String token, String currency, String errorMsg) {
        this.isSuccess = isSuccess;
        this.sortPrice = sortPrice;
        this.revenue = revenue;
        this.token = token;
        this.currency = currency;
        this.errorMsg = errorMsg;
    }

    /** biddingNotice: the app always passes null; no win/loss notice is sent here. */
    public static ATBiddingResult success(double sortPrice, double revenue, String token, Object biddingNotice, String currency) {
        return new ATBiddingResult(true, sortPrice, revenue, token, currency, null);
    }

    public static ATBiddingResult fail(String errorMsg) {
        return new ATBiddingResult(false, 0, 0, null, null, errorMsg);
    }
}
