package com.evveza.adreader.util;

import android.app.Activity;
import android.content.Context;

import com.evveza.sea.ad.AdManager;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Gathers the user's ad consent through Google's User Messaging Platform (the consent info is
 * updated, then the consent form is shown if one is required) and switches the ad framework on
 * once ads may be requested.
 */
public final class ConsentManager {
    private static volatile ConsentManager instance;

    private final Context appContext;
    private final ConsentInformation consentInformation;
    private volatile boolean adsInitialized;

    public interface OnConsentGatheringCompleteListener {
        /** formError is null when consent was gathered without error. */
        void consentGatheringComplete(FormError formError);
    }

    private ConsentManager(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        consentInformation = UserMessagingPlatform.getConsentInformation(appContext);
    }

    public static ConsentManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConsentManager.class) {
                if (instance == null) {
                    instance = new ConsentManager(context);
                }
            }
        }
        return instance;
    }

    /** Updates the consent info and shows the form when required; the listener gets the outcome. */
    public void gatherConsent(Activity activity, OnConsentGatheringCompleteListener listener) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
                    if (listener != null) {
                        listener.consentGatheringComplete(formError);
                    }
                }),
                formError -> {
                    if (listener != null) {
                        listener.consentGatheringComplete(formError);
                    }
                });
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    /**
     * Hands the consent to the ad framework: ads (personalised) are switched on only when they may
     * be requested. Done once.
     */
    public void initAds() {
        if (adsInitialized) {
            return;
        }
        boolean allowed = canRequestAds();
        AdManager.setAppContext(appContext);
        AdManager.setPersonalizedAd(allowed);
        AdManager.setAdsSwitch(allowed);
        adsInitialized = allowed;
    }

    /**
     * Nothing is loaded up front here: once {@link #initAds()} switched ads on, each ad slot loads
     * on its first request (the reader's unlock ads through the ad framework's preloader).
     */
    public void preloadAds() {
    }
}
