package com.evveza.adreader.ui.main.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.AppFlow;
import com.evveza.adreader.AppStartTest;
import com.evveza.adreader.R;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.StubServer;
import com.evveza.adreader.Taps;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.service.event.CloudBookSyncEvent;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.localTxt.LocalTxtActivity;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.main.MainActivityTest;
import com.evveza.adreader.ui.user.account.AccountFlowTest;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfSectionBook;
import com.evveza.adreader.viewHolder.bookShelf.BookViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.BookViewHolderListStyle;
import com.evveza.data.database.AppDatabase;
import com.evveza.stub.backend.ServerState;
import com.evveza.stub.backend.StubBackend;

import org.greenrobot.eventbus.EventBus;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executors;

/** The shelf tab: its books from the backend, styles, edit mode, imports, cloud books and the sections under the books. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    static <T> List<T> holders(MainActivity a, Class<T> type) {
        return AppStartTest.shelfHolders(a, type);
    }

    /** The number of rows of this view type (10 section title, 12 section book, 14 more-books row). */
    static int rows(MainActivity a, int viewType) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(R.id.book_shelf_recyclerview)).getAdapter();
        int n = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            n += adapter.getItemViewType(i) == viewType ? 1 : 0;
        }
        return n;
    }

    static List<Integer> shelfIds() {
        return BookShelfManager.getInstance().getBookIds();
    }

    @Test
    public void styleButtonSwitchesBetweenGridAndListAndIsKept() throws Exception {
        MainActivity a = AppStartTest.openMain(null);
        assertFalse(holders(a, BookViewHolder.class).isEmpty());
        Taps.tap(a.findViewById(R.id.tv_shelf_style));
        assertTrue(holders(a, BookViewHolder.class).isEmpty());
        assertFalse(holders(a, BookViewHolderListStyle.class).isEmpty());
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(holders(b, BookViewHolderListStyle.class).isEmpty());
        Taps.tap(b.findViewById(R.id.tv_shelf_style));
        assertTrue(holders(b, BookViewHolderListStyle.class).isEmpty());
    }

    @Test
    public void editModeDeletesTheChosenBookForGood() throws Exception {
        MainActivity a = AppStartTest.openMain(null);
        assertNotNull(AppStartTest.awaitStarted(a, ReadActivity.class, 10000)); // the first start's book is in
        MainActivityTest.dismissDialogs(a);
        int count = BookShelfManager.getInstance().getBookCount();
        int bookId = shelfIds().get(0);
        // A long press starts edit mode with that book chosen; "all" then "cancel" leave none, and deleting
        // nothing asks nothing.
        assertTrue(holders(a, BookViewHolder.class).get(0).itemView.performLongClick());
        assertEquals(View.VISIBLE, a.findViewById(R.id.edit_menu).getVisibility());
        Taps.tap(a.findViewById(R.id.edit_menu_chose));
        Taps.tap(a.findViewById(R.id.edit_menu_cancel));
        int dialogs = ShadowDialog.getShownDialogs().size();
        Taps.tap(a.findViewById(R.id.edit_menu_delete));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        Taps.tap(holders(a, BookViewHolder.class).get(0).itemView);
        Taps.tap(a.findViewById(R.id.edit_menu_delete));
        Dialog ask = ShadowDialog.getLatestDialog();
        MainActivityTest.clickText(ask.getWindow().getDecorView(), a.getString(R.string.ok));
        assertTrue(AppFlow.await(() -> BookShelfManager.getInstance().getBookCount() == count - 1, 10000));
        assertFalse(shelfIds().contains(bookId));
        assertEquals(View.GONE, a.findViewById(R.id.edit_menu).getVisibility());
        // Kept: in the deleted-books table (read off the main thread, as the app does), in the stored shelf,
        // and on the next start, when the shelf asks the backend again.
        assertTrue(AppFlow.await(() -> {
            try {
                return Executors.newSingleThreadExecutor().submit(() -> Arrays.asList(
                        AppDatabase.getInstance().getBookShelfDeleteDao().getBookIds()).contains(bookId)).get();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 3000));
        BookShelfManager.getInstance().reloadBooks();
        assertFalse(shelfIds().contains(bookId));
        Robolectric.buildActivity(MainActivity.class).setup();
        AppFlow.await(() -> false, 2000);
        assertFalse(shelfIds().contains(bookId));
    }

    @Test
    public void builtInBookOfTheInstallLinkLeadsTheShelfAndOpens() throws Exception {
        MainActivity a = AppStartTest.openMain(new Intent().putExtra("intent_builtin_book_name", "Harbor Lights")
                .putExtra("intent_builtin_book_id", "102000").putExtra("intent_builtin_chapter_id", "102001"));
        assertEquals(102000, (int) shelfIds().get(0));
        assertEquals(102000, AppStartTest.awaitStarted(a, ReadActivity.class, 10000).getIntExtra("keyBookId", 0));
    }

    @Test
    public void localTxtFileIsImportedOntoTheShelf() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        Files.write(new File(dir, "My Story.txt").toPath(), "Chapter 1\nA quiet night.\n".getBytes(StandardCharsets.UTF_8));
        MainActivity a = AppStartTest.openMain(null);
        ShadowEnvironment.addExternalDir(dir.getParent()); // shared storage the app may manage
        MainActivityTest.dismissDialogs(a);
        Taps.tap(a.findViewById(R.id.top_bar_r_more));
        Taps.tap(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.import_local_book));
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LocalTxtActivity.class.getName(), pick.intent.getComponent().getClassName());
        LocalTxtActivity picker = Robolectric.buildActivity(LocalTxtActivity.class, pick.intent).setup().get();
        View root = picker.getWindow().getDecorView();
        assertTrue(AppFlow.await(() -> MainActivityTest.texts(root, new java.util.ArrayList<>()).contains("My Story.txt"), 10000));
        Taps.tap((View) MainActivityTest.withText(root, "My Story.txt").getParent().getParent()); // its row
        MainActivityTest.clickText(root, picker.getString(R.string.import_book_shelf_num, "1"));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        Shadows.shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Shadows.shadowOf(picker).getResultIntent());
        assertTrue(AppFlow.await(() -> LocalBookHelper.isLocalBook(shelfIds().get(0)), 10000));
        assertEquals("My Story", BookShelfManager.getInstance().getItem(0).getBookName());
        // A local book has no cover of its own: its row shows the default cover.
        assertTrue(AppFlow.await(() -> {
            android.widget.ImageView cover = holders(a, BookViewHolder.class).get(0).itemView.findViewById(R.id.iv_cover);
            return cover.getDrawable() != null;
        }, 10000));
    }

    @Test
    public void sectionsUnderTheBooksListTheBackendsRanksAndABookOpensItsDetail() throws Exception {
        MainActivity a = AppStartTest.openMain(null);
        assertTrue(AppFlow.await(() -> rows(a, 12) > 0, 10000));
        assertTrue(rows(a, 10) > 0);
        assertEquals(rows(a, 10), rows(a, 14)); // each section: title, books, the more-books row
        MainActivityTest.dismissDialogs(a);
        Taps.tap(holders(a, BookShelfSectionBook.class).get(0).itemView);
        assertNotNull(AppStartTest.awaitStarted(a, BookDetailActivity.class, 10000));
    }

    @Test
    public void cloudShelfOfTheAccountLoggedInIsOfferedAndAdded() throws Exception {
        // The Google account already exists on the server and read "Signal from Kepler Station" elsewhere.
        ServerState.User account = StubBackend.state().user("20001");
        account.loginType = "google";
        account.thirdId = "stub-google-user";
        ServerState.CloudEntry read = new ServerState.CloudEntry();
        read.bookId = 103000;
        read.chapterId = 103002;
        read.chapterIndex = 103002;
        read.updateTime = "2024-05-01 10:00:00";
        account.cloud.put(read.bookId, read);
        MainActivity a = AccountFlowTest.loggedInOnMineTab().get();
        assertFalse(shelfIds().contains(103000));
        // The login's cloud query has found the account's books (the shelf offers them when shown).
        assertTrue(AppFlow.await(AppSettingsCache::isShowPullCloudyState, 10000));
        Taps.tap(a.findViewById(R.id.main_tab_0));
        // The popups ahead of it in the queue are closed; then the shelf offers the account's cloud books.
        Fragment shelf = a.getSupportFragmentManager().findFragmentByTag(BookShelfFragment.class.getName());
        String tag = CloudyBookShelfPullFragment.class.getName();
        assertTrue(AppFlow.await(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment) {
                    ((DialogFragment) f).dismissAllowingStateLoss();
                }
            }
            return shelf.getChildFragmentManager().findFragmentByTag(tag) != null;
        }, 5000));
        MainActivityTest.clickText(shelf.getChildFragmentManager().findFragmentByTag(tag).getView(), a.getString(R.string.cloudy_pull_add));
        assertTrue(shelfIds().contains(103000));
    }

    @Test
    public void theBooksAfterAnUnreadRecommendedBookGoUpToTheCloud() throws Exception {
        AppStartTest.openMain(null);
        List<Integer> ids = shelfIds();
        assertTrue(ids.size() > 1);
        // The first book was put on the shelf as a recommendation and is hardly read.
        AppSettingsCache.saveRecommendBooks(new HashSet<>(Collections.singletonList(ids.get(0) + "")));
        // Once the start's own progress reports are in, the account's cloud shelf is emptied; then the app's
        // cloud query answers that the shelf is to go up.
        ServerState.User user = StubBackend.state().user(AppSettingsCache.getUserId());
        AppFlow.await(() -> user.cloud.keySet().containsAll(ids), 5000);
        user.cloud.clear();
        EventBus.getDefault().post(new CloudBookSyncEvent(true, true, null));
        assertTrue(AppFlow.await(() -> user.cloud.keySet().containsAll(ids.subList(1, ids.size())), 10000));
    }
}
