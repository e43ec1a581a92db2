package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.bean.cloudyShelf.CloudyBookReportBean;
import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.event.CloudBookSyncEvent;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * The cloud shelf: reading progress per book kept on the server for the logged-in user. Progress is
 * saved (action 36), books are deleted (action 37), and the shelf is read page by page (query),
 * whole (pull) or per book (get). Listeners are called on the main thread.
 */
public class CloudyBookShelfApi {
    private static final int SYNC_PAGE_SIZE = 50;

    private static volatile CloudyBookShelfApi instance;

    public static CloudyBookShelfApi instance() {
        if (instance == null) {
            synchronized (CloudyBookShelfApi.class) {
                if (instance == null) {
                    instance = new CloudyBookShelfApi();
                }
            }
        }
        return instance;
    }

    private static Context context(Context context) {
        return context != null ? context : Util.getApp();
    }

    /**
     * After a login: reads the account's cloud shelf and posts a {@link CloudBookSyncEvent}. When
     * the same account logged in again, or the cloud holds no book missing from the local shelf,
     * the event asks for the local progress to be uploaded; otherwise it carries the cloud books for
     * the user to pull onto the shelf.
     */
    public static void reLoadBookShelfBooks(Context context, boolean sameAccount) {
        instance().queryCloudyShelf(1, SYNC_PAGE_SIZE, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    EventBus.getDefault().post(new CloudBookSyncEvent(false, false, null));
                    return;
                }
                QueryCloudyShelfBean bean = response.getData() == null ? null
                        : Util.Gson.fromJson(Util.Gson.toJson(response.getData()), QueryCloudyShelfBean.class);
                boolean missing = false;
                if (bean != null && bean.getList() != null) {
                    for (QueryCloudyShelfBean.ListBean book : bean.getList()) {
                        if (book != null && book.getBookId() > 0 && !BookShelfManager.getInstance().isOnShelf(book.getBookId())) {
                            missing = true;
                            break;
                        }
                    }
                }
                EventBus.getDefault().post(new CloudBookSyncEvent(true, sameAccount || !missing, bean));
            }

            @Override
            public void onFailure(int code, String msg) {
                EventBus.getDefault().post(new CloudBookSyncEvent(false, false, null));
            }
        });
    }

    /**
     * Saves a book's progress to the cloud shelf. A report bean, when given, is kept in
     * AppSettingsCache as pending until a caller sees code 0 and removes it, so
     * AppSettingsCache.reportCloudyBooks can send it again.
     */
    public void updateCloudyShelf(Context context, CloudyBookReportBean bean, int bookId, int chapterIndex,
                                  int displayOffset, String updateTime, String source, ApiListener listener) {
        updateCloudyShelf(context, bean, bookId, chapterIndex, displayOffset, updateTime, source, false, listener);
    }

    /**
     * As above; with keepOnFailure set, progress that could not be saved is kept as pending in
     * AppSettingsCache (and dropped from it once saved).
     */
    public void updateCloudyShelf(Context context, CloudyBookReportBean bean, int bookId, int chapterIndex,
                                  int displayOffset, String updateTime, String source, boolean keepOnFailure,
                                  ApiListener listener) {
        if (bean != null) {
            AppSettingsCache.addCloudyBook(bean);
        }
        Map<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        params.put("chapterIndex", String.valueOf(chapterIndex));
        params.put("displayOffset", String.valueOf(displayOffset));
        params.put("updateTime", updateTime == null ? "" : updateTime);
        params.put("source", source == null ? "" : source);
        String url = ActionUrl.getUrl(context(context), 36, params);
        ApiEngine.postFormASyncWithTag("cloudy_shelf_save", url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (keepOnFailure) {
                    if (response.getCode() == 0) {
                        AppSettingsCache.removeCloudyBook(bookId);
                    } else {
                        keep(params);
                    }
                }
                if (listener != null) {
                    listener.onResponse(response);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (keepOnFailure) {
                    keep(params);
                }
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }
        }, true);
    }

    private static void keep(Map<String, String> params) {
        Map<String, Object> report = new HashMap<>();
        report.put("bookId", Integer.parseInt(params.get("bookId")));
        report.put("chapterIndex", Integer.parseInt(params.get("chapterIndex")));
        report.put("displayOffset", Integer.parseInt(params.get("displayOffset")));
        report.put("updateTime", params.get("updateTime"));
        report.put("source", params.get("source"));
        CloudyBookReportBean bean = Util.Gson.fromJson(Util.Gson.toJson(report), CloudyBookReportBean.class);
        if (bean != null) {
            AppSettingsCache.addCloudyBook(bean);
        }
    }

    /** One page of the cloud shelf, most recent first (data: {count, list}). */
    public void queryCloudyShelf(int page, int pageSize, ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("psize", String.valueOf(pageSize));
        String url = ActionUrl.signUrl(Util.getApp(), ActionUrl.URL_QUERY_CLOUDY_SHELF, params);
        ApiEngine.postFormASyncWithTag("cloudy_shelf_query", url, params, listener, true);
    }

    /** Deletes books from the cloud shelf; ids are comma separated ("12,7,30"). */
    public void deleteCloudyShelf(Context context, String ids, ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("ids", ids == null ? "" : ids);
        String url = ActionUrl.getUrl(context(context), 37, params);
        ApiEngine.postFormASyncWithTag("cloudy_shelf_delete", url, params, listener, true);
    }

    /** The whole cloud shelf, for pulling it onto this device's shelf (data: {count, list}). */
    public void getPullCloudyShelf(ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        String url = ActionUrl.signUrl(Util.getApp(), ActionUrl.URL_PULL_CLOUDY_SHELF, params);
        ApiEngine.postFormASyncWithTag("cloudy_shelf_pull", url, params, listener, true);
    }

    /** The cloud progress of one book; data is null when the book is not on the cloud shelf. */
    public void getCloudyBookProgress(int bookId, ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        String url = ActionUrl.signUrl(Util.getApp(), ActionUrl.URL_CHECK_CLOUDY_BOOK_PROGRESS, params);
        ApiEngine.postFormASyncWithTag("cloudy_shelf_progress", url, params, listener, true);
    }
}
