package ad.feed;

import ad.feed.model.AdDataAdapter;
import ad.feed.model.NativeAdView2;
import ad.model.banner.BannerAd;
import ad.model.feed.FeedAd;
import ad.model.request.BidRequest;
import app.ad.sdk.core.loader.PostAdLoader;
import app.ad.sdk.core.slot.ApiSlot;
import app.response.BridgeSlot;

/**
 * Loader of the lx ad server: a token request (ad.model.request.BidRequest) answered with
 * ad.feed.model.AdResponse (parsed by AdDataAdapter), one NativeAdView2 for the first ad.
 */
public class LxAdLoader extends PostAdLoader<BidRequest> {

    public LxAdLoader(String cp) {
        super(cp, AdDataAdapter.class, NativeAdView2.class, BannerAd.class, FeedAd.class);
    }

    @Override
    public BidRequest createRequest(ApiSlot slot, BridgeSlot bridge) {
        return new BidRequest(slot, bridge);
    }

    @Override
    public String getPrimaryUrl() {
        return "https://lx.adserver.example/lx/ads";
    }
}
