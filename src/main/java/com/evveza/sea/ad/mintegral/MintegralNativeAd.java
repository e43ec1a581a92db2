/*
 * Wraps one Mintegral Campaign from the non-bidding native path as a BaseNativeAd. It follows the
 * same flow as the bidding wrapper. The loader injects the MBNativeHandler after construction,
 * bindInteraction registers the rendered views with that handler for click tracking, and destroy
 * releases the handler before the base teardown runs. Text getters read campaign fields with
 * empty-string fallbacks, and a single MBMediaView is created on first request and reused.
 */
package com.evveza.sea.ad.mintegral;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.mbridge.msdk.nativex.view.MBMediaView;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.MBNativeHandler;
import com.evveza.sea.ad.base.response.app.YYAdAppInfo;
import com.evveza.sea.ad.ed.callback.data.AdEventListener;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.nativead.view.BaseNativeAd;
import com.evveza.sea.ad.nativead.view.NativeAdView2;
import com.evveza.sea.ad.pricing.AdBidResult;

import java.util.Collections;
import java.util.List;

public class MintegralNativeAd extends BaseNativeAd<Campaign, MBMediaView> implements NativeAdView2 {
    /**
     * Injected by the loader; while it is null, view registration and release are skipped.
     */
    private MBNativeHandler nativeHandler;

    public MintegralNativeAd(Campaign campaign, AdRequest2 adSlot) {
        super(campaign, adSlot);
    }

    @Override
    public MBMediaView createAdView2(Context context) {
        // Later calls return the cached view, so the SDK settings and the campaign binding are
        // applied only once.
        if (adView2 != null) return (MBMediaView) adView2;

        adView2 = new MBMediaView(context);
        adView2.setAllowLoopPlay(false);
        adView2.setVideoSoundOnOff(true);
        adView2.setNativeAd(nativeAd);
        return adView2;
    }

    public void setNativeHandler(MBNativeHandler nativeHandle) {
        this.nativeHandler = nativeHandle;
    }

    @Override
    public String getBrand() {
        if (nativeAd == null) return "";
        return nativeAd.getAdCall();
    }

    @Override
    public void bindInteraction(View rootView, View clickView, View closeView, List<View> clickViews, List<View> creativeViews, List<View> guideViews, AdEventListener adEventListener) {
        // The base binding runs first; the SDK is then given the root view and click views so it
        // can track clicks on this campaign, unless the handler or campaign is missing.
        super.bindInteraction(rootView, clickView, closeView, clickViews, creativeViews, guideViews, adEventListener);

        if (nativeHandler != null && nativeAd != null) {
            nativeHandler.registerView(rootView, clickViews, nativeAd);
        }
    }

    @Override
    public View createView(Context context) {
        // Returns an ImageView with the campaign icon, or null when the campaign or its icon
        // drawable is missing.
        if (nativeAd != null && nativeAd.getIconDrawable() != null) {
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(nativeAd.getIconDrawable());
            return icon;
        } else
            return null;
    }

    @Override
    public void destroy() {
        if (nativeHandler != null) {
            // Frees the SDK handler before the base class cleans up its own state.
            nativeHandler.release();
        }
        super.destroy();
    }

    @Override
    public String getDescription() {
        if (nativeAd == null) return "";
        return nativeAd.getAppDesc();
    }

    @Override
    public String getAdSource() {
        if (nativeAd == null) return "";
        // Returns the campaign icon URL, mapping a null URL to an empty string so the result is
        // never null.
        return nativeAd.getIconUrl() != null ? nativeAd.getIconUrl() : "";
    }

    @Override
    public List<String> getImageUrls() {
        // Returns null rather than an empty list when no image URL exists; otherwise returns an
        // immutable single-element list.
        if (nativeAd == null || nativeAd.getImageUrl() == null) return null;
        return Collections.singletonList(nativeAd.getImageUrl());
    }

    // true for 20 minutes after the ad was loaded
    @Override
    public boolean isShowing() {
        return System.currentTimeMillis() - loadTime < 1200000;
    }

    @Override
    public String getTitle() {
        // Returns an empty string when there is no campaign; otherwise passes the app name through
        // unchanged.
        if (nativeAd == null) return "";
        return nativeAd.getAppName();
    }

    @Override
    public YYAdAppInfo getAppInfo() {
        return null;
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public String getButtonText() {
        return null;
    }

    @Override
    public void startCountdown() {

    }

    @Override
    public void stopCountdown() {

    }

    @Override
    public void setWindowState(int windowState) {

    }

    @Override
    public int getDisplayCount() {
        return 0;
    }

    @Override
    public void markExposed() {

    }

    @Override
    public String getPromoUrl() {
        return null;
    }

    @Override
    public void attachView(View adView) {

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
    public void loadAd(int price, int source, String ad, AdBidResult adBidResult) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public boolean isReady2() {
        return false;
    }
}
