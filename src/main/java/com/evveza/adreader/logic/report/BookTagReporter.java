package com.evveza.adreader.logic.report;

import android.text.TextUtils;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.manager.report.BiSender;
import com.evveza.adreader.service.api.action.ActionUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the tag of the book being read (the reader's interest), once per chapter change; empty
 * tags are not sent.
 */
public final class BookTagReporter {
    private BookTagReporter() {
    }

    public static void report(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("event", "bookTag");
        fields.put("tag", tag);
        BiSender.send(EvveZaApplication.getContext(), ActionUrl.URL_UPDATE_BI_INFO_DATA, fields);
    }
}
