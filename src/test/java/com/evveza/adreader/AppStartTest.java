package com.evveza.adreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.cache.ShelfManager;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.util.AdUtils;
import com.evveza.adreader.viewHolder.bookShelf.BookViewHolder;
import com.evveza.data.AppStateHolder;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The app starts from the manifest's launcher activity and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    /**
     * Starts the manifest's launcher activity with these extras (may be null), waits for the main screen it
     * opens and starts that; the shelf's first load from the backend is done on return.
     */
    public static MainActivity openMain(Intent extras) throws Exception {
        Taps.fresh();
        // What lives as long as the app's process starts again with each test's app.
        AppStateHolder.INSTANCE.setPullActShown(false);
        AppGlobals.isBookAutoOpened = false;
        AppGlobals.openBookOnLaunch = false;
        EvveZaApplication.isEditMenuShow = false;
        java.lang.reflect.Field lastOpen = AdUtils.class.getDeclaredField("lastOpenTime"); // against the test clock
        lastOpen.setAccessible(true);
        lastOpen.setLong(null, 0L);
        java.lang.reflect.Field store = ShelfManager.class.getDeclaredField("instance"); // files of this test's app
        store.setAccessible(true);
        store.set(null, null);
        BookShelfManager.getInstance().init(RuntimeEnvironment.getApplication());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> ri = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, ri.size());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(ri.get(0).activityInfo.name);
        main.setClassName(RuntimeEnvironment.getApplication(), cls.getName());
        if (extras != null) {
            main.putExtras(extras);
            main.setData(extras.getData());
        }
        Activity splash = Robolectric.buildActivity(cls, main).setup().get();
        Intent next = awaitStarted(splash, MainActivity.class, 10000);
        assertNotNull(next);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppFlow.await(() -> BookShelfManager.getInstance().getBookCount() > 0, 5000);
        return activity;
    }

    /** The next activity the app started, skipping others, or null. */
    public static Intent started(Activity from, Class<?> cls) {
        Intent i;
        while ((i = Shadows.shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void launcherOpensMainScreenWithShelfBooksAndABookOpensTheReader() throws Exception {
        MainActivity activity = openMain(null);
        assertNotNull(activity.findViewById(R.id.main_tab_0));
        // The shelf shows the books the backend put on the new user's shelf.
        assertTrue(BookShelfManager.getInstance().getBookCount() > 0);
        RecyclerView list = activity.findViewById(R.id.book_shelf_recyclerview);
        List<BookViewHolder> books = shelfHolders(activity, BookViewHolder.class);
        assertFalse(books.isEmpty());
        BookViewHolder book = books.get(0);
        int bookId = BookShelfManager.getInstance().getItem(book.getBindingAdapterPosition()
                - countHeaders(list)).getBookId();
        while (Shadows.shadowOf(activity).getNextStartedActivity() != null) {
            // the book opened by itself on first start, the login prompt
        }
        Taps.tap(book.itemView);
        assertTrue(AppFlow.await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null, 5000));
        Intent read = started(activity, ReadActivity.class);
        assertNotNull(read);
        assertEquals(bookId, read.getIntExtra("keyBookId", 0));
    }

    /**
     * Waits for the app to start an activity of this class (others started meanwhile are passed over) and
     * returns its intent, or null.
     */
    public static Intent awaitStarted(Activity from, Class<?> cls, long timeoutMs) {
        Intent[] found = new Intent[1];
        AppFlow.await(() -> (found[0] = started(from, cls)) != null, timeoutMs);
        return found[0];
    }

    /** The shelf list's rows of this holder type, once the list has caught up and is laid out on a phone screen. */
    public static <T> List<T> shelfHolders(MainActivity a, Class<T> type) {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        RecyclerView list = a.findViewById(R.id.book_shelf_recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        List<T> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder h = list.getChildViewHolder(list.getChildAt(i));
            if (type.isInstance(h)) {
                out.add(type.cast(h));
            }
        }
        return out;
    }

    private static int countHeaders(RecyclerView list) {
        int n = 0;
        while (n < list.getAdapter().getItemCount() && list.getAdapter().getItemViewType(n) == 7) {
            n++;
        }
        return n;
    }
}
