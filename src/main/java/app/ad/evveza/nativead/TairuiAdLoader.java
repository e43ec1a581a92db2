package app.ad.evveza.nativead;

import ad.model.banner.BannerAd;
import ad.model.feed.FeedAd;
import ad.model.request.BidRequest;
import app.ad.sdk.core.loader.PostAdLoader;
import app.ad.sdk.core.slot.ApiSlot;
import app.response.BridgeSlot;

/**
 * Loader of the tairui ad server: a token request (ad.model.request.BidRequest) answered with
 * NativeAdResponse (parsed by NativeAdDataSource), one NativeAdItem for its ad.
 */
public class TairuiAdLoader extends PostAdLoader<BidRequest> {

    public TairuiAdLoader(String cp) {
        super(cp, NativeAdDataSource.class, NativeAdItem.class, BannerAd.class, FeedAd.class);
    }

    @Override
    public BidRequest createRequest(ApiSlot slot, BridgeSlot bridge) {
        return new BidRequest(slot, bridge);
    }

    @Override
    public String getPrimaryUrl() {
        return "https://tairui.adserver.example/tairui/ads";
    }
}
