/*
 * Lays out a native ad as a vertical card half the screen wide, on top of the BaseBannerView
 * lifecycle. bindViews finds and wires the child views. updateLayout sizes them from the screen
 * width. bindAdListener hands them to the native ad for interaction tracking. The close button
 * forwards to nativeAd.onAdClose. The reward-video button's visibility is set once, inside
 * bindViews, from remote config and the stored fault-tolerant record. Logo and video layouts come
 * from getLogoResId and getVideoLayoutId.
 */
package com.evveza.sea.ad.applovin.banner2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.AppCompatImageView;

import com.evveza.common.YYScreenUtil;
import com.evveza.common.YYUtils;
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

public abstract class DualVerticalTemplate<T extends NativeAdView2> extends BaseBannerView<T> {

    protected ViewGroup cardLayout;
    public AppCompatImageView logoImage;
    public TextView titleText;
    public AppCompatImageView iconImage;
    public TextView descText;
    public AppCompatImageView imageView;
    public View closeButton;

    public ViewGroup rootLayout;
    ViewGroup maskLayout;

    public View closeLayout;
    public View baseView;
    public View videoMask;

    View clickCover;

    public DualVerticalTemplate(Context context, T nativeAd, AdListener adListener) {
        super(context, nativeAd, adListener);
    }

    private void onCloseClicked(View v) {
        nativeAd.onAdClose();
    }

    private void onRewardVideoClicked(View v) {
        nativeAd.openRewardVideo();
        // Uses the same stat key and "click" label as HighLightTemplate and MixtureAcrossTemplate,
        // so these clicks are counted under one key whichever layout showed the button.
        AdManager.reportStatEvent("12-66-1", "click", new HashMap<>());
    }

    @Override
    public void bindViews() {
        rootLayout = (ViewGroup) findView(R.id.ad_applovin_screen_dual_vertical_root);
        clickCover = findView(R.id.ad_applovin_screen_dual_vertical_click_cover);
        closeLayout = findView(R.id.ad_applovin_screen_dual_vertical_close_layout);
        closeButton = findView(R.id.ad_applovin_screen_dual_vertical_close);
        closeButton.setOnClickListener(this::onCloseClicked);

        boolean rewardVideo14Enabled = AdConfig.getInstance().isAdEnabled(14);
        // The switch flag already requires the enabled flag, so _showRewardVideo ends up equal to
        // rewardVideo14Switch: both isAdEnabled(14) and isSwitchOn(14) must hold.
        boolean rewardVideo14Switch = rewardVideo14Enabled && AdConfig.getInstance().isSwitchOn(14);
        boolean _showRewardVideo = rewardVideo14Enabled && rewardVideo14Switch;
        FaultTolerantRecord faultTolerantRecord = AdPrefs.getValidFaultTolerantRecord();
        // Any valid fault-tolerant record hides the button even when config allows it. The
        // resulting 1 or 0 drives both the visibility and the show event below.
        int showRewardVideo = (_showRewardVideo && faultTolerantRecord == null) ? 1 : 0;
        TextView rewardVideoButton = (TextView) findView(R.id.ad_applovin_screen_dual_vertical_reward_video);
        rewardVideoButton.setVisibility(showRewardVideo == 0 ? View.GONE : View.VISIBLE);
        // The show event is reported only when the button is made visible, once per bindViews
        // call.
        if (showRewardVideo != 0) {
            AdManager.reportStatEvent("12-66-1", "show", new HashMap<>());
        }
        rewardVideoButton.setOnClickListener(this::onRewardVideoClicked);

        imageView = (AppCompatImageView) findView(R.id.ad_applovin_screen_dual_vertical_image);

        descText = (TextView) findView(R.id.ad_applovin_screen_dual_vertical_desc);
        logoImage = (AppCompatImageView) findView(R.id.ad_applovin_screen_dual_vertical_logo);
        cardLayout = (ViewGroup) findView(R.id.ad_applovin_screen_dual_vertical_card);
        iconImage = (AppCompatImageView) findView(R.id.ad_applovin_screen_dual_vertical_icon);
        titleText = (TextView) findView(R.id.ad_applovin_screen_dual_vertical_title);
        maskLayout = (ViewGroup) findView(R.id.ad_applovin_screen_dual_vertical_mask);
    }

    @Override
    public void updateLayout() {
        logoImage.setBackgroundResource(getLogoResId());
        // Each card is half the screen width minus 27dp, in a 9:16 portrait box. For a 1080px
        // screen at density 3 that is 540 - 81 = 459px wide and 459 * 16 / 9 = 816px high, using
        // integer division.
        contentWidth = YYScreenUtil.getWidth(getContext()) / 2 - YYUtils.dip2px(getContext(), 27);
        contentHeight = (contentWidth * 16) / 9;

        clickCover.setLayoutParams(new FrameLayout.LayoutParams(contentWidth, contentHeight));
        // Display mode 2 gives the box to videoMask. Any other mode gives it to imageView and then
        // scales that with fitToWidth.
        if (nativeAd.getAdInfo().getDisplayMode() == 2) {
            videoMask.setLayoutParams(new FrameLayout.LayoutParams(contentWidth, contentHeight));
        } else {
            imageView.setLayoutParams(new FrameLayout.LayoutParams(contentWidth, contentHeight));
            fitToWidth(imageView);
        }
        // Only slot type 0 makes the close layout visible. Other slot types leave its visibility
        // as it was.
        if (nativeAd.getSlotType() == 0) {
            closeLayout.setVisibility(View.VISIBLE);
        }
        // 匹配一下文本的字号
        if (titleText.getVisibility() == View.VISIBLE) {
            // Only one text view is fitted: the title when visible, otherwise the description, and
            // neither when both are hidden.
            fitToWidth(titleText);
        } else if (descText.getVisibility() == View.VISIBLE) {
            fitToWidth(descText);
        }
    }

    @Override
    public void bindAdListener(AdEventListener adListener) {
        // videoMask goes in as the second view argument and the third is null. clickView and the
        // three collections are inherited from the base class.
        nativeAd.bindInteraction(clickView, videoMask, null, clickViews, imageViews, textViews, adListener);
    }

    @CallSuper
    @Override
    protected View inflateVideoStub(Context context, View parentView) {
        // The stub needs its layout resource before inflate(). The base implementation runs
        // afterwards, so it sees the inflated video views. @CallSuper obliges overrides to call
        // this method.
        ViewStub videoStub = parentView.findViewById(R.id.ad_applovin_screen_dual_vertical_video_stub);
        videoStub.setLayoutResource(getVideoLayoutId());
        videoStub.inflate();
        View videoView = super.inflateVideoStub(context, parentView);
        return videoView;
    }

    @Override
    public View getRootView() {
        return videoMask;
    }

    @Override
    public void applySkin(int theme) {

    }

}
