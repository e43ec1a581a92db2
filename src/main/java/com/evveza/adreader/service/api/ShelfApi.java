package com.evveza.adreader.service.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shelf requests: the books a new shelf starts with, the book to open on first start or after a
 * deep link / push, the book to pull onto the shelf on a hot start, the shelf's recommendations,
 * its ad banner switch and its reading-time benefit. Books that come back are put on the shelf
 * through {@link BookShelfManager} before the listener hears of them. Listeners are called on the
 * main thread.
 */
public class ShelfApi {

    /** The outcome of a request that yields one book to open. */
    public interface OnBookListener {
        void openBook(int bookId);

        void onOpenFail(int code, String msg);
    }

    /** Whether the built-in books arrived (and are on the shelf). */
    public interface OnBuiltinBookListener {
        void onResult(boolean success);
    }

    /** The result code and, on success, the {@link BookInfo} put on the shelf. */
    public interface OnBookAddedListener {
        void onResult(int code, Object result);
    }

    private static volatile ShelfApi instance;

    public static ShelfApi instance() {
        if (instance == null) {
            synchronized (ShelfApi.class) {
                if (instance == null) {
                    instance = new ShelfApi();
                }
            }
        }
        return instance;
    }

    private static void post(Context context, String tag, int action, Map<String, String> params, ApiListener listener) {
        String url = ActionUrl.getUrl(context(context), action, params);
        ApiEngine.postFormASyncWithTag(tag, url, params, listener, true);
    }

    private static Context context(Context context) {
        return context != null ? context : Util.getApp();
    }

