package com.evveza.adreader.ui.readhistory;

import static com.evveza.adreader.ui.main.MainActivityTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.AppFlow;
import com.evveza.adreader.AppStartTest;
import com.evveza.adreader.R;
import com.evveza.adreader.StubServer;
import com.evveza.adreader.Taps;
import com.evveza.adreader.activity.CloudyBookShelfActivity;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.main.bookshelf.BookShelfFragment;
import com.evveza.adreader.ui.read.readPage.paging.PageLoader;
import com.evveza.adreader.ui.read.readPage.paging.PageView;
import com.evveza.adreader.ui.readhistory.cloudy.CloudyBookShelfFragment;
import com.evveza.adreader.ui.user.account.AccountFlowTest;
import com.evveza.adreader.ui.user.login.NewLoginActivity;
import com.evveza.stub.backend.ServerState;
import com.evveza.stub.backend.StubBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Reading history and cloud shelf, opened from the shelf's cloud button. */
@RunWith(RobolectricTestRunner.class)
public class ReadHistoryFlowTest {
    /** A fresh backend each test: a Google sign-in would otherwise log in to an earlier test's account. */
    @Rule
    public final StubServer server = new StubServer();

    static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
    }

    /** Reads the book the app opened at start (the new user's first book) for a page, then leaves it. */
    static int readTheBookOpenedAtStart(MainActivity main) {
        Intent open = AppStartTest.awaitStarted(main, ReadActivity.class, 10000);
        assertNotNull(open);
        ActivityController<ReadActivity> reader = Robolectric.buildActivity(ReadActivity.class, open).setup().visible();
        PageLoader pages = ((PageView) reader.get().findViewById(R.id.read_view)).createPageController(null, false, null, null);
        assertTrue(AppFlow.await(() -> {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            return pages.getCurrentPage() != null && pages.getChapterId() > 0;
        }, 10000));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        reader.pause().stop().destroy();
        return open.getIntExtra("keyBookId", 0);
    }

    /** The history screen the shelf's cloud button opens. */
    static ActivityController<ReadHistoryActivity> historyFromShelf(MainActivity main) {
        Taps.tap(main.findViewById(R.id.iv_top_yun_bookshelf));
        Intent open = AppStartTest.started(main, ReadHistoryActivity.class);
        assertNotNull(open);
        return Robolectric.buildActivity(ReadHistoryActivity.class, open).setup();
    }

    @Test
    public void readBookShowsInHistoryWithProgressAndManageModeDeletesIt() throws Exception {
        MainActivity main = AppStartTest.openMain(null);
        int bookId = readTheBookOpenedAtStart(main);
        ReadHistoryActivity history = historyFromShelf(main).get();
        View page = history.findViewById(R.id.vp_page);
        RecyclerView rows = (RecyclerView) ((ViewGroup) page).getChildAt(0).findViewById(R.id.rl_book_list);
        assertTrue(AppFlow.await(() -> rows.getAdapter().getItemCount() == 1, 10000));
        layOut(rows);
        String text = AccountFlowTest.rowText(rows);
        assertTrue(text, text.contains(BookShelfManager.getInstance().getBook(bookId).getBookName()) && text.contains("Progress 1/"));
        // Manage, select all, delete, confirm.
        Taps.tap(withText(history.getWindow().getDecorView(), history.getString(R.string.manager)));
        Taps.tap(withText(history.getWindow().getDecorView(), history.getString(R.string.select_all)));
        Taps.tap(history.findViewById(R.id.tv_book_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        Taps.tap(withText(confirm.getWindow().getDecorView(), history.getString(R.string.ok)));
        assertTrue(AppFlow.await(() -> rows.getAdapter().getItemCount() == 0, 10000));
    }

    @Test
    public void manageWorksOnTheScreenRecreatedAsAfterARotation() throws Exception {
        MainActivity main = AppStartTest.openMain(null);
        readTheBookOpenedAtStart(main);
        ActivityController<ReadHistoryActivity> screen = historyFromShelf(main);
        // The pager of the recreated screen shows the pages the fragment manager restored.
        screen.recreate();
        ReadHistoryActivity history = screen.get();
        RecyclerView rows = ((ViewGroup) history.findViewById(R.id.vp_page)).getChildAt(0).findViewById(R.id.rl_book_list);
        assertTrue(AppFlow.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1, 10000));
        Taps.tap(withText(history.getWindow().getDecorView(), history.getString(R.string.manager)));
        Taps.tap(withText(history.getWindow().getDecorView(), history.getString(R.string.select_all)));
        Taps.tap(history.findViewById(R.id.tv_book_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        Taps.tap(withText(confirm.getWindow().getDecorView(), history.getString(R.string.ok)));
        assertTrue(AppFlow.await(() -> rows.getAdapter().getItemCount() == 0, 10000));
    }

    static final int[] IDS = {105000, 104000, 103000, 102000};
    static final String[] NAMES = {"Silk and Cinders", "The Quiet Ledger", "Signal from Kepler Station", "Harbor Lights"};

    /**
     * Logs the guest in after putting on its cloud shelf (on the server) two books that are not on this device's
     * shelf (so no shelf upload touches them); returns their indexes in IDS.
     */
    static int[] logInWithTwoCloudBooks(ActivityController<MainActivity> controller) {
        // The new user's shelf is complete once its three books from the backend are there.
        assertTrue(AppFlow.await(() -> {
            int books = 0;
            for (int i = 0; i < BookShelfManager.getInstance().getBookCount(); i++) {
                books += BookShelfManager.getInstance().getItem(i).isNetType() ? 1 : 0;
            }
            return books >= 3;
        }, 5000));
        ServerState.User user = StubBackend.state().user(AppSettingsCache.getUserId());
        int[] two = new int[2];
        for (int i = 0, n = 0; n < 2; i++) {
            if (!BookShelfManager.getInstance().isOnShelf(IDS[i])) {
                two[n++] = i;
                putOnCloud(user, IDS[i]);
            }
        }
        AccountFlowTest.logIn(controller);
        return two;
    }

    static void putOnCloud(ServerState.User user, int bookId) {
        ServerState.CloudEntry e = new ServerState.CloudEntry();
        e.bookId = bookId;
        e.chapterId = bookId + 2;
        e.chapterIndex = bookId + 2;
        e.updateTime = "2024-05-12 10:00:00";
        user.cloud.put(bookId, e);
    }

    static View cloudPage(ReadHistoryActivity history) {
        for (Fragment f : history.getSupportFragmentManager().getFragments()) {
            if (f instanceof CloudyBookShelfFragment) {
                return f.getView();
            }
        }
        return null;
    }

    static View row(RecyclerView rows, String bookName) {
        layOut(rows);
        View v = withText(rows, bookName);
        while (v != null && v.getParent() != rows) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void loggedInUsersCloudShelfListsDeletesAndImports() throws Exception {
        ActivityController<MainActivity> controller = AccountFlowTest.mainScreen();
        MainActivity main = controller.get();
        int[] two = logInWithTwoCloudBooks(controller);
        ServerState.User user = StubBackend.state().user(AppSettingsCache.getUserId());
        String gone = NAMES[two[0]];
        String kept = NAMES[two[1]];
        Taps.tap(main.findViewById(R.id.main_tab_0));
        ReadHistoryActivity history = historyFromShelf(main).get();
        Taps.tap(withText(history.getWindow().getDecorView(), history.getString(R.string.cloudy_book_shelf)));
        View cloud = cloudPage(history);
        RecyclerView rows = cloud.findViewById(R.id.rl_book_list);
        assertTrue(AppFlow.await(() -> row(rows, gone) != null && row(rows, kept) != null, 10000));
        // Opening the tab loads the page twice (lazy load and tab selection); the second answer lands first.
        AppFlow.await(() -> false, 1000);

        // Long press selects a book in manage mode; delete asks, then the server drops it.
        row(rows, gone).performLongClick();
        Taps.tap(cloud.findViewById(R.id.tv_book_delete));
        Taps.tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), history.getString(R.string.ok)));
        // The page has heard the server (its toast): the deleted book's selection is cleared before the next choice.
        assertTrue(AppFlow.await(() -> !user.cloud.containsKey(IDS[two[0]]) && row(rows, gone) == null
                && history.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()), 10000));

        // The other, selected, is imported onto this device's shelf.
        Taps.tap(row(rows, kept));
        Taps.tap(cloud.findViewById(R.id.tv_book_add));
        assertTrue(BookShelfManager.getInstance().isOnShelf(IDS[two[1]]));
        assertEquals(history.getString(R.string.import_book_success), ShadowToast.getTextOfLatestToast());
        // Importing it again only says it is on the shelf; deleting with nothing selected asks for a choice.
        Taps.tap(cloud.findViewById(R.id.tv_book_add));
        assertEquals(history.getString(R.string.book_on_the_shelf), ShadowToast.getTextOfLatestToast());
        Taps.tap(row(rows, kept));
        Taps.tap(cloud.findViewById(R.id.tv_book_delete));
        assertEquals(history.getString(R.string.please_select_record), ShadowToast.getTextOfLatestToast());
        assertTrue(user.cloud.containsKey(IDS[two[1]]));
    }

    @Test
    public void aGuestsCloudShelfAsksToLogIn() throws Exception {
        MainActivity main = AppStartTest.openMain(null);
        ReadHistoryActivity history = historyFromShelf(main).get();
        Taps.tap(withText(history.getWindow().getDecorView(), history.getString(R.string.cloudy_book_shelf)));
        View prompt = cloudPage(history).findViewById(R.id.view_no_login_layout);
        assertTrue(AppFlow.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return prompt.getVisibility() == View.VISIBLE;
        }, 3000));
        Taps.tap(cloudPage(history).findViewById(R.id.no_login_btn));
        assertNotNull(AppStartTest.started(history, NewLoginActivity.class));
    }

    /**
     * The cloud shelf screen: the shelf opens it on resume when its needOpenCloudyShelf flag is set; nothing in
     * the first commit sets that flag, so the test sets it.
     */
    @Test
    public void cloudShelfScreenListsImportsAndDeletes() throws Exception {
        ActivityController<MainActivity> controller = AccountFlowTest.mainScreen();
        MainActivity main = controller.get();
        int[] two = logInWithTwoCloudBooks(controller);
        ServerState.User user = StubBackend.state().user(AppSettingsCache.getUserId());
        Taps.tap(main.findViewById(R.id.main_tab_0));
        ((BookShelfFragment) main.getSupportFragmentManager().findFragmentByTag(BookShelfFragment.class.getName()))
                .needOpenCloudyShelf = true;
        controller.pause().resume();
        Intent open = AppStartTest.awaitStarted(main, CloudyBookShelfActivity.class, 10000);
        assertNotNull(open);
        CloudyBookShelfActivity screen = Robolectric.buildActivity(CloudyBookShelfActivity.class, open).setup().get();
        ListView list = screen.findViewById(R.id.lv_cloudy_bookshelf_list);
        assertTrue(AppFlow.await(() -> list.getAdapter() != null && position(list, IDS[two[1]]) >= 0, 10000));
        // Manage: one book, selected, is deleted from the cloud; the other, selected, is imported.
        Taps.tap(screen.findViewById(R.id.tv_manage));
        list.performItemClick(null, position(list, IDS[two[0]]), 0);
        Taps.tap(screen.findViewById(R.id.tv_delete));
        Taps.tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.ok)));
        assertTrue(AppFlow.await(() -> !user.cloud.containsKey(IDS[two[0]]), 10000));
        list.performItemClick(null, position(list, IDS[two[1]]), 0);
        Taps.tap(screen.findViewById(R.id.button_add_bookshelf));
        assertTrue(BookShelfManager.getInstance().isOnShelf(IDS[two[1]]));
    }

    static int position(ListView list, int bookId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object book = list.getAdapter().getItem(i);
            if (book instanceof QueryCloudyShelfBean.ListBean && ((QueryCloudyShelfBean.ListBean) book).getBookId() == bookId) {
                return i;
            }
        }
        return -1;
    }
}
