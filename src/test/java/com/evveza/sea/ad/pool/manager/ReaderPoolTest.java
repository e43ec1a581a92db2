package com.evveza.sea.ad.pool.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.evveza.adreader.AppStartTest;
import com.evveza.adreader.R;
import com.evveza.adreader.StubServer;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.common.database.YYKv;
import com.evveza.sea.ad.AdFlow;
import com.evveza.stub.backend.StubBackend;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void readerBannerIsFilledFromThePool() throws Exception {
        MainActivity main = AppStartTest.openMain(null);
        installAwardOver();
        Intent book = AppStartTest.started(main, ReadActivity.class);
        assertNotNull(book);
        ReadActivity read = Robolectric.buildActivity(ReadActivity.class, book).setup().visible().get();
        ViewGroup banner = read.findViewById(R.id.view_banner);
        assertTrue(AdFlow.await(() -> banner.isShown() && ((ViewGroup) banner.getChildAt(0)).getChildCount() > 0, 15000));
        // Of the banner ads the pool holds, pdd bids highest (its share of the 1800 ad) and is shown.
        assertTrue(AdFlow.await(() -> !StubBackend.state().trackingHits("pdd", "show").isEmpty(), 3000));
        assertEquals(1, StubBackend.state().trackingHits("pdd", "show").size());
    }
}
