package com.evveza.adreader.ui.read.readPage.paging;

import static com.evveza.adreader.activity.ReadActivityTest.chapter;
import static com.evveza.adreader.activity.ReadActivityTest.page;
import static com.evveza.adreader.activity.ReadActivityTest.tapPage;
import static com.evveza.adreader.activity.ReadActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.adreader.AppFlow;
import com.evveza.adreader.AppStartTest;
import com.evveza.adreader.R;
import com.evveza.adreader.StubServer;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.ReadActivityTest;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.core.shelf.ReaderCacheManager;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.read.readPage.paying.view.ChapterUnlockFreeView;
import com.evveza.adreader.ui.read.readPage.paying.view.ChapterUnlockPayingNormalView;
import com.evveza.adreader.ui.read.readPage.recommend.bean.RecommendBook;
import com.evveza.adreader.ui.read.readPage.recommend.view.RecommendBookView;
import com.evveza.adreader.ui.read.readPage.unlock.ChapterUnlockFreeController;
import com.evveza.adreader.ui.read.readPage.unlock.state.UnlockStateManager;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.common.Constant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The rules paging and chapter unlocking rest on. */
@RunWith(RobolectricTestRunner.class)
public class ReadRulesTest {
    @ClassRule
    public static final StubServer SERVER = new StubServer();

    static DLChapterPayInfo payInfo(int chapterId, int openVideo, int superUnlock) {
        return new Gson().fromJson("{chapterId:" + chapterId + ",price:30,isOpenVideo:" + openVideo
                + ",isSuperUnlock:" + superUnlock + ",unlockPer:3,unlockTotal:5}", DLChapterPayInfo.class);
    }

    static ChapterPayInfoHolder load(int bookId, int chapterId, DLChapterPayInfo info) {
        ChapterPayInfoHolder holder = new ChapterPayInfoHolder();
        assertTrue(holder.load(RuntimeEnvironment.getApplication(), bookId, chapterId, info, null, null));
        return holder;
    }

    @Test
    public void rewardUnlockIsOfferedOnlyWhereThePayInfoAllowsAndCountsOnlyNewChapters() {
        int book = 900000;
        // A video may unlock: the ad template, unlockPer chapters a video.
        ChapterPayInfoHolder offered = load(book, book + 4, payInfo(book + 4, 1, 0));
        assertNotNull(offered.freeInfo);
        assertEquals(3, offered.unlockTemplate.getRemainingCount());
        assertNotNull(offered.unlockInfo);
        // No video left today, or a super-unlock chapter: it is sold instead.
        assertNull(load(book, book + 4, payInfo(book + 4, 0, 0)).freeInfo);
        assertNull(load(book, book + 4, payInfo(book + 4, 1, 1)).freeInfo);

        // Chapters 4..7; 5 was unlocked before, so a video of 3 unlocks 4, 6 and 7.
        List<ChapterInfo> catalog = new Gson().fromJson("[{chapterId:900004},{chapterId:900005},{chapterId:900006},"
                + "{chapterId:900007}]", new TypeToken<List<ChapterInfo>>() {
        }.getType());
        UnlockStateManager unlock = UnlockStateManager.getInstance();
        unlock.saveUnlockRange(catalog, book, book + 5, 1, true);
        assertEquals(3, new ChapterUnlockFreeController().computeUnlockCount(offered, catalog));
        unlock.saveUnlockRange(catalog, book, book + 4, 3, true);
        for (int id = book + 4; id <= book + 7; id++) {
            assertTrue(unlock.isChapterUnlocked(book, id));
        }
        // An unlocked chapter keeps its template but is no longer locked by it.
        assertNull(load(book, book + 6, payInfo(book + 6, 1, 0)).unlockInfo);
    }

