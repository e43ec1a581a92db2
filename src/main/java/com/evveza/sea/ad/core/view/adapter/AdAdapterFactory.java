package com.evveza.sea.ad.core.view.adapter;

import android.content.Context;

import com.evveza.sea.ad.core.loader.feed.NativeFeedAd;
import com.evveza.sea.ad.core.loader.live.LiveFeedAd;
import com.evveza.sea.ad.core.loader.splash.SplashAdData;
import com.evveza.sea.ad.core.loader.template.TemplateAdData;
import com.evveza.sea.ad.core.view.callback.AdViewCallback;
import com.evveza.sea.ad.core.view.feed.FeedViewListener;
import com.evveza.sea.ad.core.view.listener.AdListener;
import com.evveza.sea.ad.core.view.splash.SplashViewListener;
import com.evveza.sea.ad.core.view.template.TemplateViewListener;
import com.evveza.sea.ad.ed.eg.splash.SplashAd;
import com.evveza.sea.ad.ed.eg.template.TemplateAd;
import com.evveza.sea.ad.ek.eg.ei.bookshelf.BookShelfCoverAd;
import com.evveza.sea.ad.ek.eg.ei.bookshelf.BookShelfListAd;
import com.evveza.sea.ad.ek.eg.ei.signin.SignInAd;
import com.evveza.sea.ad.ek.eg.ei.splash.SplashFeedAd;
import com.evveza.sea.ad.ek.eg.ei.splash.SplashHorizontalAd;
import com.evveza.sea.ad.ek.eg.ei.splash.SplashLiveAd;
import com.evveza.sea.ad.ek.eg.ei.splash.SplashVerticalAd;
import com.evveza.sea.ad.mix.banner.BannerTemplateAd;
import com.evveza.sea.ad.mix.banner.MixBannerDualAd;
import com.evveza.sea.ad.mix.banner.MixBannerNormalAd;
import com.evveza.sea.ad.nativead.model.NativeAdData;
import com.evveza.sea.ad.nativead.view.NativeAdView2;
import com.evveza.sea.ad.nativead.view2.NativeAdListener;
import com.evveza.sea.ad.partner.base.views.splash.BaseSplashFeed;
import com.evveza.sea.ad.platform.mintegral.mix.screen.MixScreenDualAcrossAd;
import com.evveza.sea.ad.platform.mintegral.mix.screen.MixScreenDualVerticalAd;
import com.evveza.sea.ad.platform.mintegral.mix.screen.MixScreenHighLightAd;
import com.evveza.sea.ad.platform.mintegral.mix.screen.MixScreenMixtureAcrossAd;
import com.evveza.sea.ad.splash.view.SplashAdHost;
import com.evveza.sea.ad.splash.view.SplashReadyListener;

/**
 * Builds the view a loaded ad is shown in. A network's factory overrides the builders of its
 * own views (AppLovin names them loadNative*Ad, TopOn create*View); each builder it does not
 * override goes on to the next name and ends in the shared templates. The views are built on
 * the main thread and handed to the listener with onViewReady.
 * <p>
 * A native ad's view follows its show type: 230/231 banner, 301/303 20:3 banner, 302/304 double
 * banner, 402/407/410-414 interstitial, 404 two across, 405 two vertical, 406/416/417 mixture,
 * 408 splash as interstitial.
 */
public class AdAdapterFactory {

    // region entry points of the ads

    /**
     * The container view of a splash ad.
     */
    public void loadSplash(Context context, SplashAd ad, SplashReadyListener listener) {
        loadNativeRewardAd(context, ad, listener);
    }

    /**
     * The view of a template ad.
     */
    public void loadTemplate(Context context, TemplateAd ad, NativeAdListener listener) {
        loadNativeVideoAd(context, ad, listener);
    }

