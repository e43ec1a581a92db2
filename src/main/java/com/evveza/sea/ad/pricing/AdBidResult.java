package com.evveza.sea.ad.pricing;

/**
 * Mutable bid result with plain setters; there is no validation.
 */
public class AdBidResult {
    //返回的价格
    public int price;
    public String winAd;
    //价格因子
    public int priceFactor;
    public boolean bidding;
    /** Loss reason code sent with the notice. */
    public int code;
    /** Loss reason text sent with the notice. */
    public String reason = "";

    public void setBidding(boolean bidding) {
        this.bidding = bidding;
    }

    public void setPriceFactor(int priceFactor) {
        this.priceFactor = priceFactor;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setWinAd(String winAd) {
        this.winAd = winAd;
    }
}
