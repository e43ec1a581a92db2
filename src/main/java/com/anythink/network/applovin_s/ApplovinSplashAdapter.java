/*
 * Adapts an AppLovin MAX app-open ad to the mediation framework's splash-ad adapter contract. Both
 * the plain load path and the client-side bidding path first initialize the SDK through the shared
 * init manager, then run one common loader that reads the unit id, creates the ad object and
 * attaches a listener. That listener sends load results to the bidding listener when one was
 * passed, or to the load listener otherwise, and sends display, click and hide events to the
 * impression listener. The ad object and unit id stay in fields until destory clears them, and
 * show only acts after a load has created the ad.
 */
package com.anythink.network.applovin_s;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.evveza.common.YYLog;

import java.util.Map;
import java.util.UUID;

public class ApplovinSplashAdapter extends CustomSplashAdapter {
    private static final String TAG = "ApplovinSplashAdapter";
    MaxAppOpenAd appOpenAd;
    String placementId;

    private void loadCustomNetworkAdInner(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras, ATBiddingListener biddingListener) {
        try {
            // If "unit_id" is not a String, or serviceExtras is null, the exception is swallowed
            // and placementId keeps its previous value, which is null on a fresh adapter, so the
            // empty check below rejects it.
            placementId = (String) serviceExtras.get("unit_id");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing or empty id ends the load here, and the error goes to exactly one listener,
        // with the bidding listener taking precedence.
        if (TextUtils.isEmpty(placementId)) {
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("reward ad is null or empty"), null);
            } else {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("-1", "reward ad is null or empty");
                }
            }
            return;
        }

        appOpenAd = new MaxAppOpenAd(placementId, context);
        appOpenAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(@NonNull MaxAd ad) {
                YYLog.logD(TAG, "Splash onAdLoaded ----- maxAd:" + ad);
                // A non-null biddingListener marks a bidding request, so success is reported as a
                // bid rather than as a plain load.
                if (biddingListener != null) {

                    String currency = ATAdConst.CURRENCY.USD;
                    // Each successful load gets a fresh random UUID as its bid token.
                    String token = UUID.randomUUID().toString();
                    // The bid carries the init manager's sort price and the revenue it derives
                    // from this ad, in USD, with no cached ad object attached.
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(ApplovinInitManager.getInstance().getSortPrice(), ApplovinInitManager.getInstance().getRevenue(ad), token, null, currency), null);
                } else {
                    if (mLoadListener != null) {
                        mLoadListener.onAdDataLoaded();
                    }
                }
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd ad) {
                YYLog.logD(TAG, "Splash onAdDisplayed ----- maxAd:" + ad);
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdShow();
                }
            }

            @Override
            public void onAdHidden(@NonNull MaxAd ad) {
                if (mImpressionListener != null) {
                    // Hiding the ad is reported as a splash dismiss.
                    mImpressionListener.onSplashAdDismiss();
                }
            }

            @Override
            public void onAdClicked(@NonNull MaxAd ad) {
                YYLog.logD(TAG, "Splash onAdClicked ----- maxAd:" + ad);
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdClicked();
                }
            }

            @Override
            public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
                YYLog.logD(TAG, "onAdLoaded failed ----- code:" + error.getCode() + "  message: " + error.getMessage());
                if (biddingListener != null) {
                    // In bidding mode, a failed load goes through onC2SBidResult with only the
                    // message, so the error code is not passed on.
                    biddingListener.onC2SBidResult(ATBiddingResult.fail(error.getMessage()));
                } else {
                    if (mLoadListener != null) {
                        // Outside bidding, the numeric error code is turned into a string for the
                        // load listener.
                        mLoadListener.onAdLoadError("" + error.getCode(), error.getMessage());
                    }
                }
            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
                YYLog.logE(TAG, "Splash onAdDisplayFailed ----- maxError:" + error.getCode() + " " + error.getMessage());
                if (mImpressionListener != null) {
                    // A display failure reaches the impression listener as a dismiss, the same
                    // event as a normal hide.
                    mImpressionListener.onSplashAdDismiss();
                }
            }
        });
        // The listener is attached before loading starts, so the load result reaches it.
        appOpenAd.loadAd();
    }

    @Override
    public void destory() {
        if (appOpenAd != null) {
            appOpenAd.destroy();
            // Clearing the reference makes isAdReady return false and show do nothing afterwards.
            appOpenAd = null;
        }
        // After this, getNetworkPlacementId returns null until the next load.
        placementId = null;
    }

    @Override
    public String getNetworkName() {
        return ApplovinInitManager.getInstance().getNetworkName();
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return ApplovinInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public boolean isAdReady() {
        // Ready only when a load has created the ad and the SDK reports it ready.
        return appOpenAd != null && appOpenAd.isReady();
    }

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serviceExtras, Map<String, Object> localExtras) {
        ApplovinInitManager.getInstance().initSDK(context, serviceExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                // Passing null for the bidding listener selects the load-listener path in the
                // loader.
                loadCustomNetworkAdInner(context, serviceExtras, localExtras, null);
            }

            @Override
            public void onFail(String msg) {
                if (mLoadListener != null) {
                    // Init failures are reported with an empty error code.
                    mLoadListener.onAdLoadError("", msg);
                }
            }
        });
    }

    @Override
    public void show(Activity activity, final ViewGroup container) {
        // The ad is shown by the ad object itself rather than in the container; nothing happens if
        // no load has created it.
        if (appOpenAd != null) {
            appOpenAd.showAd();
        }
    }


    @Override
    public boolean startBiddingRequest(final Context context, final Map<String, Object> serviceExtras, final Map<String, Object> localExtras, final ATBiddingListener biddingListener) {
        ApplovinInitManager.getInstance().initSDK(context, serviceExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadCustomNetworkAdInner(context, serviceExtras, localExtras, biddingListener);
            }

            @Override
            public void onFail(String msg) {
                if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(msg), null);
                }
            }
        });
        // Returns true at once; the bid outcome arrives later through biddingListener.
        return true;
    }
}
