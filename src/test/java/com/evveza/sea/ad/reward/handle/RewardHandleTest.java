package com.evveza.sea.ad.reward.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.AppStartTest;
import com.evveza.adreader.R;
import com.evveza.adreader.StubServer;
import com.evveza.adreader.Taps;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.search.SearchPageActivity;
import com.evveza.sea.ad.AdFlow;
import com.evveza.sea.ad.pool.manager.ReaderPoolTest;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A reward video from the app: the book detail's download gate offers "watch a video"; the
 * reward ad (site 48) loads through the MAX stand-in, shows, and its reward grants the download.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardHandleTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static BookDetailActivity openDetail(String word) throws Exception {
        MainActivity main = AppStartTest.openMain(null);
        Taps.tap(main.findViewById(R.id.top_bar_r_button));
        Intent search = AppStartTest.started(main, SearchPageActivity.class);
        SearchPageActivity page = Robolectric.buildActivity(SearchPageActivity.class, search).setup().visible().get();
        ((EditText) page.findViewById(R.id.search_et)).setText(word);
        Taps.tap(page.findViewById(R.id.search_tv));
        assertTrue(AdFlow.await(() -> page.findViewById(R.id.search_recyclerview) != null
                && ((RecyclerView) page.findViewById(R.id.search_recyclerview)).getChildCount() > 0, 8000));
        Taps.tap(((RecyclerView) page.findViewById(R.id.search_recyclerview)).getChildAt(0));
        Intent detail = AppStartTest.started(page, BookDetailActivity.class);
        BookDetailActivity screen = Robolectric.buildActivity(BookDetailActivity.class, detail).setup().visible().get();
        assertTrue(AdFlow.await(() -> !screen.findViewById(R.id.tv_book_detail_state).isShown(), 8000));
        return screen;
    }

    @Test
    public void downloadGatesRewardVideoGrantsTheDownload() throws Exception {
        BookDetailActivity screen = openDetail("Kepler");
        ReaderPoolTest.installAwardOver();
        int book = 103000;
        assertFalse(BookShelfManager.getInstance().isOnShelf(book));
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
        }, 5000));
        Taps.tap(watch[0]);
        // The MAX stand-in's reward ad loads, shows and rewards; closing it grants the download.
        assertTrue(AdFlow.await(() -> BookShelfManager.getInstance().isOnShelf(book), 10000));
        assertEquals(1, com.evveza.sea.ad.store.AdPrefs.getRewardVideoViewRecord(48).getViewTimes());
    }
}
