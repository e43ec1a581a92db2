package ad.pdd.nativead;

import android.content.Context;

import ad.bid.request.BidRequest;
import ads.pdd.bidding.PddBiddingAdapter;
import ads.pdd.standard.PddStandardAdapter;
import app.ad.sdk.core.loader.AdListener;
import app.ad.sdk.core.loader.AdLoadCallback;
import app.ad.sdk.core.loader.BaseAdLoader;
import app.ad.sdk.core.slot.ApiSlot;
import app.response.BridgeSlot;

/**
 * Loader of the pdd ad server: an OpenRTB-like bid request (ad.bid.request.BidRequest) answered
 * with seat bids (BidResponse, parsed by PddNativeAdLoader), one PddNativeAd for the first bid.
 */
public class PddAdLoader extends BaseAdLoader<BidRequest> {

    public PddAdLoader(String cp) {
        super(cp);
    }

    @Override
    public void loadAd(Context context, ApiSlot slot, int timeout, AdLoadCallback callback) {
        post(context, slot, 1, PddNativeAdLoader.class, PddNativeAd.class, PddBiddingAdapter.class, callback);
    }

    @Override
    public void loadFeedAd(Context context, ApiSlot slot, AdListener listener) {
        post(context, slot, 1, PddNativeAdLoader.class, PddNativeAd.class, PddStandardAdapter.class, listener);
    }

    @Override
    public void loadBiddingAd(Context context, ApiSlot slot, AdListener listener) {
        post(context, slot, 2, PddNativeAdLoader.class, PddNativeAd.class, PddStandardAdapter.class, listener);
    }

    @Override
    public BidRequest createRequest(ApiSlot slot, BridgeSlot bridge) {
        return new BidRequest(slot, bridge);
    }

    @Override
    public String getPrimaryUrl() {
        return "https://pdd.adserver.example/pdd/bid";
    }
}
