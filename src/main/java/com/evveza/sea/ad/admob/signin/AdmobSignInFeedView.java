/*
 * Renders an AdMob native ad in the sign-in layout on top of BaseSignInAd, which supplies nativeAd
 * and the adView, bodyView and mediaView fields. This subclass adds only AdMob-specific pieces:
 * its layout, video and logo resources, passing the ad's media content into the MediaView, and
 * registering the body and media views with the NativeAdView before the base setup runs.
 */
package com.evveza.sea.ad.admob.signin;

import android.content.Context;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.core.format.bind.AdViewListener;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.platform.admob.nativead.AdmobNativeAd;
import com.evveza.sea.ad.network.base.views.signin.BaseSignInAd;

public class AdmobSignInFeedView extends BaseSignInAd<AdmobNativeAd> {

    public AdmobSignInFeedView(Context context, AdmobNativeAd admobNativeAd, AdListener eback) {
        super(context,admobNativeAd,eback);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ad_admob_sign_in;
    }

    @Override
    public void bindMediaView(){
        super.bindMediaView();
        // The base bind runs first, then the media content is attached only when present; a null
        // MediaContent leaves the MediaView without content instead of failing.
        MediaContent mediaContent = nativeAd.getMediaContent();
        if (mediaContent != null){
            ((MediaView)mediaView).setMediaContent(mediaContent);
        }
    }

    @Override
    public void setupAdView(AdViewListener creationPixelData) {
        // The body and media views are registered on the NativeAdView before the base setup so the
        // Google Mobile Ads SDK knows which views hold those assets when the rest of the ad is
        // wired up.
        NativeAdView nativeAdView = ((NativeAdView) adView);
        nativeAdView.setBodyView(bodyView);
        nativeAdView.setMediaView((MediaView) mediaView);
        super.setupAdView(creationPixelData);
    }

    @Override
    public int getVideoLayoutRes() {
        return R.layout.ad_video_height_wrap_layout;
    }

    @Override
    public int getLogoRes() {
        return R.mipmap.yyad_logo_common_admob;
    }

    @Override
    public int getAdChoicesPosition() {
        return 0;
    }
}
