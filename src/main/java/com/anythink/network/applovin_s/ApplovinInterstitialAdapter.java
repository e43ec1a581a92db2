/*
 * Adapts a MAX interstitial ad to the mediation framework's interstitial adapter contract. The
 * plain load path (loadCustomNetworkAd) and the client-side bidding path (startBiddingRequest)
 * both initialise the SDK through ApplovinInitManager first. Both then share
 * loadCustomNetworkAdInner, which uses whether a bidding listener was passed to decide where load
 * results go. The loaded MaxInterstitialAd is kept in a field that show, isAdReady and destory all
 * read, so a load must finish before show has any effect, and destory clears both the ad and the
 * placement id.
 */
package com.anythink.network.applovin_s;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.evveza.common.YYLog;

import java.util.Map;
import java.util.UUID;

public class ApplovinInterstitialAdapter extends CustomInterstitialAdapter {

    public static final String TAG = "ApplovinInterstitialAdapter";

    /**
     * Unit id read from the server map on each load; returned by getNetworkPlacementId and reset
     * to null by destory.
     */
    String placementId;

    /**
     * Set only when the load context is an Activity; null before the first load and after destory.
     */
    MaxInterstitialAd interstitialAd;

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverMap, final Map<String, Object> localExtra) {

        // Loading waits for SDK initialisation; on init failure the load listener gets an empty
        // error code with the init message, and no ad object is created.
        ApplovinInitManager.getInstance().initSDK(context, serverMap, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                // Passing a null bidding listener routes every later result of this load to
                // mLoadListener instead of a bidding callback.
                loadCustomNetworkAdInner(context, serverMap, localExtra, null);
            }

            @Override
            public void onFail(String message) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", message);
                }
            }
        });

    }

    /**
     * Shared by normal and bidding loads: a non-null biddingListener means results are reported as
     * a C2S bid, and null means they go to mLoadListener. Each early return reports exactly one
     * failure through whichever of the two channels applies.
     */
    private void loadCustomNetworkAdInner(final Context context, final Map<String, Object> serverMap, final Map<String, Object> localExtra, final ATBiddingListener biddingListener) {
        placementId = ATInitMediation.getStringFromMap(serverMap, "unit_id");
        // TextUtils.isEmpty covers both a missing key, which gives null, and an empty string.
        if (TextUtils.isEmpty(placementId)) {
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("interstitial placementId is null or empty"), null);
            } else {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "interstitial placementId is null or empty");
                }
            }
            return;
        }

        // MaxInterstitialAd is built with an Activity, so any other kind of Context fails the load
        // here and no ad object is created.
        if (context instanceof Activity) {
            interstitialAd = new MaxInterstitialAd(placementId, (Activity) context);
        } else {
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("context must be instance of activity"), null);
            } else {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "context must be instance of activity");
                }
            }
            return;
        }

        // The listener is attached before loadAd so load callbacks reach it. It captures
        // biddingListener, so each ad instance reports to the channel chosen for its own load.
        interstitialAd.setListener(new MaxAdListener() {
            @Override public void onAdLoaded(final MaxAd ad) {
                if (biddingListener != null) {
                    // A new random UUID for each successful bid serves as the request id in the
                    // bidding result.
                    final String requestId = UUID.randomUUID().toString();
                    // A successful bid carries the price from ApplovinInitManager.getSortPrice and
                    // the revenue of this specific ad, in US dollars; no ad object is passed as
                    // the cache.
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(ApplovinInitManager.getInstance().getSortPrice(), ApplovinInitManager.getInstance().getRevenue(ad), requestId, null, ATAdConst.CURRENCY.USD), null);
                } else {
                    if (mLoadListener != null) {
                        mLoadListener.onAdDataLoaded();
                    }
                }
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                YYLog.logD(TAG, "onAdLoaded failed ----- code:" + error.getCode() + "  message: " + error.getMessage());

                // On failure, the bidding path calls onC2SBidResult with only the message, while
                // the load path also passes the numeric code as a string, for example code 204
                // becomes "204".
                if (biddingListener != null) {
                    biddingListener.onC2SBidResult(ATBiddingResult.fail(error.getMessage()));
                } else {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("" + error.getCode(), error.getMessage());
                    }
                }
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                YYLog.logD(TAG, "Interstitial onAdDisplayed ----- maxAd:" + ad);
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdShow();
                }
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                YYLog.logD(TAG, "Interstitial onAdClicked ----- maxAd:" + ad);
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClicked();
                }
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClose();
                }
            }

            // A display failure is reported to the impression listener as a close, so the caller
            // sees the ad end even though it never showed.
            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                YYLog.logE(TAG, "Interstitial onAdDisplayFailed ----- maxError:"  + error.getCode() + " " + error.getMessage());
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClose();
                }
            }
        });
        interstitialAd.loadAd();
    }

    @Override
    public void show(final Activity activity) {
        // Does nothing when no ad was created; the activity argument is not used, because the ad
        // was built with the Activity given at load time.
        if (interstitialAd != null) {
            interstitialAd.showAd();
        }
    }

    @Override
    public String getNetworkSDKVersion() {
        return ApplovinInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public boolean isAdReady() {
        // Ready only when an ad object exists and the SDK reports it loaded; false before any load
        // and after destory.
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public String getNetworkName() {
        return ApplovinInitManager.getInstance().getNetworkName();
    }

    @Override
    public void destory() {
        // Releases the SDK ad and nulls the field, so later show calls do nothing and isAdReady
        // returns false.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        placementId = null;
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }


    @Override
    public boolean startBiddingRequest(final Context context, final Map<String, Object> serverExtra, final Map<String, Object> localExtra, final ATBiddingListener biddingListener) {
        // Bidding entry point; it returns true at once, and the bid outcome arrives later through
        // biddingListener after init and load.
        ApplovinInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadCustomNetworkAdInner(context, serverExtra, localExtra, biddingListener);
            }

            @Override
            public void onFail(String message) {
                // In bidding mode an init failure goes only to the bidding listener; mLoadListener
                // is not told.
                if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(message), null);
                }
            }
        });
        return true;
    }
}
