/*
 * Adapts a MAX rewarded ad to the framework's reward video adapter contract. Both entry points
 * initialise the SDK through ApplovinInitManager and then run loadCustomNetworkAdInner. That
 * method builds the MaxRewardedAd, attaches listeners and starts the load, reporting load results
 * to the bidding listener when one is given and to mLoadListener otherwise. Playback callbacks
 * from the SDK map onto the framework's impression listener calls, with the reward granted in
 * onUserRewarded. show, isAdReady and destory all act on the rewardedAd field set during load.
 */
package com.anythink.network.applovin_s;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.evveza.common.YYLog;

import java.util.Map;
import java.util.UUID;

public class ApplovinRewardAdapter extends CustomRewardVideoAdapter {

    private static final String TAG = "ApplovinRewardAdapter";

    /**
     * Set on each load from the server map; cleared by destory.
     */
    String placementId;

    /**
     * Obtained from MaxRewardedAd.getInstance for the placement; null before a load and after
     * destory.
     */
    MaxRewardedAd rewardedAd;

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverExtra, final Map<String, Object> localExtra) {
        ApplovinInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadCustomNetworkAdInner(context, serverExtra, localExtra, null);
            }

            @Override
            public void onFail(String message) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", message);
                }
            }
        });
    }

    private void loadCustomNetworkAdInner(final Context context, final Map<String, Object> serverExtra, final Map<String, Object> localExtra, final ATBiddingListener biddingListener) {
        try {
            // A non-String value throws ClassCastException, which is caught; placementId then
            // keeps its earlier value and the empty check decides what happens next.
            placementId = (String) serverExtra.get("unit_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(placementId)) {
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("reward ad is null or empty"), null);
            } else {
                if (mLoadListener != null) {
                    // The plain load path uses "-1" as the error code for a missing unit id, where
                    // the other adapters pass an empty code.
                    mLoadListener.onAdLoadError("-1", "reward ad is null or empty");
                }
            }
            return;
        }

        rewardedAd = MaxRewardedAd.getInstance(placementId, (Activity) context);
        // Revenue-paid events are only logged here; play start is reported through
        // onRewardedVideoStarted instead.
        rewardedAd.setRevenueListener(ad -> YYLog.logD(TAG, "Reward onAdRevenuePaid ----- maxAd:" + ad));
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                if (biddingListener != null) {
                    // A fresh UUID for each successful bid is the request id. The result reports
                    // the manager's sort price and this ad's revenue in US dollars, with no cached
                    // ad object.
                    final String requestId = UUID.randomUUID().toString();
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
                if (biddingListener != null) {
                    biddingListener.onC2SBidResult(ATBiddingResult.fail(error.getMessage()));
                } else {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("" + error.getCode(), error.getMessage());
                    }
                }
            }

            // Display is only logged; the framework learns of play start from
            // onRewardedVideoStarted.
            @Override
            public void onAdDisplayed(final MaxAd ad) {
                YYLog.logD(TAG, "Reward onAdDisplayed ----- maxAd:" + ad);
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                YYLog.logD(TAG, "Reward onAdClicked ----- maxAd:" + ad);
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayClicked();
                }
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdClosed();
                }
            }

            // A display failure is forwarded as a play failure, with the numeric code turned into
            // a string, for example 204 becomes "204".
            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                YYLog.logE(TAG, "Reward onAdDisplayFailed ----- maxError:" + error.getCode() + " " + error.getMessage());
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayFailed(error.getCode() + "", error.getMessage());
                }
            }

            // The MaxReward amount and label are not forwarded; the listener only learns that a
            // reward was earned.
            @Override
            public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
                if (mImpressionListener != null) {
                    mImpressionListener.onReward();
                }
            }

            @Override
            public void onRewardedVideoStarted(@NonNull final MaxAd ad) {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayStart();
                }
            }

            @Override
            public void onRewardedVideoCompleted(@NonNull final MaxAd ad) {
                if (mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayEnd();
                }
            }
        });
        rewardedAd.loadAd();
    }

    @Override
    public void show(final Activity activity) {
        // The show-time activity is passed to MaxRewardedAd.updateActivity before showAd; this
        // static call runs even when no ad was loaded.
        MaxRewardedAd.updateActivity(activity);
        if (rewardedAd != null) {
            rewardedAd.showAd();
        }
    }

    @Override
    public String getNetworkSDKVersion() {
        return ApplovinInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public boolean isAdReady() {
        // False before any load and after destory; otherwise the SDK's own ready state decides.
        return rewardedAd != null && rewardedAd.isReady();
    }

    @Override
    public String getNetworkName() {
        return ApplovinInitManager.getInstance().getNetworkName();
    }

    @Override
    public void destory() {
        // Destroys the SDK ad and clears both fields, so isAdReady returns false and show no
        // longer calls showAd.
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }
        placementId = null;
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public boolean startBiddingRequest(final Context context, final Map<String, Object> serverExtra, final Map<String, Object> localExtra, final ATBiddingListener biddingListener) {
        ApplovinInitManager.getInstance().initSDK(context, serverExtra, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadCustomNetworkAdInner(context, serverExtra, localExtra, biddingListener);
            }

            @Override
            public void onFail(String message) {
                if (biddingListener != null) {
                    biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(message), null);
                }
            }
        });
        return true;
    }

}
