package com.evveza.sea.ad.network.topon.feed;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.evveza.common.YYLog;
import com.evveza.sea.ad.core.view.adapter.AdAdapterFactory;
import com.evveza.sea.ad.ed.callback.AdLoadListener;
import com.evveza.sea.ad.ed.callback.data.BaseAd;
import com.evveza.sea.ad.ed.eg.eb.nativeview.BaseNativeAdView;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.ek.topon.TopOnUtil;
import com.evveza.sea.ad.nativead.view.NativeAdView2;
import com.evveza.sea.ad.nativead.view.NativeClickViewBinder;
import com.evveza.sea.ad.platform.topon.model.NativeAdInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

/**
 * Loads TopOn native (feed) ads for banner and splash requests with the SDK's ATNative; the
 * source's extras go with the request as its local extra (they carry the placement's network
 * config where a custom network, e.g. applovin_s, serves it). The built views come from the
 * adapter factory (TopOnAdFactory) once an ad is wrapped as a NativeAdInfo. The TopOn template,
 * reward and interstitial loaders share its request and error report.
 */
public class TopOnLoaderHelper {

    private static final String TAG = "TopOnLoaderHelper";

    public void load(Context context, AdRequest2 slot, AdAdapterFactory factory, NativeClickViewBinder listener) {
        request(context, slot, listener, nativeAd -> {
            NativeAdInfo ad = new NativeAdInfo(nativeAd, slot);
            ATNativeMaterial material = nativeAd.getAdMaterial();
            ad.title = material.getTitle();
            ad.description = material.getDescriptionText();
            ad.callToAction = material.getCallToActionText();
            setUp(TAG, ad, nativeAd, slot, factory, 2);
            List<NativeAdView2> list = new ArrayList<>(Collections.singletonList(ad));
            listener.onAdLoaded(ad);
            listener.bindClickViews(list);
        });
    }

    /**
     * Requests one native ad of the slot's placement with ATNative (the source's extras go with it
     * as its local extra) and hands it to onLoaded; a failure, or a load with no ad cached, goes to
     * the listener.
     */
    public static void request(Context context, AdRequest2 slot, AdLoadListener listener, Consumer<NativeAd> onLoaded) {
        ATNative[] loader = new ATNative[1];
        loader[0] = new ATNative(context, slot.adContent.config.unitId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                NativeAd nativeAd = loader[0].getNativeAd();
                if (nativeAd == null) {
                    onNativeAdLoadFail(new AdError("0", "no ad cached"));
                    return;
                }
                onLoaded.accept(nativeAd);
            }

            @Override
            public void onNativeAdLoadFail(AdError error) {
                reportError(TAG, slot, listener, error);
            }
        });
        loader[0].setLocalExtra(new HashMap<>(slot.adContent.info.extras));
        loader[0].makeAdRequest();
    }

    /**
     * Gives a loaded TopOn ad the slot's style, its material kind, and the price, network and
     * placement of the SDK's ad info.
     */
    public static void fill(String tag, BaseAd<?> ad, AdRequest2 slot, int material, ATAdInfo info) {
        ad.setStyle(slot.requestAdType);
        ad.setMaterial(material);
        ad.setBehaviorCode(0);
        ad.setRequestId("");
        ad.updatePrice(TopOnUtil.getEcpmFen(tag, info));
        ad.getAdData().networkName = TopOnUtil.getNetworkName(info);
        ad.getAdData().placementId = TopOnUtil.getPlacementId(info);
    }

    /**
     * Fills a loaded native or template ad (fill), gives it the slot's factory and hands it the
     * native ad's impression and clicks.
     */
    public static void setUp(String tag, BaseNativeAdView<NativeAd> ad, NativeAd nativeAd, AdRequest2 slot, AdAdapterFactory factory, int material) {
        ad.setFactory(factory);
        fill(tag, ad, slot, material, nativeAd.getAdInfo());
        nativeAd.setNativeEventListener(new ATNativeEventListener() {
            @Override
            public void onAdImpressed(ATNativeAdView view, ATAdInfo adInfo) {
                ad.onAdShow();
            }

            @Override
            public void onAdClicked(ATNativeAdView view, ATAdInfo adInfo) {
                // A click is forwarded through onAdLoad, as for the other networks.
                ad.onAdLoad();
            }
        });
    }

    /**
     * Tells the listener of a TopOn load error: no-fill, then failure, with the error's code (0
     * when it is not numeric).
     */
    public static void reportError(String tag, AdRequest2 slot, AdLoadListener listener, AdError error) {
        YYLog.logD(tag, "load failed: " + error.getCode() + " " + error.getDesc());
        int code = 0;
        try {
            code = Integer.parseInt(error.getCode());
        } catch (NumberFormatException e) {
            // a code that is not numeric is reported as 0
        }
        listener.onAdNoFill(code, error.getDesc(), slot);
        listener.onAdFailed(code, error.getDesc(), slot);
    }
}
