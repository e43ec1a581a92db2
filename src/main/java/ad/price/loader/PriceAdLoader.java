/*
 * Requests ads for a PriceSlot over HTTP and passes the parsed results to the caller's listener.
 * Each of the three load methods takes a bridge slot from adConfig and combines it with the
 * caller's ApiSlot through loadingConfig. It serializes the resulting PriceSlot into the request
 * body and hands everything to AdLoader.load, along with the error, ad and adapter classes to
 * parse into. On success the returned adapters are copied into a new ArrayList before they are
 * forwarded. On failure only the code and message reach the listener.
 */
package ad.price.loader;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import app.response.BridgeSlot;
import app.ad.sdk.core.loader.AdLoadCallback;
import app.ad.sdk.core.loader.AdListener;
import app.net.http.AdLoader;
import app.ad.sdk.core.util.AdSerializer;
import app.ad.sdk.core.loader.BaseAdLoader;
import ad.dsp.nativead.AdLoadError;
import ad.dsp.nativead.DspNativeAd;
import ad.price.loader.BiddingAdapter;
import ad.price.loader.StandardAdapter;
import ad.price.loader.PriceSlot;
import app.ad.sdk.core.slot.ApiSlot;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The configId is passed straight to BaseAdLoader; this class adds no fields of its own.
 */
public class PriceAdLoader extends BaseAdLoader<PriceSlot> {

    private static final String TAG = "";

    public PriceAdLoader(String configId) {
        super(configId);
    }

    @Override
    public boolean mainSites() {
        // Fixed answer for this loader; it does not depend on the slot or the configuration.
        return false;
    }

    @Override
    public String clearMainSites() {
        return "";
    }

    /**
     * 加载广告
     */
    @Override
    public void loadAd(final Context context, ApiSlot slot, int timeout, @NotNull final AdLoadCallback listener) {
        // Plain and reward loads read their bridge from adConfig(1), while loadBiddingAd uses
        // adConfig(2).
        BridgeSlot bridge = adConfig(1).getBridgeSlot();
        // The same PriceSlot is used for the serialized body and for requestSlot.getId(), so the
        // body and the id handed to AdLoader come from one object.
        PriceSlot requestSlot = loadingConfig(slot, bridge);

        // This path parses results as BiddingAdapter, while the reward and bidding paths parse
        // StandardAdapter.
        AdLoader.load(context, adapterName(), currentSite(slot, bridge), AdLoader.buildRequestBody(AdSerializer.serialize(requestSlot)),
                AdLoadError.class, DspNativeAd.class, BiddingAdapter.class, requestSlot.getId(), slot, bridge,
                new AdLoader.AdCallback<BiddingAdapter, AdLoadError>() {

                    @Override
                    public void onSuccess(List<BiddingAdapter> obj) {
                        // new ArrayList copies the parsed adapters into a fresh list, which is
                        // then passed to the listener as its own list object.
                        listener.onSuccess(new ArrayList<>(obj));
                    }

                    @Override
                    public void onFailure(AdLoadError dataProcess, int code, String message) {
                        // The parsed AdLoadError body is dropped here; the listener only sees the
                        // numeric code and the message.
                        listener.onError(code, message);
                    }

                });
    }

    /**
     * 加载广告
     */
    @Override
    public void loadRewardAd(final Context context, ApiSlot slot, @NonNull AdListener listener) {
        // The same steps as loadAd, but results are parsed as StandardAdapter and reported to an
        // AdListener.
        BridgeSlot bridge = adConfig(1).getBridgeSlot();
        PriceSlot requestSlot = loadingConfig(slot, bridge);

        AdLoader.load(context, adapterName(), currentSite(slot, bridge), AdLoader.buildRequestBody(AdSerializer.serialize(requestSlot)),
                AdLoadError.class, DspNativeAd.class, StandardAdapter.class, requestSlot.getId(), slot, bridge,
                new AdLoader.AdCallback<StandardAdapter, AdLoadError>() {

                    @Override
                    public void onSuccess(List<StandardAdapter> obj) {
                        listener.onSuccess(new ArrayList<>(obj));
                    }

                    @Override
                    public void onFailure(AdLoadError dataProcess, int code, String message) {
                        listener.onError(code, message);
                    }

                });
    }

    @Override
    public void loadBiddingAd(Context context, ApiSlot slot, @NotNull final AdListener listener) {
        // Bidding requests take their bridge from adConfig(2) instead of adConfig(1).
        BridgeSlot bridge = adConfig(2).getBridgeSlot();
        PriceSlot requestSlot = loadingConfig(slot, bridge);

        AdLoader.load(context, adapterName(), currentSite(slot, bridge), AdLoader.buildRequestBody(AdSerializer.serialize(requestSlot)),
                AdLoadError.class, DspNativeAd.class, StandardAdapter.class, requestSlot.getId(), slot, bridge,
                new AdLoader.AdCallback<StandardAdapter, AdLoadError>() {

                    @Override
                    public void onSuccess(List<StandardAdapter> obj) {
                        listener.onSuccess(new ArrayList<>(obj));
                    }

                    @Override
                    public void onFailure(AdLoadError dataProcess, int code, String message) {
                        listener.onError(code, message);
                        // The failure is logged after the listener has been notified, so logging
                        // does not delay the callback.
                        Log.d(TAG, "onFailure code: " + code + " message：" + message);
                    }

                });
    }

    @Override
    public PriceSlot loadingConfig(ApiSlot apiSlot, BridgeSlot bridgeSlot) {
        // Each load call builds one fresh PriceSlot, so no request state is shared between calls.
        PriceSlot priceSlot = new PriceSlot(apiSlot, bridgeSlot);
        return priceSlot;
    }

    @Override
    public String fetchedConfig() {
        // The endpoint from which the ad configuration is fetched.
        return "http://203.0.113.10:7067/app/ad/conf/getApiAd";
    }

}
