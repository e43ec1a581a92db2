package com.evveza.adreader.ui.readhistory;

import android.content.Context;

import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;

import java.util.List;

/**
 * Contract for the cloud bookshelf: the view receives pages of books, load errors and the end of a
 * delete, and the actions load a page, delete books and release.
 */
public interface CloudyShelfContract {

    interface CloudyShelfView {
        /**
         * A page arrived; books is null for an empty page. noMore marks the last page.
         */
        void onLoadSuccess(List<QueryCloudyShelfBean.ListBean> books, boolean isRefresh, boolean noMore);

        /**
         * Loading failed; isRefresh tells a first-page failure from a load-more failure.
         */
        void onLoadFailed(int errorCode, String msg, boolean isRefresh);

        void onDeleteSuccess();
    }

    interface CloudyShelfActions {

        /**
         * refresh starts again at page 1, otherwise the next page is asked for.
         */
        void loadPage(Context context, int pageSize, boolean refresh);

        /**
         * bookIds: the book ids joined by ",".
         */
        void deleteBooks(Context context, String bookIds);

        void release();
    }
}
