package com.evveza.sea.ad.sdk.newapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.AppStartTest;
import com.evveza.adreader.StubServer;
import com.evveza.adreader.Taps;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.common.http.base.NewApiListener;
import com.evveza.sea.ad.AdFlow;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.api.AdConfigApi;
import com.evveza.sea.ad.biz.loader.impl.DefaultAdLoader;
import com.evveza.sea.ad.core.bean.AdContent;
import com.evveza.sea.ad.core.slot.AdSlot;
import com.evveza.sea.ad.core.view.callback.AdViewCallback;
import com.evveza.sea.ad.data.bean.AdContent2;
import com.evveza.sea.ad.dispatch.bean.AdConfigItem;
import com.evveza.sea.ad.dispatch.pool.AdManagerListener;
import com.evveza.sea.ad.ed.callback.AdController;
import com.evveza.sea.ad.ed.ef.proxy.DelegatingAdLoader;
import com.evveza.sea.ad.ed.eg.eb.nativeview.BaseNativeAdView;
import com.evveza.sea.ad.ed.eg.eb.nativeview.NativeAdView2;
import com.evveza.sea.ad.ed.eg.splash.SplashAd;
import com.evveza.sea.ad.ed.eg.splash.SplashListener;
import com.evveza.sea.ad.ed.eg.template.TemplateAd;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.nativead.view2.NativeAdListener;
import com.evveza.sea.ad.platform.topon.model.NativeAdInfo;
import com.evveza.sea.ad.topon.banner.BannerTemplateAd;
import com.evveza.sea.api.response.splash.view.ApiSplashView;
import com.evveza.stub.backend.StubBackend;
import com.google.gson.Gson;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import app.ad.sdk.core.loader.ApiAdLoaders;
import app.api.download.dialog.AppDownloadDialog;
import app.api.permission.sheet.PermissionSheetFragment;

