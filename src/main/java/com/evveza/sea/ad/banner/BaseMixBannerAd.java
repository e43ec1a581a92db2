/*
 * Renders a single-button banner from a native ad on top of BaseBannerView. initViews looks up the
 * layout's views and points the video stub at the subclass's video layout. bindData then fills
 * them from nativeAd: a video or the first image, fitted title and description, the brand on the
 * button, an optional custom view and the logo. It adds each filled view to clearMainSites, and
 * registerInteraction hands that list, the video and the button group to the ad. bindData needs
 * the fields set by initViews, and registerInteraction needs the list filled by bindData.
 */
package com.evveza.sea.ad.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.constraintlayout.widget.ConstraintLayout;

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
 * 横幅（单按钮）
 */
public abstract class BaseMixBannerAd<T extends NativeAdView2> extends BaseBannerView<T> {

    public ViewGroup rootView;
    public ImageView imageView;
    ViewStub videoStub;
    public View videoView;

    public ImageView logoView;
    protected ViewGroup iconGroup;
    public View customView;
    public TextView titleText;
    public TextView descText;
    public ViewGroup btnGroup;
    TextView btnNameText;
    ImageView btnArrowView;

    public BaseMixBannerAd(Context context, T nativeAd, AdListener listener) {
        super(context, nativeAd, listener);
    }

    @Override
    public void initViews() {
        rootView = (ViewGroup) findView(R.id.ad_mix_banner_normal_root);
        imageView = (ImageView) findView(R.id.ad_mix_banner_normal_image);
        videoStub = (ViewStub) findView(R.id.ad_mix_banner_normal_video_stub);
        // This has to be set before getVideoView inflates the stub, because a ViewStub cannot
        // inflate without a valid layout resource.
        videoStub.setLayoutResource(getVideoLayoutId());
        logoView = (ImageView) findView(R.id.ad_mix_banner_normal_logo);
        titleText = (TextView) findView(R.id.ad_mix_banner_normal_title);
        descText = (TextView) findView(R.id.ad_mix_banner_normal_desc);
        btnGroup = (ViewGroup) findView(R.id.ad_mix_banner_normal_btn_group);
        btnNameText = (TextView) findView(R.id.ad_mix_banner_normal_btn_name);
        btnArrowView = (ImageView) findView(R.id.ad_mix_banner_normal_btn_arrow);
        iconGroup = (ViewGroup) findView(R.id.ad_mix_banner_normal_icon_group);
    }

    @Override
    public void bindData() {
        logoView.setBackgroundResource(getLogoResource());
        // clearMainSites is passed whole to registerViewForInteraction. logoView can be added
        // again further down, so the list may hold it more than once.
        clearMainSites.add(rootView);
        clearMainSites.add(retryPending);
        clearMainSites.add(logoView);

        List<View> clickViews = new ArrayList<>();
        if (nativeAd.getCreativeType() == 2) {// 素材为视频
            initVideo();
            clearMainSites.add(videoView);
            // 将logo和图标提到视频上层
            logoView.bringToFront();
            iconGroup.bringToFront();
        } else {
            // Without ratio keeping, the image is widened to full width and stretched with FIT_XY,
            // so its aspect ratio is lost.
            if(!nativeAd.keepImageRatio()) {
                FrameLayout.LayoutParams imageLp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                imageLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                imageView.setAdjustViewBounds(false);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            // Only the first URL is loaded, with the default screen drawable as placeholder. With
            // a null or empty list nothing is loaded, yet imageView is still added below.
            if (nativeAd.getImageUrls() != null && nativeAd.getImageUrls().size() > 0) {// 物料
                YYImageUtil.loadImage(getViewContext(), nativeAd.getImageUrls().get(0), imageView, R.mipmap.yyad_default_screen);
            }
            clearMainSites.add(imageView);
        }

        // Material type 64 skips the text, so title and description are neither set nor clickable.
        // The button group is then the only guide candidate.
        if(nativeAd.getMaterialType() != 64) {
            String[] tds = AdAppChecker.fitTitleAndDesc(getViewContext(), nativeAd.getTitle(), nativeAd.getDescription(), 6);
            // tds[0] is the title and tds[1] the description. With no description, the title's
            // bottom is tied to the parent instead of to the description's top, so the title can
            // use the freed height.
            if (TextUtils.isEmpty(tds[1])) {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) titleText.getLayoutParams();
                lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
                titleText.setText(tds[0]);
            } else {
                titleText.setText(tds[0]);
                descText.setText(tds[1]);
                clearMainSites.add(descText);
                clickViews.add(descText);
            }
            clearMainSites.add(titleText);
            clickViews.add(titleText);
        }

        String b = nativeAd.getBrand();
        // An empty or null brand is replaced by the checker's default for this ad.
        if (TextUtils.isEmpty(b)) {
            b = AdAppChecker.getDefaultBrand(nativeAd);
        }
        btnNameText.setText(b);

        customView = nativeAd.createView(getViewContext());
        // createView may return null. When it does not, the view fills iconGroup and the group is
        // shown; otherwise the group is set to GONE.
        if (customView != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            customView.setLayoutParams(lp);
            iconGroup.addView(customView);
            clearMainSites.add(customView);
            iconGroup.setVisibility(View.VISIBLE);
        } else {
            iconGroup.setVisibility(View.GONE);
        }

        // A non-empty getButtonText value is loaded as an image URL into logoView. Otherwise the
        // rendered icon is used, and when that is null too the logo keeps only its background
        // resource.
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
        clearMainSites.add(btnGroup);
        clickViews.add(btnGroup);

        // btnGroup is always a candidate, so clickViews holds 1 to 3 views and nextInt never gets
        // 0, which would throw. With title, description and button present, the index is 0, 1 or
        // 2.
        int clickPos = new Random().nextInt(clickViews.size());
        setGuideView(clickViews.get(clickPos));
    }

    @Override
    public View getVideoView() {
        // Inflated once and then cached, because a ViewStub removes itself from its parent on
        // inflate and cannot be inflated a second time.
        if (videoView == null) {
            videoView = videoStub.inflate();
        }
        return videoView;
    }

    @Override
    @CallSuper
    public void registerInteraction(AdEventListener listener) {
        // videoView is still null here unless getVideoView has already run.
        nativeAd.registerViewForInteraction(retryPending, videoView, btnGroup, clearMainSites, mainSites, clearRequestIds, listener);
    }

    @Override
    public void refreshView(boolean wasOpened, int tada) {
        super.refreshView(wasOpened, tada);
    }

    @Override
    public void applySkinTheme(int dkStyle) {
        SkinTheme skinTheme = SkinThemeConfig.themeMap.get(dkStyle);
        // An unknown style leaves the text colors unchanged.
        if (skinTheme == null) {
            return;
        }
        titleText.setTextColor(skinTheme.titleColor);
        descText.setTextColor(skinTheme.descColor);
    }
}
