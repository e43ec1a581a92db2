package com.evveza.adreader.logic.report;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports that a new user has read the configured number of pages (action 61, new-user page turns)
 * in a book.
 */
public final class NewUserReporter {
    private NewUserReporter() {
    }

    public static void report(Context context, int bookId, String bookName, ApiListener listener) {
        Context app = context != null ? context.getApplicationContext() : EvveZaApplication.getContext();
        if (app == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        params.put("bookName", bookName == null ? "" : bookName);
        String url = ActionUrl.getUrl(app, 61, params);
        ApiEngine.postFormASyncWithTag(null, url, params, listener, true);
    }
}