    @Test
    public void pagesCoverEachChapterOnceForwardAndBack() throws Exception {
        ReadActivity read = ReadActivityTest.openFromShelf("Ashes of the Ninth Sky").get();
        int book = 101000;
        while (page(read).pageType != 1) {
            tapPage(read, 0.9f, 0.15f);
        }
        List<ChapterPage> forward = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        while (chapter(read) <= book + 2) {
            ChapterPage p = page(read);
            if (!forward.isEmpty() && forward.get(forward.size() - 1) == p) {
                tapPage(read, 0.9f, 0.15f);
                continue;
            }
            forward.add(p);
            for (PageLine line : p.lines) {
                if (!line.text.startsWith("Chapter ")) {
                    text.append(line.text.trim());
                }
            }
            tapPage(read, 0.9f, 0.15f);
        }
        StringBuilder chapters = new StringBuilder();
        for (int id = book + 1; id <= book + 2; id++) {
            chapters.append(ReaderCacheManager.getInstance().getChapter(book, id).replaceAll("\\s*\n\\s*", ""));
        }
        // Every paragraph once, in order, across the page and chapter breaks.
        assertEquals(chapters.toString(), text.toString());
        // Back over the same pages, last to first.
        for (int i = forward.size() - 1; i >= 0; i--) {
            tapPage(read, 0.1f, 0.15f);
            assertEquals(forward.get(i).lineStart, page(read).lineStart);
            assertEquals(forward.get(i).lines.get(0).text, page(read).lines.get(0).text);
        }
    }

    @Test
    public void aChapterReopenedPartwayShowsTheTextBeforeItOnlyOnThePageBefore() throws Exception {
        MainActivity main = AppStartTest.openMain(null);
        StringBuilder waves = new StringBuilder("Chapter 1 Sand\n");
        for (int i = 1; i <= 60; i++) {
            waves.append("Wave ").append(i).append(" comes in over the sand.\n");
        }
        int book = ReadActivityTest.importTxt("Shore Pages", waves + "\nChapter 2 Stones\nThe stones are wet.\n");
        ActivityController<ReadActivity> first = ReadActivityTest.openFromShelf(main, "Shore Pages");
        ReadActivity read = first.get();
        while (page(read).pageType != 1) {
            tapPage(read, 0.9f, 0.15f);
        }
        int chapter = chapter(read);
        tapPage(read, 0.9f, 0.15f);
        assertEquals(chapter, chapter(read));
        // Left off at a line partway down the chapter's second page, as after a change of the text size.
        PageLine leftOff = page(read).lines.get(page(read).lines.size() / 2);
        first.pause().stop().destroy();
        BookShelfItem item = BookShelfManager.getInstance().getBook(book);
        item.setChapterIndex(chapter);
        item.setDisplayOffset(leftOff.offset);

        read = ReadActivityTest.open(new Intent(main, ReadActivity.class).putExtra(DensityUtil2.EXTRA_BOOK_ID, book)).get();
        assertEquals(leftOff.offset, page(read).lineStart);
        // The pages before it hold each line once: the chapter's first page ends where the next begins.
        tapPage(read, 0.1f, 0.15f);
        int nextStart = page(read).lineStart;
        tapPage(read, 0.1f, 0.15f);
        assertEquals(chapter, chapter(read));
        for (PageLine line : page(read).lines) {
            assertTrue(line.text, line.offset < nextStart);
        }
    }

    @Test
    public void vipReadsLockedChaptersWithoutTheUnlockPage() throws Exception {
        MainActivity main = AppStartTest.openMain(null);
        com.evveza.stub.backend.StubBackend.state().user(AppSettingsCache.getUserId()).vipEndMillis =
                System.currentTimeMillis() + 86400000L;
        UserApi.instance().getUserVipInfo(main, 0, null);
        assertTrue(AppFlow.await(AppSettingsCache::isVipValid, 10000));
        try {
            ReadActivity read = ReadActivityTest.openFromShelf(main, "The Lantern Keeper").get();
            while (chapter(read) < 100005) {
                assertTrue(page(read).pageType != 4);
                tapPage(read, 0.9f, 0.15f);
            }
            assertFalse(read.findViewById(R.id.chapter_paying).isShown());
            assertTrue(waitFor(() -> page(read).pageType == 1, 10000));
        } finally {
            // The VIP state is kept in a static cache, which outlives this test.
            AppSettingsCache.saveVipEndTime("1970-01-01 00:00:00");
        }
    }

