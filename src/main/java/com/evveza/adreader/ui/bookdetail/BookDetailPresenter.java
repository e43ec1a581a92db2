package com.evveza.adreader.ui.bookdetail;

import android.text.TextUtils;

import com.evveza.adreader.bean.book.BookDetailFull;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.common.YYUtils;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a book's detail (action 27, /goway/goread/app/book/detail) for the detail screen and for
 * the reader's detail page. Answers arrive on the main thread; after {@link #cancel()} none does.
 */
public class BookDetailPresenter implements BookDetailContract.Presenter {

    private final BookDetailContract.DetailView view;
    private final String tag = "book_detail_" + System.identityHashCode(this);
    /** Counts the requests sent; an answer to an older one than the last is dropped. */
    private int requestSeq;

    public BookDetailPresenter(BookDetailContract.DetailView view) {
        this.view = view;
    }

    @Override
    public void loadBookDetail(String bookInfo, boolean isRetry, boolean isRefresh) {
        Map<String, String> query = parseQuery(bookInfo);
        String bookId = query.get(BookDetailActivity.bookIdParamName);
        String trace = query.get(BookDetailActivity.traceParamName);
        if (trace == null) {
            trace = "";
        }
        final int seq = ++requestSeq;
        if (TextUtils.isEmpty(bookId) || YYUtils.str2Int(bookId) <= 0) {
            if (!isRefresh && view != null) {
                view.loadErrorPage(-1, bookInfo);
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("trace", trace);
        String url = ActionUrl.getUrl(Util.getApp(), 27, params);
        final String requestTrace = trace;
        HttpEngine.getInstance().cancel(tag);
        ApiEngine.postFormASyncWithTag(tag, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (seq != requestSeq || view == null) {
                    return;
                }
                if (response == null || response.getCode() != 0) {
                    onError(response == null ? -1 : response.getCode());
                    return;
                }
                BookDetailFull detail = null;
                try {
                    detail = DensityUtil2.fromJson(response.getData(), BookDetailFull.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (detail == null || detail.getBook() == null) {
                    onError(-1);
                    return;
                }
                view.loadDetailSuccess(detail, requestTrace);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (seq != requestSeq || view == null) {
                    return;
                }
                onError(code);
            }

            private void onError(int code) {
                if (!isRefresh) {
                    view.loadErrorPage(code, bookInfo);
                }
            }
        }, !isRetry);
    }

    @Override
    public void cancel() {
        requestSeq++;
        HttpEngine.getInstance().cancel(tag);
    }

    /**
     * Reads "key=value&key=value" into a map, URL-decoding the values; a query without '=' pairs
     * (e.g. a bare id) gives an empty map.
     */
    static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(query)) {
            return map;
        }
        String q = query;
        int mark = q.indexOf('?');
        if (mark >= 0) {
            q = q.substring(mark + 1);
        }
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "utf-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // keeps the raw value
            }
            map.put(key, value);
        }
        return map;
    }
}
