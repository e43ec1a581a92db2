package com.evveza.adreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.cache.ShelfManager;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.main.MainActivityTest;
import com.evveza.adreader.util.ActivityTimer;
import com.evveza.adreader.util.AdUtils;
import com.evveza.adreader.viewHolder.bookShelf.BookViewHolder;
import com.evveza.data.AppStateHolder;
import com.evveza.sea.ad.AdFlow;
import com.evveza.sea.ad.pool.manager.ReaderPoolTest;
import com.evveza.stub.backend.StubBackend;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/** The app starts from the manifest's launcher activity and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    private static void reset(Class<?> owner, String field, Object value) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Starts the manifest's launcher activity with these extras (may be null), as a new run of the app. */
    public static Activity launch(Intent extras) throws Exception {
        Taps.fresh();
        // What lives as long as the app's process starts again with each test's app.
        AppStateHolder.INSTANCE.setPullActShown(false);
        AppGlobals.isBookAutoOpened = false;
        AppGlobals.openBookOnLaunch = false;
        EvveZaApplication.isEditMenuShow = false;
        reset(AdUtils.class, "lastOpenTime", 0L); // a time of the test clock
        reset(ShelfManager.class, "instance", null); // the files of this test's app
        // A page's settling time ends with a looper message that an earlier test's looper may never have run.
        Field blocking = ActivityTimer.class.getDeclaredField("blocking");
        blocking.setAccessible(true);
        blocking.setBoolean(ActivityTimer.getInstance(), false);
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
        return Robolectric.buildActivity(cls, main).setup().get();
    }

    /** The main screen the launcher opens, once its start splash ad (shown for its time) is over. */
    public static Intent awaitMain(Activity splash) {
        Intent[] found = new Intent[1];
        AdFlow.await(() -> (found[0] = started(splash, MainActivity.class)) != null, 10000);
        return found[0];
    }

    /**
     * Starts the launcher with these extras (may be null), waits for the main screen it opens and starts
     * that; the shelf's first load from the backend is done on return.
     */
    public static MainActivity openMain(Intent extras) throws Exception {
        Intent next = awaitMain(launch(extras));
        assertNotNull(next);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppFlow.await(() -> BookShelfManager.getInstance().getBookCount() > 0, 10000);
        return activity;
    }

    /**
     * Taps the shelf row and returns the reader it opened at this book (not the first start's own open of it,
     * which skips the book's detail page), or null. The double-open guard drops
     * a tap when the first start's own book opens during the tap's opening animation: the user taps again.
     */
    public static Intent tapOpens(MainActivity a, Supplier<View> row, int bookId) throws ReflectiveOperationException {
        Intent read = null;
        for (int tries = 0; read == null && tries < 2; tries++) {
            reset(AdUtils.class, "lastOpenTime", 0L); // a time of the test clock
            Taps.tap(row.get());
            read = MainActivityTest.readerOpened(a, bookId);
            while (read != null && read.getExtras().get("keyAutoOpenBook") != null) {
                read = MainActivityTest.readerOpened(a, bookId); // the first start's own open of the book, not the tap's
            }
        }
        return read;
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

    /** Waits for the app to start an activity of this class (others started meanwhile are passed over). */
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

    @Test
    public void launcherOpensMainScreenWithShelfBooksAndABookOpensTheReader() throws Exception {
        MainActivity activity = openMain(null);
        // The shelf shows the books the backend put on the new user's shelf; a tap opens one in the reader.
        List<BookViewHolder> books = shelfHolders(activity, BookViewHolder.class);
        assertFalse(books.isEmpty());
        int bookId = BookShelfManager.getInstance().getBookIds().get(0);
        while (Shadows.shadowOf(activity).getNextStartedActivity() != null) {
            // the book opened by itself on first start, the login prompt
        }
        assertNotNull(tapOpens(activity, () -> books.get(0).itemView, bookId));
    }

    @Test
    public void aColdStartShowsTheSplashAdThenTheMainScreen() throws Exception {
        // The stub's splash config is dynamic: a cold start's splash asks for an ad.
        Activity splash = launch(null);
        assertTrue(AdFlow.await(() -> AdFlow.showsSplashAd(splash), 10000));
        assertNull("the main screen waits for the ad", Shadows.shadowOf(splash).peekNextStartedActivity());
        assertNotNull(awaitMain(splash));
    }

    @Test
    public void aVipUserStartsWithoutASplashAd() throws Exception {
        // The user of a first start becomes VIP and the app learns it; the install's ad-free hours are over.
        MainActivity first = openMain(null);
        StubBackend.state().user(AppSettingsCache.getUserId()).vipEndMillis = System.currentTimeMillis() + 86400000L;
        UserApi.instance().getUserVipInfo(first, 0, null);
        assertTrue(AppFlow.await(AppSettingsCache::isVipValid, 10000));
        ReaderPoolTest.installAwardOver();
        try {
            Activity splash = launch(null);
            assertNotNull(awaitMain(splash));
            assertFalse(AdFlow.showsSplashAd(splash));
        } finally {
            // The VIP state is kept in a static cache, which outlives this test.
            AppSettingsCache.saveVipEndTime("1970-01-01 00:00:00");
        }
    }
}
