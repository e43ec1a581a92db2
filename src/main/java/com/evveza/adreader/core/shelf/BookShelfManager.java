package com.evveza.adreader.core.shelf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;
import com.evveza.adreader.cache.ShelfManager;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.event.CloudBookSyncEvent;
import com.evveza.adreader.ui.main.bookshelf.BookShelfFragment;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfRenderObject;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookShelfDeleteItem;
import com.google.gson.reflect.TypeToken;
import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.context.CoroutineExecutor;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's shelf: the books (network books and imported local books) in display order, most
 * recent first, followed by the shelf's "add more" slot while there are books. The books are
 * kept through {@link ShelfManager} in the table "BookShelfItem" and saved after every change;
 * books removed by the user are recorded in the database so recommendations do not bring them
 * back. Progress goes up to the cloud shelf through {@link CloudyBookShelfApi}.
 */
public final class BookShelfManager {
    /** Book ids above this are imported local books. */
    private static final int LOCAL_BOOK_ID_START = 60_000_000;
    private static final int CLOUD_PAGE_SIZE = 50;

    /** Told on the main thread, while a shelf screen is attached, that the shelf changed. */
    public interface OnShelfChangedListener {
        void onShelfChanged();
    }

    private static volatile BookShelfManager instance;

    private final List<BookShelfItem> items = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Context context;
    private boolean loaded;
    private volatile boolean attached;
    private volatile OnShelfChangedListener listener;

    private BookShelfManager() {
    }

    public static BookShelfManager getInstance() {
        if (instance == null) {
            synchronized (BookShelfManager.class) {
                if (instance == null) {
                    instance = new BookShelfManager();
                }
            }
        }
        return instance;
    }

