/*
 * Renders a banner with a title line and a description line from a native ad on top of
 * BaseBannerView. initViews looks up the layout's views and sets the video stub's layout. bindData
 * splits the ad's title and description, then hides or shows the description. It also adds an
 * optional custom view, sets the logo, shows a video or the first image, and records the filled
 * views in clearMainSites. A randomly chosen clickable view becomes the guide view.
 * registerInteraction passes the collected lists with no button group, and applySkinTheme recolors
 * the texts and restyles the coupon label in a light or dark variant.
 */
package com.evveza.sea.ad.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.evveza.common.YYUtils;
import com.evveza.common.glide.YYImageUtil;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.ed.callback.data.AdEventListener;
import com.evveza.sea.ad.nativead.view.NativeAdView2;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.core.view.banner.BaseBannerView;
import com.evveza.sea.ad.platform.skin.theme.SkinThemeConfig;
import com.evveza.sea.ad.platform.skin.theme.bean.SkinTheme;
import com.evveza.sea.ad.util.AdAppChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 横幅（标题和描述）
 */
public abstract class BaseMixBannerDualAd<T extends NativeAdView2> extends BaseBannerView<T> {

    public ViewGroup rootView;
    View clickCover;
    public AppCompatImageView imageView;
    ViewStub videoStub;
    public View videoView;

    public AppCompatImageView logoView;
    public TextView titleText;
    public TextView descText;
    public TextView couponText;
    public AppCompatImageView pendantView;
    public TextView ecomText;
    protected ViewGroup iconGroup;
    public View customView;

    public BaseMixBannerDualAd(Context context, T nativeAd, AdListener listener) {
        super(context, nativeAd, listener);
    }

    @Override
    public void initViews() {
        rootView = (ViewGroup) findView(R.id.ad_mix_banner_dual_root);
        clickCover = findView(R.id.ad_mix_banner_dual_click_cover);
        imageView = (AppCompatImageView) findView(R.id.ad_mix_banner_dual_image);
        videoStub = (ViewStub) findView(R.id.ad_mix_banner_dual_video_stub);
        videoStub.setLayoutResource(getVideoLayoutId());
        logoView = (AppCompatImageView) findView(R.id.ad_mix_banner_dual_logo);
        titleText = (TextView) findView(R.id.ad_mix_banner_dual_title);
        descText = (TextView) findView(R.id.ad_mix_banner_dual_desc);
        pendantView = (AppCompatImageView) findView(R.id.ad_mix_banner_dual_pendant);
        ecomText = (TextView) findView(R.id.ad_mix_banner_dual_ecom);
        couponText = (TextView) findView(R.id.ad_mix_banner_dual_coupon);
        iconGroup = (ViewGroup) findView(R.id.ad_mix_banner_dual_icon_group);
    }

