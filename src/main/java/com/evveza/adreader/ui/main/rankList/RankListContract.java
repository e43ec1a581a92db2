/*
 * Declares both sides of the rank list screen: RankListView receives loaded data and failures, and
 * RankListLoader starts loads and releases resources. BookRankListFragment implements the view
 * side and calls loadSecondPage on RankListPresenter; of its callbacks, only the config and
 * general failure ones do anything.
 */
package com.evveza.adreader.ui.main.rankList;

import com.evveza.adreader.bean.bookVault.BookVaultRankListBean;
import com.evveza.adreader.ui.main.rankList.bean.RankConfig;
import com.evveza.adreader.ui.main.rankList.bean.RankListItemBean;

import java.util.List;

public interface RankListContract {
    interface RankListView {
        void onRankConfigLoaded(RankConfig rankConfig);
        void onSecondPageLoaded(RankListItemBean rankListSecondPage);
        void onBookListLoaded(List<BookVaultRankListBean> rankListBean, boolean refresh);
        void onLoadFailed(boolean connectError, int code, String message);
        void onSecondPageFailed(boolean connectError, int code, String message);
        void onBookListFailed(boolean connectError, int code, String message);
    }

    interface RankListLoader {
        void loadSecondPage(int classifyId, int rankId);
        void loadRankList(int classifyId, int rankId, int getType);

        void loadBookList(String pageId, int channelID, int rankSearchId, int finish, int rankId);
        void release();
    }
}
