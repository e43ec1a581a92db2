package ad.bxnative;

import android.content.Context;

import ad.model.banner.BannerAd;
import ad.model.feed.FeedAd;
import ad.model.request.BidRequest;
import app.ad.sdk.core.loader.AdListener;
import app.ad.sdk.core.loader.AdLoadCallback;
import app.ad.sdk.core.loader.BaseAdLoader;
import app.ad.sdk.core.slot.ApiSlot;
import app.response.BridgeSlot;

/**
 * Loader of the bx ad server: a token request (ad.model.request.BidRequest) answered with
 * BxNativeAdResponse (parsed by BxNativeAdList), one BxApiNativeAd for the first ad.
 */
public class BxAdLoader extends BaseAdLoader<BidRequest> {

    public BxAdLoader(String cp) {
        super(cp);
    }

    @Override
    public void loadAd(Context context, ApiSlot slot, int timeout, AdLoadCallback callback) {
        post(context, slot, 1, BxNativeAdList.class, BxApiNativeAd.class, BannerAd.class, callback);
    }

    @Override
    public void loadFeedAd(Context context, ApiSlot slot, AdListener listener) {
        post(context, slot, 1, BxNativeAdList.class, BxApiNativeAd.class, FeedAd.class, listener);
    }

    @Override
    public void loadBiddingAd(Context context, ApiSlot slot, AdListener listener) {
        post(context, slot, 2, BxNativeAdList.class, BxApiNativeAd.class, FeedAd.class, listener);
    }

    @Override
    public BidRequest createRequest(ApiSlot slot, BridgeSlot bridge) {
        return new BidRequest(slot, bridge);
    }

    @Override
    public String getPrimaryUrl() {
        return "https://bx.adserver.example/bx/ads";
    }
}
