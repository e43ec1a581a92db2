package com.evveza.sea.ad.sdk.newapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evveza.adreader.StubServer;
import com.evveza.common.http.base.NewApiListener;
import com.evveza.sea.ad.AdFlow;
import com.evveza.sea.ad.api.AdConfigApi;
import com.evveza.sea.ad.biz.loader.impl.DefaultAdLoader;
import com.evveza.sea.ad.core.slot.AdSlot;
import com.evveza.sea.ad.core.view.callback.AdViewCallback;
import com.evveza.sea.ad.data.bean.AdContent2;
import com.evveza.sea.ad.dispatch.bean.AdConfigItem;
import com.evveza.sea.ad.dispatch.pool.AdManagerListener;
import com.evveza.sea.ad.ed.callback.AdController;
import com.evveza.sea.ad.ed.eg.splash.SplashAd;
import com.evveza.stub.backend.StubBackend;
import com.google.gson.Gson;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import app.ad.sdk.core.loader.ApiAdLoaders;

/**
 * Each API-ad platform the ad config names is loaded by the ad framework's dispatch (a site's
 * pool with that one source), through its loader from the stub ad server, shown in its template
 * and clicked: the platform's exposure and click tracking URLs reach the server.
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
        assertTrue(AdFlow.await(() -> got[0] != null, 5000));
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
                assertTrue(source.cp, AdFlow.await(() -> !ads.isEmpty(), 8000));
                AdController ad = ads.get(0);
                assertEquals(source.cp, ad.getAdInfo().getCp());
                screen.removeAllViews();
                AdViewCallback[] view = new AdViewCallback[1];
                ApiNativeAd apiAd = (ApiNativeAd) ad;
                if (ad instanceof SplashAd) {
                    apiAd.factory.loadSplash(activity, (SplashAd) ad, host -> {
                        host.attachTo(screen);
                        host.showAd(true, AdFlow.events());
                        view[0] = (AdViewCallback) host;
                    });
                } else {
                    apiAd.renderNative(activity, v -> {
                        v.attachTo(screen);
                        v.setEventListener(AdFlow.events());
                        view[0] = v;
                    });
                }
                assertTrue(source.cp, AdFlow.await(() -> view[0] != null, 3000));
                // The aggregate H5 answer has no material, only the page its click opens.
                assertTrue(source.cp, "toutiaoapi".equals(source.cp) || !apiAd.getTitle().isEmpty());
                view[0].onShown();
                View click = firstClickable(screen);
                assertNotNull(source.cp, click);
                while (Shadows.shadowOf(activity).getNextStartedActivity() != null) {
                    // the pages the earlier clicks opened
                }
                click.performClick();
                String cp = source.cp;
                if ("toutiaoapi".equals(cp)) {
                    // Nor any tracking: its click opens the H5 page.
                    assertTrue(Shadows.shadowOf(activity).getNextStartedActivity().getDataString().contains("cp=toutiaoapi"));
                    shown.add(cp);
                    continue;
                }
                assertTrue(cp + " show", AdFlow.await(() -> !StubBackend.state().trackingHits(cp, "show").isEmpty(), 5000));
                assertTrue(cp + " click", AdFlow.await(() -> !StubBackend.state().trackingHits(cp, "click").isEmpty(), 5000));
                shown.add(cp);
            }
        }
        assertEquals(new TreeSet<>(ApiAdLoaders.getPlatforms()), shown);
    }
}
