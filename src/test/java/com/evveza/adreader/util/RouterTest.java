package com.evveza.adreader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evveza.adreader.AppFlow;
import com.evveza.adreader.AppStartTest;
import com.evveza.adreader.StubServer;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.main.MainActivityTest;
import com.evveza.adreader.ui.main.bookstore.BookStoreFragment;
import com.evveza.adreader.ui.main.bookstore.bannerlist.RankBannerListActivity;
import com.evveza.adreader.ui.main.personal.MineFragment;
import com.evveza.adreader.ui.main.rankList.rank.RankFragment;
import com.evveza.adreader.ui.main.welfare.WelfareFragment;
import com.evveza.adreader.ui.search.SearchPageActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The router behind the jump URLs of the tabs, shelf, store, pages and pushes (evveza://, appreader://, https://). */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    static Intent open(MainActivity a, String url, Class<?> screen) {
        assertTrue(url, DensityUtil2.openUrl(a, url, "", ""));
        return AppStartTest.awaitStarted(a, screen, 1000);
    }

    /** The tab the main screen shows after the URL was opened. */
    static Class<?> tab(MainActivity a, String url) {
        assertTrue(url, DensityUtil2.openUrl(a, url, "", ""));
        AppFlow.await(() -> false, 500);
        return MainActivityTest.shownTab(a).getClass();
    }

    @Test
    public void jumpUrlsOpenTheirTabOrScreen() throws Exception {
        MainActivity a = AppStartTest.openMain(null);
        MainActivityTest.dismissDialogs(a);
        // Tabs of the main screen, the configurable slots matched by their configured jump URL.
        assertEquals(BookStoreFragment.class, tab(a, "evveza://tab/bookStore"));
        assertEquals(MineFragment.class, tab(a, "evveza://tab/mine"));
        assertEquals(WelfareFragment.class, tab(a, "evveza://tab/bookWelfare"));
        assertEquals(RankFragment.class, tab(a, "evveza://tabV4/rank/index/v4"));
        // A welfare route that matches no configured slot goes to the welfare tab itself.
        assertEquals(WelfareFragment.class, tab(a, "evveza://tab/welfare"));
        // Screens, under either scheme, with their parameters.
        assertTrue(open(a, "evveza://bookStore/bookDetail?bookId=102000", BookDetailActivity.class).getExtras().toString().contains("102000"));
        assertEquals(102001, open(a, "appreader://bookStore/bookRead?bookId=102000&chapterId=102001", ReadActivity.class)
                .getIntExtra("keyChapterId", 0));
        assertNotNull(open(a, "evveza://bookStore/v4/section/bannerList/11", RankBannerListActivity.class));
        assertNotNull(open(a, "appreader://bookStore/search/", SearchPageActivity.class));
        assertNotNull(open(a, "https://h5.readerapp.example/help", WebViewActivity.class));
        // A web address of a book page opens the app's screen; an unknown route opens nothing.
        assertNotNull(open(a, "https://h5.readerapp.example/bookStore/bookDetail?bookId=100000", BookDetailActivity.class));
        assertFalse(DensityUtil2.openUrl(a, "evveza://no/such/page", "", ""));
    }
}
