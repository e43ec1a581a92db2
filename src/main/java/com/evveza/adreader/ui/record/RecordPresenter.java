package com.evveza.adreader.ui.record;

import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.record.bean.BookRecordBean;
import com.evveza.adreader.ui.record.bean.ChapterRecordBean;
import com.evveza.adreader.ui.record.bean.RecordBean;
import com.evveza.adreader.ui.record.bean.RecordItemBean;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pages a record list from the server, PAGE_SIZE rows a page: type 0 VIP (action 53), 1 coin
 * income (54), 2 consumption by book (55), 3 one book's chapters (56, by book id), 4 cash
 * withdrawal (57). A page shorter than PAGE_SIZE is the last one. A new request replaces one still
 * running, and the page counter moves only when a page arrives.
 */
public class RecordPresenter implements RecordContract.Presenter {
    static final int PAGE_SIZE = 20;
    private static final String TAG = "record_list";

    private RecordContract.View view;
    /**
     * The last page that arrived; 0 before the first.
     */
    private int page;

    /**
     * Attaches itself to the view.
     */
    public RecordPresenter(RecordContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void refresh(int recordType) {
        load(recordType, null, 1, true);
    }

    @Override
    public void refresh(String bookId) {
        load(3, bookId, 1, true);
    }

    @Override
    public void loadMore(int recordType) {
        load(recordType, null, page + 1, false);
    }

    @Override
    public void loadMore(String bookId) {
        load(3, bookId, page + 1, false);
    }

    @Override
    public void cancel() {
        HttpEngine.getInstance().cancel(TAG);
        view = null;
    }

    private static int actionOf(int recordType) {
        switch (recordType) {
            case 0:
                return 53;
            case 1:
                return 54;
            case 2:
                return 55;
            case 3:
                return 56;
            case 4:
                return 57;
            default:
                return -1;
        }
    }

    private void load(int recordType, String bookId, int requestPage, boolean isRefresh) {
        if (view == null) {
            return;
        }
        int action = actionOf(recordType);
        if (action < 0) {
            view.onLoadError(-2, "unknown record type", recordType, isRefresh);
            return;
        }
        HttpEngine.getInstance().cancel(TAG);
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(requestPage));
        params.put("psize", String.valueOf(PAGE_SIZE));
        if (bookId != null) {
            params.put("bookId", bookId);
        }
        String url = ActionUrl.getUrl(Util.getApp(), action, params);
        ApiEngine.postFormASyncWithTag(TAG, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (view == null) {
                    return;
                }
                if (response.getCode() != 0) {
                    view.onLoadError(response.getCode(), response.getMsg(), recordType, isRefresh);
                    return;
                }
                List<? extends RecordBean> records = parse(recordType, response.getData());
                page = requestPage;
                view.onRecordsLoaded(records, isRefresh, records.size() < PAGE_SIZE);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (view != null) {
                    view.onLoadError(code, msg, recordType, isRefresh);
                }
            }
        }, true);
    }

    /**
     * The page's data is {"list": [...]}; a missing list is an empty page.
     */
    private static List<? extends RecordBean> parse(int recordType, Object data) {
        Type type;
        if (recordType == 2) {
            type = new TypeToken<RecordPage<BookRecordBean>>() {
            }.getType();
        } else if (recordType == 3) {
            type = new TypeToken<RecordPage<ChapterRecordBean>>() {
            }.getType();
        } else {
            type = new TypeToken<RecordPage<RecordItemBean>>() {
            }.getType();
        }
        RecordPage<? extends RecordBean> recordPage = DensityUtil2.fromJson(data, type);
        if (recordPage == null || recordPage.list == null) {
            return new ArrayList<>();
        }
        return recordPage.list;
    }

    private static class RecordPage<T extends RecordBean> {
        List<T> list;
    }
}
