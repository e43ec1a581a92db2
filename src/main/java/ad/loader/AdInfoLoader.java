/*
 * Loads rewarded, feed and splash ads from one ad-info endpoint and forwards the parsed results to
 * the caller's listener. Each load method follows the same path. It asks the slot factory for a
 * bridge slot, and createRequest wraps the slot and bridge slot in an AdSlotRequest. It then
 * builds the URL from the host and the slot's tagId, and hands the headers, the serialized body
 * and the response model classes to AdLoader.loadRequest. On success the anonymous callback copies
 * the ad list into a new ArrayList; on failure it passes on only the error code and message.
 */
package ad.loader;

import android.content.Context;

import androidx.annotation.NonNull;

import app.net.http.AdLoader;
import app.ad.sdk.core.loader.BaseAdLoader;
import app.ad.sdk.core.slot.ApiSlot;
import app.response.BridgeSlot;
import app.ad.sdk.core.loader.AdListener;
import app.ad.sdk.core.loader.AdLoadCallback;
import app.ad.sdk.core.util.UrlUtil;
import app.ad.sdk.core.util.AdSerializer;
import ad.slot.request.AdSlotRequest;
import ad.splash.model.SplashAd;
import ad.splash.model.SplashAdSource;
import ad.splash.model.reward.SplashAdRewardVariant;
import adsdk.client.ads.core.provider.splash.model.variant.SplashAdVariant;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Fixes the request type of BaseAdLoader to AdSlotRequest, which createRequest returns for every
 * load method here.
 */
public class AdInfoLoader extends BaseAdLoader<AdSlotRequest> {

    public AdInfoLoader(String host) {
        super(host);
    }

    @Override
    public void loadAd(Context context, ApiSlot slot, int tolerateTimeoutMs, @NotNull AdLoadCallback listener) {
        // Factory type 1 supplies the bridge slot for rewarded loads. It is created first because
        // AdSlotRequest, buildHeaders and loadRequest all take it.
        final BridgeSlot bridgeSlot = getSlotFactory(1).createBridgeSlot();
        AdSlotRequest adSlotRequest = createRequest(slot, bridgeSlot);
        // The endpoint is the host plus a fixed path, with the slot's tagId appended as is as the
        // code parameter; for example, host H and tagId 42 give H/api/ad/info/get?code=42 before
        // UrlUtil.buildUrl processes it.
        String url = UrlUtil.buildUrl(getHost() + "/api/ad/info/get?code=" + slot.tagId);
        // The three classes tell AdLoader how to parse the response: the source type, the ad type,
        // and the variant type that reaches onSuccess, here SplashAdRewardVariant. The serialized
        // request goes in as the wrapped body, and its getRequestBody string is passed separately.
        AdLoader.loadRequest(context, url,
                buildHeaders(slot, bridgeSlot),
                AdLoader.wrapBody(AdSerializer.serialize(adSlotRequest)),
                SplashAdSource.class, SplashAd.class, SplashAdRewardVariant.class,
                adSlotRequest.getRequestBody(),
                slot, bridgeSlot,
                new AdLoader.AdCallback<SplashAdRewardVariant, SplashAdSource>() {
                    @Override
                    public void onSuccess(List<SplashAdRewardVariant> ads) {
                        // Copies the ads into a new list before the listener sees them; a null
                        // list would make the ArrayList constructor throw a NullPointerException.
                        listener.onAdLoaded(new ArrayList<>(ads));
                    }

                    @Override
                    public void onError(SplashAdSource source, int errorCode, String errorMsg) {
                        // The SplashAdSource is dropped, so the listener gets only the code and
                        // message.
                        listener.onError(errorCode, errorMsg);
                    }
                });
    }

    @Override
    public void loadFeedAd(Context context, ApiSlot slot, @NonNull AdListener listener) {
        // Feed ads share slot factory type 1 with rewarded ads but parse into SplashAdVariant.
        final BridgeSlot bridgeSlot = getSlotFactory(1).createBridgeSlot();
        AdSlotRequest adSlotRequest = createRequest(slot, bridgeSlot);
        String url = UrlUtil.buildUrl(getHost() + "/api/ad/info/get?code=" + slot.tagId);
        // Same call as in loadAd, except that responses are parsed into SplashAdVariant and
        // delivered to an AdListener.
        AdLoader.loadRequest(context, url,
                buildHeaders(slot, bridgeSlot),
                AdLoader.wrapBody(AdSerializer.serialize(adSlotRequest)),
                SplashAdSource.class, SplashAd.class, SplashAdVariant.class,
                adSlotRequest.getRequestBody(),
                slot, bridgeSlot,
                new AdLoader.AdCallback<SplashAdVariant, SplashAdSource>() {
                    @Override
                    public void onSuccess(List<SplashAdVariant> ads) {
                        listener.onAdLoaded(new ArrayList<>(ads));
                    }

                    @Override
                    public void onError(SplashAdSource source, int errorCode, String errorMsg) {
                        listener.onError(errorCode, errorMsg);
                    }
                });
    }

    @Override
    public void loadSplashAd(Context context, ApiSlot slot, @NotNull AdListener listener) {
        // Splash loads use factory type 2; they are the only load here that does not use type 1.
        final BridgeSlot bridgeSlot = getSlotFactory(2).createBridgeSlot();
        AdSlotRequest adSlotRequest = createRequest(slot, bridgeSlot);
        String url = UrlUtil.buildUrl(getHost() + "/api/ad/info/get?code=" + slot.tagId);
        // Shares its model classes with loadFeedAd; only the bridge slot created above differs
        // between the two.
        AdLoader.loadRequest(context, url,
                buildHeaders(slot, bridgeSlot),
                AdLoader.wrapBody(AdSerializer.serialize(adSlotRequest)),
                SplashAdSource.class, SplashAd.class, SplashAdVariant.class,
                adSlotRequest.getRequestBody(),
                slot, bridgeSlot,
                new AdLoader.AdCallback<SplashAdVariant, SplashAdSource>() {
                    @Override
                    public void onSuccess(List<SplashAdVariant> ads) {
                        listener.onAdLoaded(new ArrayList<>(ads));
                    }

                    @Override
                    public void onError(SplashAdSource source, int errorCode, String errorMsg) {
                        listener.onError(errorCode, errorMsg);
                    }
                });
    }

    @Override
    public AdSlotRequest createRequest(ApiSlot slot, BridgeSlot bridgeSlot) {
        // Each call builds a new AdSlotRequest, so no request object is shared between loads.
        return new AdSlotRequest(slot, bridgeSlot);
    }

    @Override
    public String getBaseUrl() {
        return "https://api.adserver.example";
    }

    @Override
    public String getFallbackUrl() {
        // Returns the same address as getBaseUrl.
        return "https://api.adserver.example";
    }

    @Override
    public boolean isPreloadEnabled() {
        // Preloading is reported as off for this loader.
        return false;
    }
}
