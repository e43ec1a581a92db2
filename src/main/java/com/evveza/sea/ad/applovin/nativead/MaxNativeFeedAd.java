/*
 * Adapts an AppLovin MaxAd that carries a native ad to the app's BaseNativeAd contract. The text
 * fields, media view and icon are read from MaxAd.getNativeAd(). Each getter guards against a
 * missing MaxAd or native ad and falls back to an empty string or null. MaxNativeFeedLoader
 * injects the MaxNativeAdLoader that produced the ad; bindInteraction uses it to render into the
 * caller's view, and destroy uses it to release both the ad and the loader.
 */
package com.evveza.sea.ad.applovin.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.evveza.sea.ad.base.response.app.YYAdAppInfo;
import com.evveza.sea.ad.ed.callback.data.AdEventListener;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.nativead.view.BaseNativeAd;
import com.evveza.sea.ad.pricing.AdBidResult;

import java.util.List;

public class MaxNativeFeedAd extends BaseNativeAd<MaxAd, View> {

    /**
     * Set by MaxNativeFeedLoader right after construction. Without it, bindInteraction renders
     * nothing and destroy skips releasing the AppLovin objects.
     */
    MaxNativeAdLoader nativeAdLoader;


    public MaxNativeFeedAd(MaxAd maxAd, AdRequest2 adRequest2) {
        super(maxAd, adRequest2);
    }

    /**
     * Returns the cached media view if one was already taken. Otherwise it takes the native ad's
     * media view. When that is null, nothing is cached and the next call tries again.
     */
    @Override
    public View createAdView2(Context context) {

        if (adView2 != null)
            return adView2;

        MaxNativeAd nativeAd = ((MaxAd)this.nativeAd).getNativeAd();
        if (nativeAd != null) {
            adView2 = nativeAd.getMediaView();
        }
        return adView2;
    }

    public void setNativeAdLoader(MaxNativeAdLoader nativeAdLoader) {
        this.nativeAdLoader = nativeAdLoader;
    }

    @Override
    public void loadAd(int wxEcpm, int nextEcpm, String winNotice, AdBidResult loadListener) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    /**
     * Accepts only media that is narrower than it is tall. A 9:16 ratio (0.5625) passes; square
     * (1.0), 16:9 (1.78), 0 and negative values fail.
     */
    @Override
    public boolean isReady2() {
        if (this.nativeAd != null && ((MaxAd) this.nativeAd).getNativeAd() != null){
            float aspectRatio =  ((MaxAd)this.nativeAd).getNativeAd().getMediaContentAspectRatio();
            // 仅接受宽小于高的素材
            return aspectRatio > 0 && aspectRatio < 1;
        }
        return false;
    }

    @Override
    public String getTitle() {
        if (this.nativeAd != null && ((MaxAd) this.nativeAd).getNativeAd() != null){
           return  ((MaxAd)this.nativeAd).getNativeAd().getTitle();
        }
        return "";
    }

    /**
     * The brand text is filled from the native ad's call-to-action string.
     */
    @Override
    public String getBrand() {
        if (this.nativeAd != null && ((MaxAd) this.nativeAd).getNativeAd() != null){
            return  ((MaxAd)this.nativeAd).getNativeAd().getCallToAction();
        }
        return "";
    }

    @Override
    public String getButtonText() {
        return null;
    }

    @Override
    public String getDescription() {
        if (this.nativeAd != null && ((MaxAd) this.nativeAd).getNativeAd() != null){
            return  ((MaxAd)this.nativeAd).getNativeAd().getBody();
        }
        return "";
    }

    /**
     * Returns the icon image URI as a string. It gives null when the ad, native ad, icon or URI
     * along that chain is missing.
     */
    @Override
    public String getAdSource() {
        if (this.nativeAd != null && ((MaxAd) this.nativeAd).getNativeAd() != null && ((MaxAd) this.nativeAd).getNativeAd().getIcon() != null && ((MaxAd) this.nativeAd).getNativeAd().getIcon().getUri() != null){
            return ((MaxAd)this.nativeAd).getNativeAd().getIcon().getUri().toString();
        }
        return null;
    }


    @Override
    public void startCountdown() {

    }

    @Override
    public void stopCountdown() {

    }

    /**
     * Destroys this MaxAd through the loader first, then the loader itself, then the base state.
     * With no loader set, only super.destroy() runs.
     */
    @Override
    public void destroy() {
        if (nativeAdLoader != null) {
            if (this.nativeAd != null)
                nativeAdLoader.destroy((MaxAd) this.nativeAd);
            nativeAdLoader.destroy();
        }
        super.destroy();
    }


    @Override
    public void attachView(View container) {

    }


    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void setWindowState(int state) {
    }

    @Override
    public int getDisplayCount() {
        return 0;
    }

    @Override
    public String getPromoUrl() {
        return null;
    }

    @Override
    public void markExposed() {

    }


    @Override
    public View getIconView2() {
        return null;
    }

    @Override
    public Bitmap renderIcon(Context context) {
        return null;
    }

    @Override
    public YYAdAppInfo getAppInfo() {
        return null;
    }

    @Override
    public List<String> getImageUrls() {
        return null;
    }

    /**
     * Prefers the icon view supplied by the network. If there is none, it wraps the icon drawable
     * in a new ImageView for the given context, and it returns null when neither exists.
     */
    @Override
    public View createIconView(Context context) {
       if (this.nativeAd != null && ((MaxAd) this.nativeAd).getNativeAd() != null){
           if (((MaxAd)this.nativeAd).getNativeAd().getIconView() != null) {
              return ((MaxAd)this.nativeAd).getNativeAd().getIconView();
           }else if (((MaxAd)this.nativeAd).getNativeAd().getIcon() !=null && ((MaxAd)this.nativeAd).getNativeAd().getIcon().getDrawable() != null){
               ImageView imageView = new ImageView(context);
               imageView.setImageDrawable(((MaxAd)this.nativeAd).getNativeAd().getIcon().getDrawable());
               return imageView;
           }
           return null;
       }
       return null;
    }

    /**
     * Uses a strict check: at exactly 20 minutes (1200000 ms) this returns false. loadTime is held
     * by the base class.
     */
    @Override
    public boolean isShowing() {
        //applovin 的媒体 在 20分钟内仍然有效
        return System.currentTimeMillis() - loadTime < 20 * 60 *1000;
    }

    /**
     * The base binding runs first, then the loader renders the ad into the given view, which must
     * be a MaxNativeAdView or the cast throws. With no loader or ad, only the base binding
     * happens.
     */
    @Override
    public void bindInteraction(View maxNativeAdView, View logoView, View dislikeView, List<View> clickViews, List<View> creativeViews, List<View> downloadViews, AdEventListener materialInteract) {
        super.bindInteraction(maxNativeAdView, logoView, dislikeView,clickViews,creativeViews,downloadViews, materialInteract);
        if (nativeAdLoader != null && this.nativeAd != null){
            nativeAdLoader.render((MaxNativeAdView) maxNativeAdView, (MaxAd)this.nativeAd);
        }
    }
}
