/*
 * Loads one TopOn splash ad for an AdRequest2 and reports it to a SplashAdRegistry. On load, the
 * SDK ad is wrapped in a TopOnSplashAd carrying fixed metadata, a price and network details, then
 * handed to the registry. No-fill and timeout both report onAdNoFill followed by onAdFailed. Show,
 * click and dismiss events reach the wrapper only after it has been created.
 */
package com.evveza.sea.ad.topon.splash;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.evveza.common.YYLog;
import com.evveza.sea.ad.data.bean.AdContent2;
import com.evveza.sea.ad.ed.eg.splash.SplashAdRegistry;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.core.view.adapter.AdAdapterFactory;
import com.evveza.sea.ad.ek.topon.TopOnUtil;

import java.util.HashMap;

public class TopOnSplashLoader {

    private final static String TAG = "TopOnSplash";
    /**
     * Both fields are read by the SDK callbacks, so each load on the same instance replaces the ad
     * and wrapper they act on.
     */
    TopOnSplashAd splashAdWrapper;
    ATSplashAd splashAd;

    public void load(Context context, AdRequest2 adRequest, AdAdapterFactory adFactory, SplashAdRegistry listener) {
        // A null registry or context ends the call silently, with no callback.
        if (listener == null || context == null)
            return;

        AdContent2 config = adRequest.adContent.config;
        // A timeout of zero or less falls back to 5000, so 0 becomes 5000 while 3000 stays 3000.
        int timeout = config.timeout <= 0 ? 5 * 1000 : config.timeout;
        splashAd = new ATSplashAd(context, config.unitId, new ATSplashAdListener() {
            @Override
            public void onAdLoaded(boolean isTimeout) {
                // Guards against the field being unset when the callback runs.
                if (splashAd == null) return;
                splashAdWrapper = new TopOnSplashAd(splashAd, adRequest);
                splashAdWrapper.setFactory(adFactory);
                splashAdWrapper.setStyle(adRequest.requestAdType);
                splashAdWrapper.setMaterial(4);
                splashAdWrapper.setBehaviorCode(0);
                splashAdWrapper.setCp("topon");
                splashAdWrapper.setRequestId("");
                // The price comes from the top ad info through TopOnUtil.getEcpmFen, and is 0 when
                // the status or that info is missing.
                ATAdStatusInfo info = splashAd.checkAdStatus();
                if (info != null && info.getATTopAdInfo() != null) {
                    splashAdWrapper.updatePrice(TopOnUtil.getEcpmFen(TAG, info.getATTopAdInfo()));
                } else {
                    splashAdWrapper.updatePrice(0);
                }
                // Network details are filled in only when the status and top ad info are present.
                if (info != null && info.getATTopAdInfo() != null) {
                    splashAdWrapper.getAdInfo().getAdData().networkName = TopOnUtil.getNetworkName(info.getATTopAdInfo());
                    splashAdWrapper.getAdInfo().getAdData().placementId = TopOnUtil.getPlacementId(info.getATTopAdInfo());
                    // Facebook-served ads set the slot's way to 1.
                    if (TopOnUtil.isFacebookAd(info.getATTopAdInfo())) {
                        splashAdWrapper.getAdInfo().getSlot().way = 1;
                    }
                }
                // The registry gets onAdLoaded and then onAdReady, both with the same wrapper.
                listener.onAdLoaded(splashAdWrapper);
                listener.onAdReady(splashAdWrapper);
            }

            @Override
            public void onNoAdError(AdError adError) {
                YYLog.logD(TAG, "onNoAdError adError.getCode(): " + adError.getCode());
                // A code that does not parse as an int leaves code at 0 after printing the stack
                // trace, while "2001" would give 2001.
                int code = 0;
                try {
                    code = Integer.parseInt(adError.getCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.onAdNoFill(code, adError.getDesc(), adRequest);
                listener.onAdFailed(code, adError.getDesc(), adRequest);
            }

            @Override
            public void onAdShow(ATAdInfo atAdInfo) {
                if (splashAdWrapper != null)
                    splashAdWrapper.onAdShow();
            }

            @Override
            public void onAdClick(ATAdInfo atAdInfo) {
                if (splashAdWrapper != null)
                    splashAdWrapper.onAdLoad();
            }

            @Override
            public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
                if (splashAdWrapper != null)
                    splashAdWrapper.onAdClose();
            }

            @Override
            public void onAdLoadTimeout() {
                YYLog.logD(TAG, "onAdLoadTimeout: ");
                listener.onAdNoFill(0, "time out", adRequest);
                listener.onAdFailed(0, "time out", adRequest);
            }
        }, timeout, "");
        // The source's extras carry the placement's network config, as for the other TopOn loads.
        splashAd.setLocalExtra(new HashMap<>(adRequest.adContent.info.extras));
        // Loading starts only after the extras are set and after splashAd is assigned, so the
        // callbacks find the field in place.
        splashAd.loadAd();
    }

}
