/*
 * Abstract base for a two-part AppLovin native banner. bindViews looks up the dual layout's views
 * by id, the title text serves as the call-to-action target, and applySkin recolours the title and
 * description from the shared theme table. registerInteraction hands mediaContainer and the
 * parent's click, creative and custom view lists to adController, with no separate call-to-action
 * view. inflateVideoStub fills the layout's video stub before the parent's handling runs.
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
import com.evveza.sea.ad.ed.callback.data.AdEventListener;
import com.evveza.sea.ad.nativead.view.NativeAdView2;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.core.view.banner.BaseBannerView;
import com.evveza.sea.ad.platform.skin.theme.SkinThemeConfig;
import com.evveza.sea.ad.platform.skin.theme.bean.SkinTheme;

public abstract class AppLovinDualBannerBase<T extends NativeAdView2> extends BaseBannerView<T> {

    /**
     * Nothing in this class assigns adView or mediaContainer, so they hold whatever a subclass or
     * the parent stores there.
     */
    public View adView;
    public ViewGroup rootView;
    public View mediaContainer;
    protected ViewGroup iconGroup;
    public TextView descView;
    public AppCompatImageView pendantView;
    public TextView titleView;
    public AppCompatImageView imageView;
    public AppCompatImageView logoView;

    public AppLovinDualBannerBase(Context context, T nativeAdObj, AdListener listener) {
        super(context, nativeAdObj, listener);
    }

    @Override
    public void bindViews() {
        rootView = findView(R.id.ad_applovin_banner_dual_root);
        imageView = findView(R.id.ad_applovin_banner_dual_image);
        logoView = findView(R.id.ad_applovin_banner_dual_logo);
        titleView = findView(R.id.ad_applovin_banner_dual_title);
        descView = findView(R.id.ad_applovin_banner_dual_desc);
        pendantView = findView(R.id.ad_applovin_banner_dual_pendant);
        // Looked up here but not used elsewhere in this class; subclasses reach it because it is
        // protected.
        iconGroup = findView(R.id.ad_applovin_banner_dual_icon_group);
    }

    @Override
    public void bindCallToAction() {
        // This layout binds no button, so the title view is registered as the call-to-action view.
        setCallToActionView(titleView);
    }

    @Override
    public void applySkin(int themeColor) {
        SkinTheme skinTheme = SkinThemeConfig.themes.get(themeColor);
        // A theme key missing from the table leaves the current text colours unchanged.
        if (skinTheme == null) {
            return;
        }
        titleView.setTextColor(skinTheme.titleColor);
        descView.setTextColor(skinTheme.descColor);
    }

    @Override
    @CallSuper
    public void registerInteraction(AdEventListener callback) {
        // Subclass overrides must call this through super, and mediaContainer must be set
        // beforehand or null is registered as the media view.
        adController.registerViews(nativeAd,
                mediaContainer, null,  clickViews, creativeViews, customViews, callback);
    }

    @Override
    @CallSuper
    protected View inflateVideoStub(Context context, View adView) {
        // findViewById returns null if the layout lacks this stub, and the next line would then
        // throw; a stub can be inflated only once because it removes itself from the hierarchy.
        ViewStub stub = adView.findViewById(R.id.ad_applovin_banner_dual_video_stub);
        stub.setLayoutResource(getVideoLayoutId());
        stub.inflate();
        // The parent runs only after the stub is inflated, so the video views it may look for
        // already exist.
        return super.inflateVideoStub(context, adView);
    }

    @Override
    public View getMediaView() {
        return mediaContainer;
    }
}
