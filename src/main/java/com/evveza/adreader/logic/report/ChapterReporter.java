package com.evveza.adreader.logic.report;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports that a book's first chapter was opened (the first-book event, action 34): the book, the
 * chapter, whether it was paid, its length in characters, how it was opened (1 from the cover, 2
 * skipping it) and whether it was opened before in this process.
 */
public final class ChapterReporter {
    private ChapterReporter() {
    }

    public static void reportChapterOpen(Context context, int bookId, String bookName, int chapterId, boolean isPaid,
                                         int length, int readType, boolean isCache) {
        Context app = context != null ? context.getApplicationContext() : EvveZaApplication.getContext();
        if (app == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        params.put("bookName", bookName == null ? "" : bookName);
        params.put("chapterId", String.valueOf(chapterId));
        params.put("isPay", isPaid ? "1" : "0");
        params.put("wordCount", String.valueOf(length));
        params.put("readType", String.valueOf(readType));
        params.put("isCache", isCache ? "1" : "0");
        String url = ActionUrl.getUrl(app, 34, params);
        ApiEngine.postFormASyncWithTag(null, url, params, null, false);
    }
}
