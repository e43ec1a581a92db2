package com.evveza.sea.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evveza.adreader.AppStartTest;
import com.evveza.adreader.StubServer;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.common.database.YYKv;
import com.evveza.sea.ad.config.remote.AdConfig;
import com.evveza.sea.ad.core.loader.callback.AdCallback;
import com.evveza.sea.ad.core.pool.AdPoolRegistry;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.pool.manager.ReaderPoolTest;
import com.evveza.sea.ad.reward.handle.RewardHandle;
import com.evveza.sea.ad.store.AdPrefs;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Who gets ads: VIP users none, nobody inside an ad-free window; the daily counts restart each day. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerRulesTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    /** Shows a reward video of the site and returns what its listener heard. */
    static List<String> watch(MainActivity main, int site) {
        List<String> heard = new ArrayList<>();
        RewardHandle handle = new RewardHandle(site, 0, 0, "");
        handle.setRewardListener(new AdCallback() {
            @Override
            public void onReward(Context context, AdRequest2 slot) {
                heard.add("reward");
            }

            @Override
            public void onAdClose(boolean rewarded, boolean isInsert) {
                heard.add("close");
            }
        });
        handle.showAd(main);
        AdFlow.await(() -> heard.contains("close"), 8000);
        return heard;
    }

    @Test
    public void vipUsersGetNoAds() throws Exception {
        MainActivity main = AppStartTest.openMain(null);
        ReaderPoolTest.installAwardOver();
        AdManager.setVipEndTime(new Date(System.currentTimeMillis() + 86400000L));
        assertTrue(AdManager.isVipUser());
        assertFalse(AdManager.isFirstVip());
        assertNull(AdManager.getSdkHelper().getOrCreateSdk("MAX", "max-sdk-reader"));
        assertFalse(AdConfig.getInstance().canShow(14));
        assertTrue(watch(main, 48).isEmpty());
        assertTrue(AdPoolRegistry.getInstance().getAdPool(48).preloadSites.isEmpty());
        assertEquals(0, AdPrefs.getRewardVideoViewRecord(48).getViewTimes());
        // The reader pool is not filled for a VIP either.
        AdManager.getInstance().preloadAds(5, null, false);
        AdFlow.await(() -> false, 300);
        assertTrue(AdPoolRegistry.getInstance().getAdPool(666).preloadSites.isEmpty());
    }

    @Test
    public void adFreeWindowsAndDailyCounts() throws Exception {
        MainActivity main = AppStartTest.openMain(null);
        // The install award is an ad-free window: no ads but the reward video that grants one.
        assertTrue(AdManager.isCacheValid());
        assertTrue(AdConfig.getInstance().canShow(14));
        assertFalse(AdConfig.getInstance().canShow(5));
        ReaderPoolTest.installAwardOver();
        assertFalse(AdManager.isCacheValid());
        // A reward video of site 14 grants the config's free minutes (20).
        long before = System.currentTimeMillis();
        assertEquals("[reward, close]", watch(main, 14).toString());
        long end = AdPrefs.getRewardVideoViewTime();
        assertTrue(end >= before + 20 * 60000L && end <= System.currentTimeMillis() + 20 * 60000L);
        // A window only grows: an earlier end is ignored.
        AdPrefs.putRewardVideoViewTime(before);
        assertEquals(end, AdPrefs.getRewardVideoViewTime());
        // Daily counts: today's views add up, another day's count reads as none.
        watch(main, 48);
        assertEquals(1, AdPrefs.getRewardVideoViewRecord(14).getViewTimes());
        assertEquals(1, AdPrefs.getRewardVideoViewRecord(48).getViewTimes());
        AdPrefs.putDailyCount("key_enter_pop_exposed_count", 2);
        assertEquals(2, AdPrefs.getDailyCount("key_enter_pop_exposed_count"));
        YYKv.putStringValueWithID("yyad_kv_id", "key_enter_pop_exposed_count", "2000-01-01_2");
        assertEquals(0, AdPrefs.getDailyCount("key_enter_pop_exposed_count"));
    }
}
