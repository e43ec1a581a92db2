/*
 * Lays out a native ad as a wide card with a media area, icon, text, call-to-action button and a
 * promotional tip, on top of the BaseBannerView lifecycle. bindViews finds and wires the views,
 * including a reward-video button shown only under remote config with no valid fault-tolerant
 * record. updateLayout derives the media box and the total adHeight from screen size and ad
 * readiness. applySkin recolours text, masks and the button arrow for the given theme id.
 * showFreeTipAnimation pops up a tip over the card when the ad data allows it.
 */
package com.evveza.sea.ad.applovin.banner2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import com.evveza.common.YYScreenUtil;
import com.evveza.common.YYUtils;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.config.remote.AdConfig;
import com.evveza.sea.ad.fullscreen.FullScreenChecker2;
import com.evveza.sea.ad.ed.callback.data.AdData;
import com.evveza.sea.ad.ed.callback.data.AdEventListener;
import com.evveza.sea.ad.nativead.view.NativeAdView2;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.core.view.banner.BaseBannerView;
import com.evveza.sea.ad.reader.bean.FaultTolerantRecord;
import com.evveza.sea.ad.reader.view.cover.AdRemoveCoverView;
import com.evveza.sea.ad.store.AdPrefs;
import com.evveza.sea.ad.platform.skin.theme.SkinThemeConfig;
import com.evveza.sea.ad.platform.skin.theme.bean.SkinTheme;

import java.util.HashMap;
import java.util.Random;

public abstract class HighLightTemplate<T extends NativeAdView2> extends BaseBannerView<T> {

    protected ViewGroup iconCard;
    public View contentView;
    public CardView innerCard;

    public ImageView logoImage;
    public TextView titleText;
    public ImageView iconImage;
    public TextView descText;
    public ImageView highLightImage;
    public TextView buttonText;
    public ViewGroup buttonLayout;
    TextView closeButton;
    public View closeLayout;
    public ViewGroup linearLayout;
    ImageView buttonMaskImage;
    ImageView iconMaskImage;
    ImageView maskImage;
    FrameLayout topLayout;
    public AdRemoveCoverView adCoverView;
    protected ViewGroup closeContainer;

    TextView rewardVideoButton;

    /**
     * Total height of the ad, media box plus a fixed dp allowance. Stays 0 until updateLayout
     * runs.
     */
    public int adHeight = 0;

    public TextView freeTipText;


    public HighLightTemplate(Context context, T nativeAd, AdListener adListener) {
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
        closeButton = (TextView) findView(R.id.yyad_about_cover_ad_close);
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
        rewardVideoButton = (TextView) findView(R.id.yyad_about_cover_reward_video);
        rewardVideoButton.setVisibility(showRewardVideo == 0 ? View.GONE : View.VISIBLE);
        // The show event fires only for a visible button, once per bindViews call.
        if (showRewardVideo != 0) {
            AdManager.reportStatEvent("12-66-1", "show", new HashMap<>());
        }
        rewardVideoButton.setOnClickListener(this::onRewardVideoClicked);

        topLayout = (FrameLayout) findView(R.id.ad_applovin_screen_high_light_top);
        adCoverView = (AdRemoveCoverView) findView(R.id.ad_applovin_screen_high_light_cover_view);
        linearLayout = (ViewGroup) findView(R.id.ad_applovin_screen_high_light_linear);
        highLightImage = (ImageView) findView(R.id.ad_applovin_screen_high_light_image);
        logoImage = (ImageView) findView(R.id.ad_applovin_screen_high_light_logo);
        titleText = (TextView) findView(R.id.ad_applovin_screen_high_light_title);
        iconCard = (ViewGroup) findView(R.id.ad_applovin_screen_high_light_icon_card);
        iconImage = (ImageView) findView(R.id.ad_applovin_screen_high_light_icon);
        descText = (TextView) findView(R.id.ad_applovin_screen_high_light_desc);
        buttonLayout = (ViewGroup) findView(R.id.ad_applovin_screen_high_light_button);
        buttonText = (TextView) findView(R.id.ad_applovin_screen_high_light_button_str);
        maskImage = (ImageView) findView(R.id.ad_applovin_screen_high_light_mask);
        iconMaskImage = (ImageView) findView(R.id.ad_applovin_screen_high_light_icon_mask);
        buttonMaskImage = (ImageView) findView(R.id.ad_applovin_screen_high_light_button_mask);
        freeTipText = (TextView) findView(R.id.ad_applovin_screen_high_light_free_tip);
        innerCard = (CardView) findView(R.id.ad_applovin_screen_high_light_inner);

        closeContainer = (ViewGroup) findView(R.id.ad_applovin_screen_high_light_close_layout);
    }

