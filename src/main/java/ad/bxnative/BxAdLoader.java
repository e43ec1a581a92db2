package ad.bxnative;

import ad.model.banner.BannerAd;
import ad.model.feed.FeedAd;
import ad.model.request.BidRequest;
import app.ad.sdk.core.loader.PostAdLoader;
import app.ad.sdk.core.slot.ApiSlot;
import app.response.BridgeSlot;

/**
 * Loader of the bx ad server: a token request (ad.model.request.BidRequest) answered with
 * BxNativeAdResponse (parsed by BxNativeAdList), one BxApiNativeAd for the first ad.
 */
public class BxAdLoader extends PostAdLoader<BidRequest> {

    public BxAdLoader(String cp) {
        super(cp, BxNativeAdList.class, BxApiNativeAd.class, BannerAd.class, FeedAd.class);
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
