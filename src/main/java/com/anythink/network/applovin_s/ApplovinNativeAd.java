/*
 * Wraps one loaded MAX native ad as a framework native ad, copying its title, body, icon URL,
 * call-to-action and icon view into the base class when constructed. It keeps the loader that
 * produced the ad, so prepare can render into an enclosing MaxNativeAdView and destroy can free
 * both the ad and the loader.
 */
package com.anythink.network.applovin_s;

import android.view.View;
import android.view.ViewParent;

import com.anythink.core.api.ATNativeAdInfo;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

public class ApplovinNativeAd extends CustomNativeAd {

    /**
     * Held together with maxAd; destroy releases both and sets them to null, after which prepare
     * renders nothing.
     */
    private MaxNativeAdLoader nativeAdLoader;

    private MaxAd maxAd;

    private String biddingToken;

    public ApplovinNativeAd(final MaxNativeAdLoader nativeAdLoader, final MaxAd maxAd) {
        this.nativeAdLoader = nativeAdLoader;
        this.maxAd = maxAd;
        initData();
    }

    private void initData() {
        MaxNativeAd nativeAd = maxAd.getNativeAd();
        // A MaxAd with no native content leaves every text and image field unset instead of
        // failing construction.
        if (nativeAd == null) {
            return;
        }
        setTitle(nativeAd.getTitle());
        setDescriptionText(nativeAd.getBody());
        if (nativeAd.getIcon() != null && nativeAd.getIcon().getUri() != null) {
            setIconImageUrl(nativeAd.getIcon().getUri().toString());
        }
        setCallToActionText(nativeAd.getCallToAction());

        // The SDK's icon view is what gets registered as the ad logo view.
        setAdLogoView(nativeAd.getIconView());
    }

    @Override
    public void destroy() {
        super.destroy();
        if (nativeAdLoader != null) {
            // The ad is destroyed through its loader before the loader itself is destroyed.
            if (maxAd != null) {
                nativeAdLoader.destroy(maxAd);
            }
            nativeAdLoader.destroy();
            nativeAdLoader = null;
        }
        maxAd = null;
    }

    @Override
    public void prepare(final View view, final ATNativePrepareInfo nativePrepareInfo) {
        super.prepare(view, nativePrepareInfo);
        if (nativeAdLoader == null || maxAd == null) {
            return;
        }

        // Walks up from the given view's parent and renders the ad into the first MaxNativeAdView
        // it finds; if none encloses the view, nothing is rendered.
        ViewParent root = view.getParent();
        while (root != null) {
            if (root instanceof MaxNativeAdView) {
                nativeAdLoader.render((MaxNativeAdView) root, maxAd);
                break;
            }
            root = root.getParent();
        }

    }

    @Override
    public void registerListener(final View view, final ATNativeAdInfo.AdPrepareInfo prepareInfo) {
        super.registerListener(view, prepareInfo);
    }

    /**
     * Set by the adapter to the UUID created for the load that produced this ad.
     */
    public void setBiddingToken(String biddingToken) {
        this.biddingToken = biddingToken;
    }

}