    @Override
    public void updateLayout() {
        int screenWidth = YYScreenUtil.getWidth(getContext());
        int screenHeight = YYScreenUtil.getHeight(getContext());
        // The media box is the screen width minus 30dp. Its height depends on whether the ad is
        // ready and on the screen shape. Example: 1080x2340 at density 3 gives 990px wide; the
        // ratio 1080 / 2340 ≈ 0.46 is at most 0.5625, so the height is (int) (990 * 0.94) = 930px.
        contentWidth = screenWidth - YYUtils.dip2px(getContext(), 30);
        if (nativeAd.isReady2()) {
            // A width/height ratio of 0.5625 or less means a screen at least as tall as 9:16,
            // which gets the taller 0.94 factor. Wider screens get 0.7272.
            if ((float) screenWidth / screenHeight <= 0.5625f) {
                contentHeight = (int) (contentWidth * 0.94f);
            } else {
                contentHeight = (int) (contentWidth * 0.7272f);
            }
        } else {
            // Ads that are not ready get the flattest box, about 0.56 of the width.
            contentHeight = (int) (contentWidth * 0.5636f);
        }
        // Only an ad that has app info and is not ready gets the larger 240dp allowance. Every
        // ready ad gets 190dp, whether or not it has app info. Continuing the example: 930 + 570 =
        // 1500px.
        if (nativeAd.getAppInfo() != null && !nativeAd.isReady2()) {
            adHeight = contentHeight + YYUtils.dip2px(getContext(), 240);
        } else {
            adHeight = contentHeight + YYUtils.dip2px(getContext(), 190);
        }

        // The cover view gets fresh FrameLayout params matching the media box exactly.
        adCoverView.setLayoutParams(new FrameLayout.LayoutParams(contentWidth, contentHeight));

        // topLayout's existing params are edited in place rather than replaced. This keeps any
        // other settings they carry, but it needs the view to already have layout params.
        ViewGroup.LayoutParams layoutParams = topLayout.getLayoutParams();
        layoutParams.width = contentWidth;
        layoutParams.height = contentHeight;
        topLayout.setLayoutParams(layoutParams);

        fitToWidth(buttonText);
    }

    @Override
    public void bindAdListener(AdEventListener adListener) {
        // closeLayout and buttonLayout go in as the two extra view arguments. clickView and the
        // three collections are inherited from the base class.
        nativeAd.bindInteraction(clickView, closeLayout, buttonLayout, clickViews, imageViews, textViews, adListener);
    }

    @Override
    public AdRemoveCoverView getCoverView() {
        return adCoverView;
    }

