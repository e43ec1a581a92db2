package com.evveza.adreader.logic.book;

import android.content.Context;

import com.evveza.adreader.model.BookMarkItem;
import com.evveza.adreader.util.DensityUtil2;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The bookmarks of one book, kept in the key-value store as JSON ("bookmarks_&lt;bookId&gt;"), newest
 * first. A bookmark marks a page by its chapter and first line; a page is marked when a bookmark's
 * line falls in the page's lines.
 */
public class BookmarkStore {
    private final int bookId;
    private final List<BookMarkItem> items = new ArrayList<>();

    public BookmarkStore(Context context, int bookId) {
        this.bookId = bookId;
        List<BookMarkItem> stored = DensityUtil2.fromJson(DensityUtil2.getString(key(bookId), ""),
                new TypeToken<List<BookMarkItem>>() {
                }.getType());
        if (stored != null) {
            for (BookMarkItem item : stored) {
                if (item != null) {
                    items.add(item);
                }
            }
        }
    }

    /** True when a bookmark of the chapter starts on one of the page's lines. */
    public synchronized boolean isMarked(int chapterIndex, int lineStart, int lineEnd) {
        for (BookMarkItem item : items) {
            if (onPage(item, chapterIndex, lineStart, lineEnd)) {
                return true;
            }
        }
        return false;
    }

    /** Adds a bookmark for the page and stores the list. */
    public synchronized void add(Context context, String chapterName, String summary, int chapterIndex, int percent,
                                 int lineStart, int lineEnd, int textOffset) {
        BookMarkItem item = new BookMarkItem();
        item.setBookId(bookId);
        item.setChapterIndex(chapterIndex);
        item.setChapterName(chapterName);
        item.setSummary(summary);
        item.setPercent(percent);
        item.setDisplayOffset(lineStart);
        item.setLineCount(lineEnd);
        item.setTextOffset(textOffset);
        item.setCreateTime(System.currentTimeMillis());
        items.add(0, item);
        store();
    }

    /** Removes the page's bookmarks and stores the list. */
    public synchronized void remove(Context context, int chapterIndex, int lineStart, int lineEnd) {
        boolean removed = false;
        Iterator<BookMarkItem> it = items.iterator();
        while (it.hasNext()) {
            if (onPage(it.next(), chapterIndex, lineStart, lineEnd)) {
                it.remove();
                removed = true;
            }
        }
        if (removed) {
            store();
        }
    }

    /** Stores the list of the book (this store's book when the ids match). */
    public synchronized void save(Context context, int bookId) {
        if (bookId == this.bookId) {
            store();
        }
    }

    /** The book's bookmarks, newest first. */
    public synchronized List<BookMarkItem> getBookmarks() {
        return new ArrayList<>(items);
    }

    private void store() {
        DensityUtil2.putString(key(bookId), DensityUtil2.toJson(items));
    }

    private static boolean onPage(BookMarkItem item, int chapterIndex, int lineStart, int lineEnd) {
        return item.getChapterIndex() == chapterIndex
                && item.getDisplayOffset() >= lineStart
                && item.getDisplayOffset() < Math.max(lineStart + 1, lineEnd);
    }

    private static String key(int bookId) {
        return "bookmarks_" + bookId;
    }
}
