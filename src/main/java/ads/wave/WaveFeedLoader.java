/*
 * Requests ads for a slot from one HTTP endpoint and hands the parsed results to the caller's
 * callback. Banner, native and express loading all take the same path: get a BridgeSlot from
 * getAdConfig, build WaveAdData from the ApiSlot and that bridge slot, and serialize it into the
 * request body. That body goes to AdLoader.load with the response, native and result classes that
 * tell it how to parse the reply. Success lists are copied into a new ArrayList before they are
 * forwarded, and failures forward only the error code and message.
 */
package ads.wave;

import android.content.Context;

import androidx.annotation.NonNull;

import app.response.BridgeSlot;
import app.ad.sdk.core.loader.AdLoadCallback;
import app.ad.sdk.core.loader.AdListener;
import app.ad.sdk.core.loader.BaseAdLoader;
import ads.wave.model.ZyghAdSlotProvider;
import ads.wave.model.ZyghNativeAd;
import app.request.imp.WaveBannerAd;
import app.request.device.WaveNativeAd;
import app.request.bid.WaveAdData;
import app.net.http.AdLoader;
import app.ad.sdk.core.slot.ApiSlot;
import app.ad.sdk.core.util.AdSerializer;

import java.util.ArrayList;
import java.util.List;

/**
 * wave 广告
 */

public class WaveFeedLoader extends BaseAdLoader<WaveAdData> {

    /**
     * Passes the adapter name to BaseAdLoader; each load call then sends getAdapterName() with its
     * request.
     */
    public WaveFeedLoader(String adapterName) {
        super(adapterName);
    }

    @Override
    public void loadBanner(Context context,
                           ApiSlot adSlot,
                           int timeOut,
                           @NonNull final AdLoadCallback callback) {
        // Banner and native loads read config 1, while express reads config 2. The same bridge
        // slot feeds both the request data and AdLoader.load.
        BridgeSlot bridgeSlot = getAdConfig(1).getBridgeSlot();
        WaveAdData adData = createAdData(adSlot, bridgeSlot);
        // Results are typed as WaveBannerAd here, while the native and express paths use
        // WaveNativeAd. The slot id is read from the adData built just above, so createAdData must
        // run first.
        AdLoader.load(context,
                getAdapterName(),
                buildRequestParams(adSlot, bridgeSlot),
                AdLoader.toRequestBody(AdSerializer.serialize(adData)),
                ZyghAdSlotProvider.class,
                ZyghNativeAd.class,
                WaveBannerAd.class,
                adData.getSlotId(),
                adSlot,
                bridgeSlot,
                new AdLoader.AdCallback<WaveBannerAd,ZyghAdSlotProvider>() {
                    @Override
                    public void onSuccess(List<WaveBannerAd> obj) {
                        // The list is copied into a new ArrayList before it reaches the callback,
                        // so the callback holds its own list.
                        callback.onSuccess(new ArrayList<>(obj));
                    }

                    @Override
                    public void onFailure(ZyghAdSlotProvider dataProcess, int errorCode, String errorMsg) {
                        // The ZyghAdSlotProvider argument is dropped; only the code and message
                        // reach the callback.
                        callback.onError(errorCode,errorMsg);
                    }
                });
    }

    @Override
    public void loadNativeAd(Context context,
                             ApiSlot adSlot,
                             @NonNull final AdListener listener) {
        BridgeSlot bridgeSlot = getAdConfig(1).getBridgeSlot();
        WaveAdData adData = createAdData(adSlot, bridgeSlot);
        AdLoader.load(context,
                getAdapterName(),
                buildRequestParams(adSlot, bridgeSlot),
                AdLoader.toRequestBody(AdSerializer.serialize(adData)),
                ZyghAdSlotProvider.class,
                ZyghNativeAd.class,
                WaveNativeAd.class,
                adData.getSlotId(),
                adSlot,
                bridgeSlot,
                new AdLoader.AdCallback<WaveNativeAd, ZyghAdSlotProvider>() {
                    @Override
                    public void onSuccess(List<WaveNativeAd> obj) {
                        listener.onSuccess(new ArrayList<>(obj));
                    }

                    @Override
                    public void onFailure(ZyghAdSlotProvider dataProcess, int errorCode, String errorMsg) {
                        listener.onError(errorCode,errorMsg);
                    }
                });
    }

    @Override
    public void loadExpressAd(Context context,
                              ApiSlot adSlot,
                              @NonNull final AdListener listener) {
        // Express ads use config 2 but otherwise follow the native request path unchanged.
        BridgeSlot bridgeSlot = getAdConfig(2).getBridgeSlot();
        WaveAdData adData = createAdData(adSlot, bridgeSlot);
        AdLoader.load(context,
                getAdapterName(),
                buildRequestParams(adSlot, bridgeSlot),
                AdLoader.toRequestBody(AdSerializer.serialize(adData)),
                ZyghAdSlotProvider.class,
                ZyghNativeAd.class,
                WaveNativeAd.class,
                adData.getSlotId(),
                adSlot,
                bridgeSlot,
                new AdLoader.AdCallback<WaveNativeAd, ZyghAdSlotProvider>() {
                    @Override
                    public void onSuccess(List<WaveNativeAd> obj) {
                        listener.onSuccess(new ArrayList<>(obj));
                    }

                    @Override
                    public void onFailure(ZyghAdSlotProvider dataProcess, int errorCode, String errorMsg) {
                        listener.onError(errorCode, errorMsg);
                    }
                });
    }

    @Override
    public WaveAdData createAdData(ApiSlot apiSlot, BridgeSlot bridgeSlot) {
        // Every request body starts from this object, which is built from both the ApiSlot and the
        // BridgeSlot.
        return new WaveAdData(apiSlot,bridgeSlot);
    }

    @Override
    public String getRequestUrl() {
        return "http://prod.wavedsp.tech/wave/get_ads";
    }

    @Override
    public String getFallbackUrl() {
        // Returns the same endpoint as getRequestUrl, so a fallback request goes to the same
        // address.
        return "http://prod.wavedsp.tech/wave/get_ads";
    }

    @Override
    public boolean isCacheEnabled() {
        // Results from this loader are not cached.
        return false;
    }
}
