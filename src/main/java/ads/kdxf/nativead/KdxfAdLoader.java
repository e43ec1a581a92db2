package ads.kdxf.nativead;

import android.content.Context;

import ad.bid.ext.device.DeviceExtension;
import ad.bid.ext.impression.ImpressionExtension;
import ad.bid.request.BidRequest;
import app.ad.sdk.core.loader.AdListener;
import app.ad.sdk.core.loader.AdLoadCallback;
import app.ad.sdk.core.loader.BaseAdLoader;
import app.ad.sdk.core.slot.ApiSlot;
import app.response.BridgeSlot;

/**
 * Loader of the kdxf ad server: an OpenRTB-like bid request (ad.bid.request.BidRequest) answered
 * with KdxfAdResponse (parsed by KdxfNativeAdSource), one KdxfNativeAd for the first ad.
 */
public class KdxfAdLoader extends BaseAdLoader<BidRequest> {

    public KdxfAdLoader(String cp) {
        super(cp);
    }

    @Override
    public void loadAd(Context context, ApiSlot slot, int timeout, AdLoadCallback callback) {
        post(context, slot, 1, KdxfNativeAdSource.class, KdxfNativeAd.class, ImpressionExtension.class, callback);
    }

    @Override
    public void loadFeedAd(Context context, ApiSlot slot, AdListener listener) {
        post(context, slot, 1, KdxfNativeAdSource.class, KdxfNativeAd.class, DeviceExtension.class, listener);
    }

    @Override
    public void loadBiddingAd(Context context, ApiSlot slot, AdListener listener) {
        post(context, slot, 2, KdxfNativeAdSource.class, KdxfNativeAd.class, DeviceExtension.class, listener);
    }

    @Override
    public BidRequest createRequest(ApiSlot slot, BridgeSlot bridge) {
        return new BidRequest(slot, bridge);
    }

    @Override
    public String getPrimaryUrl() {
        return "https://kdxf.adserver.example/kdxf/ads";
    }
}