    /** Loads the stored shelf. */
    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        reloadBooks();
    }

    private Context context() {
        if (context == null) {
            context = Util.getApp();
        }
        return context;
    }

    private synchronized void ensureLoaded() {
        if (!loaded) {
            loadLocked();
        }
    }

    private void loadLocked() {
        List<BookShelfItem> stored = new ArrayList<>();
        ShelfManager.getInstance(context()).queryAll(stored, BookShelfItem.class);
        items.clear();
        for (BookShelfItem item : stored) {
            if (item.getBookId() > 0 && !item.isAd() && !item.isAddMore()) {
                items.add(item);
            }
        }
        ensureAddMoreLocked();
        loaded = true;
    }

    /** Reads the shelf from storage again, dropping unsaved changes. */
    public void reloadBooks() {
        synchronized (this) {
            loadLocked();
        }
        notifyChanged();
    }

    /** Writes the books (not the slots) to storage. */
    public void saveShelf() {
        List<BookShelfItem> books;
        synchronized (this) {
            if (!loaded) {
                return;
            }
            books = booksLocked();
        }
        ShelfManager.getInstance(context()).saveAll(books, BookShelfItem.class);
    }

    private List<BookShelfItem> booksLocked() {
        List<BookShelfItem> books = new ArrayList<>();
        for (BookShelfItem item : items) {
            if (!item.isAd() && !item.isAddMore()) {
                books.add(item);
            }
        }
        return books;
    }

    private void ensureAddMoreLocked() {
        boolean hasBook = false;
        int addMore = -1;
        for (int i = 0; i < items.size(); i++) {
            BookShelfItem item = items.get(i);
            if (item.isAddMore()) {
                addMore = i;
            } else if (!item.isAd()) {
                hasBook = true;
            }
        }
        if (addMore >= 0 && !hasBook) {
            items.remove(addMore);
        } else if (addMore >= 0 && addMore != items.size() - 1) {
            items.add(items.remove(addMore));
        } else if (addMore < 0 && hasBook) {
            BookShelfItem slot = new BookShelfItem();
            slot.setBookType(BookShelfItem.TYPE_ADD_MORE);
            items.add(slot);
        }
    }

    /** The index after the last book, where books added without sorting go. */
    private int endOfBooksLocked() {
        int end = items.size();
        while (end > 0 && (items.get(end - 1).isAddMore() || items.get(end - 1).isAd())) {
            end--;
        }
        return end;
    }

    // ---------------------------------------------------------------- reading

    /** The number of entries: books and slots. */
    public synchronized int getBookCount() {
        ensureLoaded();
        return items.size();
    }

    public synchronized BookShelfItem getItem(int index) {
        ensureLoaded();
        return items.get(index);
    }

    public synchronized BookShelfRenderObject getRenderObject(int index) {
        ensureLoaded();
        return renderObject(items.get(index));
    }

    /** A render object per entry, in display order. */
    public synchronized List<BookShelfRenderObject> getRenderObjects() {
        ensureLoaded();
        List<BookShelfRenderObject> list = new ArrayList<>(items.size());
        for (BookShelfItem item : items) {
            list.add(renderObject(item));
        }
        return list;
    }

    private static BookShelfRenderObject renderObject(BookShelfItem item) {
        BookShelfRenderObject object = new BookShelfRenderObject();
        object.renderType = item.getBookType();
        object.bookShelfItem = item;
        return object;
    }

    /** The shelf's book with this id, or null when it is not on the shelf. */
    public synchronized BookShelfItem getBook(int bookId) {
        ensureLoaded();
        for (BookShelfItem item : items) {
            if (item.getBookId() == bookId && !item.isAd() && !item.isAddMore()) {
                return item;
            }
        }
        return null;
    }

    public BookShelfItem getShelfItem(int bookId) {
        return getBook(bookId);
    }

    public boolean isOnShelf(int bookId) {
        return bookId > 0 && getBook(bookId) != null;
    }

    public boolean contains(int bookId) {
        return isOnShelf(bookId);
    }

    /** The ids of the books, in display order. */
    public synchronized List<Integer> getBookIds() {
        ensureLoaded();
        List<Integer> ids = new ArrayList<>();
        for (BookShelfItem item : booksLocked()) {
            ids.add(item.getBookId());
        }
        return ids;
    }

    /** The ids of the books joined with commas, e.g. "100000,100001". */
    public String getShelfBookIds() {
        return TextUtils.join(",", getBookIds());
    }

    /** The ids of the books joined with commas; recommendations leave these out. */
    public String getRecommendIds() {
        return getShelfBookIds();
    }

    /** The report source of a book: the source it was added with, or "" when it has none. */
    public String getSourceKey(String source) {
        return source == null ? "" : source;
    }

    // ---------------------------------------------------------------- changes

    /**
     * Puts a book on the shelf at chapterId: at the front when sort is set, otherwise after the
     * other books. A book already on the shelf is not added again; reset moves it back to
     * chapterId and sort moves it to the front. Returns true when the book was added.
     */
    public boolean addBook(BookInfo info, int chapterId, boolean sort, boolean reset) {
        if (info == null || info.getSiteBookID() <= 0) {
            return false;
        }
        boolean added;
        synchronized (this) {
            ensureLoaded();
            BookShelfItem existing = null;
            for (BookShelfItem item : items) {
                if (item.getBookId() == info.getSiteBookID() && !item.isAd() && !item.isAddMore()) {
                    existing = item;
                    break;
                }
            }
            if (existing != null) {
                if (reset) {
                    existing.setChapterIndex(chapterId);
                    existing.setDisplayOffset(0);
                    existing.setDataOffset(0);
                    existing.setOffsetType(0);
                }
                if (sort) {
                    items.remove(existing);
                    items.add(0, existing);
                }
                added = false;
            } else {
                BookShelfItem item = fromBookInfo(info, chapterId);
                items.add(sort ? 0 : endOfBooksLocked(), item);
                added = true;
            }
            ensureAddMoreLocked();
        }
        saveShelf();
        notifyChanged();
        return added;
    }

    /** As {@link #addBook(BookInfo, int, boolean, boolean)}; with upload set a new book also goes to the cloud shelf. */
    public boolean addBook(BookInfo info, int chapterId, boolean sort, boolean reset, boolean upload) {
        boolean added = addBook(info, chapterId, sort, reset);
        if (added && upload) {
            BookShelfItem item = getBook(info.getSiteBookID());
            if (item != null) {
                uploadBook(item);
            }
        }
        return added;
    }

    public boolean addToShelf(BookInfo info, int chapterId, boolean sort, boolean reset, boolean upload) {
        return addBook(info, chapterId, sort, reset, upload);
    }

    /** Adds a book the server recommended for the shelf. */
    public boolean addRecommendBook(BookInfo info, int chapterId, boolean sort, boolean reset, boolean upload) {
        return addBook(info, chapterId, sort, reset, upload);
    }

    private static BookShelfItem fromBookInfo(BookInfo info, int chapterId) {
        BookShelfItem item = new BookShelfItem();
        int bookId = info.getSiteBookID();
        item.setBookId(bookId);
        item.setBookType(bookId > LOCAL_BOOK_ID_START ? BookShelfItem.TYPE_LOCAL : BookShelfItem.TYPE_NET);
        item.setBookName(info.getName());
        item.setAuthor(info.getAuthor());
        item.setCopyrightName(info.getCopyrightName());
        item.setChapterCount(info.getChapterCount());
        item.setBookCover(info.getImageUrl());
        item.setSource(info.getSource());
        item.setChapterIndex(chapterId);
        item.setReadTimer(info.getReadTimer() > 0 ? info.getReadTimer() : System.currentTimeMillis() / 1000L);
        item.setIsRead(info.getIsRead());
        item.setFullFlag(info.isFinished() ? 1 : 0);
        item.setTips(info.getTips());
        item.setClassifyTag(info.getClassifyTag());
        item.setScoreReaders(info.getScoreReaders());
        item.setBottomColour(Util.Str.toInt(info.getBottomColour()));
        item.setBottomText(info.getBottomText());
        item.setId(info.getId());
        item.setSectionId(info.getSectionId());
        return item;
    }

    /**
     * Takes a book off the shelf. With record set the removal is kept in the database, so the
     * book is not put back as a recommendation.
     */
    public void deleteBook(int bookId, boolean record) {
        boolean removed = false;
        synchronized (this) {
            ensureLoaded();
            for (int i = items.size() - 1; i >= 0; i--) {
                BookShelfItem item = items.get(i);
                if (item.getBookId() == bookId && !item.isAd() && !item.isAddMore()) {
                    items.remove(i);
                    removed = true;
                }
            }
            ensureAddMoreLocked();
        }
        if (!removed) {
            return;
        }
        saveShelf();
        if (record) {
            CoroutineExecutor.execute(Dispatcher.IO, () -> {
                try {
                    AppDatabase.getInstance().getBookShelfDeleteDao().insert(new BookShelfDeleteItem(bookId));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            });
        }
        notifyChanged();
    }

    /**
     * Takes the reading state of a book being read (chapter, offsets, counts) into the shelf and
     * moves it to the front; a book that is not on the shelf is left alone.
     */
    public void updateBook(BookShelfItem book) {
        if (book == null) {
            return;
        }
        synchronized (this) {
            ensureLoaded();
            int index = -1;
            for (int i = 0; i < items.size(); i++) {
                BookShelfItem item = items.get(i);
                if (item.getBookId() == book.getBookId() && !item.isAd() && !item.isAddMore()) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                return;
            }
            items.remove(index);
            book.setReadTimer(System.currentTimeMillis() / 1000L);
            book.setIsRead(1);
            book.setUpdate(false);
            items.add(0, book);
        }
        saveShelf();
        notifyChanged();
    }

    /** Drops the ad and "add more" slots. */
    public synchronized void clearPlaceholders() {
        ensureLoaded();
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).isAd() || items.get(i).isAddMore()) {
                items.remove(i);
            }
        }
    }

    /** After books came in from the cloud shelf: orders the shelf by last read, newest first. */
    public void onCloudyBooksAdded() {
        synchronized (this) {
            ensureLoaded();
            List<BookShelfItem> books = booksLocked();
            Collections.sort(books, (a, b) -> Long.compare(b.getReadTimer(), a.getReadTimer()));
            items.clear();
            items.addAll(books);
            ensureAddMoreLocked();
        }
        saveShelf();
        notifyChanged();
    }

    /** Saves the shelf before a book is pulled onto it. */
    public void preparePullBook() {
        saveShelf();
    }

    // ---------------------------------------------------------------- server

    /** Sends the reading progress of every network book to the cloud shelf. */
    public void uploadShelf() {
        List<BookShelfItem> books;
        synchronized (this) {
            ensureLoaded();
            books = booksLocked();
        }
        for (BookShelfItem item : books) {
            if (item.isNetType()) {
                uploadBook(item);
            }
        }
    }

    private void uploadBook(BookShelfItem item) {
        if (!item.isNetType()) {
            return;
        }
        try {
            CloudyBookShelfApi.instance().updateCloudyShelf(context(), null, item.getBookId(), item.getChapterIndex(),
                    item.getDisplayOffset(), Util.Time.millis2String(item.getReadTimer() * 1000L), item.getSource(),
                    true, null);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server (action 4, "checkState") for the current chapter count of the network books
     * and marks the books that gained chapters as updated. The request sends "bookIds" (comma
     * separated); the reply's data is a list of {bookId, chapterCount, latestChapterName, fullFlag}.
     */
    public void checkBookUpdates() {
        String ids;
        synchronized (this) {
            ensureLoaded();
            List<Integer> netIds = new ArrayList<>();
            for (BookShelfItem item : booksLocked()) {
                if (item.isNetType()) {
                    netIds.add(item.getBookId());
                }
            }
            ids = TextUtils.join(",", netIds);
        }
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("bookIds", ids);
        String url = ActionUrl.getUrl(context(), 4, params);
        ApiEngine.postFormASyncWithTag("shelf_check_update", url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response == null || response.getCode() != 0 || response.getData() == null) {
                    return;
                }
                Type type = new TypeToken<List<BookState>>() {
                }.getType();
                List<BookState> states = Util.Gson.fromJson(Util.Gson.toJson(response.getData()), type);
                if (states != null) {
                    applyBookStates(states);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        }, true);
    }

    /** One book's state as returned by the update check. */
    static final class BookState {
        int bookId;
        int chapterCount;
        String latestChapterName;
        int fullFlag;
    }

    private void applyBookStates(List<BookState> states) {
        boolean changed = false;
        synchronized (this) {
            for (BookState state : states) {
                if (state == null) {
                    continue;
                }
                for (BookShelfItem item : items) {
                    if (item.getBookId() != state.bookId || !item.isNetType()) {
                        continue;
                    }
                    if (state.chapterCount > item.getChapterCount()) {
                        item.setUpdate(true);
                        item.setChapterCount(state.chapterCount);
                        changed = true;
                    }
                    if (!TextUtils.isEmpty(state.latestChapterName)
                            && !state.latestChapterName.equals(item.getLatestChapterName())) {
                        item.setLatestChapterName(state.latestChapterName);
                        changed = true;
                    }
                    if (state.fullFlag != item.getFullFlag()) {
                        item.setFullFlag(state.fullFlag);
                        changed = true;
                    }
                }
            }
        }
        if (changed) {
            saveShelf();
            notifyChanged();
        }
    }

    /**
     * Compares the shelf with the first page of the cloud shelf and posts the result as a
     * {@link CloudBookSyncEvent}: when the cloud holds books that are not on the shelf, the cloud
     * page is posted for the user to pull them; otherwise an upload of the shelf's progress is
     * asked for.
     */
    public void syncBooks(Activity activity, BookShelfFragment fragment) {
        CloudyBookShelfApi.instance().queryCloudyShelf(1, CLOUD_PAGE_SIZE, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (activity == null || activity.isFinishing() || fragment == null || !fragment.isAdded()) {
                    return;
                }
                if (response == null || response.getCode() != 0) {
                    return;
                }
                QueryCloudyShelfBean bean = response.getData() == null ? null
                        : Util.Gson.fromJson(Util.Gson.toJson(response.getData()), QueryCloudyShelfBean.class);
                boolean missing = false;
                if (bean != null && bean.getList() != null) {
                    for (QueryCloudyShelfBean.ListBean book : bean.getList()) {
                        if (book != null && book.getBookId() > 0 && !isOnShelf(book.getBookId())) {
                            missing = true;
                            break;
                        }
                    }
                }
                EventBus.getDefault().post(new CloudBookSyncEvent(true, !missing, bean));
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    // ---------------------------------------------------------------- listeners

    public void setOnShelfChangedListener(OnShelfChangedListener listener) {
        this.listener = listener;
    }

    /** A shelf screen is showing; change notices are delivered. */
    public void attach() {
        attached = true;
    }

    /** No shelf screen is showing; change notices are held back. */
    public void detach() {
        attached = false;
    }

    private void notifyChanged() {
        mainHandler.post(() -> {
            OnShelfChangedListener l = listener;
            if (attached && l != null) {
                l.onShelfChanged();
            }
        });
    }
}
