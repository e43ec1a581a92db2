package com.evveza.sea.ad.reward.handle;

import static com.evveza.adreader.ui.main.MainActivityTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.evveza.adreader.R;
import com.evveza.adreader.StubServer;
import com.evveza.adreader.Taps;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.bookdetail.BookDetailActivityTest;
import com.evveza.sea.ad.AdFlow;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.config.remote.AdConfig;
import com.evveza.sea.ad.pool.manager.ReaderPoolTest;
import com.evveza.sea.ad.util.RewardVideoOpener;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A reward video from the app: the book detail's download gate offers "watch a video"; the
 * reward ad (site 48) loads through the MAX stand-in, shows, and its reward grants the download.
 * The reader banner's ad-free video (site 14) takes the banner away for the window it grants.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardHandleTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    @Test
    public void downloadGatesRewardVideoGrantsTheDownload() throws Exception {
        BookDetailActivity screen = BookDetailActivityTest.openFromSearch("Kepler");
        ReaderPoolTest.installAwardOver();
        int book = 103000;
        assertFalse(BookShelfManager.getInstance().isOnShelf(book));
        // The user waits for the site's ad config (asking for it starts its fetch): a gate opened before has no video.
        assertTrue(AdFlow.await(() -> AdConfig.getInstance().hasConfig(48), 30000));
        Taps.tap(screen.findViewById(R.id.btn_center));
        // The gate dialog (other dialogs of the screens may be showing too).
        View[] watch = new View[1];
        assertTrue(AdFlow.await(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                watch[0] = shown.isShowing() ? withText(shown.getWindow().getDecorView(), screen.getString(R.string.book_detail_download_by_ad)) : null;
                if (watch[0] != null) {
                    return true;
                }
            }
            return false;
        }, 30000)); // long: a loaded machine is slow to bring the gate up; the wait ends when it shows
        Taps.tap(watch[0]);
        // The MAX stand-in's reward ad loads, shows and rewards; closing it grants the download.
        assertTrue(AdFlow.await(() -> BookShelfManager.getInstance().isOnShelf(book), 30000));
        assertEquals(1, com.evveza.sea.ad.store.AdPrefs.getRewardVideoViewRecord(48).getViewTimes());
    }

    @Test
    public void adFreeVideoHidesTheReaderBannerForItsWindow() throws Exception {
        ActivityController<ReadActivity> read = ReaderPoolTest.openReader();
        // The banner's "watch a video" button: the site-14 reward video grants the ad-free window.
        RewardVideoOpener.open(read.get());
        assertTrue(AdFlow.await(AdManager::isCacheValid, 10000));
        // Back on the reader from the video: no banner for the window.
        read.pause().resume();
        assertTrue(AdFlow.await(() -> !ReaderPoolTest.bannerShown(read.get()), 10000));
        AdFlow.await(() -> false, 1000);
        assertFalse(ReaderPoolTest.bannerShown(read.get()));
        // The window is over: the banner comes back.
        ReaderPoolTest.installAwardOver();
        assertTrue(AdFlow.await(() -> ReaderPoolTest.bannerShown(read.get()), 60000));
    }
}
