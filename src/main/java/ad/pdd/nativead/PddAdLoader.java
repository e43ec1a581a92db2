package ad.pdd.nativead;

import ad.bid.request.BidRequest;
import ads.pdd.bidding.PddBiddingAdapter;
import ads.pdd.standard.PddStandardAdapter;
import app.ad.sdk.core.loader.PostAdLoader;
import app.ad.sdk.core.slot.ApiSlot;
import app.response.BridgeSlot;

/**
 * Loader of the pdd ad server: an OpenRTB-like bid request (ad.bid.request.BidRequest) answered
 * with seat bids (BidResponse, parsed by PddNativeAdLoader), one PddNativeAd for the first bid.
 */
public class PddAdLoader extends PostAdLoader<BidRequest> {

    public PddAdLoader(String cp) {
        super(cp, PddNativeAdLoader.class, PddNativeAd.class, PddBiddingAdapter.class, PddStandardAdapter.class);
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
