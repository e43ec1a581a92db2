package com.evveza.adreader.core.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evveza.adreader.AppFlow;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.data.database.AppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The shelf: order of added books, the "add more" slot, removal records and storage. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfManagerTest {

    private static BookInfo book(int id) {
        BookInfo info = new BookInfo();
        info.setSiteBookID(id);
        info.setName("Book " + id);
        return info;
    }

    private static boolean deletionRecorded(int bookId) {
        try {
            Integer[] ids = DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                    .submit(() -> AppDatabase.getInstance().getBookShelfDeleteDao().getBookIds())
                    .get(5, TimeUnit.SECONDS);
            return Arrays.asList(ids).contains(bookId);
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void addsInOrderDeletesWithRecordAndKeepsTheShelf() {
        BookShelfManager shelf = BookShelfManager.getInstance();
        for (int id : shelf.getBookIds()) {
            shelf.deleteBook(id, false);
        }
        assertTrue(shelf.addBook(book(100), 100001, true, false));
        assertTrue(shelf.addBook(book(200), 200001, false, false));
        assertTrue(shelf.addBook(book(60000001), 60000002, true, false));
        assertEquals(Arrays.asList(60000001, 100, 200), shelf.getBookIds());
        assertEquals(4, shelf.getBookCount());
        assertTrue(shelf.getItem(3).isAddMore());
        assertEquals(BookShelfItem.TYPE_LOCAL, shelf.getBook(60000001).getBookType());
        assertFalse(shelf.addBook(book(0), 1, true, false));

        // already there: not added again; reset moves it back to the chapter, sort to the front
        assertFalse(shelf.addBook(book(200), 200009, true, true));
        assertEquals(Arrays.asList(200, 60000001, 100), shelf.getBookIds());
        assertEquals(200009, shelf.getBook(200).getChapterIndex());

        shelf.deleteBook(100, true);
        assertFalse(shelf.isOnShelf(100));
        assertTrue(AppFlow.await(() -> deletionRecorded(100), 10000));

        shelf.reloadBooks();
        assertEquals(Arrays.asList(200, 60000001), shelf.getBookIds());
        assertEquals(200009, shelf.getBook(200).getChapterIndex());
        assertTrue(shelf.getItem(2).isAddMore());
        shelf.deleteBook(200, false);
        shelf.deleteBook(60000001, false);
    }
}
