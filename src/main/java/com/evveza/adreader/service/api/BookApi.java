package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Book requests: books like a given one (action 28) for the detail page (position "3001") or the
 * listen page ("3002"), leaving out the ids already shown. The listener gets the reply (data: a
 * list of books) on the main thread.
 */
public class BookApi {
    private static volatile BookApi instance;

    public static BookApi instance() {
        if (instance == null) {
            synchronized (BookApi.class) {
                if (instance == null) {
                    instance = new BookApi();
                }
            }
        }
        return instance;
    }

    public void getBookRecommendList(Context context, String bookId, String templateId, String excludeIds,
                                     String position, ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId == null ? "" : bookId);
        params.put("templateId", templateId == null ? "" : templateId);
        params.put("excludeIds", excludeIds == null ? "" : excludeIds);
        params.put("position", position == null ? "" : position);
        String url = ActionUrl.getUrl(context != null ? context : Util.getApp(), 28, params);
        ApiEngine.postFormASyncWithTag("book_recommend_" + position, url, params, listener, true);
    }
}
