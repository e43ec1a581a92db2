/*
 * Abstract base for a mid-screen AppLovin native ad card with a close control and an optional
 * reward-video entry. bindViews wires the close button to adController.onAdClose, decides from
 * remote config and stored fault-tolerance state whether the reward entry is shown, and looks up
 * the card's views. The detail view is both the call-to-action target and the call-to-action view
 * passed to adController.registerViews. bringCloseToFront raises the close layout after the
 * parent's own handling, and theme skinning does nothing here.
 */
package com.evveza.sea.ad.applovin.banner2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.AppCompatImageView;

import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.config.remote.AdConfig;
import com.evveza.sea.ad.ed.callback.data.AdEventListener;
import com.evveza.sea.ad.nativead.view.NativeAdView2;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.core.view.banner.BaseBannerView;
import com.evveza.sea.ad.reader.bean.FaultTolerantRecord;
import com.evveza.sea.ad.store.AdPrefs;

import java.util.HashMap;

/**
 * 原生广告：屏中相交叉
 */
public abstract class AppLovinScreenDualBannerBase<T extends NativeAdView2> extends BaseBannerView<T> {

    public ViewGroup rootView;
    public View adView;
    public View closeLayout;
    ViewGroup maskView;
    protected ViewGroup cardView;
    public TextView detailView;
    public View mediaContainer;
    public TextView descView;
    public TextView titleView;
    public AppCompatImageView iconView;
    public AppCompatImageView logoView;
    public AppCompatImageView imageView;

    /**
     * Receives the click listener in bindViews; closeLayout is the container brought to the front.
     */
    public View closeButton;


    private void onCloseClick(View view) {
        adController.onAdClose();

    }

    /**
     * Each click reports one stat event with an empty parameter map, after adController handles
     * it.
     */
    private void onRewardClick(View v) {
        adController.onRewardVideoClick();
        AdManager.reportStatEvent("12-66-1", "click", new HashMap<>());
    }

    public AppLovinScreenDualBannerBase(Context context, T nativeAdObj, AdListener listener) {
        super(context, nativeAdObj, listener);
    }

    @Override
    public void applySkin(int themeColor) {
    }

    @Override
    public void bringCloseToFront() {
        super.bringCloseToFront();
        // bringToFront only reorders the view within its direct parent; the null check covers a
        // layout without this id.
        if (closeLayout != null)
            closeLayout.bringToFront();
    }

    @Override
    public void bindViews() {
        rootView = findView(R.id.ad_applovin_screen_dual_across_root);
        closeLayout = findView(R.id.ad_applovin_screen_dual_across_close_layout);
        closeButton = findView(R.id.ad_applovin_screen_dual_across_close);
        closeButton.setOnClickListener(this::onCloseClick);

        // The reward entry appears only when site 14 is both present and enabled in AdConfig and
        // no valid fault-tolerant record is stored; for example, an enabled site with a stored
        // record gives GONE and no show event.
        boolean rewardVideoEnable = AdConfig.getInstance().containsSite(14)
                && AdConfig.getInstance().isSiteEnabled(14);
        FaultTolerantRecord faultTolerantRecord = AdPrefs.getValidFaultTolerantRecord();
        boolean enableRewardVideo = rewardVideoEnable && faultTolerantRecord == null;
        TextView rewardVideoView = findView(R.id.ad_applovin_screen_dual_across_reward_video);
        rewardVideoView.setVisibility(enableRewardVideo ? View.VISIBLE : View.GONE);
        // The show stat is reported once per bindViews call, only when the entry is visible.
        if (enableRewardVideo)
            AdManager.reportStatEvent("12-66-1", "show", new HashMap<>());
        // Set even when the view is GONE; a gone view receives no touches, so clicks arrive only
        // when it is shown.
        rewardVideoView.setOnClickListener(this::onRewardClick);

        imageView = findView(R.id.ad_applovin_screen_dual_across_image);
        descView = findView(R.id.ad_applovin_screen_dual_across_desc);
        logoView = findView(R.id.ad_applovin_screen_dual_across_logo);
        cardView = findView(R.id.ad_applovin_screen_dual_across_card);
        iconView = findView(R.id.ad_applovin_screen_dual_across_icon);
        titleView = findView(R.id.ad_applovin_screen_dual_across_title);
        detailView = findView(R.id.ad_applovin_screen_dual_across_detail);
        maskView = findView(R.id.ad_applovin_screen_dual_across_mask);
    }

    @Override
    public void bindCallToAction() {
        // The detail text acts as the call-to-action view for this card.
        setCallToActionView(detailView);
    }

    @Override
    public void registerInteraction(AdEventListener callback) {
        // Unlike the other banner bases this override has no CallSuper rule; mediaContainer is
        // never assigned in this class.
        adController.registerViews(
                nativeAd,
                mediaContainer, detailView,  clickViews, creativeViews, customViews, callback);
    }

    @CallSuper
    @Override
    protected View inflateVideoStub(Context context, View adView) {
        // The stub must exist in the layout and can be inflated only once before the parent's
        // handling runs.
        ViewStub stub = adView.findViewById(R.id.ad_applovin_screen_dual_across_video_stub);
        stub.setLayoutResource(getVideoLayoutId());
        stub.inflate();
        return super.inflateVideoStub(context, adView);
    }

    @Override
    public View getMediaView() {
        return mediaContainer;
    }

}
