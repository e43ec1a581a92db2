package com.evveza.adreader.ui.main;

import static com.evveza.adreader.ui.main.MainActivityTest.clickText;
import static com.evveza.adreader.ui.main.MainActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.AppFlow;
import com.evveza.adreader.AppStartTest;
import com.evveza.adreader.R;
import com.evveza.adreader.StubServer;
import com.evveza.adreader.Taps;
import com.evveza.adreader.bean.bookVault.BookVaultConditionSearchDataBean;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.classify.ClassifyActivity;
import com.evveza.adreader.ui.classify.adapter.RankBookAdapter;
import com.evveza.adreader.ui.main.bookclassify.BookClassifyFragment;
import com.evveza.adreader.ui.main.bookshelf.BookShelfFragment;
import com.evveza.adreader.ui.main.bookstore.BookStoreFragment;
import com.evveza.adreader.ui.main.bookstore.bannerlist.RankBannerListActivity;
import com.evveza.adreader.ui.main.bookstore.page.assemble.AssemblePageFragment;
import com.evveza.adreader.ui.main.rankList.RankListContract;
import com.evveza.adreader.ui.main.rankList.RankListPresenter;
import com.evveza.adreader.ui.main.rankList.fragment.BookVaultRankListFragment;
import com.evveza.adreader.ui.main.rankList.fragment.RankChannelFragment;
import com.evveza.adreader.ui.main.rankList.fragment.TopTabFragment;
import com.evveza.adreader.ui.main.welfare.WelfareFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The store, rank, classify and welfare tabs: their lists from the backend, switching, paging and a book's detail. */
@RunWith(RobolectricTestRunner.class)
public class TabPagesTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    static List<String> shownTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            MainActivityTest.texts(row, out);
        }
        return out;
    }

    /** The first row of the list that takes a tap and satisfies the check. */
    static View row(RecyclerView list, java.util.function.Predicate<View> check) {
        for (View row : rows(list)) {
            if (row.hasOnClickListeners() && check.test(row)) {
                return row;
            }
        }
        return null;
    }

    /** The shown fragment of this type somewhere below f. */
    static <T extends Fragment> T shown(Fragment f, Class<T> type) {
        for (Fragment c : f.getChildFragmentManager().getFragments()) {
            T found = !c.isVisible() || !c.getUserVisibleHint() ? null : type.isInstance(c) ? type.cast(c) : shown(c, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The store's page of a channel (2 boys, 1 girls). */
    static Fragment channelPage(Fragment store, int channelId) {
        for (Fragment f : store.getChildFragmentManager().getFragments()) {
            if (f instanceof AssemblePageFragment && ((AssemblePageFragment) f).getChannelId() == channelId) {
                return f;
            }
        }
        return null;
    }

    static RecyclerView list(Fragment f, int id) {
        return f == null || f.getView() == null ? null : f.getView().findViewById(id);
    }

    @Test
    public void storeListsAChannelsBlocksAnotherChannelReloadsAndABannerListPagesToABooksDetail() throws Exception {
        MainActivity a = AppStartTest.openMain(null);
        MainActivityTest.dismissDialogs(a);
        Fragment store = MainActivityTest.tap(a, R.id.main_tab_1);
        assertTrue(store instanceof BookStoreFragment);
        // The boys' channel: its ranks and its classifies; the girls' channel loads its own when chosen.
        RecyclerView boys = list(channelPage(store, 2), R.id.book_store_item_recyclerview);
        assertTrue(AppFlow.await(() -> shownTexts(boys).contains("Most Read") && shownTexts(boys).contains("Male classifies"), 10000));
        clickText(a.findViewById(R.id.book_store_indicator), "Female");
        AppFlow.await(() -> false, 300);
        RecyclerView girls = list(channelPage(store, 1), R.id.book_store_item_recyclerview);
        assertTrue(AppFlow.await(() -> shownTexts(girls).contains("Female classifies"), 10000));
        // A rank opens its banner list: rank sections with their books, three a page; pulling up loads more.
        Taps.tap(row(girls, r -> MainActivityTest.texts(r, new ArrayList<>()).contains("Most Read")));
        Intent open = AppStartTest.awaitStarted(a, RankBannerListActivity.class, 2000);
        RankBannerListActivity banners = Robolectric.buildActivity(RankBannerListActivity.class, open).setup().get();
        RecyclerView sections = banners.findViewById(R.id.rank_banner_list_recycler);
        assertTrue(AppFlow.await(() -> sections.getAdapter().getItemCount() > 0, 10000));
        int firstPage = sections.getAdapter().getItemCount();
        ((SmartRefreshLayout) banners.findViewById(R.id.rank_banner_list_refreshLayout)).autoLoadMore();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(AppFlow.await(() -> sections.getAdapter().getItemCount() > firstPage, 10000));
        // A book of a banner opens its detail.
        View book = null;
        for (View r : rows(sections)) {
            for (int i = 0; book == null && r instanceof ViewGroup && i < ((ViewGroup) r).getChildCount(); i++) {
                View c = ((ViewGroup) r).getChildAt(i);
                book = c instanceof RecyclerView ? rows((RecyclerView) c).get(0) : c.hasOnClickListeners() ? c : null;
            }
        }
        Taps.tap(book);
        assertNotNull(AppStartTest.awaitStarted(banners, BookDetailActivity.class, 10000));
    }

    @Test
    public void rankTabListsBooksAndSwitchingRankChannelOrClassifyReloadsThem() throws Exception {
        MainActivity a = AppStartTest.openMain(null);
        MainActivityTest.dismissDialogs(a);
        Fragment tab = MainActivityTest.tap(a, R.id.main_tab_3);
        java.util.function.Supplier<List<String>> books = () -> {
            RecyclerView l = list(shown(tab, BookVaultRankListFragment.class), R.id.book_store_item_recyclerview);
            return l == null ? new ArrayList<>() : shownTexts(l);
        };
        assertTrue(AppFlow.await(() -> !books.get().isEmpty(), 10000));
        List<String> first = books.get();
        // Each classify tab at the top lists its own books (the first tab is Fantasy's; the stub's Sci-Fi
        // "Signal from Kepler Station" is among the channel's most read).
        assertFalse(first.contains("Signal from Kepler Station"));
        // Another rank on the left (names cut to five letters): its list loads.
        RankChannelFragment channel = shown(tab, RankChannelFragment.class);
        int rank = shown(tab, BookVaultRankListFragment.class).getRankId();
        Taps.tap(((ViewGroup) channel.getView().findViewById(R.id.rg_left)).getChildAt(1));
        assertTrue(AppFlow.await(() -> shown(tab, BookVaultRankListFragment.class).getRankId() != rank && !books.get().isEmpty(), 10000));
        // The other channel: other books; another classify tab at the top.
        TopTabFragment classify = shown(tab, TopTabFragment.class);
        clickText(classify.getView().findViewById(R.id.magic_indicator_tag), "Female");
        assertTrue(AppFlow.await(() -> shown(tab, RankChannelFragment.class) != channel && !books.get().isEmpty(), 10000));
        assertNotEquals(first, books.get());
        clickText(a.findViewById(R.id.magic_indicator_1), "Urban");
        assertTrue(AppFlow.await(() -> shown(tab, TopTabFragment.class) != classify && !books.get().isEmpty(), 10000));
        assertTrue(books.get().containsAll(java.util.Arrays.asList("The Quiet Ledger", "Midnight Margin")));
        assertFalse(books.get().contains("Signal from Kepler Station"));
        // A book opens its detail.
        Taps.tap(rows(list(shown(tab, BookVaultRankListFragment.class), R.id.book_store_item_recyclerview)).get(0));
        assertNotNull(AppStartTest.awaitStarted(a, BookDetailActivity.class, 10000));
    }

    @Test
    public void classifyTabListsAChannelsClassifiesAndAClassifysPageSortsAndOpensABook() throws Exception {
        AppStartTest.openMain(null);
        MainActivityTest.setJump(3, "evveza://tabV3/classify");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.dismissDialogs(a);
        Fragment tab = MainActivityTest.tap(a, R.id.main_tab_2);
        assertTrue(tab instanceof BookClassifyFragment);
        RecyclerView rows = list(tab, R.id.book_classify_recycler);
        assertTrue(AppFlow.await(() -> shownTexts(rows).contains("Fantasy"), 10000));
        clickText(tab.getView().findViewById(R.id.book_classify_indicator), "Female");
        assertTrue(AppFlow.await(() -> shownTexts(rows).contains("Romance") && !shownTexts(rows).contains("Fantasy"), 10000));
        // A classify opens its page: sort tabs over its books; another sort tab loads the list again.
        Taps.tap(row(rows, r -> true));
        Intent open = AppStartTest.awaitStarted(a, ClassifyActivity.class, 2000);
        ClassifyActivity page = Robolectric.buildActivity(ClassifyActivity.class, open).setup().get();
        RecyclerView books = page.findViewById(R.id.classify_recycler);
        assertTrue(AppFlow.await(() -> !shownTexts(books).isEmpty(), 10000));
        RecyclerView.Adapter<?> firstTab = books.getAdapter();
        View sorts = page.findViewById(R.id.classify_indicator);
        clickText(sorts, MainActivityTest.texts(sorts, new ArrayList<>()).get(1));
        // A book opens its detail (the rows above the books are the sort's tags).
        java.util.function.Predicate<View> isBook = r -> "RankBookHolder".equals(books.getChildViewHolder(r).getClass().getSimpleName());
        assertTrue(AppFlow.await(() -> books.getAdapter() != firstTab && row(books, isBook) != null, 10000));
        Taps.tap(row(books, isBook));
        assertNotNull(AppStartTest.awaitStarted(page, BookDetailActivity.class, 10000));
    }

    /** The book names of all rows of a list (laid out tall enough to hold them all). */
    static List<String> allNames(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 100000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) {
                out.add(name.getText().toString());
            }
        }
        return out;
    }

    @Test
    public void pullingUpTheRankListAndAClassifyPageAppendsTheirNextPage() throws Exception {
        AppStartTest.openMain(null);
        MainActivityTest.setJump(3, "evveza://tabV3/classify");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.dismissDialogs(a);
        // The rank tab's list (20 a page): pulling up appends the next page's books below the first page.
        Fragment tab = MainActivityTest.tap(a, R.id.main_tab_3);
        java.util.function.Supplier<RecyclerView> ranked = () -> list(shown(tab, BookVaultRankListFragment.class), R.id.book_store_item_recyclerview);
        assertTrue(AppFlow.await(() -> ranked.get() != null && ranked.get().getAdapter().getItemCount() == 20, 10000));
        List<String> firstPage = allNames(ranked.get());
        ((SmartRefreshLayout) shown(tab, BookVaultRankListFragment.class).getView().findViewById(R.id.book_store_refreshLayout)).autoLoadMore();
        assertTrue(AppFlow.await(() -> ranked.get().getAdapter().getItemCount() > 20, 10000));
        List<String> names = allNames(ranked.get());
        assertEquals(firstPage, names.subList(0, 20));
        assertEquals(names.size(), new HashSet<>(names).size());
        // A classify page (20 a page) likewise.
        Fragment classify = MainActivityTest.tap(a, R.id.main_tab_2);
        RecyclerView rows = list(classify, R.id.book_classify_recycler);
        assertTrue(AppFlow.await(() -> shownTexts(rows).contains("Fantasy"), 10000));
        Taps.tap(row(rows, r -> MainActivityTest.texts(r, new ArrayList<>()).contains("Fantasy")));
        ClassifyActivity page = Robolectric.buildActivity(ClassifyActivity.class,
                AppStartTest.awaitStarted(a, ClassifyActivity.class, 2000)).setup().get();
        RecyclerView books = page.findViewById(R.id.classify_recycler);
        java.util.function.Supplier<List<Integer>> ids = () -> {
            List<Integer> out = new ArrayList<>();
            List<BookVaultConditionSearchDataBean> shown = ((RankBookAdapter) books.getAdapter()).getBooks();
            for (int i = 0; shown != null && i < shown.size(); i++) {
                out.add(shown.get(i).getId());
            }
            return out;
        };
        assertTrue(AppFlow.await(() -> ids.get().size() == 20, 10000));
        List<Integer> first = ids.get();
        ((SmartRefreshLayout) page.findViewById(R.id.classify_refresh_layout)).autoLoadMore();
        assertTrue(AppFlow.await(() -> ids.get().size() > 20, 10000));
        assertEquals(first, ids.get().subList(0, 20));
        assertEquals(ids.get().size(), new HashSet<>(ids.get()).size());
    }

    @Test
    public void welfarePageOpensAppLinksAndBackGoesThroughItsHistoryFirst() throws Exception {
        MainActivity a = AppStartTest.openMain(null);
        MainActivityTest.dismissDialogs(a);
        Fragment tab = MainActivityTest.tap(a, R.id.main_tab_2);
        WebView web = (WebView) ((ViewGroup) tab.getView()).getChildAt(0);
        ShadowWebView page = Shadows.shadowOf(web);
        assertEquals(WelfareFragment.WELFARE_URL, page.getLastLoadedUrl());
        // A web link stays in the page; an app link goes through the router (here: a book's detail).
        assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(web, "https://h5.novel.example/benefit/task"));
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, "evveza://bookStore/bookDetail?bookId=100000"));
        assertTrue(String.valueOf(AppStartTest.awaitStarted(a, BookDetailActivity.class, 2000).getExtras()).contains("100000"));
        // Back: first through the page's history, then to the shelf.
        page.setCanGoBack(true);
        a.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertTrue(MainActivityTest.shownTab(a) instanceof WelfareFragment);
        page.setCanGoBack(false);
        a.onBackPressed();
        AppFlow.await(() -> false, 300);
        assertTrue(MainActivityTest.shownTab(a) instanceof BookShelfFragment);
    }

    @Test
    public void aRankListAnswerThatComesAfterItsViewWasReleasedReachesNoView() {
        List<String> calls = new ArrayList<>();
        RankListContract.RankListView view = (RankListContract.RankListView) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{RankListContract.RankListView.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        // The list's screen goes away while its page is on its way; another list asks after it.
        RankListPresenter released = new RankListPresenter(view);
        released.loadBookList("", 1, 1, 1, 20);
        released.release();
        new RankListPresenter(view).loadBookList("", 1, 2, 1, 20);
        assertTrue(AppFlow.await(() -> !calls.isEmpty(), 10000));
        AppFlow.await(() -> false, 500);
        assertEquals(1, calls.size());
    }
}
