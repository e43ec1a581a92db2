package com.evveza.adreader.ui.readhistory;

import android.content.Context;

import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;

import java.util.List;

/**
 * Contract for the cloud bookshelf: the view receives books, loading changes and errors, and the
 * actions load, search by name and release.
 */
public interface CloudyShelfContract {

    interface CloudyShelfView {
        void showBooks(List<QueryCloudyShelfBean.ListBean> books, boolean showLabel, boolean scrollTop);

        void hideLoading();

        void showError(int offset, String msg, boolean isEmptyList);
    }

    interface CloudyShelfActions {

        void loadBooks(Context context, int stausList, boolean showLoadingView);

        void queryBooks(Context context, String bookName);

        void release();
    }
}
