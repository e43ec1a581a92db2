package ad.feed;

import android.content.Context;

import ad.feed.model.AdDataAdapter;
import ad.feed.model.NativeAdView2;
import ad.model.banner.BannerAd;
import ad.model.feed.FeedAd;
import ad.model.request.BidRequest;
import app.ad.sdk.core.loader.AdListener;
import app.ad.sdk.core.loader.AdLoadCallback;
import app.ad.sdk.core.loader.BaseAdLoader;
import app.ad.sdk.core.slot.ApiSlot;
import app.response.BridgeSlot;

/**
 * Loader of the lx ad server: a token request (ad.model.request.BidRequest) answered with
 * ad.feed.model.AdResponse (parsed by AdDataAdapter), one NativeAdView2 for the first ad.
 */
public class LxAdLoader extends BaseAdLoader<BidRequest> {

    public LxAdLoader(String cp) {
        super(cp);
    }

    @Override
    public void loadAd(Context context, ApiSlot slot, int timeout, AdLoadCallback callback) {
        post(context, slot, 1, AdDataAdapter.class, NativeAdView2.class, BannerAd.class, callback);
    }

    @Override
    public void loadFeedAd(Context context, ApiSlot slot, AdListener listener) {
        post(context, slot, 1, AdDataAdapter.class, NativeAdView2.class, FeedAd.class, listener);
    }

    @Override
    public void loadBiddingAd(Context context, ApiSlot slot, AdListener listener) {
        post(context, slot, 2, AdDataAdapter.class, NativeAdView2.class, FeedAd.class, listener);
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
