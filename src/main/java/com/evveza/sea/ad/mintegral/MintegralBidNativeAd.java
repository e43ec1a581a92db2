/*
 * Wraps one Mintegral Campaign won through header bidding as a native ad in the app's BaseNativeAd
 * framework. The loader creates it with the campaign and slot, then injects the MBBidNativeHandler
 * that loaded it. bindInteraction hands the rendered views to that handler so the SDK can track
 * clicks, and destroy releases the handler. Text getters read campaign fields and return empty
 * strings when no campaign is held, and a single MBMediaView is created lazily and reused for the
 * creative.
 */
package com.evveza.sea.ad.mintegral;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mbridge.msdk.nativex.view.MBMediaView;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.evveza.sea.ad.base.response.app.YYAdAppInfo;
import com.evveza.sea.ad.ed.callback.data.AdEventListener;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.nativead.view.BaseNativeAd;
import com.evveza.sea.ad.nativead.view.NativeAdView2;
import com.evveza.sea.ad.pricing.AdBidResult;

import java.util.Collections;
import java.util.List;

public class MintegralBidNativeAd extends BaseNativeAd<Campaign, MBMediaView> implements NativeAdView2 {
    /**
     * Set by the loader after construction; while it is null, click registration and release are
     * skipped.
     */
    private MBBidNativeHandler bidNativeHandler;

    public MintegralBidNativeAd(Campaign campaign, AdRequest2 adSlot) {
        super(campaign, adSlot);
    }

    @Override
    public MBMediaView createAdView2(Context context) {

        // Later calls return the cached view, so the loop, sound and campaign binding are applied
        // only once per ad.
        if (adView2 != null) return (MBMediaView) adView2;

        adView2 = new MBMediaView(context);
        adView2.setAllowLoopPlay(false);
        adView2.setVideoSoundOnOff(true);
        adView2.setNativeAd(nativeAd);
        return adView2;
    }
    public void setBidNativeHandler(MBBidNativeHandler nativeHandle) {
        this.bidNativeHandler = nativeHandle;
    }

    @Override
    public String getBrand() {
        if (nativeAd == null) return "";
        // Reports the campaign's ad-call text as the brand.
        return nativeAd.getAdCall();
    }

    @Override
    public void bindInteraction(View rootView, View clickView, View closeView, List<View> clickViews, List<View> creativeViews, List<View> guideViews, AdEventListener adEventListener) {
        // The base binding runs first; the SDK registration below then adds Mintegral's handling
        // for the root view and the listed click views. It is skipped when no handler or no
        // campaign is present.
        super.bindInteraction(rootView, clickView, closeView, clickViews, creativeViews, guideViews, adEventListener);

        if (bidNativeHandler != null && nativeAd != null) {
            bidNativeHandler.registerView(rootView, clickViews, nativeAd);
        }
    }

    @Override
    public View createView(Context context) {
        // Returns a plain ImageView showing the campaign icon, or null when there is no campaign
        // or no icon drawable.
        if (nativeAd != null && nativeAd.getIconDrawable() != null) {
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(nativeAd.getIconDrawable());
            return icon;
        } else
            return null;
    }

    @Override
    public void destroy() {
        if (bidNativeHandler != null) {
            // Releases the bid handler's SDK resources before the base class tears down its own
            // state.
            bidNativeHandler.bidRelease();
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
        // Falls back to an empty string when the campaign has no icon URL, so this getter never
        // returns null.
        return nativeAd.getIconUrl() != null ? nativeAd.getIconUrl() : "";
    }

    @Override
    public List<String> getImageUrls() {
        // Returns null rather than an empty list when there is no image URL; otherwise returns an
        // immutable one-element list.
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
        if (nativeAd == null) return "";
        return nativeAd.getAppName();
    }

    @Override
    public String getDesc() {
        // TextUtils.isEmpty treats both null and "" as empty, so either case falls back to the
        // base description; otherwise the description from the ad data is used.
        if (TextUtils.isEmpty(getAdInfo().getAdData().desc)) {
            return super.getDesc();
        } else {
            return getAdInfo().getAdData().desc;
        }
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
