package ads.kdxf.nativead;

import ad.bid.ext.device.DeviceExtension;
import ad.bid.ext.impression.ImpressionExtension;
import ad.bid.request.BidRequest;
import app.ad.sdk.core.loader.PostAdLoader;
import app.ad.sdk.core.slot.ApiSlot;
import app.response.BridgeSlot;

/**
 * Loader of the kdxf ad server: an OpenRTB-like bid request (ad.bid.request.BidRequest) answered
 * with KdxfAdResponse (parsed by KdxfNativeAdSource), one KdxfNativeAd for the first ad.
 */
public class KdxfAdLoader extends PostAdLoader<BidRequest> {

    public KdxfAdLoader(String cp) {
        super(cp, KdxfNativeAdSource.class, KdxfNativeAd.class, ImpressionExtension.class, DeviceExtension.class);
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
