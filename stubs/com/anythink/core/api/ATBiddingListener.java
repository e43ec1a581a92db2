// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
package com.anythink.core.api;

public interface ATBiddingListener {
    void onC2SBiddingResultWithCache(ATBiddingResult result, BaseAd cachedAd);

    void onC2SBidResult(ATBiddingResult result);
}