    @Override
    public void bindData() {
        // These are the guide view candidates; the click cover added at the end guarantees at
        // least one.
        List<View> clickViews = new ArrayList<>();
        logoView.setBackgroundResource(getLogoResource());
        clearMainSites.add(rootView);
        clearMainSites.add(retryPending);
        clearMainSites.add(logoView);

        // Material type 64 leaves both text lines unset and out of clickViews and clearMainSites.
        if(nativeAd.getMaterialType() != 64) {

            String techWord = nativeAd.getDescription();
            String tit = nativeAd.getTitle();
            // tds[0] is the title and tds[1] the description.
            String[] tds = AdAppChecker.splitTitleAndDesc(getViewContext(), tit, techWord);

            String title = tds[0];
            String desc = tds[1];

            titleText.setText(title);
            clearMainSites.add(titleText);
            clickViews.add(titleText);

            // With no description, the description view is removed from layout. The title is
            // recentred only when its params are RelativeLayout ones: its top alignment and top
            // margin are dropped and CENTER_VERTICAL is added. Any other params are left as they
            // are.
            if (TextUtils.isEmpty(desc)) {
                descText.setVisibility(View.GONE);

                ViewGroup.LayoutParams lp0 = titleText.getLayoutParams();
                if (lp0 instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lp0;
                    lp.removeRule(RelativeLayout.ALIGN_TOP);
                    lp.topMargin = 0;
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    // The edited params are set back so the changed rules take effect.
                    titleText.setLayoutParams(lp);
                }
            } else {
                // The visibility is set explicitly because the empty branch above sets it to GONE.
                descText.setVisibility(View.VISIBLE);
                descText.setText(desc);
                clearMainSites.add(descText);
                clickViews.add(descText);
            }
        }
        customView = nativeAd.createView(getViewContext());
        // A non-null custom view fills iconGroup and shows the group; with none, the group is set
        // to GONE.
        if (customView != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            customView.setLayoutParams(lp);
            iconGroup.addView(customView);
            clearMainSites.add(customView);
            iconGroup.setVisibility(View.VISIBLE);
        } else {
            iconGroup.setVisibility(View.GONE);
        }

        // A non-empty getButtonText value is loaded as an image URL into the logo. Otherwise the
        // rendered icon is used, and with no icon only the background resource remains.
        if (!TextUtils.isEmpty(nativeAd.getButtonText())) {
            YYImageUtil.loadImage(getViewContext(), nativeAd.getButtonText(), logoView);
            clearMainSites.add(logoView);
        } else {
            Bitmap icon = nativeAd.renderIcon(getViewContext());
            if ((icon != null)) {
                logoView.setImageBitmap(icon);
                clearMainSites.add(logoView);
            }
        }

        // Creative type 2 goes through initVideo. Otherwise only the first image URL is loaded,
        // and imageView is recorded even when no URL exists.
        if (nativeAd.getCreativeType() == 2) {// 素材为视频
            initVideo();
            clearMainSites.add(videoView);
        } else {
            if (nativeAd.getImageUrls() != null && nativeAd.getImageUrls().size() > 0) {// 物料
                YYImageUtil.loadImage(getViewContext(), nativeAd.getImageUrls().get(0), imageView, R.mipmap.yyad_default_screen);
            }
            clearMainSites.add(imageView);
        }
        clearMainSites.add(clickCover);
        // clickCover is always a candidate, so clickViews holds 1 to 3 views and nextInt never
        // receives 0, which would throw.
        clickViews.add(clickCover);

        int clickPos = new Random().nextInt(clickViews.size());
        setGuideView(clickViews.get(clickPos));
    }

    @Override
    public View getVideoView() {
        if (videoView == null) {
            videoView = videoStub.inflate();
        }
        return videoView;
    }

    @Override
    @CallSuper
    public void registerInteraction(AdEventListener listener) {
        // Unlike the single-button banner, no button group is passed here; the third argument is
        // null.
        nativeAd.registerViewForInteraction(retryPending, videoView, null, clearMainSites, mainSites, clearRequestIds, listener);
    }

    @Override
    public void applySkinTheme(int dkStyle) {
        SkinTheme skinTheme = SkinThemeConfig.themeMap.get(dkStyle);
        // A missing theme also skips the coupon styling below.
        if (skinTheme == null) {
            return;
        }
        titleText.setTextColor(skinTheme.titleColor);
        descText.setTextColor(skinTheme.descColor);
        // Styles 5 and 6 take the dark coupon color, background and red-packet icon; every other
        // style takes the light set.
        if (dkStyle == 5 || dkStyle == 6) {
            couponText.setTextColor(ResourcesCompat.getColor(retryPending.getResources(), R.color.yyad_color_d7c4c4, null));
            couponText.setBackground(ResourcesCompat.getDrawable(retryPending.getResources(), R.drawable.yyad_bg_banner_live_coupon_dark, null));
            Drawable drawable = ResourcesCompat.getDrawable(retryPending.getResources(), R.mipmap.yyad_read_live_icon_redpack_dark, null);
            if (drawable != null) {
                // setCompoundDrawables uses the drawable's own bounds, so they are set to its
                // minimum size first. Without that the icon would be drawn at zero size. The 3 dp
                // gap is converted to pixels with dip2px.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                couponText.setCompoundDrawables(drawable, null, null, null);
                couponText.setCompoundDrawablePadding(YYUtils.dip2px(getViewContext(), 3));
            }
        } else {
            couponText.setTextColor(ResourcesCompat.getColor(retryPending.getResources(), R.color.yyad_color_DC1A1A, null));
            couponText.setBackground(ResourcesCompat.getDrawable(retryPending.getResources(), R.drawable.yyad_bg_banner_live_coupon, null));
            Drawable drawable = ResourcesCompat.getDrawable(retryPending.getResources(), R.mipmap.yyad_read_live_icon_redpack, null);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                couponText.setCompoundDrawables(drawable, null, null, null);
                couponText.setCompoundDrawablePadding(YYUtils.dip2px(getViewContext(), 3));
            }
        }
    }
}
