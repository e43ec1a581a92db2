package com.evveza.sea.ad.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.evveza.adreader.AppStartTest;
import com.evveza.adreader.R;
import com.evveza.adreader.StubServer;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.ReadActivityTest;
import com.evveza.sea.ad.AdFlow;
import com.evveza.sea.ad.pool.manager.ReaderPoolTest;
import com.evveza.stub.backend.DataSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.RuleChain;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The reader with MAX as the only source of its banner (site 5) and its ad page (site 15). */
@RunWith(RobolectricTestRunner.class)
public class MaxReaderAdTest {
    private static final TemporaryFolder COPY = new TemporaryFolder();

    /** The stub's data with one MAX native source for sites 5 and 15. */
    private static final ExternalResource MAX_ONLY = new ExternalResource() {
        @Override
        protected void before() throws Throwable {
            File dir = COPY.getRoot();
            for (File f : DataSet.findDir().listFiles()) {
                Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
            }
            File config = new File(dir, "adconfig.json");
            JSONObject json = new JSONObject(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
            JSONArray sites = json.getJSONArray("sites");
            for (int i = 0; i < sites.length(); i++) {
                JSONObject site = sites.getJSONObject(i);
                int id = site.getInt("siteId");
                if (id == 5 || id == 15) {
                    site.put("sources", new JSONArray().put(new JSONObject().put("cp", "MAX").put("appKey", "max-sdk-reader")
                            .put("placeId", "max-native-" + id).put("adType", id == 5 ? 16 : 60).put("level", 1).put("mode", 1)
                            .put("price", 700).put("weight", 100).put("priority", 1)));
                }
            }
            Files.write(config.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
            System.setProperty("evveza.stub.data", dir.getPath());
        }

        @Override
        protected void after() {
            System.clearProperty("evveza.stub.data");
        }
    };

    @ClassRule
    public static final RuleChain SERVER = RuleChain.outerRule(COPY).around(MAX_ONLY).around(new StubServer());

    /** The MAX ad's view in the container, or null. */
    static MaxNativeAdView maxAd(View container) {
        if (container instanceof MaxNativeAdView) {
            return (MaxNativeAdView) container;
        }
        for (int i = 0; container instanceof ViewGroup && i < ((ViewGroup) container).getChildCount(); i++) {
            MaxNativeAdView found = maxAd(((ViewGroup) container).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theReaderShowsTheMaxAdInItsBannerAndOnItsAdPageAndASwipeTurnsPastIt() throws Exception {
        ReadActivity read = ReaderPoolTest.openReader().get();
        // The banner shows the MAX ad, filled in by the SDK; a finger on its button is a click.
        MaxNativeAdView banner = maxAd(read.findViewById(R.id.view_banner));
        assertTrue(banner != null && banner.isShown());
        ReadActivityTest.fingerTap(banner.findViewById(com.evveza.sea.ad.R.id.ad_applovin_banner_normal_btn));
        assertTrue(AdFlow.reported("ad_click", "cp", "MAX"));
        // The ad page shows the MAX ad and reports its show.
        assertTrue(AdFlow.await(() -> {
            ReadActivityTest.drawFrame(read);
            return ReadActivityTest.loader(read).pageAdController.isActive();
        }, 15000));
        for (int i = 0; i < 8 && ReadActivityTest.page(read).pageType != 2; i++) {
            ReadActivityTest.tapPage(read, 0.9f, 0.15f);
        }
        assertEquals(2, ReadActivityTest.page(read).pageType);
        MaxNativeAdView page = maxAd(read.findViewById(R.id.ad_container));
        assertTrue(page != null && page.isShown());
        assertTrue(AdFlow.reported("ad_show", "cp", "MAX", "siteId", "15"));
        int chapter = ReadActivityTest.chapter(read);
        // A swipe from the ad's media turns on: to the next chapter's text, or the chapter's recommend page.
        ReadActivityTest.swipePage(read, 0.8f, 0.4f, 0.1f, 0.4f);
        int type = ReadActivityTest.page(read).pageType;
        assertTrue(type == 1 && ReadActivityTest.chapter(read) == chapter + 1 || type == 5 && ReadActivityTest.chapter(read) == chapter);
    }
}
