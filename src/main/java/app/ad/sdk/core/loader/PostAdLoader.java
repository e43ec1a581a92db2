package app.ad.sdk.core.loader;

import android.content.Context;
import android.text.TextUtils;

import app.ad.api.NativeAdObj;
import app.ad.sdk.core.slot.ApiSlot;
import app.ad.sdk.core.util.AdSerializer;
import app.net.http.AdLoader;
import app.request.base.AdSlotBase;
import app.response.AdBase;
import app.response.BridgeSlot;
import app.response.ad.BaseAdResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * An API-ad loader without load code of its own (bx, lx, pdd, kdxf, tairui): each of its loads
 * is one post of the request body to the ad server, the answer parsed with the parser class into
 * ad objects of the ad class; the timed load (bridge kind 1) wraps them in the banner wrapper,
 * the feed load (kind 1) and the bidding feed load (kind 2) in the feed wrapper.
 */
public abstract class PostAdLoader<R> extends BaseAdLoader<R> {

    private final Class<? extends AdBase<?, ?>> parserClass;
    private final Class<? extends NativeAdObj<?, ?>> adClass;
    private final Class<? extends BaseAdResponse> bannerWrapper;
    private final Class<? extends BaseAdResponse> feedWrapper;

    protected PostAdLoader(String cp, Class<? extends AdBase<?, ?>> parserClass,
            Class<? extends NativeAdObj<?, ?>> adClass, Class<? extends BaseAdResponse> bannerWrapper,
            Class<? extends BaseAdResponse> feedWrapper) {
        super(cp);
        this.parserClass = parserClass;
        this.adClass = adClass;
        this.bannerWrapper = bannerWrapper;
        this.feedWrapper = feedWrapper;
    }

    @Override
    public void loadAd(Context context, ApiSlot slot, int timeout, AdLoadCallback callback) {
        post(context, slot, 1, parserClass, bannerWrapper, callback);
    }

    @Override
    public void loadFeedAd(Context context, ApiSlot slot, AdListener listener) {
        post(context, slot, 1, parserClass, feedWrapper, listener);
    }

    @Override
    public void loadBiddingAd(Context context, ApiSlot slot, AdListener listener) {
        post(context, slot, 2, parserClass, feedWrapper, listener);
    }

    /**
     * One load: the bridge slot of the kind, the request body (createRequest) as JSON POSTed to
     * getRequestUrl with getHeaders, the answer parsed with parserClass into adClass objects in
     * wrapperClass wrappers. The slot's bidId is the request id where the host gave none.
     */
    private <W extends BaseAdResponse, P extends AdBase<?, ?>> void post(
            Context context, ApiSlot slot, int type, Class<P> parserClass,
            Class<W> wrapperClass, final AdListener listener) {
        BridgeSlot bridge = bridgeBuilder(type).build();
        R request = createRequest(slot, bridge);
        String requestId = request instanceof AdSlotBase ? ((AdSlotBase) request).getRequestId() : null;
        if (TextUtils.isEmpty(slot.bidId)) {
            slot.bidId = requestId;
        }
        AdLoader.load(context, getRequestUrl(), getHeaders(slot, bridge),
                AdLoader.buildRequestBody(AdSerializer.toJson(request)),
                parserClass, adClass, wrapperClass, requestId, slot, bridge,
                new AdLoader.AdCallback<W, P>() {
                    @Override
                    public void onSuccess(List<W> ads) {
                        listener.onSuccess(new ArrayList<>(ads));
                    }

                    @Override
                    public void onFailure(P parser, int code, String message) {
                        listener.onError(code, message);
                    }
                });
    }
}
