/*
 * Turns loaded TopOn ad data into partner view objects under the AdAdapterFactory contract. A call
 * names a shape such as book-shelf, splash, sign-in, banner or screen, and the matching override
 * here constructs a TopOn-specific view class from the same context, data and listener.
 * Native-feed data is downcast to NativeAdInfo before construction, while splash and template data
 * pass through uncast. No created object is stored or returned, so the work done by the view's
 * constructor is the whole effect of a call.
 */
package com.evveza.sea.ad.ek.topon;

import android.content.Context;

import com.evveza.sea.ad.core.loader.feed.NativeFeedAd;
import com.evveza.sea.ad.core.loader.live.LiveFeedAd;
import com.evveza.sea.ad.core.loader.splash.SplashAdData;
import com.evveza.sea.ad.core.loader.template.TemplateAdData;
import com.evveza.sea.ad.core.view.adapter.AdAdapterFactory;
import com.evveza.sea.ad.core.view.feed.FeedViewListener;
import com.evveza.sea.ad.core.view.splash.SplashViewListener;
import com.evveza.sea.ad.core.view.template.TemplateViewListener;
import com.evveza.sea.ad.platform.topon.model.NativeAdInfo;
import com.evveza.sea.ad.topon.banner.BannerTemplateAd;
import com.evveza.sea.ad.topon.banner.TopOnBanner;
import com.evveza.sea.ad.topon.banner.TopOnDualBanner;
import com.evveza.sea.ad.network.topon.views.bookshelf.TopOnBookShelfCoverAd;
import com.evveza.sea.ad.network.topon.views.bookshelf.TopOnBookShelfListAd;
import com.evveza.sea.ad.topon.screen.DualAcrossScreenAd;
import com.evveza.sea.ad.topon.screen.DualVerticalScreenAd;
import com.evveza.sea.ad.topon.screen.HighLightScreenAd;
import com.evveza.sea.ad.topon.screen.MixtureAcrossScreenAd;
import com.evveza.sea.ad.network.topon.views.signin.TopOnSignInAd;
import com.evveza.sea.ad.network.topon.views.splash.TopOnSplashFeedAd;
import com.evveza.sea.ad.network.topon.views.splash.TopOnSplashHorizontalAd;
import com.evveza.sea.ad.network.topon.views.splash.TopOnSplashVerticalAd;

public class TopOnAdFactory extends AdAdapterFactory {

    /**
     * The bean must really be a NativeAdInfo. Any other NativeFeedAd subtype makes this cast, and
     * the same cast in the other native-feed overrides, throw ClassCastException before any view
     * exists.
     */
    @Override
    public void createBookShelfListView(Context context, NativeFeedAd bean, FeedViewListener listener) {
        new TopOnBookShelfListAd(context, (NativeAdInfo) bean, listener);
    }

    @Override
    public void createSplashHorizontalView(Context context, NativeFeedAd bean, FeedViewListener listener) {
        new TopOnSplashHorizontalAd(context, (NativeAdInfo) bean, listener);
    }

    @Override
    public void createNativeFeedView(Context activity, NativeFeedAd bean, FeedViewListener listener) {

    }

    @Override
    protected void createTemplateView(Context context, TemplateAdData bean, TemplateViewListener listener) {

    }

    @Override
    public void createScreenFeedView(Context context, NativeFeedAd bean, FeedViewListener listener) {

    }

    @Override
    public void createLiveScreenView(Context context, LiveFeedAd bean, FeedViewListener listener) {

    }

    @Override
    public void createSplashLiveView(Context context, LiveFeedAd bean, FeedViewListener listener) {

    }

    @Override
    public void createBookShelfCoverView(Context context, NativeFeedAd bean, FeedViewListener listener) {
        new TopOnBookShelfCoverAd(context, (NativeAdInfo) bean, listener);
    }

    @Override
    public void createSplashVerticalView(Context activity, NativeFeedAd bean, FeedViewListener listener) {
        new TopOnSplashVerticalAd(activity, (NativeAdInfo) bean, listener);
    }

    @Override
    public void createLiveFeedView(Context activity, LiveFeedAd bean, FeedViewListener listener) {

    }

    /**
     * Splash-feed data is passed without a cast, so any SplashAdData is accepted. This view gets a
     * SplashViewListener rather than a feed listener.
     */
    @Override
    public void createSplashFeedView(Context context, SplashAdData adData, SplashViewListener listener) {
        new TopOnSplashFeedAd(context, adData, listener);
    }

    @Override
    public void createSignInView(Context context, NativeFeedAd bean, FeedViewListener listener) {
        new TopOnSignInAd(context, (NativeAdInfo) bean, listener);
    }

    @Override
    public void createBannerView(Context context, NativeFeedAd bean, FeedViewListener listener) {
        new TopOnBanner(context, (NativeAdInfo) bean, listener);
    }

    /**
     * Template data also stays uncast; BannerTemplateAd takes the TemplateAdData and
     * TemplateViewListener directly.
     */
    @Override
    public void createBannerTemplateView(Context context, TemplateAdData bean, TemplateViewListener listener) {
        new BannerTemplateAd(context, bean, listener);
    }

    /**
     * Uses the same NativeAdInfo cast as the single banner above, so the dual banner has the same
     * type requirement.
     */
    @Override
    public void createDualBannerView(Context context, NativeFeedAd bean, FeedViewListener listener) {
        new TopOnDualBanner(context, (NativeAdInfo) bean, listener);
    }

    /**
     * The four screen builders from here down differ only in which view class they construct. Each
     * passes the cast NativeAdInfo and the listener through unchanged.
     */
    @Override
    public void createDualAcrossScreenView(Context context, NativeFeedAd bean, FeedViewListener listener) {
        new DualAcrossScreenAd(context, (NativeAdInfo) bean, listener);
    }

    @Override
    public void createHighLightScreenView(Context context, NativeFeedAd bean, FeedViewListener listener) {
        new HighLightScreenAd(context, (NativeAdInfo) bean, listener);
    }

    @Override
    public void createMixtureAcrossScreenView(Context context, NativeFeedAd bean, FeedViewListener listener) {
        new MixtureAcrossScreenAd(context, (NativeAdInfo) bean, listener);
    }

    @Override
    public void createDualVerticalScreenView(Context context, NativeFeedAd bean, FeedViewListener listener) {
        new DualVerticalScreenAd(context, (NativeAdInfo) bean, listener);
    }
}
