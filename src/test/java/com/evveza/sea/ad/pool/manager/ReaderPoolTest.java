package com.evveza.sea.ad.pool.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.evveza.adreader.AppStartTest;
import com.evveza.adreader.R;
import com.evveza.adreader.StubServer;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.ReadActivityTest;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.common.database.YYKv;
import com.evveza.sea.ad.AdFlow;
import com.evveza.stub.backend.StubBackend;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The reader's banner (site 5) is filled from the reader pool (666), which loads the banner and
 * screen sources of both sites by layers and hands the banner the best banner ad.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderPoolTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    /** A day after install: the install award's ad-free hours are over. */
    public static void installAwardOver() {
        YYKv.putStringValueWithID("yyad_kv_id", "reward_video_view_time", "0");
    }

    /** The reader's banner is up with an ad in it. */
    public static boolean bannerShown(ReadActivity read) {
        ViewGroup banner = read.findViewById(R.id.view_banner);
        return banner.isShown() && ((ViewGroup) banner.getChildAt(0)).getChildCount() > 0;
    }

    /** A book's reader, opened from the shelf a day after install, its banner up. */
    public static ActivityController<ReadActivity> openReader() throws Exception {
        MainActivity main = AppStartTest.openMain(null);
        installAwardOver();
        ActivityController<ReadActivity> read = ReadActivityTest.openFromShelf(main, "Ashes of the Ninth Sky");
        assertTrue(AdFlow.await(() -> bannerShown(read.get()), 15000));
        return read;
    }

    /** The stub heard the ad server's win or loss notice from one of its ads. */
    static boolean noticed(String platform, String outcome) {
        return AdFlow.await(() -> !StubBackend.state().trackingHits(platform, outcome).isEmpty(), 30000);
    }

    @Test
    public void readerBannerIsFilledFromThePoolAndBiddersHearTheOutcome() throws Exception {
        openReader();
        // Of the banner ads the pool holds, pdd bids highest (its share of the 1800 ad) and is shown.
        assertTrue(AdFlow.await(() -> !StubBackend.state().trackingHits("pdd", "show").isEmpty(), 10000));
        assertEquals(1, StubBackend.state().trackingHits("pdd", "show").size());
        // Each bidding API ad hears whether it won (the shown one) or lost (those the pool drops).
        assertTrue(noticed("pdd", "win"));
        assertTrue(noticed("bx", "loss"));
        assertTrue(noticed("zyghapi", "loss"));
    }

    @Test
    public void theBannerRefreshesOnReturnToAReaderLeftPastItsRefreshTime() throws Exception {
        ActivityController<ReadActivity> read = openReader();
        ViewGroup banner = read.get().findViewById(R.id.view_banner);
        View shown = ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        read.pause();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        read.resume();
        assertTrue(AdFlow.await(() -> bannerShown(read.get()) && ((ViewGroup) banner.getChildAt(0)).getChildAt(0) != shown, 15000));
    }
}
