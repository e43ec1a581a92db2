package com.evveza.adreader.ui.classify;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.bookVault.BookVaultConditionSearchDataBean;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the books of a classify page by page: the classify search (action 82) or, for a tag of a
 * tag module, the tag's book list (action 96). Both answer {count, list}; replies come on the main
 * thread.
 */
public class ClassifyBooksLoader {
    public static final int PAGE_SIZE = 20;

    public interface Callback {
        /**
         * hasMore: more books follow this page.
         */
        void onBooksLoaded(int page, List<BookVaultConditionSearchDataBean> books, boolean hasMore);

        void onBooksFailed(int page, int code, String msg);
    }

    private final String tag;

    public ClassifyBooksLoader(String tag) {
        this.tag = tag;
    }

    /**
     * Asks for page (1-based) with the query's parameters (classify, order, tags...).
     */
    public void load(boolean tagModule, Map<String, String> query, int page, Callback callback) {
        HashMap<String, String> params = new HashMap<>(query);
        params.put("page", String.valueOf(page));
        params.put("psize", String.valueOf(PAGE_SIZE));
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), tagModule ? 96 : 82, params);
        ApiEngine.postFormASyncWithTag(tag, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    callback.onBooksFailed(page, response.getCode(), response.getMsg());
                    return;
                }
                BooksPage result = DensityUtil2.fromJson(response.getData(), BooksPage.class);
                List<BookVaultConditionSearchDataBean> books = result == null || result.list == null
                        ? new ArrayList<>() : result.list;
                int total = result == null ? 0 : result.count;
                boolean hasMore = books.size() >= PAGE_SIZE && (total <= 0 || page * PAGE_SIZE < total);
                callback.onBooksLoaded(page, books, hasMore);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onBooksFailed(page, code, msg);
            }
        }, true);
    }

    public void cancel() {
        HttpEngine.getInstance().cancel(tag);
    }

    static class BooksPage {
        int count;
        List<BookVaultConditionSearchDataBean> list;
    }
}