    /**
     * The template of a native ad, chosen by its show type.
     */
    public void renderNative(Context context, com.evveza.sea.ad.ed.eg.eb.nativeview.NativeAdView2 ad, NativeAdListener listener) {
        if (!(ad instanceof NativeAdView2)) {
            return;
        }
        NativeAdView2 nativeAd = (NativeAdView2) ad;
        AdListener adListener = listener instanceof AdListener ? (AdListener) listener
                : listener == null ? view -> { } : listener::onViewReady;
        switch (nativeAd.getShowType()) {
            case 230:
            case 231:
            case 301:
            case 303:
                loadNativeBannerAd(context, nativeAd, adListener);
                break;
            case 302:
            case 304:
                build(context, nativeAd, adListener, this::createDualBannerView, MixBannerDualAd::new);
                break;
            case 402:
            case 407:
            case 410:
            case 411:
            case 412:
            case 413:
            case 414:
                loadNativeInterstitialAd(context, nativeAd, adListener);
                break;
            case 404:
                build(context, nativeAd, adListener, this::createDualAcrossScreenView, MixScreenDualAcrossAd::new);
                break;
            case 405:
                build(context, nativeAd, adListener, this::createDualVerticalScreenView, MixScreenDualVerticalAd::new);
                break;
            case 406:
            case 416:
            case 417:
                build(context, nativeAd, adListener, this::createMixtureAcrossScreenView, MixScreenMixtureAcrossAd::new);
                break;
            case 408:
                loadNativeSplashAd(context, nativeAd, adListener);
                break;
            default:
                loadNativeFeedAd(context, nativeAd, adListener);
                break;
        }
    }

    /**
     * Download progress of a download ad goes to the listener on networks that report it.
     */
    public void bindDownload(Context context, NativeAdView2 ad, AdListener listener) {
    }

    // endregion

    // region builders under the AppLovin names

    public void loadNativeFeedAd(Context context, NativeAdView2 ad, AdListener listener) {
        build(context, ad, listener, this::createNativeFeedView, MixBannerNormalAd::new);
    }

    public void preloadNativeFeedAd(Context context, NativeAdView2 ad, AdListener listener) {
    }

    public void loadNativeVideoAd(Context context, TemplateAd ad, NativeAdListener listener) {
        if (ad instanceof TemplateAdData) {
            createBannerTemplateView(context, (TemplateAdData) ad, template(listener));
        } else {
            new BannerTemplateAd(context, ad, listener);
        }
    }

    protected void preloadNativeVideoAd(Context context, TemplateAd ad, NativeAdListener listener) {
    }

    public void loadNativeSplashAd(Context context, NativeAdView2 ad, AdListener listener) {
        build(context, ad, listener, this::createSplashVerticalView, MixScreenHighLightAd::new);
    }

    public void preloadNativeSplashAd(Context context, NativeAdView2 ad, AdListener listener) {
    }

    public void loadNativeBannerAd(Context context, NativeAdView2 ad, AdListener listener) {
        build(context, ad, listener, this::createBannerView, MixBannerNormalAd::new);
    }

    public void preloadNativeBannerAd(Context context, NativeAdView2 ad, AdListener listener) {
    }

    public void loadNativeDrawAd(Context context, NativeAdView2 ad, AdListener listener) {
        build(context, ad, listener, this::createScreenFeedView, MixScreenHighLightAd::new);
    }

    public void preloadNativeDrawAd(Context context, NativeAdView2 ad, AdListener listener) {
    }

    public void loadNativeFullScreenAd(Context context, NativeAdView2 ad, AdListener listener) {
        loadNativeDrawAd(context, ad, listener);
    }

    public void preloadNativeFullScreenAd(Context context, NativeAdData ad, AdListener listener) {
    }

    public void loadNativeInterstitialAd(Context context, NativeAdView2 ad, AdListener listener) {
        build(context, ad, listener, this::createHighLightScreenView, MixScreenHighLightAd::new);
    }

    public void preloadNativeInterstitialAd(Context context, NativeAdView2 ad, AdListener listener) {
    }

    /**
     * The splash container (AppLovin builds its app-open splash under this name).
     */
    public void loadNativeRewardAd(Context context, SplashAd ad, SplashReadyListener listener) {
        if (ad instanceof SplashAdData) {
            createSplashFeedView(context, (SplashAdData) ad, splash(listener));
        } else {
            new BaseSplashFeed<SplashAd>(context, ad, listener) {
            };
        }
    }

    public void preloadNativeRewardAd(Context context, NativeAdView2 ad, AdListener listener) {
    }

    public void destroyNativeAd(Context context, NativeAdData ad, AdListener listener) {
        if (ad != null) {
            ad.destroy();
        }
    }

    public void pauseNativeAd(Context context, NativeAdView2 ad, AdListener listener) {
        if (ad != null) {
            ad.pause();
        }
    }

    public void releaseNativeAd(Context context, NativeAdData ad, AdListener listener) {
        destroyNativeAd(context, ad, listener);
    }

    // endregion

    // region builders under the TopOn names (feed ads of a network)

    public void createNativeFeedView(Context context, NativeFeedAd bean, FeedViewListener listener) {
        new MixBannerNormalAd(context, bean, listener);
    }

    protected void createTemplateView(Context context, TemplateAdData bean, TemplateViewListener listener) {
        new BannerTemplateAd(context, bean, listener);
    }

