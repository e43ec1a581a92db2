package com.evveza.adreader.ui.record;

import com.evveza.adreader.ui.record.bean.RecordBean;

import java.util.List;

/**
 * The record list screen and the presenter that pages its records from the server.
 */
public interface RecordContract {

    interface View {
        void setPresenter(Presenter presenter);

        void onRefreshComplete();

        /**
         * One page of records; isEnd when no page follows it.
         */
        void onRecordsLoaded(List<? extends RecordBean> recordBeans, boolean isRefresh, boolean isEnd);

        void onLoadError(int errorCode, String msg, int recordType, boolean isRefresh);
    }

    interface Presenter {
        /**
         * Reloads the first page of a record type (0 VIP, 1 coin income, 2 consumption, 4 cash
         * withdrawal).
         */
        void refresh(int recordType);

        /**
         * Reloads the first page of one book's chapter records (type 3).
         */
        void refresh(String bookId);

        void loadMore(int recordType);

        void loadMore(String bookId);

        void cancel();
    }
}
