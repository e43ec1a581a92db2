package com.evveza.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.data.database.dao.BookReadHistoryDao;
import com.evveza.data.database.exception.WrongThreadException;
import com.evveza.data.database.model.BookReadHistoryItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Reading history in the app's Room database, used from background threads as the app does. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    private static <T> T inBackground(Callable<T> work) throws Exception {
        return DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(work).get(10, TimeUnit.SECONDS);
    }

    /** The database object outlives a test's application, so each test starts and ends empty. */
    @Before
    @After
    public void clearHistory() throws Exception {
        inBackground(() -> {
            BookReadHistoryDao dao = AppDatabase.getInstance().getBookReadHistoryDao();
            dao.delete(dao.getAll().toArray(new BookReadHistoryItem[0]));
            return null;
        });
    }

    private static BookReadHistoryItem read(int bookId, int chapterIndex, int readCount, long time) {
        BookReadHistoryItem item = new BookReadHistoryItem();
        item.bookId = bookId;
        item.bookName = "Book " + bookId;
        item.chapterIndex = chapterIndex;
        item.readCount = readCount;
        item.lastReadTime = "" + time;
        return item;
    }

    private static List<Integer> ids(List<BookReadHistoryItem> items) {
        List<Integer> ids = new ArrayList<>();
        for (BookReadHistoryItem item : items) {
            ids.add(item.bookId);
        }
        return ids;
    }

    /**
     * The reader writes a row per book read (a second read of a book replaces its row); the
     * history screen lists them most recent first, and the store's "continue reading" pick is the
     * latest book read past the given chapter count.
     */
    @Test
    public void readerWritesHistoryAndTheHistoryListReadsIt() throws Exception {
        long now = System.currentTimeMillis();
        List<BookReadHistoryItem> all = inBackground(() -> {
            BookReadHistoryDao dao = AppDatabase.getInstance().getBookReadHistoryDao();
            dao.insert(read(100001, 100003, 2, now - 3000));
            dao.insert(read(100002, 100020, 19, now - 2000));
            dao.insert(read(100003, 100011, 12, now - 1000));
            dao.insert(read(100001, 100005, 4, now));
            return dao.getAll();
        });
        assertEquals(Arrays.asList(100001, 100003, 100002), ids(all));
        assertEquals(100005, all.get(0).chapterIndex);
        assertEquals(1, all.get(0).pushState);
        assertEquals(100003, (int) inBackground(() ->
                AppDatabase.getInstance().getBookReadHistoryDao().getLastReadAfterChapter(9).bookId));
    }

    /** Push state and deletion by ids reach the named rows only; the main thread is refused. */
    @Test
    public void updatesAndDeletesHitTheNamedBooks() throws Exception {
        long now = System.currentTimeMillis();
        BookReadHistoryItem kept = inBackground(() -> {
            BookReadHistoryDao dao = AppDatabase.getInstance().getBookReadHistoryDao();
            dao.insert(read(7, 8, 1, now), read(9, 10, 1, now - 1), read(11, 12, 1, now - 2));
            dao.updatePushState(0, 9);
            dao.deleteByBookIds(new ArrayList<>(Arrays.asList(7, 11)));
            return dao.getByBookId(9);
        });
        assertEquals(0, kept.pushState);
        assertNull(inBackground(() -> AppDatabase.getInstance().getBookReadHistoryDao().getByBookId(7)));
        assertEquals(1, (int) inBackground(() -> AppDatabase.getInstance().getBookReadHistoryDao().getAll().size()));
        try {
            AppDatabase.getInstance();
            fail("main thread must be refused");
        } catch (WrongThreadException expected) {
        }
    }
}
