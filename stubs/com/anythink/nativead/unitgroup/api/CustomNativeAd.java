// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// Base of a custom network's native ad: it keeps the assets the subclass sets, which are the ad's
// material, and passes the impression and clicks the subclass notifies to the SDK's NativeAd.
package com.anythink.nativead.unitgroup.api;

import android.view.View;

import com.anythink.core.api.ATNativeAdInfo;
import com.anythink.core.api.BaseAd;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativePrepareInfo;

public class CustomNativeAd extends BaseAd implements ATNativeMaterial {
    private String title;
    private String descriptionText;
    private String iconImageUrl;
    private String callToActionText;
    private View adLogoView;
    private Runnable impressionListener;
    private Runnable clickListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public void setCallToActionText(String callToActionText) {
        this.callToActionText = callToActionText;
    }

    public void setAdLogoView(View adLogoView) {
        this.adLogoView = adLogoView;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescriptionText() {
        return descriptionText;
    }

    @Override
    public String getCallToActionText() {
        return callToActionText;
    }

    /** The SDK's side: where the notified impression and clicks go. */
    public void setEventListeners(Runnable impression, Runnable click) {
        this.impressionListener = impression;
        this.clickListener = click;
    }

    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
    }

    public void registerListener(View view, ATNativeAdInfo.AdPrepareInfo prepareInfo) {
    }

    public void notifyAdImpression() {
        if (impressionListener != null) {
            impressionListener.run();
        }
    }

    public void notifyAdClicked() {
        if (clickListener != null) {
            clickListener.run();
        }
    }

    public void destroy() {
        adLogoView = null;
    }
}
