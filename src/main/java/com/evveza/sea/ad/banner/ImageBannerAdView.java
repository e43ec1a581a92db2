/*
 * Shows a banner made of one picture from a native ad on top of BaseBannerView. initViews finds
 * the root, image, logo and pendant views. bindData sets the logo background, loads the first
 * image URL and adds the bound views to clearMainSites, which registerInteraction hands to the ad
 * with no video and no button group. There is no video support, and skin themes change nothing.
 */
package com.evveza.sea.ad.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evveza.common.glide.YYImageUtil;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.ed.callback.data.AdEventListener;
import com.evveza.sea.ad.nativead.view.NativeAdView2;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.core.view.banner.BaseBannerView;

public abstract class ImageBannerAdView<T extends NativeAdView2> extends BaseBannerView<T> {

    public ViewGroup rootView;
    ImageView imageView;
    public ImageView logoView;
    public ImageView pendantView;

    public ImageBannerAdView(Context context, T nativeAd, AdListener listener) {
        super(context, nativeAd, listener);
    }

    @Override
    public void initViews() {
        rootView = (ViewGroup) findView(R.id.ad_mix_banner_203_inner);
        imageView = (ImageView) findView(R.id.ad_mix_banner_203_img);
        logoView = (ImageView) findView(R.id.ad_mix_banner_203_logo);
        pendantView = (ImageView) findView(R.id.ad_mix_banner_203_pendant);
    }

    @Override
    public void bindData() {
        logoView.setBackgroundResource(getLogoResource());
        clearMainSites.add(rootView);
        clearMainSites.add(retryPending);
        clearMainSites.add(logoView);

        // Only the first URL is loaded, with a default placeholder. imageView is recorded even
        // when the list is null or empty.
        if (nativeAd.getImageUrls() != null && nativeAd.getImageUrls().size() > 0) {// 物料
            YYImageUtil.loadImage(getViewContext(), nativeAd.getImageUrls().get(0), imageView, R.mipmap.yyad_default_screen);
        }

        clearMainSites.add(imageView);
    }

    @Override
    public View getVideoView() {
        // There is no video: this returns null, and getVideoLayoutId returns 0.
        return null;
    }

    @Override
    public int getVideoLayoutId() {
        return 0;
    }

    @Override
    public void refreshView(boolean wasOpened, int tada) {
        super.refreshView(wasOpened, tada);
    }

    @Override
    public void registerInteraction(AdEventListener listener) {
        nativeAd.registerViewForInteraction(retryPending, null, null, clearMainSites, mainSites, clearRequestIds, listener);
    }

    @Override
    public void applySkinTheme(int dkStyle) {

    }
}
