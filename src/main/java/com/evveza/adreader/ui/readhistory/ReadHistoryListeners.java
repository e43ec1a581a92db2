/*
 * Declares the callback interfaces used by the read-history screens: item and load-more events for
 * local history rows and for cloud shelf rows, and a ShelfEditListener for edit state, counts,
 * selection, messages and loading. The adapters in this document call only onItemClick,
 * onItemLongClick and onButtonClick on the first two.
 */
package com.evveza.adreader.ui.readhistory;

import com.evveza.adreader.bean.bookVault.BookVaultConditionSearchDataBean;
import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;
import com.evveza.data.database.model.BookReadHistoryItem;

public interface ReadHistoryListeners {
    interface BookReadHistoryListener {
        void onLoadMore();

        void onItemClick(BookReadHistoryItem book);

        boolean onItemLongClick(final BookReadHistoryItem book);

        void onButtonClick(BookReadHistoryItem book);

        void onItemCheck(BookReadHistoryItem bookReadHistoryItem);

        void onItemRemove(BookReadHistoryItem bookReadHistoryItem);
    }

    interface CloudyShelfListener {
        void onLoadMore2();

        void onItemClick(QueryCloudyShelfBean.ListBean book);

        boolean onItemLongClick(final QueryCloudyShelfBean.ListBean book);

        void onButtonClick(QueryCloudyShelfBean.ListBean book);

        void onVaultFilter(BookVaultConditionSearchDataBean vaultBook);

        void onVaultSort(BookVaultConditionSearchDataBean sortBody);
    }

    interface ShelfEditListener {
        boolean isEditing();

        void setEditState(boolean editState);

        void onTitleChanged(String title);

        void onCountChanged(int total);

        /**
         * Reports how many items are checked and whether that covers all of them.
         */
        void onCheckChanged(int checkCount, boolean checkAll);

        void onMessage(String msg);

        void onError(String msg);

        void userLoginEvent(String event);
        void showLoading (boolean isLoading);
    }
}
