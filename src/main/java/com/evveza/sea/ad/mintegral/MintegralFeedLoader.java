/*
 * Loads one Mintegral native ad for a slot and reports the outcome to a NativeClickViewBinder.
 * load picks the path. Bidding slots go through requestBid, which asks BidManager for a bid and,
 * on success, stores the response and calls loadBidAd to fetch the creative with its token. Other
 * slots go straight to loadNativeAd. Both paths wrap the first returned campaign, configure it the
 * same way, and report onAdLoaded followed by bindClickViews; each failure reports onAdNoFill and
 * then onAdFailed with code 0. The fields hold the latest bid response and ads, which the SDK
 * impression and click callbacks read.
 */
package com.evveza.sea.ad.mintegral;

import android.content.Context;

import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.evveza.common.YYLog;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.core.view.adapter.AdAdapterFactory;
import com.evveza.sea.ad.platform.mintegral.AdUtils;
import com.evveza.sea.ad.nativead.view.NativeAdView2;
import com.evveza.sea.ad.nativead.view.NativeClickViewBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MintegralFeedLoader {
    private static final String TAG = "MintegralFeed";

    /**
     * Written by requestBid's success callback just before loadBidAd runs; loadBidAd reads it for
     * the bid token and for the ad's price.
     */
    BidResponsed mBidResponse;

    /**
     * Holds the latest ad from each path; each successful load replaces it, so the impression and
     * click callbacks of any handler this loader created act on the newest one.
     */
    MintegralNativeAd mAd;
    MintegralBidNativeAd mBidNativeAd;

    private void loadNativeAd(Context context, AdRequest2 slot, AdAdapterFactory factory, NativeClickViewBinder listener) {
        YYLog.logE(TAG, "mgPlaceId = " + slot.getExtra("mgPlaceId"));
        // The placement id from the slot extras and the unit id from the slot config together
        // identify the ad unit to the SDK.
        Map<String, Object> map = MBNativeHandler.getNativeProperties(slot.getExtra("mgPlaceId"), slot.adContent.config.unitId);
        MBNativeHandler nativeHandle = new MBNativeHandler(map, context);
        nativeHandle.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> list, int i) {
                // A null or empty result counts as no fill and is reported twice with the same
                // message, first as no fill and then as a failure.
                if (list == null || list.isEmpty()) {
                    listener.onAdNoFill(0, "return list is empty", slot);
                    listener.onAdFailed(0, "return list is empty", slot);
                    return;
                }
                // Only the first campaign is used; any others are dropped.
                Campaign campaign = list.get(0);

                List<NativeAdView2> nativeAdViews = new ArrayList<>();

                mAd = new MintegralNativeAd(campaign, slot);

                // The handler is kept so the ad can register its views with it and release it when
                // destroyed.
                mAd.setNativeHandler(nativeHandle);
                mAd.setFactory(factory);
                mAd.setStyle(slot.requestAdType);
                mAd.setMaterial(2);
                mAd.setBehaviorCode(0);
                mAd.setCp("Mintegral");
                mAd.setRequestId("");
                // Non-bidding ads carry a price of 0.
                mAd.updatePrice(0);

                nativeAdViews.add(mAd);

                // The ad is delivered before its click views are bound, and the list holds only
                // this one ad.
                listener.onAdLoaded(mAd);
                listener.bindClickViews(nativeAdViews);
            }

            @Override
            public void onAdLoadError(String s) {
                listener.onAdNoFill(0, s, slot);
                listener.onAdFailed(0, s, slot);
            }

            @Override
            public void onLoggingImpression(int i) {
                // mAd stays null until the first successful load, so an impression reported
                // earlier does nothing.
                if (mAd != null) {
                    mAd.onAdShow();
                }
            }

            @Override
            public void onAdClick(Campaign campaign) {
                if (mAd != null) {
                    mAd.onAdLoad();
                }
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {

            }
        });

        // Results arrive only through the listener set above.
        nativeHandle.load();
    }

    private void loadBidAd(Context context, AdRequest2 slot, AdAdapterFactory factory, NativeClickViewBinder listener) {
        Map<String, Object> properties = MBBidNativeHandler.getNativeProperties(slot.getExtra("mgPlaceId"),
                slot.adContent.config.unitId);
        MBBidNativeHandler bidHandler = new MBBidNativeHandler(properties, context);
        bidHandler.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> campaigns, int template) {
                if (campaigns == null || campaigns.isEmpty()) {
                    listener.onAdNoFill(0, "return list is empty", slot);
                    listener.onAdFailed(0, "return list is empty", slot);
                    return;
                }
                Campaign campaign = campaigns.get(0);

                List<NativeAdView2> nativeAdViews = new ArrayList<>();

                mBidNativeAd = new MintegralBidNativeAd(campaign, slot);

                mBidNativeAd.setBidNativeHandler(bidHandler);
                mBidNativeAd.setFactory(factory);
                mBidNativeAd.setStyle(slot.requestAdType);
                mBidNativeAd.setMaterial(2);
                mBidNativeAd.setBehaviorCode(0);
                mBidNativeAd.setCp("Mintegral");
                mBidNativeAd.setRequestId("");
                // Unlike the non-bidding path, the price is derived from the stored bid response
                // through AdUtils.
                mBidNativeAd.updatePrice(AdUtils.getBidPrice(mBidResponse));

                nativeAdViews.add(mBidNativeAd);

                listener.onAdLoaded(mBidNativeAd);
                listener.bindClickViews(nativeAdViews);
            }

            @Override
            public void onAdLoadError(String message) {
                listener.onAdNoFill(0, message, slot);
                listener.onAdFailed(0, message, slot);
            }

            @Override
            public void onLoggingImpression(int adSourceType) {
                if (mBidNativeAd != null) {
                    mBidNativeAd.onAdShow();
                }
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {}

            @Override
            public void onAdClick(Campaign campaign) {
                if (mBidNativeAd != null) {
                    mBidNativeAd.onAdLoad();
                }
            }
        });

        // If the success callback delivered a null response, mBidResponse is null here; nothing is
        // then loaded, and no fill plus failure are reported instead.
        if (mBidResponse != null) {
            bidHandler.bidLoad(mBidResponse.getBidToken());
        } else {
            listener.onAdNoFill(0, "mBidResponse is null", slot);
            listener.onAdFailed(0, "mBidResponse is null", slot);
        }
    }

    private void requestBid(Context context, AdRequest2 slot, AdAdapterFactory factory, NativeClickViewBinder listener) {
        BidManager manager = new BidManager(slot.getExtra("mgPlaceId"), slot.adContent.config.unitId);
        manager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String message) {
                listener.onAdNoFill(0, message, slot);
                listener.onAdFailed(0, message, slot);
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                mBidResponse = bidResponsed;
                loadBidAd(context, slot, factory, listener);
            }
        });
        // The bid result arrives through the listener above, and loadBidAd runs only from its
        // success callback.
        manager.bid();
    }

    public void load(Context context, AdRequest2 slot, AdAdapterFactory factory, NativeClickViewBinder listener) {
        // isBidding on the slot's ad content alone decides between the bid path and the plain
        // native path.
        if (slot.adContent.isBidding()) requestBid(context, slot, factory, listener);
        else loadNativeAd(context, slot, factory, listener);
    }
}