/**
 * Each API-ad platform the ad config names is loaded by the ad framework's dispatch (a site's
 * pool with that one source), through its loader from the stub ad server, shown in its template
 * (a splash ad in ApiSplashView) and clicked: the platform's exposure and click tracking URLs
 * reach the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiAdDispatchTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    static AdConfigItem config(int site) {
        AdConfigItem[] got = new AdConfigItem[1];
        AdConfigApi.fetchAdConfig(site, 0, 0, 0, new NewApiListener<AdConfigItem>() {
            @Override
            public void onSuccess(AdConfigItem item) {
                got[0] = item;
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        assertTrue(AdFlow.await(() -> got[0] != null, 10000));
        return got[0];
    }

    static View firstClickable(View v) {
        if (v.hasOnClickListeners() && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = firstClickable(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The source's ad, loaded by a pool of the site with that one source. */
    static AdController load(Activity activity, int site, AdConfigItem item, AdContent2 source) {
        AdConfigItem one = new Gson().fromJson(new Gson().toJson(item), AdConfigItem.class);
        one.adList = new ArrayList<>(Collections.singletonList(source));
        one.mode = 2;
        DefaultAdLoader pool = new DefaultAdLoader();
        pool.setSiteId(site);
        pool.setConfig(one);
        List<AdController> ads = new ArrayList<>();
        pool.loadAd(activity, new AdSlot.AdRequestConfigBuilder().setSiteId(site).build(), true,
                new AdManagerListener<AdController>() {
                    @Override
                    public void onSuccess(List<AdController> loaded) {
                        ads.addAll(loaded);
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                });
        assertTrue(source.cp, AdFlow.await(() -> !ads.isEmpty(), 10000));
        assertEquals(source.cp, ads.get(0).getAdInfo().getCp());
        return ads.get(0);
    }

    /** Draws the ad in the screen (a splash ad in its splash page) and tells it it is seen; returns its view. */
    static void show(Activity activity, FrameLayout screen, AdController ad) {
        show(activity, screen, ad, AdFlow.events());
    }

    static AdViewCallback show(Activity activity, FrameLayout screen, AdController ad, SplashListener events) {
        screen.removeAllViews();
        AdViewCallback[] view = new AdViewCallback[1];
        NativeAdListener ready = v -> {
            v.attachTo(screen);
            v.setEventListener(events);
            view[0] = v;
        };
        if (ad instanceof SplashAd) {
            ((BaseNativeAdView<?>) ad).factory.loadSplash(activity, (SplashAd) ad, host -> {
                host.attachTo(screen);
                host.showAd(true, events);
                view[0] = (AdViewCallback) host;
            });
        } else if (ad instanceof TemplateAd) {
            ((TemplateAd) ad).load(activity, ready);
        } else {
            ((NativeAdView2) ad).renderNative(activity, ready);
        }
        assertTrue(ad.getAdInfo().getCp(), AdFlow.await(() -> view[0] != null, 10000));
        view[0].onShown();
        return view[0];
    }

    @Test
    public void eachPlatformIsLoadedShownAndTrackedThroughTheDispatch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        Set<String> shown = new TreeSet<>();
        for (int site : new int[]{1, 5, 15}) {
            AdConfigItem item = config(site);
            for (AdContent2 source : item.adList) {
                if (!ApiAdLoaders.isApiPlatform(source.cp)) {
                    continue;
                }
                AdController ad = load(activity, site, item, source);
                ApiNativeAd apiAd = (ApiNativeAd) ad;
                show(activity, screen, ad);
                // The aggregate H5 answer has no material, only the page its click opens.
                assertTrue(source.cp, "toutiaoapi".equals(source.cp) || !apiAd.getTitle().isEmpty());
                // A splash ad is drawn by ApiSplashView: its countdown runs and its detail button clicks.
                View click = ad instanceof SplashAd ? screen.findViewById(R.id.ad_mix_api_splash_detail) : firstClickable(screen);
                assertNotNull(source.cp, click);
                if (ad instanceof SplashAd) {
                    ApiSplashView page = (ApiSplashView) click.getParent();
                    assertTrue(AdFlow.await(() -> ((TextView) page.findViewById(R.id.ad_mix_api_splash_close)).getText().toString().matches("跳过 [0-4]"), 10000));
                }
                while (Shadows.shadowOf(activity).getNextStartedActivity() != null) {
                    // the pages the earlier clicks opened
                }
                click.performClick();
                String cp = source.cp;
                if ("toutiaoapi".equals(cp)) {
                    // Nor any tracking: its click opens the H5 page.
                    assertTrue(Shadows.shadowOf(activity).getNextStartedActivity().getDataString().contains("cp=toutiaoapi"));
                    // That was the browser with its zlink, as no app takes its deeplink; where a browser
                    // takes it, the deeplink itself opens.
                    ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browse");
                    IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
                    web.addCategory(Intent.CATEGORY_DEFAULT);
                    web.addDataScheme("https");
                    web.addDataScheme("http");
                    Shadows.shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
                    Shadows.shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
                    click.performClick();
                    Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
                    assertNotNull(opened);
                    assertTrue(opened.getDataString(), opened.getDataString().contains("cp=toutiaoapi") && !opened.getDataString().contains("&z=1"));
                    shown.add(cp);
                    continue;
                }
                assertTrue(cp + " show", AdFlow.await(() -> !StubBackend.state().trackingHits(cp, "show").isEmpty(), 10000));
                assertTrue(cp + " click", AdFlow.await(() -> !StubBackend.state().trackingHits(cp, "click").isEmpty(), 10000));
                shown.add(cp);
            }
        }
        assertEquals(new TreeSet<>(ApiAdLoaders.getPlatforms()), shown);
    }

    /**
     * With the server's download-dialog switch on (the app config at start), a download ad's
     * click asks first: the dialog's privacy link opens the privacy page, its permission link the
     * permission sheet, and its download button the app package.
     */
    @Test
    public void aDownloadAdAsksBeforeItDownloads() throws Exception {
        MainActivity main = AppStartTest.openMain(null);
        assertTrue(AdManager.isShowAdDownloadDialog());
        FrameLayout screen = new FrameLayout(main);
        main.addContentView(screen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AdConfigItem item = config(15);
        AdContent2 huawei = item.adList.stream().filter(s -> "huaweiapi".equals(s.cp)).findFirst().get();
        AdController ad;
        do {
            // the server hands out its ads in turn: up to the download ad
            ad = load(main, 15, item, huawei);
        } while (((ApiNativeAd) ad).getApiAd().getBehavior() != 13);
        show(main, screen, ad);
        AppStartTest.started(main, Void.class);
        Taps.tap(firstClickable(screen));
        FragmentManager fm = main.getSupportFragmentManager();
        assertTrue(AdFlow.await(() -> fm.findFragmentByTag("api_download") instanceof AppDownloadDialog, 10000));
        assertNull("nothing downloads yet", Shadows.shadowOf(main).getNextStartedActivity());
        View dialog = fm.findFragmentByTag("api_download").requireView();
        Taps.tap(dialog.findViewById(R.id.tv_privacy));
        assertTrue(Shadows.shadowOf(main).getNextStartedActivity().getDataString().endsWith("?page=privacy"));
        Taps.tap(dialog.findViewById(R.id.tv_permission));
        assertTrue(AdFlow.await(() -> fm.findFragmentByTag("api_permission") instanceof PermissionSheetFragment, 10000));
        RecyclerView rows = fm.findFragmentByTag("api_permission").requireView().findViewById(R.id.api_permission_recycler_view);
        assertTrue(rows.getAdapter().getItemCount() > 0);
        Taps.tap(dialog.findViewById(R.id.tv_download));
        assertTrue(Shadows.shadowOf(main).getNextStartedActivity().getDataString().endsWith(".apk"));
        assertTrue(AdFlow.await(() -> fm.findFragmentByTag("api_download") == null, 10000));
    }

    /**
     * TopOn's native placements load through the TopOn stand-in's NativeAdManager: the network's
     * own placeholder ad, or, where the placement's config names the applovin_s custom adapter, that
     * adapter's ad from the AppLovin stand-in. Each is drawn in TopOn's banner, shown and clicked.
     */
    @Test
    public void toponNativePlacementsLoadThroughTheirNetworksAdapter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        AdConfigItem item = config(15);
        List<String> loaded = new ArrayList<>();
        for (AdContent2 source : item.adList) {
            if (!"topon".equals(source.cp)) {
                continue;
            }
            NativeAdInfo ad = (NativeAdInfo) load(activity, 15, item, source);
            loaded.add(ad.getAdInfo().getAdData().networkName + " " + ad.getAdInfo().getAdData().placementId + " " + ad.getTitle());
            ad.setShowType(230);
            List<String> heard = new ArrayList<>();
            show(activity, screen, ad, AdFlow.events(heard));
            assertTrue(source.placeId, AdFlow.await(() -> heard.contains("show"), 10000));
            firstClickable(screen).performClick();
            assertTrue(source.placeId, AdFlow.await(() -> heard.contains("click"), 10000));
        }
        assertEquals("[topon stub TopOn ad, MAX max-native-2 Ad]", loaded.toString());
    }

    /** An API splash whose screen was left and came back to during its countdown still ends by itself. */
    @Test
    public void anApiSplashEndsByItselfAfterItsScreenWasPausedAndResumed() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        AdConfigItem item = config(1);
        AdContent2 source = item.adList.stream().filter(s -> ApiAdLoaders.isApiPlatform(s.cp)).findFirst().get();
        AdController ad = load(activity, 1, item, source);
        assertTrue(source.cp, ad instanceof SplashAd);
        List<String> heard = new ArrayList<>();
        show(activity, screen, ad, AdFlow.events(heard));
        controller.pause();
        AdFlow.await(() -> false, 2500);
        controller.resume();
        assertTrue(AdFlow.await(() -> heard.contains("close"), 15000));
    }

    /**
     * A TopOn splash placement whose config names the applovin_s splash adapter loads through the
     * splash site's dispatch with that adapter's ad (AppLovin's app-open ad), which shows and closes.
     */
    @Test
    public void toponSplashPlacementShowsThroughItsCustomAdapter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        AdConfigItem item = config(1);
        AdContent2 source = item.adList.stream().filter(s -> "topon-max-splash-1".equals(s.placeId)).findFirst().get();
        AdController ad = load(activity, 1, item, source);
        assertEquals("MAX max-splash-2", ad.getAdInfo().getAdData().networkName + " " + ad.getAdInfo().getAdData().placementId);
        List<String> heard = new ArrayList<>();
        show(activity, screen, ad, AdFlow.events(heard));
        assertTrue(AdFlow.await(() -> heard.contains("show") && heard.contains("close"), 10000));
    }

    /**
     * A template ad the ad framework asks TopOn for (a pool's template load, which goes to the
     * network's native express load) loads through ATNative and shows in TopOn's banner template.
     */
    @Test
    public void toponTemplateAdShowsInTheBannerTemplate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        AdContent2 source = config(15).adList.stream().filter(s -> "topon-native-1".equals(s.placeId)).findFirst().get();
        DefaultAdLoader pool = new DefaultAdLoader();
        pool.setSiteId(15);
        AdRequest2 request = pool.buildRequest(new AdContent(source), null, source.adType, 690, 338).build();
        DelegatingAdLoader loader = new DelegatingAdLoader();
        loader.setDelegate(AdManager.getSdkHelper().getOrCreateSdk(source.cp, source.appKey));
        List<TemplateAd> ads = new ArrayList<>();
        loader.loadTemplateAd(activity, request, ads::add);
        assertTrue(AdFlow.await(() -> !ads.isEmpty(), 10000));
        List<String> heard = new ArrayList<>();
        assertTrue(show(activity, screen, ads.get(0), AdFlow.events(heard)) instanceof BannerTemplateAd);
        assertTrue(AdFlow.await(() -> heard.contains("show"), 10000));
    }
}