    /**
     * The books a new shelf starts with (action 5): the book the install came for (bookId, may be
     * empty) and books for the reader's sex. Each goes on the shelf at its start chapter.
     */
    public void getBuiltinBookNew(Activity activity, String bookId, String sex, OnBuiltinBookListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId == null ? "" : bookId);
        params.put("sex", sex == null ? "" : sex);
        post(activity, "shelf_builtin_books", 5, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                boolean added = false;
                if (response.getCode() == 0) {
                    JsonObject data = toJsonObject(response.getData());
                    JsonArray list = data == null || !data.has("list") || !data.get("list").isJsonArray()
                            ? new JsonArray() : data.getAsJsonArray("list");
                    // The list comes most important first; adding each one to the front in
                    // reverse keeps that order on the shelf.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        JsonObject book = list.get(i).getAsJsonObject();
                        BookShelfManager.getInstance().addBook(toBookInfo(book), intOf(book, "chapterId"), true, false);
                        added = true;
                    }
                }
                if (listener != null) {
                    listener.onResult(added);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.onResult(false);
                }
            }
        });
    }

    /**
     * The book the reader was last reading elsewhere and is not on this shelf (action 6, the shelf's
     * ids sent): it goes on the shelf and is opened.
     */
    public void getPullBook(Activity activity, List<Integer> shelfBookIds, OnBookListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("bookIds", shelfBookIds == null ? "" : TextUtils.join(",", shelfBookIds));
        post(activity, "shelf_pull_book", 6, params, new BookResponse(true, listener));
    }

    /**
     * The book to open on first start (action 100): the built-in book when it exists, else one
     * for the reader's sex; failCount tells the server how many attempts failed before.
     */
    public void getDefaultOpenBook(Activity activity, String bookId, String chapterId, String sex, int failCount,
                                   OnBookListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId == null ? "" : bookId);
        params.put("chapterId", chapterId == null ? "" : chapterId);
        params.put("sex", sex == null ? "" : sex);
        params.put("failCount", String.valueOf(failCount));
        post(activity, "shelf_default_open_book", 100, params, new BookResponse(true, listener));
    }

    /** A book named by a web (wap) link (action 26): it goes on the shelf and is opened. */
    public void getBookInfoByWapId(Activity activity, String bookId, String chapterId, OnBookListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId == null ? "" : bookId);
        params.put("chapterId", chapterId == null ? "" : chapterId);
        post(activity, "shelf_book_by_wap_id", 26, params, new BookResponse(true, listener));
    }

    /** A book named by a shared deep link (action 22): it goes on the shelf and is opened. */
    public void getBookInfoByDeeplinkId(Activity activity, String bookId, String chapterId, OnBookListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId == null ? "" : bookId);
        params.put("chapterId", chapterId == null ? "" : chapterId);
        post(activity, "shelf_book_by_deeplink", 22, params, new BookResponse(true, listener));
    }

    /**
     * A book named by a push message (action 22): it goes on the shelf at chapterId (moved to the
     * front and back to that chapter when it is already there).
     */
    public void getBookDetailAddToBookShelf(Activity activity, String bookId, String chapterId,
                                            OnBookAddedListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId == null ? "" : bookId);
        params.put("chapterId", chapterId == null ? "" : chapterId);
        post(activity, "shelf_book_detail", 22, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    if (listener != null) {
                        listener.onResult(response.getCode(), response.getMsg());
                    }
                    return;
                }
                JsonObject book = toJsonObject(response.getData());
                if (book == null || intOf(book, "bookId") <= 0) {
                    if (listener != null) {
                        listener.onResult(-1, "no book");
                    }
                    return;
                }
                BookInfo info = toBookInfo(book);
                BookShelfManager.getInstance().addBook(info, intOf(book, "chapterId"), true, true, true);
                if (listener != null) {
                    listener.onResult(0, info);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.onResult(code, msg);
                }
            }
        });
    }

    /**
     * The shelf's recommendation blocks (action 19) for the given types ("" for all, e.g. "5" for
     * the pop-up books), page turning through them; the cover size tells the server which images fit.
     */
    public void getRecommendBook(Activity activity, String bookId, int platId, String appId, int coverWidth,
                                 int coverHeight, String types, int page, ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId == null ? "" : bookId);
        params.put("platId", String.valueOf(platId));
        params.put("appId", appId == null ? "" : appId);
        params.put("coverWidth", String.valueOf(coverWidth));
        params.put("coverHeight", String.valueOf(coverHeight));
        params.put("types", types == null ? "" : types);
        params.put("page", String.valueOf(page));
        post(activity, "shelf_recommend", 19, params, listener);
    }

    /** As above, naming the app's channel and version instead of a cover size. */
    public void getRecommendBook(Activity activity, String bookId, int platId, String appId, String channel,
                                 String version, String types, int page, ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId == null ? "" : bookId);
        params.put("platId", String.valueOf(platId));
        params.put("appId", appId == null ? "" : appId);
        params.put("channel", channel == null ? "" : channel);
        params.put("version", version == null ? "" : version);
        params.put("types", types == null ? "" : types);
        params.put("page", String.valueOf(page));
        post(activity, "shelf_recommend", 19, params, listener);
    }

    /** Whether the shelf shows its ad banner (action 21). */
    public void getShelfBannerToggle(Activity activity, int platId, String appId, String channel, String version,
                                     ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("platId", String.valueOf(platId));
        params.put("appId", appId == null ? "" : appId);
        params.put("channel", channel == null ? "" : channel);
        params.put("version", version == null ? "" : version);
        post(activity, "shelf_banner_toggle", 21, params, listener);
    }

    /** The reading-time benefit shown on the shelf (action 81). */
    public void checkUserSignBenefit(Activity activity, ApiListener listener) {
        post(activity, "shelf_sign_benefit", 81, new HashMap<>(), listener);
    }

    /**
     * Reads a reply carrying one book: on success the book goes on the shelf (at the front, at its
     * chapter) and the listener is told to open it.
     */
    private static final class BookResponse implements ApiListener {
        private final boolean upload;
        private final OnBookListener listener;

        BookResponse(boolean upload, OnBookListener listener) {
            this.upload = upload;
            this.listener = listener;
        }

        @Override
        public void onResponse(ApiResponse response) {
            if (response.getCode() != 0) {
                onFailure(response.getCode(), response.getMsg());
                return;
            }
            JsonObject book = toJsonObject(response.getData());
            int bookId = book == null ? 0 : intOf(book, "bookId");
            if (bookId <= 0) {
                onFailure(-1, "no book");
                return;
            }
            BookShelfManager.getInstance().addBook(toBookInfo(book), intOf(book, "chapterId"), true, false, upload);
            if (listener != null) {
                listener.openBook(bookId);
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            if (listener != null) {
                listener.onOpenFail(code, msg == null ? "" : msg);
            }
        }
    }

    static JsonObject toJsonObject(Object data) {
        if (data == null) {
            return null;
        }
        JsonElement element = Util.Gson.fromJson(Util.Gson.toJson(data), JsonElement.class);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    static int intOf(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? (int) o.get(key).getAsDouble() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String strOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** A book card from the shelf paths as the shelf keeps it. */
    static BookInfo toBookInfo(JsonObject book) {
        BookInfo info = new BookInfo();
        info.setSiteBookID(intOf(book, "bookId"));
        info.setId(intOf(book, "bookId"));
        info.setName(strOf(book, "bookName"));
        info.setAuthor(strOf(book, "authorName"));
        info.setCopyrightName(strOf(book, "copyrightName"));
        info.setChapterCount(intOf(book, "chapterCount"));
        info.setImageUrl(strOf(book, "bookPic"));
        info.setSource(strOf(book, "source"));
        info.setFinished(intOf(book, "fullFlag") == 1);
        info.setTips(strOf(book, "recommend"));
        info.setClassifyTag(strOf(book, "classifyName"));
        info.setScoreReaders(strOf(book, "readerOrScore"));
        info.setReadTimer(System.currentTimeMillis() / 1000L);
        return info;
    }
}
