package com.evveza.sea.ad.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evveza.adreader.AppStartTest;
import com.evveza.adreader.R;
import com.evveza.adreader.StubServer;
import com.evveza.adreader.Taps;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.ui.main.MainActivityTest;
import com.evveza.common.YYUtils;
import com.evveza.sea.ad.AdFlow;
import com.evveza.sea.ad.applovin.nativead.MaxNativeFeedAd;
import com.evveza.sea.ad.bidding.BiddingConfig;
import com.evveza.sea.ad.click.AdClickConfig;
import com.evveza.sea.ad.core.bean.AdContent;
import com.evveza.sea.ad.cpcconfig.CpcConfigLoader;
import com.evveza.sea.ad.data.bean.AdContent2;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.pool.manager.ReaderPoolTest;
import com.evveza.sea.ad.store.AdPrefs;
import com.google.gson.Gson;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Full-screen click caps (per unit, per network, per day, from the backend's touch config) and
 * the cpc ordering of the reader's units.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenRulesTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    /** Today's click record: the network's full-screen clicks, those of one unit, and the day's total. */
    static void clicks(String date, String cp, int full, String place, int placeClicks, int total) {
        AdClickConfig record = new AdClickConfig();
        record.sourceData = date;
        record.totalClicks = total;
        AdClickConfig.ClickCounter counter = new AdClickConfig.ClickCounter();
        counter.fullCount = full;
        counter.getSourceCounts().put(place, placeClicks);
        record.putClickCounter(cp, counter);
        FullScreenChecker2.getInstance().saveClickInfo(record);
    }

    @Test
    public void fullScreenClicksAreCappedPerUnitNetworkAndDay() throws Exception {
        AppStartTest.openMain(null);
        FullScreenChecker2 checker = FullScreenChecker2.getInstance();
        // The main screen loaded the touch config: 2 clicks a unit, 3 a network, 6 a day.
        assertTrue(AdFlow.await(() -> checker.getCpConfig("MAX") != null, 10000));
        String today = YYUtils.getSimpleDate();
        assertTrue(checker.canShowFullScreen("MAX", "max-native-1"));
        clicks(today, "MAX", 2, "max-native-1", 2, 2);
        assertFalse(checker.canShowFullScreen("MAX", "max-native-1"));
        assertTrue(checker.canShowFullScreen("MAX", "max-reward-1"));
        clicks(today, "MAX", 3, "max-native-1", 1, 3);
        assertFalse(checker.canShowFullScreen("MAX", "max-reward-1"));
        assertTrue(checker.canShowFullScreen("topon", "topon-native-1"));
        clicks(today, "MAX", 0, "max-native-1", 0, 6);
        assertFalse(checker.canShowFullScreen("topon", "topon-native-1"));
        assertTrue(checker.isDailyLimitReached());
        // Another day's record counts nothing; a network the config does not name gets none.
        clicks("2000-01-01", "MAX", 3, "max-native-1", 2, 6);
        assertTrue(checker.canShowFullScreen("MAX", "max-native-1"));
        assertFalse(checker.canShowFullScreen("yydsp", "dsp-screen-1"));
    }

    /** The first view under root that takes clicks, or null. */
    static View clickable(View root) {
        return MainActivityTest.find(root, View::hasOnClickListeners);
    }

    @Test
    public void aBannerClickIsCountedInTheDaysClicks() throws Exception {
        ReadActivity read = ReaderPoolTest.openReader().get();
        assertNull(AdPrefs.getScreenTouchInfo());
        // The reader's banner shows pdd's ad; the user clicks it.
        Taps.tap(clickable(read.findViewById(R.id.view_banner)));
        AdClickConfig today = AdPrefs.getScreenTouchInfo();
        assertEquals(YYUtils.getSimpleDate(), today.sourceData);
        assertEquals(1, today.totalClicks);
        assertEquals(1, today.getClickCounter("pdd").bannerCount);
        assertEquals(1, FullScreenChecker2.getInstance().getDailyFullScreenCount());
    }

    static MaxNativeFeedAd ad(String cp, String placeId) {
        AdContent2 source = new AdContent2();
        source.cp = cp;
        source.placeId = placeId;
        AdRequest2 request = new AdRequest2();
        request.adContent = new AdContent(source.normalize());
        MaxNativeFeedAd ad = new MaxNativeFeedAd(null, request);
        ad.setCp(cp);
        return ad;
    }

    @Test
    public void cpcOrderingRanksListedUnitsAndBlocksBlacklistedOnes() {
        CpcManager cpc = CpcManager.getInstance();
        MaxNativeFeedAd max = ad("MAX", "max-native-1");
        MaxNativeFeedAd topon = ad("topon", "topon-native-1");
        MaxNativeFeedAd admob = ad("admob", "admob-banner-1");
        MaxNativeFeedAd bx = ad("bx", "bx-banner-1");
        // The backend's ordering for the reader: no cpc type, bx's unit blocked.
        CpcConfigLoader.loadCpcConfig(0);
        assertTrue(AdFlow.await(() -> cpc.getType() == 1, 10000));
        assertEquals(0, cpc.getCpcIndex(max));
        assertTrue(cpc.isInBlacklist(bx));
        assertFalse(cpc.isInBlacklist(max));
        // A cpc config (type 4): the units rank in list order, unlisted ones last.
        cpc.reset();
        cpc.applyConfig(new Gson().fromJson("{\"type\":4,\"place_list\":[{\"cp\":\"topon\",\"place_id\":\"topon-native-1\"},"
                + "{\"cp\":\"MAX\",\"place_id\":\"max-native-1\"}],\"black_place_list\":[{\"cp\":\"admob\",\"place_id\":\"admob-banner-1\"}]}",
                BiddingConfig.class));
        assertEquals(0, cpc.getCpcIndex(topon));
        assertEquals(1, cpc.getCpcIndex(max));
        assertEquals(Integer.MAX_VALUE, cpc.getCpcIndex(admob));
        assertTrue(cpc.isCpcAd(max) && !cpc.isCpcAd(admob));
        assertTrue(cpc.isInBlacklist(admob));
        assertFalse(cpc.isInBlacklist(bx));
    }
}
