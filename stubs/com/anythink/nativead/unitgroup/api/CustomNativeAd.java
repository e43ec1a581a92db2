// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// Base of a custom network's native ad: it keeps the assets the subclass sets. No mediation
// runs here, so impressions and clicks the subclass notifies have no one to go to.
package com.anythink.nativead.unitgroup.api;

import android.view.View;

import com.anythink.core.api.ATNativeAdInfo;
import com.anythink.core.api.BaseAd;
import com.anythink.nativead.api.ATNativePrepareInfo;

public class CustomNativeAd extends BaseAd {
    private String title;
    private String descriptionText;
    private String iconImageUrl;
    private String callToActionText;
    private View adLogoView;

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

    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
    }

    public void registerListener(View view, ATNativeAdInfo.AdPrepareInfo prepareInfo) {
    }

    public void notifyAdImpression() {
    }

    public void notifyAdClicked() {
    }

    public void destroy() {
        adLogoView = null;
    }
}
