package com.evveza.sea.ad.sdk.newapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.evveza.common.util.Util;
import com.evveza.sea.ad.base.response.app.YYAdAppInfo;
import com.evveza.sea.ad.ed.callback.data.AdEventListener;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.nativead.view.BaseNativeAd;
import com.evveza.sea.ad.pricing.AdBidResult;

import java.util.List;

import app.ad.api.ApiAd;
import app.response.ad.BaseAdResponse;

/**
 * One ad of an API-ad platform (the ad server's answer, wrapped by its loader) as the ad
 * framework shows it: a native ad for the banner and screen templates (ApiSplashAd for splash
 * requests). Showing it sends the platform's exposure
 * tracking (ApiAd.bindView), a click runs the platform's click behaviour and click tracking
 * (ApiAd.performBehavior); bidding ads get the platform's win and loss notices.
 */
public class ApiNativeAd extends BaseNativeAd<BaseAdResponse, View> {
    private final ApiAd api;
    private boolean exposed;

    public ApiNativeAd(BaseAdResponse response, AdRequest2 request, String cp) {
        super(response, request);
        this.api = response.getApiAd();
        setCp(cp);
        setRequestId(api.getRequestId() == null ? "" : api.getRequestId());
        setBehaviorCode(api.getBehavior());
        setStyle(request.requestAdType);
        setMaterial(api.getCreativeType());
        updatePrice(response.getFinalPrice());
    }

    public ApiAd getApiAd() {
        return api;
    }

    // region material

    @Override
    public String getTitle() {
        return api.getTitle();
    }

    @Override
    public String getDescription() {
        return api.getDescription();
    }

    @Override
    public List<String> getImageUrls() {
        return api.getImageUrls();
    }

    @Override
    public String getButtonText() {
        return null;
    }

    @Override
    public String getBrand() {
        return "";
    }

    @Override
    public String getAdSource() {
        return api.getSourceName();
    }

    @Override
    public String getPromoUrl() {
        return null;
    }

    @Override
    public YYAdAppInfo getAppInfo() {
        return null;
    }

    @Override
    public View getIconView2() {
        return null;
    }

    @Override
    public Bitmap renderIcon(Context context) {
        return null;
    }

    @Override
    public View createAdView2(Context context) {
        return null;
    }

    @Override
    public boolean isShowing() {
        return nativeAd != null && nativeAd.isAvailable();
    }

    // endregion

    // region exposure and click

    /**
     * The click views run the ad's click; the listener hears of clicks and exposure.
     */
    @Override
    public void bindInteraction(View rootView, View parentView, View videoView, List<View> interactionViews,
                                List<View> impressionViews, List<View> downloadViews, AdEventListener listener) {
        super.bindInteraction(rootView, parentView, videoView, interactionViews, impressionViews, downloadViews, listener);
        if (interactionViews != null) {
            for (View view : interactionViews) {
                if (view != null) {
                    view.setOnClickListener(this::click);
                }
            }
        }
        if (parentView != null) {
            parentView.setOnClickListener(this::click);
        }
    }

    /**
     * The ad is on screen: the platform's exposure tracking is sent once.
     */
    @Override
    public void attachView(View view) {
        if (exposed) {
            return;
        }
        exposed = true;
        api.bindView(view);
        if (adListener != null) {
            onAdShow();
        }
    }

    /**
     * The platform's click behaviour (deep link, download or landing page) and click tracking.
     */
    public void click(View view) {
        Activity activity = Util.App.activityOf(view.getContext());
        api.performBehavior(activity, api.getBehavior());
        api.getClickListener().onAdClick();
        if (adListener != null) {
            onAdLoad();
        }
    }

    // endregion

    // region bidding

    /**
     * A lost bid: the platform's loss notice with the winning price. Bidding is the slot's (its
     * config's mode), as the pool decides it; most API ad objects answer false themselves.
     */
    @Override
    public void loadAd(int price, int reason, String winner, AdBidResult result) {
        if (nativeAd != null && isBidding()) {
            nativeAd.notifyBidFailure(price, reason, winner);
        }
    }

    /**
     * A won bid, with the second price: the platform's win notice.
     */
    @Override
    public void setWindowState(int price) {
        if (nativeAd != null && isBidding()) {
            nativeAd.notifyBidSuccess(price);
        }
    }

    // endregion

    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.onDestroy();
        }
        super.destroy();
    }
}
