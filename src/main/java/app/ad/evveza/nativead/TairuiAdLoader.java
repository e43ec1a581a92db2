package app.ad.evveza.nativead;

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
 * Loader of the tairui ad server: a token request (ad.model.request.BidRequest) answered with
 * NativeAdResponse (parsed by NativeAdDataSource), one NativeAdItem for its ad.
 */
public class TairuiAdLoader extends BaseAdLoader<BidRequest> {

    public TairuiAdLoader(String cp) {
        super(cp);
    }

    @Override
    public void loadAd(Context context, ApiSlot slot, int timeout, AdLoadCallback callback) {
        post(context, slot, 1, NativeAdDataSource.class, NativeAdItem.class, BannerAd.class, callback);
    }

    @Override
    public void loadFeedAd(Context context, ApiSlot slot, AdListener listener) {
        post(context, slot, 1, NativeAdDataSource.class, NativeAdItem.class, FeedAd.class, listener);
    }

    @Override
    public void loadBiddingAd(Context context, ApiSlot slot, AdListener listener) {
        post(context, slot, 2, NativeAdDataSource.class, NativeAdItem.class, FeedAd.class, listener);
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
