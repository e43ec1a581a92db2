package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * The rank pages: the rank page's channels, ranks and classifies (action 75), the tabs of one
 * classify (action 83) and the books of one rank, page by page (action 76). Listeners get the
 * reply on the main thread.
 */
public class BookSelectedApi {
    private static volatile BookSelectedApi instance;

    public static BookSelectedApi instance() {
        if (instance == null) {
            synchronized (BookSelectedApi.class) {
                if (instance == null) {
                    instance = new BookSelectedApi();
                }
            }
        }
        return instance;
    }

    private static void post(Context context, String tag, int action, Map<String, String> params, ApiListener listener) {
        String url = ActionUrl.getUrl(context != null ? context : Util.getApp(), action, params);
        ApiEngine.postFormASyncWithTag(tag, url, params, listener, true);
    }

    /** The tabs of classify id in a channel; child names the tab asked for first. */
    public void getRankListSecondPage(Context context, int channelId, int id, int child, ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("channelId", String.valueOf(channelId));
        params.put("id", String.valueOf(id));
        params.put("child", String.valueOf(child));
        post(context, "rank_second_page", 83, params, listener);
    }

    /** The rank page for a channel; lastReadBookId (0 for none) picks the channel when none is given. */
    public void getRankListConfigData(Context context, int channelId, int navType, int lastReadBookId,
                                      ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("channelId", String.valueOf(channelId));
        params.put("navType", String.valueOf(navType));
        params.put("bookId", String.valueOf(lastReadBookId));
        post(context, "rank_config", 75, params, listener);
    }

    /** One page of a rank's books; value names the rank (as the rank page gave it). */
    public void getBookRankListDataNew(Context context, String value, int navType, int rankId, int page,
                                       int pageSize, ApiListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("value", value == null ? "" : value);
        params.put("navType", String.valueOf(navType));
        params.put("rankId", String.valueOf(rankId));
        params.put("page", String.valueOf(page));
        params.put("psize", String.valueOf(pageSize));
        post(context, "rank_books_" + rankId, 76, params, listener);
    }
}
