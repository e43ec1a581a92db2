/*
 * Abstract base for a single-row AppLovin native banner with its own button. bindViews fills the
 * image, logo, title, description, button and icon group from the normal layout, and the button is
 * the call-to-action target. applySkin recolours only the title and description from the shared
 * theme table. registerInteraction passes mediaContainer and the button to adController along with
 * the parent's click, creative and custom lists. inflateVideoStub fills the layout's video stub
 * with the layout from getVideoLayoutId before the parent takes over.
 */
package com.evveza.sea.ad.applovin.banner2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import com.evveza.sea.ad.R;
import com.evveza.sea.ad.ed.callback.data.AdEventListener;
import com.evveza.sea.ad.nativead.view.NativeAdView2;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.core.view.banner.BaseBannerView;
import com.evveza.sea.ad.platform.skin.theme.SkinThemeConfig;
import com.evveza.sea.ad.platform.skin.theme.bean.SkinTheme;

public abstract class AppLovinNormalBannerBase<T extends NativeAdView2> extends BaseBannerView<T> {

    public View adView;
    public ViewGroup rootView;
    /**
     * Not assigned in this class; getMediaView and registerInteraction return and register
     * whatever a subclass stores here.
     */
    public ViewGroup mediaContainer;

    public ImageView imageView;
    /**
     * Package-private and, like advertiserView, not looked up in bindViews, so it stays null
     * unless code in this package sets it.
     */
    ImageView iconImage;
    public TextView titleView;
    public TextView descView;
    public Button ctaButton;
    public ImageView logoView;
    TextView advertiserView;
    protected ViewGroup iconGroup;

    public AppLovinNormalBannerBase(Context context, T nativeAdObj, AdListener listener) {
        super(context, nativeAdObj, listener);
    }

    @Override
    public void bindViews() {
        rootView = findView(R.id.ad_applovin_banner_normal_root);

        imageView = findView(R.id.ad_applovin_banner_normal_image);
        logoView = findView(R.id.ad_applovin_banner_normal_logo);
        titleView = findView(R.id.ad_applovin_banner_normal_title);
        descView = findView(R.id.ad_applovin_banner_normal_desc);
        ctaButton = findView(R.id.ad_applovin_banner_normal_btn);
        iconGroup = findView(R.id.ad_applovin_banner_normal_icon_group);
    }

    @Override
    public void bindCallToAction() {
        // Uses the dedicated button rather than the title, unlike the dual layout.
        setCallToActionView(ctaButton);
    }

    @Override
    public void applySkin(int themeColor) {
        SkinTheme skinTheme = SkinThemeConfig.themes.get(themeColor);
        // Unknown theme keys are ignored, keeping the layout's own colours.
        if (skinTheme == null) {
            return;
        }
        titleView.setTextColor(skinTheme.titleColor);
        descView.setTextColor(skinTheme.descColor);
    }

    @Override
    public void adjustHeight(boolean augment, int value) {
        // Adds nothing to the parent's height handling; subclasses can override it again.
        super.adjustHeight(augment, value);
    }

    @Override
    @CallSuper
    public void registerInteraction(AdEventListener callback) {
        // Overrides must call super; the button is registered here as the call-to-action view in
        // addition to the three view lists.
        adController.registerViews(nativeAd,
                mediaContainer, ctaButton,  clickViews, creativeViews, customViews, callback);
    }

    @Override
    @CallSuper
    protected View inflateVideoStub(Context context, View adView) {
        // Throws if the layout has no stub with this id, and a second call fails because an
        // inflated stub is no longer in the hierarchy.
        ViewStub stub = adView.findViewById(R.id.ad_applovin_banner_normal_video_stub);
        stub.setLayoutResource(getVideoLayoutId());
        stub.inflate();
        // Called after inflation so the parent sees the video layout already in place.
        return super.inflateVideoStub(context, adView);
    }

    @Override
    public View getMediaView() {
        return mediaContainer;
    }
}