    public void createBannerTemplateView(Context context, TemplateAdData bean, TemplateViewListener listener) {
        createTemplateView(context, bean, listener);
    }

    public void createBannerView(Context context, NativeFeedAd bean, FeedViewListener listener) {
        new MixBannerNormalAd(context, bean, listener);
    }

    public void createDualBannerView(Context context, NativeFeedAd bean, FeedViewListener listener) {
        new MixBannerDualAd(context, bean, listener);
    }

    public void createScreenFeedView(Context context, NativeFeedAd bean, FeedViewListener listener) {
        new MixScreenHighLightAd(context, bean, listener);
    }

    public void createHighLightScreenView(Context context, NativeFeedAd bean, FeedViewListener listener) {
        new MixScreenHighLightAd(context, bean, listener);
    }

    public void createDualAcrossScreenView(Context context, NativeFeedAd bean, FeedViewListener listener) {
        new MixScreenDualAcrossAd(context, bean, listener);
    }

    public void createDualVerticalScreenView(Context context, NativeFeedAd bean, FeedViewListener listener) {
        new MixScreenDualVerticalAd(context, bean, listener);
    }

    public void createMixtureAcrossScreenView(Context context, NativeFeedAd bean, FeedViewListener listener) {
        new MixScreenMixtureAcrossAd(context, bean, listener);
    }

    public void createSplashHorizontalView(Context context, NativeFeedAd bean, FeedViewListener listener) {
        new SplashHorizontalAd(context, bean, listener);
    }

    public void createSplashVerticalView(Context context, NativeFeedAd bean, FeedViewListener listener) {
        new SplashVerticalAd(context, bean, listener);
    }

    public void createSplashFeedView(Context context, SplashAdData bean, SplashViewListener listener) {
        new SplashFeedAd(context, bean, listener);
    }

    public void createSplashLiveView(Context context, LiveFeedAd bean, FeedViewListener listener) {
        new SplashLiveAd(context, bean, listener);
    }

    public void createLiveFeedView(Context context, LiveFeedAd bean, FeedViewListener listener) {
        new SplashLiveAd(context, bean, listener);
    }

    public void createLiveScreenView(Context context, LiveFeedAd bean, FeedViewListener listener) {
        new SplashLiveAd(context, bean, listener);
    }

    public void createSignInView(Context context, NativeFeedAd bean, FeedViewListener listener) {
        new SignInAd(context, bean, listener);
    }

    public void createBookShelfCoverView(Context context, NativeFeedAd bean, FeedViewListener listener) {
        new BookShelfCoverAd(context, bean, listener);
    }

    public void createBookShelfListView(Context context, NativeFeedAd bean, FeedViewListener listener) {
        new BookShelfListAd(context, bean, listener);
    }

    // endregion

    // region one builder for either kind of native ad

    private interface FeedBuilder {
        void build(Context context, NativeFeedAd bean, FeedViewListener listener);
    }

    private interface NativeBuilder {
        void build(Context context, NativeAdView2 ad, AdListener listener);
    }

    /**
     * A network's feed ad goes to the network's builder (overridable, under the TopOn name), any
     * other native ad to the shared template.
     */
    private static void build(Context context, NativeAdView2 ad, AdListener listener,
            FeedBuilder feedBuilder, NativeBuilder template) {
        if (ad instanceof NativeFeedAd) {
            feedBuilder.build(context, (NativeFeedAd) ad, feed(listener));
        } else {
            template.build(context, ad, listener);
        }
    }

    // endregion

    // region listener adapters

    private static FeedViewListener feed(AdListener listener) {
        if (listener instanceof FeedViewListener) {
            return (FeedViewListener) listener;
        }
        return listener == null ? view -> { } : listener::onViewReady;
    }

    private static TemplateViewListener template(NativeAdListener listener) {
        if (listener instanceof TemplateViewListener) {
            return (TemplateViewListener) listener;
        }
        return listener == null ? view -> { } : listener::onViewReady;
    }

    private static SplashViewListener splash(SplashReadyListener listener) {
        if (listener instanceof SplashViewListener) {
            return (SplashViewListener) listener;
        }
        return new SplashViewListener() {
            @Override
            public void onViewReady(AdViewCallback view) {
                if (listener != null && view instanceof SplashAdHost) {
                    listener.onViewReady((SplashAdHost) view);
                }
            }

            @Override
            public void onViewReady(SplashAdHost view) {
                if (listener != null) {
                    listener.onViewReady(view);
                }
            }
        };
    }

    // endregion
}
