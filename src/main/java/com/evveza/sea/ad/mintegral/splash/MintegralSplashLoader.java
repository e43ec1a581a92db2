/*
 * Requests a Mintegral splash ad for one AdRequest2 and reports the outcome to a SplashAdRegistry.
 * It builds an MBSplashHandler from the mgPlaceId extra and the configured unit id. It then either
 * preloads at once or, for bidding slots, runs a BidManager bid first and preloads with the
 * returned token. On load success it wraps the handler in a MintegralSplashAd, copies the bid
 * response and slot settings onto it, and calls reportLoadSuccess and then onLoadSuccess. Each bid
 * or load failure calls reportLoadFail and then onLoadFail with code 0.
 */
package com.evveza.sea.ad.mintegral.splash;

import android.app.Activity;

import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.core.view.adapter.AdAdapterFactory;
import com.evveza.sea.ad.ed.eg.splash.SplashAdRegistry;
import com.evveza.sea.ad.platform.mintegral.AdUtils;

public class MintegralSplashLoader {
    private static final String TAG = "Mintegral_Splash";
    /**
     * Written by the bid callback and read by the load callback, which runs only after
     * preLoadByToken has used it.
     */
    private BidResponsed bidResponse;

    public void load(Activity activity, final AdRequest2 adSlot,
                     final AdAdapterFactory factory,
                     final SplashAdRegistry registry) {
        final MBSplashHandler splashHandler = new MBSplashHandler(adSlot.getExtra("mgPlaceId"), adSlot.adContent.config.unitId);
        // The load listener is registered before any bid or preload starts, so the result of
        // either path reaches it.
        splashHandler.setSplashLoadListener(new MBSplashLoadListener() {
            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds, int i) {
                MintegralSplashAd mintegralSplashAd = new MintegralSplashAd(splashHandler, adSlot);
                mintegralSplashAd.setBidResponse(bidResponse);
                mintegralSplashAd.setFactory(factory);
                mintegralSplashAd.setStyle(adSlot.requestAdType);
                mintegralSplashAd.setMaterial(4);
                mintegralSplashAd.setBehaviorCode(0);
                mintegralSplashAd.setCp("Mintegral");
                // The request id comes from the handler that performed the load, not from the
                // slot.
                mintegralSplashAd.setRequestId(splashHandler.getRequestId());
                // The price is derived from the stored bid response, which is null when the slot
                // is not bidding.
                mintegralSplashAd.updatePrice(AdUtils.getBidPrice(bidResponse));
                // The load is reported first, and the ad object is handed back only after that.
                registry.reportLoadSuccess(mintegralSplashAd);
                //返回广告对象数据
                registry.onLoadSuccess(mintegralSplashAd);
            }

            @Override
            public void isSupportZoomOut(MBridgeIds mBridgeIds, boolean b) {

            }

            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String msg, int reqType) {
                //返回错误代码与错误信息
                registry.reportLoadFail(0, "load fail:" + msg, adSlot);
                // The "load fail:" prefix tells load errors apart from the "bid error:" messages
                // below.
                registry.onLoadFail(0, "load fail:" + msg, adSlot);
            }
        });
        // Bidding slots must win a bid before loading, so the preload is started from the bid
        // callback instead of here.
        if (adSlot.adContent.isBidding()) {
            BidManager bidManager = new BidManager(adSlot.getExtra("mgPlaceId"), adSlot.adContent.config.unitId);
            bidManager.setBidListener(new BidListennning() {
                @Override
                public void onFailed(String message) {
                    registry.reportLoadFail(0, "bid error:" + message, adSlot);
                    registry.onLoadFail(0, "bid error:" + message, adSlot);
                }

                @Override
                public void onSuccessed(BidResponsed bidResponsed) {
                    // A null response counts as a bid failure, so no preload starts and the load
                    // listener never fires.
                    if (bidResponsed != null) {
                        // The response is stored before preloading so onLoadSuccessed can attach
                        // it and price the ad.
                        bidResponse = bidResponsed;
                        splashHandler.preLoadByToken(bidResponsed.getBidToken());
                    } else {
                        registry.reportLoadFail(0, "bid error: bid response is null", adSlot);
                        registry.onLoadFail(0, "bid error: bid response is null", adSlot);
                    }
                }
            });
            // The result arrives later through the bid listener above, which either preloads or
            // reports failure.
            bidManager.bid();
        } else {
            // Non-bidding slots preload directly, leaving bidResponse unset.
            splashHandler.preLoad();
        }
    }
}
