package com.evveza.sea.ad.network.topon.loader.insert;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.evveza.sea.ad.ed.eg.insert.InsertAdCallback;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.network.topon.feed.TopOnLoaderHelper;

import java.util.HashMap;

/**
 * Loads one TopOn interstitial ad per call with the SDK's ATInterstitial (the source's extras go
 * with it as its local extra, as for the native loads) and hands it to the listener to show; the
 * ad's show, clicks and close go to the most recent wrapper.
 */
public class TopOnInsertLoader {

    private static final String TAG = "TopOnInsertLoader";

    TopOnInsertAd insertAd;

    public void load(Context context, AdRequest2 slot, InsertAdCallback listener) {
        ATInterstitial interstitial = new ATInterstitial(context, slot.adContent.config.unitId);
        interstitial.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                insertAd = new TopOnInsertAd(interstitial, slot);
                insertAd.setCp("topon");
                ATAdStatusInfo status = interstitial.checkAdStatus();
                TopOnLoaderHelper.fill(TAG, insertAd, slot, 4, status != null ? status.getATTopAdInfo() : null);
                listener.onAdLoaded(insertAd);
                listener.onInsertShow(insertAd);
            }

            @Override
            public void onInterstitialAdLoadFail(AdError error) {
                TopOnLoaderHelper.reportError(TAG, slot, listener, error);
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo adInfo) {
                if (insertAd != null) {
                    insertAd.onAdShow();
                }
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo adInfo) {
                // A click is forwarded through onAdLoad, as for the other networks.
                if (insertAd != null) {
                    insertAd.onAdLoad();
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo adInfo) {
                if (insertAd != null) {
                    insertAd.onAdClose();
                }
            }
        });
        interstitial.setLocalExtra(new HashMap<>(slot.adContent.info.extras));
        interstitial.load();
    }
}
