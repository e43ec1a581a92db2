package com.evveza.sea.ad.network.topon.loader.template;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.evveza.sea.ad.core.view.adapter.AdAdapterFactory;
import com.evveza.sea.ad.ed.eg.template.TemplateAdRegistry;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.ek.topon.TopOnUtil;
import com.evveza.sea.ad.network.topon.feed.TopOnLoaderHelper;

/**
 * Loads one TopOn native express (template) ad per call with the SDK's ATNative and registers it
 * as a template ad, whose view the adapter factory (TopOnAdFactory) builds; its impression and
 * clicks go to that ad.
 */
public class TopOnTemplateLoader {

    private static final String TAG = "TopOnTemplateLoader";

    public void load(Context context, AdRequest2 slot, AdAdapterFactory factory, TemplateAdRegistry listener) {
        TopOnLoaderHelper.request(context, slot, listener, nativeAd -> {
            TopOnTemplateAd ad = new TopOnTemplateAd(nativeAd, slot);
            ad.setFactory(factory);
            ad.setStyle(slot.requestAdType);
            ad.setMaterial(4);
            ad.setBehaviorCode(0);
            ad.setCp("topon");
            ad.setRequestId("");
            ad.updatePrice(TopOnUtil.getEcpmFen(TAG, nativeAd.getAdInfo()));
            ad.getAdInfo().getAdData().networkName = TopOnUtil.getNetworkName(nativeAd.getAdInfo());
            ad.getAdInfo().getAdData().placementId = TopOnUtil.getPlacementId(nativeAd.getAdInfo());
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
            listener.onAdLoaded(ad);
            listener.register(ad);
        });
    }
}