    @Override
    public void applySkin(int theme) {
        // A theme id with no entry in SkinThemeConfig.skins returns early and leaves every colour
        // as it was.
        SkinTheme skin = SkinThemeConfig.skins.get(theme);
        if (skin == null) {
            return;
        }
        linearLayout.setBackgroundColor(skin.backgroundColor);
        titleText.setTextColor(skin.titleColor);
        descText.setTextColor(skin.descColor);
        buttonText.setTextColor(skin.buttonColor);

        // Theme 5 uses a light translucent black mask, theme 6 a more opaque one, and every other
        // theme a transparent mask. Each branch also picks its own arrow drawable.
        if (theme == 5) {
            int maskColor = Color.parseColor("#33000000");
            maskImage.setBackgroundColor(maskColor);
            iconMaskImage.setBackgroundColor(maskColor);
            buttonMaskImage.setBackgroundColor(maskColor);
            Drawable drawable = ResourcesCompat.getDrawable(buttonText.getContext().getResources(), R.drawable.yyad_vector_right_read_arrow_big_brown, null);
            if (drawable != null) {
                // setCompoundDrawables uses the drawable's current bounds, so they are set to its
                // minimum size first. Without this the arrow would not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                buttonText.setCompoundDrawables(null, null, drawable, null);
            }
        } else if (theme == 6) {
            int maskColor = Color.parseColor("#7d000000");
            maskImage.setBackgroundColor(maskColor);
            iconMaskImage.setBackgroundColor(maskColor);
            buttonMaskImage.setBackgroundColor(maskColor);
            Drawable drawable = ResourcesCompat.getDrawable(buttonText.getContext().getResources(), R.drawable.yyad_vector_right_read_arrow_big_night, null);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                buttonText.setCompoundDrawables(null, null, drawable, null);
            }
        } else {
            maskImage.setBackgroundColor(Color.TRANSPARENT);
            iconMaskImage.setBackgroundColor(Color.TRANSPARENT);
            buttonMaskImage.setBackgroundColor(Color.TRANSPARENT);
            Drawable drawable = ResourcesCompat.getDrawable(buttonText.getContext().getResources(), R.drawable.yyad_vector_right_read_arrow_big, null);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                buttonText.setCompoundDrawables(null, null, drawable, null);
            }
        }

        // The tip styling uses its own theme split: 6 and 3 get separate night-style backgrounds
        // and colours, and all other themes get white text.
        if (freeTipText != null) {
            if (theme == 6) {
                freeTipText.setTextColor(Color.parseColor("#735D5E"));
                freeTipText.setBackgroundResource(R.mipmap.yyad_icon_read_free_light_night2);
            } else if (theme == 3) {
                freeTipText.setTextColor(Color.parseColor("#E7BCBD"));
                freeTipText.setBackgroundResource(R.mipmap.yyad_icon_read_free_light_night);
            } else {
                freeTipText.setTextColor(Color.parseColor("#ffffff"));
                freeTipText.setBackgroundResource(R.mipmap.yyad_icon_read_free_light);
            }
        }
    }

    @Override
    public void bringCloseToFront() {
        super.bringCloseToFront();
        // closeContainer is raised after the base class's views, so it ends up above them.
        if (closeContainer != null) {
            closeContainer.bringToFront();
        }
    }

    @Override
    public void updateSize(boolean isAppearing, int delay) {
        super.updateSize(isAppearing, delay);
    }

    @Override
    public boolean isMixtureAd() {
        // Ad type 64 is what marks this ad as a mixture ad.
        return nativeAd.getAdInfo().getAdType() == 64;
    }

    @Override
    public void showFreeTipAnimation() {
        super.showFreeTipAnimation();
        AdData adData = nativeAd.getAdInfo().getAdData();
        // In mode 3 the tip is shown only while the maximum click count from FullScreenChecker2 is
        // 0.
        if (adData.mode == 3) {
            int maxTime = FullScreenChecker2.getInstance().getMaxClickCount();
            if (maxTime != 0) {
                return;
            }
        }
        // Only priority 1 ads get the tip.
        if (adData.priority != 1) {
            return;
        }
        // The GONE check makes repeat calls a no-op once the tip is visible, so the animation
        // plays once until something hides the tip again.
        if (freeTipText.getVisibility() == View.GONE) {
            freeTipText.setVisibility(View.VISIBLE);
            Random random = new Random();
            // nextInt(10) gives 0 to 9. Values 5 to 9, half the cases, pick the text that includes
            // adData.expireTime; 0 to 4 pick the other text.
            int i = random.nextInt(10);
            freeTipText.setText(i > 4 ? "点击免" + adData.expireTime + "分钟广告" : "点击领特权");
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.yyad_pop_grow_from_bottom);
            // Clearing first stops any running animation, so the pop-in starts from its beginning.
            freeTipText.clearAnimation();
            freeTipText.startAnimation(animation);
        }
    }

    @CallSuper
    @Override
    protected View inflateVideoStub(Context context, View parentView) {
        // The stub needs its layout resource before inflate(), and the base implementation runs
        // afterwards to work with the inflated video views. @CallSuper obliges overrides to call
        // this method.
        ViewStub videoStub = parentView.findViewById(R.id.ad_applovin_screen_high_light_video_stub);
        videoStub.setLayoutResource(getVideoLayoutId());
        videoStub.inflate();
        View videoView = super.inflateVideoStub(context, parentView);
        return videoView;
    }

    @Override
    public View getRootView() {
        // closeLayout is what this template reports as its root view.
        return closeLayout;
    }

}
