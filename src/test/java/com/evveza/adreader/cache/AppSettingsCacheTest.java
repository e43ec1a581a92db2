package com.evveza.adreader.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evveza.adreader.bean.newUserRaffle.ReadRecord;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.common.util.Util;
import com.evveza.data.ee.UserSaveInfo;
import com.evveza.data.store.UserInfoStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The settings facade's rules that screens and the reader decide on. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsCacheTest {

    private static void loginAs(String userId) {
        UserSaveInfo user = new UserSaveInfo();
        user.userId = userId;
        user.token = "t" + userId;
        UserInfoStore.saveUserInfo(user);
    }

    private static String at(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** VIP holds until its end time, for the user it was saved for only; a bad time is no VIP. */
    @Test
    public void vipIsValidUntilItsEndTimeForItsOwnUser() {
        long now = System.currentTimeMillis();
        loginAs("501");
        AppSettingsCache.saveVipEndTime(at(now + 3600_000L));
        assertTrue(AppSettingsCache.isVipValid());
        AppSettingsCache.saveVipEndTime("");
        assertTrue(AppSettingsCache.isVipValid());

        loginAs("502");
        assertFalse(AppSettingsCache.isVipValid());
        assertEquals("", AppSettingsCache.getVipEndTime());
        loginAs("501");
        assertTrue(AppSettingsCache.isVipValid());

        AppSettingsCache.saveVipEndTime(at(now - 2000L));
        assertFalse(AppSettingsCache.isVipValid());
        AppSettingsCache.saveVipEndTime("2099/01/01");
        assertFalse(AppSettingsCache.isVipValid());
        AppSettingsCache.saveVipEndDate(new Date(now + 60_000L));
        assertTrue(AppSettingsCache.isVipValid());
    }

    /**
     * Daily counters add up within today and start again from a record of another day: chapters
     * read (all books and per book), the reader's quit prompts per config, the first-read mark.
     */
    @Test
    public void dailyCountersCountTodayOnly() {
        ReadRecord old = new ReadRecord();
        old.setData("2000-01-01");
        old.setChapterCount(7);
        DensityUtil2.putString("read_record", Util.Gson.toJson(old));
        assertEquals(0, AppSettingsCache.getTodayReadChapterCount());
        AppSettingsCache.recordReading(30, 1, 5);
        AppSettingsCache.recordReading(30, 1, 5);
        AppSettingsCache.recordReading(30, 1, 6);
        assertEquals(3, AppSettingsCache.getTodayReadChapterCount());
        assertEquals(2, AppSettingsCache.getBookTodayReadChapterCount(5));
        assertEquals(0, AppSettingsCache.getBookTodayReadChapterCount(7));

        AppSettingsCache.saveReadQuitDailyTimes(3, 2);
        assertEquals(2, AppSettingsCache.getReadQuitDailyTimes(3));
        assertEquals(0, AppSettingsCache.getReadQuitDailyTimes(4));
        DensityUtil2.putString("read_quit_current_date_times3", "2000-01-01,5");
        assertEquals(0, AppSettingsCache.getReadQuitDailyTimes(3));

        assertTrue(AppSettingsCache.markEnterReadToday());
        assertFalse(AppSettingsCache.markEnterReadToday());
    }
}
