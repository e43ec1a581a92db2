package com.evveza.adreader.ui.bookdetail;

import static com.evveza.adreader.activity.ReadActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.AppStartTest;
import com.evveza.adreader.R;
import com.evveza.adreader.StubServer;
import com.evveza.adreader.Taps;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.ReadActivityTest;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.search.SearchPageActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** The book detail screen, opened from a search result, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    /** "Signal from Kepler Station": not on a new user's shelf. */
    static final int BOOK = 103000;

    /** Searches the word from the main screen and opens the first result's detail. */
    public static BookDetailActivity openFromSearch(String word) throws Exception {
        MainActivity main = AppStartTest.openMain(null);
        Taps.tap(main.findViewById(R.id.top_bar_r_button));
        Intent search = AppStartTest.started(main, SearchPageActivity.class);
        SearchPageActivity page = Robolectric.buildActivity(SearchPageActivity.class, search).setup().visible().get();
        ((EditText) page.findViewById(R.id.search_et)).setText(word);
        Taps.tap(page.findViewById(R.id.search_tv));
        assertTrue(waitFor(() -> page.findViewById(R.id.search_recyclerview) != null
                && ((RecyclerView) page.findViewById(R.id.search_recyclerview)).getChildCount() > 0, 8000));
        Taps.tap(((RecyclerView) page.findViewById(R.id.search_recyclerview)).getChildAt(0));
        Intent detail = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        BookDetailActivity screen = Robolectric.buildActivity(BookDetailActivity.class, detail).setup().visible().get();
        assertTrue(waitFor(() -> !screen.findViewById(R.id.tv_book_detail_state).isShown(), 10000));
        return screen;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static List<String> recommended(BookDetailActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recommend_recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.tv_book_name));
        }
        return names;
    }

    @Test
    public void searchResultShowsTheBooksDetail() throws Exception {
        BookDetailActivity screen = openFromSearch("Kepler");
        assertEquals("Signal from Kepler Station", text(screen.findViewById(R.id.fl_book_detail_header), R.id.tv_book_name));
        assertTrue(text(screen.getWindow().getDecorView(), R.id.tv_book_author).contains("Devan Okafor"));
        assertTrue(text(screen.getWindow().getDecorView(), R.id.tv_intro).startsWith("The deep-space relay at Kepler Station"));
        assertFalse(recommended(screen).isEmpty());
        // The book is free for VIPs, and its cover carries that mark.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_mark).getVisibility());
    }

    @Test
    public void addToShelfPutsTheBookOnTheShelf() throws Exception {
        BookDetailActivity screen = openFromSearch("Kepler");
        assertFalse(BookShelfManager.getInstance().isOnShelf(BOOK));
        Taps.tap(screen.findViewById(R.id.btn_left));
        assertTrue(BookShelfManager.getInstance().isOnShelf(BOOK));
    }

    @Test
    public void changeShowsOtherRecommendations() throws Exception {
        BookDetailActivity screen = openFromSearch("Kepler");
        List<String> before = recommended(screen);
        Taps.tap(screen.findViewById(R.id.btn_change_recommend_list));
        assertTrue(waitFor(() -> !recommended(screen).isEmpty() && !recommended(screen).equals(before), 10000));
        assertFalse(recommended(screen).contains("Signal from Kepler Station"));
    }

    @Test
    public void readingOpensTheReaderAtTheChapter() throws Exception {
        BookDetailActivity screen = openFromSearch("Kepler");
        Taps.tap(screen.findViewById(R.id.btn_right));
        Intent read = AppStartTest.started(screen, ReadActivity.class);
        assertNotNull(read);
        ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, read).setup().visible().get();
        assertTrue(waitFor(() -> ReadActivityTest.chapter(reader) > 0, 10000));
        assertEquals(BOOK + 1, ReadActivityTest.chapter(reader));
        assertNotEquals(0, ReadActivityTest.page(reader).pageType);
    }
}
