package com.evveza.adreader.activity;

import static com.evveza.adreader.ui.main.MainActivityTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.AppFlow;
import com.evveza.adreader.AppStartTest;
import com.evveza.adreader.R;
import com.evveza.adreader.StubServer;
import com.evveza.adreader.Taps;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.core.shelf.ReaderCacheManager;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.main.MainActivityTest;
import com.evveza.adreader.ui.main.bookshelf.LocalBookHelper;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.ui.read.readPage.paging.PageLoader;
import com.evveza.adreader.ui.read.readPage.paging.PageView;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfRenderObject;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookReadHistoryItem;
import com.evveza.sea.ad.AdFlow;
import com.evveza.stub.backend.ServerState;
import com.evveza.stub.backend.StubBackend;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The reader, opened from the shelf as a user opens it, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    /** Page types the page controller uses. */
    static final int TEXT = 1;
    static final int AD = 2;
    static final int PAYING = 4;
    static final int RECOMMEND = 5;
    static final int DETAIL = 7;

    /** Opens the main screen, taps the shelf row of the book and starts the reader it asks for. */
    public static ActivityController<ReadActivity> openFromShelf(String bookName) throws Exception {
        return openFromShelf(AppStartTest.openMain(null), bookName);
    }

    public static ActivityController<ReadActivity> openFromShelf(MainActivity main, String bookName) throws Exception {
        // Chapter texts are cached for the process, which outlives a test; this test's user starts without them.
        ReaderCacheManager.getInstance().release();
        ReaderCacheManager.getInstance().init(main.getApplication());
        RecyclerView shelf = main.findViewById(R.id.book_shelf_recyclerview);
        int bookId = 0;
        for (BookShelfRenderObject o : BookShelfManager.getInstance().getRenderObjects()) {
            bookId = o.bookShelfItem != null && bookName.equals(o.bookShelfItem.getBookName()) ? o.bookShelfItem.getBookId() : bookId;
        }
        // The book the app opens by itself on a first start may come before or after the tap: passed over.
        Intent intent = AppStartTest.tapOpens(main, () -> {
            for (int i = 0; !waitFor(() -> withText(shelf, bookName) != null, 300) && i < shelf.getAdapter().getItemCount(); i++) {
                shelf.scrollToPosition(i);
            }
            View row = withText(shelf, bookName);
            while (row.getParent() != shelf) {
                row = (View) row.getParent();
            }
            return row;
        }, bookId);
        assertNotNull(intent);
        return open(intent);
    }

    /** The reader started by the intent, once its first page is in and the user can turn pages. */
    public static ActivityController<ReadActivity> open(Intent intent) {
        ActivityController<ReadActivity> reader = Robolectric.buildActivity(ReadActivity.class, intent).setup().visible();
        assertTrue(waitFor(() -> page(reader.get()) != null && chapter(reader.get()) > 0, 10000));
        // The reader opens its menu when the detail page is the first page it draws (the chapter was in before
        // its first frame); pages don't turn under the menu, so the user first taps it away.
        drawFrame(reader.get());
        if (reader.get().isMenuShow()) {
            tapPage(reader.get(), 0.9f, 0.6f);
        }
        return reader;
    }

    /** Waits as time passes (the screen polls for its layout and rechecks a reward with delays). */
    public static boolean waitFor(java.util.function.BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            AppFlow.await(() -> false, 10);
        }
        return condition.getAsBoolean();
    }

    /** Draws the screen once, as the display's next frame would (the test looper draws no frames); the frame drawn. */
    public static Bitmap drawFrame(ReadActivity reader) {
        View root = reader.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(frame));
        ShadowLooper.idleMainLooper();
        return frame;
    }

    public static PageLoader loader(ReadActivity reader) {
        // The page view hands out the controller the screen created for it.
        return ((PageView) reader.findViewById(R.id.read_view)).createPageController(null, false, null, null);
    }

    public static int chapter(ReadActivity reader) {
        return loader(reader).getChapterId();
    }

    public static com.evveza.adreader.ui.read.readPage.paging.ChapterPage page(ReadActivity reader) {
        return loader(reader).getCurrentPage();
    }

    /** A finger on the screen at a point of the page (fractions of its size), through the window to the view on top. */
    static void finger(ReadActivity reader, long down, long time, int action, float fx, float fy) {
        View page = reader.findViewById(R.id.read_view);
        int[] at = new int[2];
        page.getLocationInWindow(at);
        MotionEvent event = MotionEvent.obtain(down, time, action, at[0] + page.getWidth() * fx, at[1] + page.getHeight() * fy, 0);
        reader.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger tap on the page at a fraction of its width and height on the screen as drawn; the flip is let finish. */
    public static void tapPage(ReadActivity reader, float fx, float fy) {
        drawFrame(reader);
        long t = SystemClock.uptimeMillis();
        finger(reader, t, t, MotionEvent.ACTION_DOWN, fx, fy);
        finger(reader, t, t + 50, MotionEvent.ACTION_UP, fx, fy);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        drawFrame(reader);
        AppFlow.await(() -> false, 60);
    }

    /** A finger swipe on the page between two points (fractions of its size) on the screen as drawn; the flip is let finish. */
    public static void swipePage(ReadActivity reader, float fx0, float fy0, float fx1, float fy1) {
        drawFrame(reader);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = 1 - (1 - Math.min(i, 10) / 10f) * (1 - Math.min(i, 10) / 10f); // slowing down as a finger does
            finger(reader, t, t + 10 * i, action, fx0 + (fx1 - fx0) * f, fy0 + (fy1 - fy0) * f);
        }
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        drawFrame(reader);
        AppFlow.await(() -> false, 60);
    }

    /** Taps forward (or back) until the reader is on the chapter, at most 40 taps. */
    static void turnTo(ReadActivity reader, int chapterId, boolean forward) {
        for (int i = 0; i < 40 && chapter(reader) != chapterId; i++) {
            tapPage(reader, forward ? 0.9f : 0.1f, 0.15f);
        }
        assertEquals(chapterId, chapter(reader));
    }

    /** The app keeps its database off the main thread. */
    static <T> T offMain(java.util.concurrent.Callable<T> call) {
        try {
            return java.util.concurrent.Executors.newSingleThreadExecutor().submit(call).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static ServerState.User user() {
        return StubBackend.state().user(AppSettingsCache.getUserId());
    }

    @Test
    public void shelfBookOpensAtItsChapterTurnsAcrossChaptersAndSavesTheProgress() throws Exception {
        ActivityController<ReadActivity> reader = openFromShelf("Ashes of the Ninth Sky");
        ReadActivity read = reader.get();
        int book = 101000;
        assertEquals(BookShelfManager.getInstance().getBook(book).getChapterIndex(), chapter(read));
        turnTo(read, book + 2, true);
        turnTo(read, book + 3, true);
        turnTo(read, book + 2, false);
        // Back across the chapter start lands on the previous chapter's last text page.
        assertEquals(TEXT, page(read).pageType);
        turnTo(read, book + 3, true);
        reader.pause().stop();
        assertTrue(AppFlow.await(() -> {
            BookReadHistoryItem h = offMain(() -> AppDatabase.getInstance().getBookReadHistoryDao().getByBookId(book));
            return h != null && h.chapterIndex == book + 3;
        }, 3000));
        assertEquals(book + 3, BookShelfManager.getInstance().getBook(book).getChapterIndex());
        reader.destroy();

        // The shelf opens it again where it was left.
        ReadActivity again = openFromShelf("Ashes of the Ninth Sky").get();
        assertEquals(book + 3, chapter(again));
    }

    /** Writes a TXT file of the user's own and imports it onto the shelf. */
    public static int importTxt(String name, String text) throws Exception {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".txt");
        java.nio.file.Files.write(file.toPath(), text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return LocalBookHelper.importer.importBook(file.getPath(), 0, false);
    }

    /** The chapter names that the menu's contents drawer lists. */
    static java.util.List<String> catalogue(ReadActivity read) {
        tapPage(read, 0.5f, 0.5f);
        Taps.tap(withText(read.findViewById(R.id.read_menu), read.getString(R.string.read_menu_catalog)));
        android.view.ViewGroup pager = read.findViewById(R.id.chapter_view_pager);
        assertTrue(waitFor(() -> pager.getChildCount() > 0, 10000));
        android.widget.ListAdapter list = ((android.widget.ListView) pager.getChildAt(0)).getAdapter();
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(String.valueOf(list.getItem(i)));
        }
        return names;
    }

    @Test
    public void importedTxtBookPagesThroughItsOwnTextListsItsChaptersAndKeepsItsProgress() throws Exception {
        StringBuilder text = new StringBuilder("Chapter 1 The Pier\n");
        for (int i = 0; i < 40; i++) {
            text.append("The ferry waits at the pier in the fog. ");
        }
        text.append("\n\nChapter 2 Crossing\nThe horn sounds twice over the black water.\n\nChapter 3 Landing\nRopes.\n");
        MainActivity main = AppStartTest.openMain(null);
        int book = importTxt("Harbor Log", text.toString());
        ActivityController<ReadActivity> reader = openFromShelf(main, "Harbor Log");
        ReadActivity read = reader.get();
        assertEquals(book + 1, chapter(read));
        for (int i = 0; i < 5 && page(read).pageType != TEXT; i++) {
            tapPage(read, 0.9f, 0.15f); // past the cover
        }
        assertTrue(page(read).lines.get(1).text.startsWith("The ferry waits"));
        turnTo(read, book + 2, true);
        assertTrue(waitFor(() -> page(read).pageType == TEXT, 10000));
        assertTrue(page(read).lines.get(1).text.startsWith("The horn sounds"));
        assertEquals(java.util.Arrays.asList("Chapter 1 The Pier", "Chapter 2 Crossing", "Chapter 3 Landing"), catalogue(read));
        reader.pause().stop();
        assertEquals(3, BookShelfManager.getInstance().getBook(book).getChapterCount());
        RecyclerView shelf = main.findViewById(R.id.book_shelf_recyclerview);
        assertTrue(waitFor(() -> withText(shelf, "Ch. 2/3") != null, 10000));
    }

    @Test
    public void aBodyLineOfAChineseBookStartsNoChapter() throws Exception {
        MainActivity main = AppStartTest.openMain(null);
        importTxt("渡口夜话", "第一章 夜雨\n船到了。\n第二章 渡口\n第二天早上他回到了渡口\n第三章 归途\n天亮了。\n");
        ReadActivity read = openFromShelf(main, "渡口夜话").get();
        assertEquals(java.util.Arrays.asList("第一章 夜雨", "第二章 渡口", "第三章 归途"), catalogue(read));
    }

    @Test
    public void menuSettingsChangeThePage() throws Exception {
        ReadActivity read = openFromShelf("Ashes of the Ninth Sky").get();
        turnTo(read, 101001, true);
        while (page(read).pageType != TEXT) {
            tapPage(read, 0.9f, 0.15f);
        }
        tapPage(read, 0.5f, 0.5f);
        View menu = read.findViewById(R.id.read_menu);
        assertTrue(menu.isShown());
        float secondLine = page(read).lines.get(1).startY;
        Taps.tap(withText(menu, read.getString(R.string.read_menu_spacing)));
        assertTrue(page(read).lines.get(1).startY != secondLine);
        View pageBack = read.findViewById(R.id.read_container);
        int color = ((ColorDrawable) pageBack.getBackground()).getColor();
        Taps.tap(withText(menu, read.getString(R.string.read_menu_skin)));
        assertTrue(color != ((ColorDrawable) pageBack.getBackground()).getColor());
    }

    @Test
    public void everyFlipModeTurnsPagesByTapAndBySwipe() throws Exception {
        ReadActivity read = openFromShelf("Ashes of the Ninth Sky").get();
        turnTo(read, 101002, true);
        drawFrame(read);
        // The reader has fetched the chapter ahead (a flip into a chapter not yet there does nothing).
        assertTrue(waitFor(() -> loader(read).isChapterAvailable(101003), 10000));
        java.util.function.Supplier<String> at = () -> chapter(read) + page(read).lines.get(0).text;
        String start = at.get();
        tapPage(read, 0.9f, 0.3f);
        drawFrame(read);
        String next = at.get();
        tapPage(read, 0.1f, 0.3f);
        drawFrame(read);
        View menu = read.findViewById(R.id.read_menu);
        // The menu steps through the five modes and back to the first.
        for (int i = 0; i < 5; i++) {
            tapPage(read, 0.5f, 0.5f);
            Taps.tap(withText(menu, read.getString(R.string.read_menu_flip)));
            tapPage(read, 0.9f, 0.15f); // closes the menu
            int mode = com.evveza.adreader.ui.read.ReadConfig.getInstance().getReadSettingInfo().getFlipPageMode();
            assertEquals("mode " + mode, start, at.get());
            // Only the scroll mode (4) turns up and down: forward by a tap on the lower (else the right) side,
            tapPage(read, 0.9f, mode == 4 ? 0.9f : 0.3f);
            drawFrame(read);
            assertEquals("mode " + mode, next, at.get());
            // back by a swipe down (else to the right) that ends where a tap turns forward.
            swipePage(read, mode == 4 ? 0.8f : 0.2f, mode == 4 ? 0.2f : 0.8f, 0.8f, 0.8f);
            drawFrame(read);
        }
        assertEquals(start, at.get());
        assertTrue(!start.equals(next));
    }

    @Test
    public void aSwipeOnTheAdPageTurnsToTheNextTextPage() throws Exception {
        MainActivity main = AppStartTest.openMain(null);
        com.evveza.sea.ad.pool.manager.ReaderPoolTest.installAwardOver();
        ReadActivity read = openFromShelf(main, "Ashes of the Ninth Sky").get();
        // The reader pool's ad is in before pages are turned; its config puts an ad page after every two text pages.
        assertTrue(com.evveza.sea.ad.AdFlow.await(() -> {
            drawFrame(read);
            return loader(read).pageAdController.isActive();
        }, 15000));
        for (int i = 0; i < 8 && page(read).pageType != AD; i++) {
            tapPage(read, 0.9f, 0.15f);
            drawFrame(read);
        }
        assertEquals(AD, page(read).pageType);
        int chapter = chapter(read);
        // The swipe starts on the ad's picture, which takes clicks.
        swipePage(read, 0.8f, 0.4f, 0.1f, 0.4f);
        assertEquals(TEXT, page(read).pageType);
        assertEquals(chapter + 1, chapter(read));
    }

    @Test
    public void aFingerSwipeTurnsPastTheDetailPageAndTheRecommendPage() throws Exception {
        MainActivity main = AppStartTest.openMain(null);
        ActivityController<ReadActivity> reader = openFromShelf(main, "Ashes of the Ninth Sky");
        assertEquals(DETAIL, page(reader.get()).pageType);
        swipePage(reader.get(), 0.8f, 0.6f, 0.1f, 0.6f);
        assertEquals(TEXT, page(reader.get()).pageType);
        reader.pause().stop().destroy();
        // A chapter of several pages ends on the recommend page.
        int book = importTxt("Long Shore", "Chapter 1 Sand\n" + new String(new char[60]).replace("\0", "The tide comes in over the sand.\n")
                + "\nChapter 2 Stones\nThe stones are wet.\n");
        ReadActivity read = openFromShelf(main, "Long Shore").get();
        for (int i = 0; i < 8 && page(read).pageType != RECOMMEND; i++) {
            tapPage(read, 0.9f, 0.15f);
        }
        assertEquals(RECOMMEND, page(read).pageType);
        swipePage(read, 0.8f, 0.6f, 0.1f, 0.6f);
        assertEquals(book + 2, chapter(read));
    }

    /** Whether the whole view shows within the window. */
    static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.isShown() && at[1] >= 0 && at[1] + view.getHeight() <= view.getRootView().getHeight();
    }

    /** Drags the paying layer up with a finger until the view shows on the screen (at most 5 drags). */
    static void dragIntoView(ReadActivity reader, View view) {
        for (int i = 0; i < 5 && !onScreen(view); i++) {
            long t = SystemClock.uptimeMillis();
            // The finger stops before it lifts, so the layer doesn't fling on.
            for (int s = 0; s <= 11; s++) {
                int action = s == 0 ? MotionEvent.ACTION_DOWN : s == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                finger(reader, t, t + 30 * s + (s > 9 ? 200 : 0), action, 0.05f, 0.8f - 0.04f * Math.min(s, 9));
            }
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        }
    }

    /** A finger tap on the middle of the view through the window: it reaches the view only where it shows on the screen. */
    public static void fingerTap(View view) {
        Taps.later();
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        assertTrue(onScreen(view));
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Turns to this locked chapter, whose paying page offers a video, taps the video and waits for the
     * text; the video was the TopOn placement's, shown and closed.
     */
    private static ReadActivity unlockByVideo(String bookName, int chapterId, String toponPlaceId) throws Exception {
        ReadActivity read = openFromShelf(bookName).get();
        turnTo(read, chapterId, true);
        assertEquals(PAYING, page(read).pageType);
        RecyclerView products = read.findViewById(R.id.recyclerview); // a paying page's recharge list, once it is in
        assertTrue(waitFor(() -> products == null || products.getAdapter() != null && products.getAdapter().getItemCount() > 0, 10000));
        fingerTap(read.findViewById(R.id.free_book_pay_tip_reward));
        assertTrue(waitFor(() -> page(read).pageType == TEXT && chapter(read) == chapterId, 10000));
        assertTrue(AdFlow.reported("ad_show", "cp", "topon", "placeId", toponPlaceId));
        assertTrue(AdFlow.reported("ad_close", "cp", "topon", "placeId", toponPlaceId));
        return read;
    }

    @Test
    public void superUnlockChapterOffersItsVideoWhichUnlocksUnlockPerChapters() throws Exception {
        // The super-unlock video (site 19) is TopOn's placement served by the applovin_s adapter.
        ReadActivity read = unlockByVideo("Ashes of the Ninth Sky", 101004, "topon-max-reward-1");
        // unlockPer (3) chapters from this one, and the reader shows their text.
        assertTrue(user().adUnlockedChapters.containsAll(java.util.Arrays.asList(101004, 101005, 101006)));
        turnTo(read, 101006, true);
        assertTrue(waitFor(() -> page(read).pageType == TEXT, 10000));
    }

    @Test
    public void lockedChapterUnlocksThroughTheRewardAd() throws Exception {
        // The unlock video (site 59) is TopOn's own placement.
        ReadActivity read = unlockByVideo("The Lantern Keeper", 100004, "topon-reward-1");
        assertTrue(user().adUnlockedChapters.contains(100004));
        // Once the text page is drawn the paying page is put away.
        drawFrame(read);
        assertFalse(read.findViewById(R.id.chapter_paying).isShown());
    }

    @Test
    public void paidChapterStaysLockedWhileBillingAnswersUnpaid() throws Exception {
        ReadActivity read = openFromShelf("Ashes of the Ninth Sky").get();
        turnTo(read, 101004, true);
        assertEquals(PAYING, page(read).pageType);
        RecyclerView products = read.findViewById(R.id.recyclerview);
        assertTrue(AppFlow.await(() -> products.getAdapter().getItemCount() > 0, 10000));
        int orders = user().orders.size();
        // The video is at the top of the paying layer, Pay now is reached by scrolling it (320x470dp).
        assertTrue(onScreen(read.findViewById(R.id.free_book_pay_tip_reward)));
        dragIntoView(read, read.findViewById(R.id.tv_buy_btn));
        fingerTap(read.findViewById(R.id.tv_buy_btn));
        // The server made an order for the product; the store answered unpaid.
        assertTrue(AppFlow.await(() -> user().orders.size() > orders, 10000));
        waitFor(() -> false, 500);
        assertEquals("unpaid", user().orders.get(user().orders.size() - 1).state);
        assertFalse(user().boughtChapters.contains(101004));
        assertEquals(PAYING, page(read).pageType);
        assertEquals(101004, chapter(read));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void enoughCoinsBuyTheSuperUnlockChapterByPayNowUnderItsVideo() throws Exception {
        MainActivity main = AppStartTest.openMain(null);
        user().coins = 100;
        ReadActivity read = openFromShelf(main, "Ashes of the Ninth Sky").get();
        turnTo(read, 101004, true);
        assertEquals(PAYING, page(read).pageType);
        assertTrue(onScreen(read.findViewById(R.id.free_book_pay_tip_reward)));
        dragIntoView(read, read.findViewById(R.id.tv_buy_btn));
        fingerTap(read.findViewById(R.id.tv_buy_btn));
        // The purchase is confirmed in the dialog; the reader then shows the bought chapter's text.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Taps.tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), read.getString(R.string.pay_now)));
        assertTrue(waitFor(() -> page(read).pageType == TEXT && chapter(read) == 101004, 10000));
        assertTrue(user().boughtChapters.contains(101004));
    }

    static double luminance(int color) {
        double l = 0;
        double[] weight = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            double c = (color >> (16 - 8 * i) & 0xff) / 255.0;
            l += weight[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return l;
    }

    /** Each label has text whose colour stands out at least 3:1 from what the screen shows behind it (its top left corner), as the night skin's own reading text does (3.6:1). */
    static void assertLabelsRead(ReadActivity read, int... ids) {
        drawFrame(read);
        Bitmap screen = drawFrame(read);
        for (int id : ids) {
            android.widget.TextView label = read.findViewById(id);
            int[] at = new int[2];
            label.getLocationInWindow(at);
            double text = luminance(label.getCurrentTextColor()) + 0.05;
            double behind = luminance(screen.getPixel(at[0] + 1, at[1] + 1)) + 0.05;
            assertTrue(read.getResources().getResourceEntryName(id) + " \"" + label.getText() + "\" " + Integer.toHexString(label.getCurrentTextColor()),
                    label.length() > 0 && Math.max(text, behind) / Math.min(text, behind) >= 3);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLockedPagesLabelsAndPriceReadInTheDefaultSkinAndAtNight() throws Exception {
        // The default (gray) skin, then night; the settings are the process's, read again after.
        try {
            for (int skin : new int[]{3, 6}) {
                ReadConfig.getInstance().getReadSettingInfo().setSkin(skin);
                ReadConfig.getInstance().getReadSettingInfo().setNight(skin == 6);
                ReadActivity read = openFromShelf("Ashes of the Ninth Sky").get();
                turnTo(read, 101004, true);
                assertLabelsRead(read, R.id.free_book_pay_tip_text, R.id.free_book_pay_tip_reward, R.id.free_book_vip, R.id.paying_price);
                dragIntoView(read, read.findViewById(R.id.tv_buy_btn));
                assertLabelsRead(read, R.id.tv_buy_btn);
            }
        } finally {
            ReadConfig.getInstance().refresh();
        }
    }
}