    /** The child of the group that is exactly of this class, or null. */
    static View child(ViewGroup group, Class<?> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getClass() == type) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void thePayingPageTakesTheUnlockOfEachLockedChapterItShows() throws Exception {
        ReadActivity read = ReadActivityTest.openFromShelf("The Lantern Keeper").get();
        PayingView paying = read.findViewById(R.id.chapter_paying);
        int book = 100000;
        // A chapter a video unlocks, then one that is only sold (no video left today).
        paying.updateChapter(load(book, book + 4, payInfo(book + 4, 1, 0)), new ArrayList<>());
        assertNotNull(child(paying, ChapterUnlockFreeView.class));
        paying.updateChapter(load(book, book + 5, payInfo(book + 5, 0, 0)), new ArrayList<>());
        assertNotNull(child(paying, ChapterUnlockPayingNormalView.class));
        assertNull(child(paying, ChapterUnlockFreeView.class));
    }

    static RecommendBook recommended(String tags) {
        RecommendBook book = new RecommendBook();
        book.bookId = 102000;
        book.name = "Harbor Lights";
        book.tags = tags;
        return book;
    }

    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Test
    public void theRecommendCardShowsTheTagsOfEachBookItIsChangedTo() {
        RecommendBookView card = new RecommendBookView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        View labels = card.findViewById(R.id.read_recommend_book_label_root);
        TextView first = card.findViewById(R.id.read_recommend_book_label1);
        TextView second = card.findViewById(R.id.read_recommend_book_label2);
        card.bindBook(recommended("Mystery"));
        layOut(card);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.GONE, second.getVisibility());
        // The change button brings a book of two tags: both show.
        card.bindBook(recommended("Romance,Seaside"));
        layOut(card);
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals("Seaside", second.getText().toString());
        // A book without tags shows none, not the tags of the book before it.
        card.bindBook(recommended(""));
        layOut(card);
        assertEquals(View.GONE, labels.getVisibility());
        assertEquals(View.GONE, first.getVisibility());
    }

    /** A finger at a point of the page as its lines are laid out (the page's text sits a status bar lower than the view). */
    static void finger(ReadActivity reader, long down, int action, float x, float lineY) {
        View page = reader.findViewById(R.id.read_view);
        int[] at = new int[2];
        page.getLocationInWindow(at);
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + lineY - Constant.INTERVAL_SPACE, 0);
        reader.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCopySelectionsEndDraggedDownEndsAtTheLineUnderTheFinger() throws Exception {
        ReadActivity read = ReadActivityTest.openFromShelf("Ashes of the Ninth Sky").get();
        while (page(read).pageType != 1) {
            tapPage(read, 0.9f, 0.15f);
        }
        ReadActivityTest.drawFrame(read);
        // The page's first paragraph, and the third line after its last.
        ChapterPage p = page(read);
        PageLine pressed = p.lines.get(p.wordCount);
        int last = p.wordCount;
        while (!p.lines.get(last + 1).isHead()) {
            last++;
        }
        PageLine end = p.lines.get(last);
        PageLine target = p.lines.get(last + 3);
        // A long press on the paragraph selects it.
        long t = SystemClock.uptimeMillis();
        finger(read, t, MotionEvent.ACTION_DOWN, pressed.startX + 20, (pressed.startY + pressed.endY) / 2);
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        finger(read, t, MotionEvent.ACTION_UP, pressed.startX + 20, (pressed.startY + pressed.endY) / 2);
        ShadowLooper.idleMainLooper();
        assertTrue(ReadActivityTest.loader(read).getCopyText().endsWith(end.text.trim()));
        // Its end handle is dragged down to the middle of the target line's end.
        t = SystemClock.uptimeMillis();
        finger(read, t, MotionEvent.ACTION_DOWN, end.endX - 5, end.endY - 5);
        for (int i = 1; i <= 5; i++) {
            finger(read, t, MotionEvent.ACTION_MOVE, end.endX - 5 + (target.endX - end.endX + 5) * i / 5f,
                    end.endY - 5 + ((target.startY + target.endY) / 2 - end.endY + 5) * i / 5f);
        }
        finger(read, t, MotionEvent.ACTION_UP, target.endX, (target.startY + target.endY) / 2);
        ShadowLooper.idleMainLooper();
        String copied = ReadActivityTest.loader(read).getCopyText();
        assertTrue(copied, copied.startsWith(pressed.text.trim()));
        assertTrue(copied, copied.endsWith(target.text.trim()));
    }
}
