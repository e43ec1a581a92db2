package com.evveza.adreader.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.AppFlow;
import com.evveza.adreader.AppStartTest;
import com.evveza.adreader.R;
import com.evveza.adreader.StubServer;
import com.evveza.adreader.Taps;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.search.ew.HistoryItem;
import com.evveza.adreader.ui.search.ew.SearchHistory;
import com.evveza.common.database.DefaultKV;
import com.google.gson.Gson;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Search, opened from the shelf's search button, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class SearchFlowTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    static SearchPageActivity openSearch() throws Exception {
        MainActivity main = AppStartTest.openMain(null);
        Taps.tap(main.findViewById(R.id.top_bar_r_button));
        Intent next = AppStartTest.started(main, SearchPageActivity.class);
        assertNotNull(next);
        return Robolectric.buildActivity(SearchPageActivity.class, next).setup().get();
    }

    static RecyclerView results(SearchPageActivity page) {
        View list = page.findViewById(R.id.search_recyclerview);
        return list instanceof RecyclerView ? (RecyclerView) list : null;
    }

    static void search(SearchPageActivity page, String word) {
        Taps.later();
        ((EditText) page.findViewById(R.id.search_et)).setText(word);
        Taps.tap(page.findViewById(R.id.search_tv));
    }

    @Test
    public void wordShowsMatchingBooksKeepsHistoryAndOpensDetail() throws Exception {
        SearchPageActivity page = openSearch();
        search(page, "Lantern");
        assertTrue(AppFlow.await(() -> results(page) != null && results(page).getAdapter().getItemCount() > 0, 10000));
        RecyclerView list = results(page);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        assertTrue(history(), history().contains("Lantern"));
        list.getChildAt(0).performClick();
        Intent detail = Shadows.shadowOf(page).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra(BookDetailActivity.bookInfoExtraKey),
                detail.getStringExtra(BookDetailActivity.bookInfoExtraKey).contains("bookId=100000"));
    }

    static String history() {
        return DefaultKV.getInstance(RuntimeEnvironment.getApplication()).getValue(SearchPageActivity.SEARCH_HISTORY_KEY, "");
    }

    @Test
    public void historyPutsRepeatsFirstAndKeepsTenNewest() throws Exception {
        SearchPageActivity page = openSearch();
        for (int i = 0; i <= 10; i++) {
            search(page, "w" + i);
        }
        search(page, "w3");
        SearchHistory h = new Gson().fromJson(history(), SearchHistory.class);
        StringBuilder words = new StringBuilder();
        for (HistoryItem item : h.getHistoryList()) {
            words.append(item.getContent()).append(' ');
        }
        assertEquals("w3 w10 w9 w8 w7 w6 w5 w4 w2 w1 ", words.toString());
    }

    @Test
    public void emptyBoxSearchesTheHintWordOrAsksForOne() throws Exception {
        SearchPageActivity page = openSearch();
        EditText box = page.findViewById(R.id.search_et);
        // Once the backend's prefilled words arrive, an empty box searches the hint word.
        String generic = page.getString(R.string.input_words_for_search);
        assertTrue(AppFlow.await(() -> !generic.contentEquals(box.getHint()), 10000));
        String hint = box.getHint().toString();
        Taps.tap(page.findViewById(R.id.search_tv));
        assertEquals(hint, box.getText().toString());
        assertTrue(AppFlow.await(() -> results(page) != null && results(page).getAdapter().getItemCount() > 0, 10000));
        assertTrue(history().contains(hint));
        // With the generic hint (as before the words arrive) nothing is searched: a toast asks for words.
        Taps.tap(page.findViewById(R.id.back_iv));
        box.setHint(generic);
        Taps.tap(page.findViewById(R.id.search_tv));
        assertEquals(generic, ShadowToast.getTextOfLatestToast());
        assertEquals("", box.getText().toString());
        assertTrue(AppFlow.await(() -> page.getSupportFragmentManager().findFragmentByTag("SearchResultFragment").isHidden(), 10000));
        // A word that matches nothing shows the no-content view.
        search(page, "zzqx");
        assertTrue(AppFlow.await(() -> page.findViewById(R.id.view_no_content_layout).getVisibility() == View.VISIBLE, 10000));
    }
}
