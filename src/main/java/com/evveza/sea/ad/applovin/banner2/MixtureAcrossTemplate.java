/*
 * Lays out a native ad as a horizontal card, on top of the BaseBannerView lifecycle. bindViews
 * finds the child views and wires the close button to nativeAd.onAdClose. The reward-video button
 * is shown only under remote config and with no valid fault-tolerant record. updateLayout only
 * adjusts text size, and bindAdListener and getRootView both work through the videoView field.
 */
package com.evveza.sea.ad.applovin.banner2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.AppCompatImageView;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.config.remote.AdConfig;
import com.evveza.sea.ad.ed.callback.data.AdEventListener;
import com.evveza.sea.ad.nativead.view.NativeAdView2;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.core.view.banner.BaseBannerView;
import com.evveza.sea.ad.reader.bean.FaultTolerantRecord;
import com.evveza.sea.ad.store.AdPrefs;

import java.util.HashMap;

public abstract class MixtureAcrossTemplate<T extends NativeAdView2> extends BaseBannerView<T> {

    protected ViewGroup cardLayout;

    public AppCompatImageView logoImage;
    public TextView titleText;
    public AppCompatImageView iconImage;
    public TextView descText;

    public AppCompatImageView imageView;
    View videoMask;

    public ViewGroup rootLayout;
    ViewGroup contentLayout;
    public View closeLayout;
    public View closeButton;

    public View videoView;
    public View baseView;

    public MixtureAcrossTemplate(Context context, T nativeAd, AdListener adListener) {
        super(context, nativeAd, adListener);
    }

    private void onCloseClicked(View v) {
        nativeAd.onAdClose();
    }

    private void onRewardVideoClicked(View v) {
        nativeAd.openRewardVideo();
        // Same stat key and "click" label as the other banner templates here, so these clicks
        // count under one key.
        AdManager.reportStatEvent("12-66-1", "click", new HashMap<>());
    }

    @Override
    public void bindViews() {
        rootLayout = (ViewGroup) findView(R.id.ad_applovin_screen_mixture_across_root);
        closeLayout = findView(R.id.ad_applovin_screen_mixture_across_close_layout);
        closeButton = findView(R.id.ad_applovin_screen_mixture_across_close);
        closeButton.setOnClickListener(this::onCloseClicked);

        boolean rewardVideo14Enabled = AdConfig.getInstance().isAdEnabled(14);
        boolean rewardVideo14Switch = rewardVideo14Enabled && AdConfig.getInstance().isSwitchOn(14);
        // rewardVideo14Switch already requires the enabled flag, so this equals
        // rewardVideo14Switch.
        boolean _showRewardVideo = rewardVideo14Enabled && rewardVideo14Switch;
        FaultTolerantRecord faultTolerantRecord = AdPrefs.getValidFaultTolerantRecord();
        // A valid fault-tolerant record hides the button even when config allows it. The 1 or 0
        // drives both the visibility and the show event.
        int showRewardVideo = (_showRewardVideo && faultTolerantRecord == null) ? 1 : 0;
        TextView rewardVideoButton = (TextView) findView(R.id.ad_applovin_screen_mixture_across_reward_video);
        rewardVideoButton.setVisibility(showRewardVideo == 0 ? View.GONE : View.VISIBLE);
        // The show event fires only for a visible button, once per bindViews call.
        if (showRewardVideo != 0) {
            AdManager.reportStatEvent("12-66-1", "show", new HashMap<>());
        }
        rewardVideoButton.setOnClickListener(this::onRewardVideoClicked);

        imageView = (AppCompatImageView) findView(R.id.ad_applovin_screen_mixture_across_image);
        videoMask = findView(R.id.ad_applovin_screen_mixture_across_video_mask);

        descText = (TextView) findView(R.id.ad_applovin_screen_mixture_across_desc);
        logoImage = (AppCompatImageView) findView(R.id.ad_applovin_screen_mixture_across_logo);
        cardLayout = (ViewGroup) findView(R.id.ad_applovin_screen_mixture_across_card);
        iconImage = (AppCompatImageView) findView(R.id.ad_applovin_screen_mixture_across_icon);
        titleText = (TextView) findView(R.id.ad_applovin_screen_mixture_across_title);
    }

    @Override
    public void updateLayout() {
        // 匹配一下文本的字号
        if (titleText.getVisibility() == View.VISIBLE) {
            // Only one text view is fitted: the title when visible, otherwise the description, and
            // neither when both are hidden. No sizes are set here, unlike the other two templates.
            fitToWidth(titleText);
        } else if (descText.getVisibility() == View.VISIBLE) {
            fitToWidth(descText);
        }
    }

    @Override
    public void bindAdListener(AdEventListener adListener) {
        // The videoView field goes in as the second view argument and the third is null. clickView
        // and the three collections are inherited from the base class.
        nativeAd.bindInteraction(clickView, videoView, null, clickViews, imageViews, textViews, adListener);
    }

    @CallSuper
    @Override
    protected View inflateVideoStub(Context context, View parentView) {
        // The stub needs its layout resource before inflate(), and the base implementation runs
        // afterwards to work with the inflated video views. The local videoView here is a separate
        // variable from the field.
        ViewStub videoStub = parentView.findViewById(R.id.ad_applovin_screen_mixture_across_video_stub);
        videoStub.setLayoutResource(getVideoLayoutId());
        videoStub.inflate();
        View videoView = super.inflateVideoStub(context, parentView);
        return videoView;
    }

    @Override
    public View getRootView() {
        // Returns the videoView field, the same view passed to bindInteraction.
        return videoView;
    }

    @Override
    public void applySkin(int theme) {

    }

}
