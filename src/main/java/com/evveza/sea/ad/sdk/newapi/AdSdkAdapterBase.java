package com.evveza.sea.ad.sdk.newapi;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.evveza.common.YYLog;
import com.evveza.sea.ad.base.AdSdkAdapter;
import com.evveza.sea.ad.data.bean.AdContent2;
import com.evveza.sea.ad.ed.callback.AdLoadListener;
import com.evveza.sea.ad.ed.eg.splash.SplashAdRegistry;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.nativead.view.NativeAdView2;
import com.evveza.sea.ad.nativead.view.NativeClickViewBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.ad.sdk.core.loader.AdListener;
import app.ad.sdk.core.loader.ApiAdLoaders;
import app.ad.sdk.core.slot.ApiSlot;
import app.response.ad.BaseAdResponse;

/**
 * The adapter shared by the new-API platforms (ads fetched from the ad servers): a source whose
 * cp names an API-ad platform loads through that platform's loader (ApiAdLoaders), bidding
 * sources through its bidding load. Native requests (banner, screen, feed) get the ads as
 * native ads (ApiNativeAd), splash requests as splash ads (ApiSplashAd); the platforms serve no reward or
 * interstitial kinds, which report as not served (20007).
 */
public class AdSdkAdapterBase extends AdSdkAdapter {

    @Override
    public void initSdk(Application app, Context context, String platformId, boolean canMotion) {
        YYLog.logD("NewApi", "new api platforms ready, app id = " + platformId);
    }

    @Override
    public void loadFeedAd(Context context, AdRequest2 req, NativeClickViewBinder listener) {
        load(context, req, listener, false, ads -> {
            List<NativeAdView2> views = new ArrayList<>(ads);
            for (ApiNativeAd ad : ads) {
                listener.onAdLoaded(ad);
            }
            listener.bindClickViews(views);
        });
    }

    @Override
    public void loadSplashAd(Context context, AdRequest2 req, SplashAdRegistry listener) {
        load(context, req, listener, true, ads -> {
            for (ApiNativeAd ad : ads) {
                listener.register((ApiSplashAd) ad);
            }
        });
    }

    private interface Delivery {
        void deliver(List<ApiNativeAd> ads);
    }

    private void load(Context context, AdRequest2 req, AdLoadListener listener, boolean splash, Delivery delivery) {
        if (validateContext(context, req, listener)) {
            return;
        }
        AdContent2 info = req.adContent.info;
        ApiSlot slot = toApiSlot(req);
        int kind = slot.bidding ? ApiAdLoaders.KIND_BIDDING : ApiAdLoaders.KIND_FEED;
        ApiAdLoaders.load(context, slot, kind, info.timeout * 1000, new AdListener() {
            @Override
            public void onSuccess(List<BaseAdResponse> responses) {
                List<ApiNativeAd> ads = new ArrayList<>();
                if (responses != null) {
                    for (BaseAdResponse response : responses) {
                        if (response != null && response.getApiAd() != null) {
                            ApiNativeAd ad = splash ? new ApiSplashAd(response, req, info.cp)
                                    : new ApiNativeAd(response, req, info.cp);
                            ad.setFactory(getProvider());
                            ads.add(ad);
                        }
                    }
                }
                if (ads.isEmpty()) {
                    onError(20001, "no ad from " + info.cp);
                    return;
                }
                delivery.deliver(ads);
            }

            @Override
            public void onError(int code, String message) {
                listener.onAdNoFill(code, message, req);
                listener.onAdFailed(code, message, req);
            }
        });
    }

    /**
     * The placement as the platform's loader sends it: the ids, size and floor from the source's
     * extras (the placement id and app key where the extras name none), every extra as a param.
     */
    static ApiSlot toApiSlot(AdRequest2 req) {
        AdContent2 info = req.adContent.info;
        Map<String, String> extras = info.extras;
        ApiSlot slot = new ApiSlot();
        slot.cp = info.cp;
        if (extras != null) {
            slot.params.putAll(extras);
        }
        slot.slotId = extra(extras, "slotId", info.placeId);
        slot.tagId = extra(extras, "tagId", extra(extras, "code", info.placeId));
        slot.adUnitId = extra(extras, "adUnitId", info.placeId);
        slot.appId = extra(extras, "appId", info.appKey);
        slot.appKey = info.appKey;
        slot.slotType = info.adType;
        slot.width = number(extras, "width", req.width);
        slot.height = number(extras, "height", req.height);
        slot.adWidth = slot.width;
        slot.adHeight = slot.height;
        slot.bidFloor = number(extras, "bidFloor", info.priceFloor);
        slot.bidding = req.adContent.isBidding() || "1".equals(extra(extras, "bidding", ""));
        return slot;
    }

    private static String extra(Map<String, String> extras, String key, String def) {
        String value = extras == null ? null : extras.get(key);
        return TextUtils.isEmpty(value) ? def : value;
    }

    private static int number(Map<String, String> extras, String key, int def) {
        try {
            return Integer.parseInt(extra(extras, key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
