/*
 * Shows an AdMob native ad in the vertical splash layout, reusing BaseSplashVertical for view
 * setup and overriding only the layout, video and logo resources and the media binding.
 */
package com.evveza.sea.ad.admob.splash;

import android.content.Context;

import com.google.android.gms.ads.nativead.MediaView;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.partner.base.views.splash.BaseSplashVertical;
import com.evveza.sea.ad.platform.admob.nativead.AdmobNativeAd;

public class AdmobSplashVerticalView extends BaseSplashVertical<AdmobNativeAd> {

    public AdmobSplashVerticalView(Context context, AdmobNativeAd admobNativeAd, AdListener eback) {
        super(context,admobNativeAd,eback);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ad_admob_splash_feed_vertical;
    }

    @Override
    public void bindMediaView(){
        super.bindMediaView();
        // When getMediaContent returns null the MediaView gets no content; otherwise the same
        // content is read again and set.
        if (nativeAd.getMediaContent() != null) {
            ((MediaView)mediaView).setMediaContent(nativeAd.getMediaContent());
        }
    }

    @Override
    public int getVideoLayoutRes() {
        return R.layout.ad_video_height_wrap_layout;
    }

    @Override
    public int getAdChoicesPosition() {
        return 0;
    }

    @Override
    public int getLogoRes() {
        // A logo resource of 0 is returned, unlike the sign-in view, which supplies one; how 0 is
        // handled is up to the base class.
        return 0;
    }
}
