package com.evveza.sea.ad.popup.appenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evveza.adreader.AppStartTest;
import com.evveza.adreader.StubServer;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.common.http.base.NewApiListener;
import com.evveza.sea.ad.AdFlow;
import com.evveza.sea.ad.api.AdConfigApi;
import com.evveza.sea.ad.biz.tag.active.ActiveTagManager;
import com.evveza.sea.ad.pool.manager.ReaderPoolTest;
import com.evveza.sea.ad.reader.bean.AppPopAdConfig;
import com.evveza.sea.ad.store.AdPrefs;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * Entering the app (the main screen opening) shows the pop-up interstitial (site 51, TopOn's) until
 * the day's count the pop-up config allows is used up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppEnterPopAdTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    /** The pop-up rules the backend gives the user's tags (as the pop-up asks for them). */
    static AppPopAdConfig rules() {
        AppPopAdConfig[] got = new AppPopAdConfig[1];
        StringBuilder tags = new StringBuilder();
        for (Integer tag : ActiveTagManager.getInstance().getActiveTags()) {
            tags.append(tags.length() == 0 ? "" : ",").append(tag);
        }
        AdConfigApi.reportStatEvent(tags.toString(), new NewApiListener<AppPopAdConfig>() {
            @Override
            public void onSuccess(AppPopAdConfig config) {
                got[0] = config;
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        assertTrue(AdFlow.await(() -> got[0] != null, 10000));
        return got[0];
    }

    static int shown() {
        return AdPrefs.getDailyCount("key_enter_pop_exposed_count");
    }

    @Test
    public void popupShowsUntilItsDailyCountIsUsed() throws Exception {
        AppStartTest.openMain(null);
        // The user has tags; the first start is inside the install award's ad-free hours: no pop-up.
        assertTrue(AdFlow.await(() -> !ActiveTagManager.getInstance().getActiveTags().isEmpty(), 10000));
        AppPopAdConfig rules = rules();
        AdFlow.await(() -> false, 1000);
        assertEquals(0, shown());
        ReaderPoolTest.installAwardOver();
        // The user has read as long as the rules ask.
        AppSettingsCache.recordReading(rules.getReadTime(), 1, 0);
        int allowed = rules.popCount;
        assertTrue(allowed > 0);
        for (int i = 1; i <= allowed + 1; i++) {
            AppStartTest.openMain(null);
            int expected = Math.min(i, allowed);
            assertTrue(AdFlow.await(() -> shown() == expected, 10000));
        }
        // The pop-up is the site's first source: TopOn's interstitial.
        assertTrue(AdFlow.reported("ad_show", "cp", "topon", "placeId", "topon-insert-1", "siteId", "51"));
        AdFlow.await(() -> false, 1000);
        assertEquals(allowed, shown());
    }

    @Test
    public void aSecondAskWhileThePopupIsUpShowsNoOther() throws Exception {
        MainActivity main = AppStartTest.openMain(null);
        assertTrue(AdFlow.await(() -> !ActiveTagManager.getInstance().getActiveTags().isEmpty(), 10000));
        // The app's answer names a tag whose rules allow two pop-ups a day.
        ActiveTagManager.getInstance().setActiveTags(Collections.singletonList(3));
        AppPopAdConfig rules = rules();
        assertEquals(2, rules.popCount);
        ReaderPoolTest.installAwardOver();
        AppSettingsCache.recordReading(rules.getReadTime(), 1, 0);
        AppEnterPopAd.getInstance().showAd(main);
        assertTrue(AdFlow.await(() -> shown() == 1, 10000));
        // While it is up the start asks again (as a late reply of the pop-up config does).
        AppEnterPopAd.getInstance().showAd(main);
        AdFlow.await(() -> false, 3000);
        assertEquals(1, shown());
    }
}
