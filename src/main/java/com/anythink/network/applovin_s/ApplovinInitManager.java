/*
 * Process-wide singleton that starts the AppLovin SDK once with "max" as the mediation provider
 * and supplies the network name, version and price figures to the adapters. The first successful
 * initSDK call sets the provider, starts initialization and marks it done. Later calls report
 * success straight away without touching the SDK again.
 */
package com.anythink.network.applovin_s;

import android.content.Context;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import java.util.Map;

public class ApplovinInitManager extends ATInitMediation {

    /**
     * volatile, so the double-checked getInstance sees a fully built instance without taking the
     * lock.
     */
    private static volatile ApplovinInitManager instance;

    private ApplovinInitManager() {

    }

    private boolean mIsInit;

    public static ApplovinInitManager getInstance() {
        if (instance == null) {
            synchronized (ApplovinInitManager.class) {
                if (instance == null) {
                    instance = new ApplovinInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public String getAdapterVersion() {
        return AppLovinSdk.VERSION;
    }

    @Override
    public String getNetworkVersion() {
        return AppLovinSdk.VERSION;
    }

    public double getRevenue(MaxAd maxAd) {
        if (maxAd != null) {
            return maxAd.getRevenue();
        }
        // A null ad counts as zero revenue.
        return 0;
    }

    public double getSortPrice() {
        return 0;
    }

    @Override
    public void initSDK(final Context context, Map<String, Object> serviceExtra, MediationInitCallback callback) {

        try {
            // mIsInit is set only after initializeSdk returns, and onSuccess is called without
            // waiting for onSdkInitialized; if either SDK call throws, the flag stays false and
            // the next call tries again.
            if (!mIsInit) {
                AppLovinSdk.getInstance(context.getApplicationContext()).setMediationProvider("max");
                AppLovinSdk.initializeSdk(context.getApplicationContext(), new AppLovinSdk.SdkInitializationListener() {
                    @Override
                    public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                    }
                });
                mIsInit = true;
            }
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail("AppLovinSdk init error");
            }
        }
    }

    @Override
    public String getNetworkName() {
        return "MAX";
    }

}
