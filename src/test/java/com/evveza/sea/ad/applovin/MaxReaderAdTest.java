package com.evveza.sea.ad.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.evveza.adreader.AppStartTest;
import com.evveza.adreader.R;
import com.evveza.adreader.StubServer;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.ReadActivityTest;
import com.evveza.adreader.ui.main.MainActivityTest;
import com.evveza.sea.ad.AdFlow;
import com.evveza.sea.ad.pool.manager.ReaderPoolTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reader with MAX as the only source of its banner (site 5) and its ad page (site 15). */
@RunWith(RobolectricTestRunner.class)
public class MaxReaderAdTest {
    /** The stub's data with one MAX native source for sites 5 and 15. */
    @ClassRule
    public static final StubServer SERVER = new StubServer(text -> {
        JSONObject json = new JSONObject(text);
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
        return json.toString();
    });

    /** The MAX ad's view in the container, or null. */
    static MaxNativeAdView maxAd(View container) {
        return (MaxNativeAdView) MainActivityTest.find(container, view -> view instanceof MaxNativeAdView);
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
