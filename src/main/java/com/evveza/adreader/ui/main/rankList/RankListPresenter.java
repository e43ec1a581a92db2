/*
 * Presenter that sends three rank-list requests through BookSelectedApi and turns each reply into
 * exactly one view callback. A reply code of 0 counts as success, and its data is parsed with
 * DensityUtil2. loadSecondPage first reads the reading history on a background executor to choose
 * a book id, then asks for the rank configuration. The other two loaders call the API at once. The
 * only shared state is the view reference, which release() sets to null, so each callback checks
 * it before use.
 */
package com.evveza.adreader.ui.main.rankList;

import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.bookVault.BookVaultRankListBean;
import com.evveza.adreader.service.api.BookSelectedApi;
import com.evveza.adreader.ui.main.rankList.bean.RankConfig;
import com.evveza.adreader.ui.main.rankList.bean.RankListItemBean;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookReadHistoryItem;

import java.util.List;

/**
 * Bridges the rank-list API calls to the view. Every result is reported through the view. After
 * release() clears the view, loadSecondPage does nothing and results still in flight are dropped.
 */
public class RankListPresenter implements RankListContract.RankListLoader {
    private static final String TAG = "BookRankListPresenter";
    /**
     * Set in the constructor and cleared only by release(). Callbacks read it when the reply
     * arrives, not when the request is sent.
     */
    private RankListContract.RankListView view;

    public RankListPresenter(RankListContract.RankListView view) {
        this.view = view;
    }


    @Override
    public void loadRankList(final int selectChannelId, int id, int child) {
        // Transport failures and non-zero reply codes both go to onBookListFailed with false. A
        // code-0 reply is parsed into one RankListItemBean for onSecondPageLoaded.
        BookSelectedApi.instance().getRankListSecondPage(EvveZaApplication.getContext(), selectChannelId, id, child, new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                // A reply can arrive after release(). Returning here drops it instead of calling a
                // detached view.
                if (view == null) return;
                view.onBookListFailed(false, code, msg);
            }

            @Override
            public void onResponse(ApiResponse result) {
                if (view == null) return;
                if (result.getCode() == 0) {
                    RankListItemBean listItemBean = DensityUtil2.parseData(result.getData(), RankListItemBean.class);
                    view.onSecondPageLoaded(listItemBean);
                } else {
                    view.onBookListFailed(false, result.getCode(), result.getMsg());
                }
            }
        });
    }

    /**
     * 加载排行榜数据
     *
     * @param selectChannelId 频道id
     * @param navTabType      导航类型
     */
    @Override
    public void loadSecondPage(int selectChannelId, int navTabType) {
        if (view == null) {
            return;
        }
        // The history query runs on the shared background pool at HIGH priority. This method
        // returns before any request is made, and the API call is then sent from that worker
        // thread.
        DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                .submit(new PriorityRunnable(Priority.HIGH) {
                    @Override
                    public void run() {
                        final BookReadHistoryItem readHistoryItem = AppDatabase.getInstance().getBookReadHistoryDao().getLastReadAfterChapter(9);
                        final int bookId;
                        // With no matching history row, the request is sent with book id 0.
                        if (readHistoryItem == null) {
                            bookId = 0;
                        } else {
                            bookId = readHistoryItem.bookId;
                        }
                        BookSelectedApi.instance().getRankListConfigData(EvveZaApplication.getContext(), selectChannelId, navTabType, bookId, new ApiListener() {
                            @Override
                            public void onFailure(int code, String msg) {
                                if (view == null) return;
                                view.onLoadFailed(false, code, msg);
                            }

                            @Override
                            public void onResponse(ApiResponse result) {
                                if (view == null) return;
                                if (result.getCode() == 0) {
                                    RankConfig rankConfig = DensityUtil2.parseDataType(result.getData(), new TypeToken<RankConfig>() {
                                    }.getType());
                                    view.onRankConfigLoaded(rankConfig);
                                } else {
                                    view.onLoadFailed(true, result.getCode(), result.getMsg());
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 加载排行榜书籍列表
     */
    @Override
    public void loadBookList(String urlValue, int bookId, int nav1, int nav2, int nav3) {
        // Both kinds of failure go to onSecondPageFailed with false.
        BookSelectedApi.instance().getBookRankListDataNew(EvveZaApplication.getContext(), urlValue, bookId, nav1, nav2, nav3, new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (view == null) return;
                view.onSecondPageFailed(false, code, msg);
            }

            @Override
            public void onResponse(ApiResponse result) {
                if (view == null) return;
                if (result.getCode() == 0) {
                    // The anonymous TypeToken keeps the generic List<BookVaultRankListBean> type
                    // available at runtime for the parse helper.
                    List<BookVaultRankListBean> listBeans = DensityUtil2.parseDataType(result.getData(), new TypeToken<List<BookVaultRankListBean>>() {
                    }.getType());
                    // The flag is true only when nav2 equals 1. For example, nav2 = 1 gives true,
                    // while nav2 = 0 or 2 gives false.
                    view.onBookListLoaded(listBeans, nav2 == 1);
                } else {
                    view.onSecondPageFailed(false, result.getCode(), result.getMsg());
                }
            }
        });
    }


    @Override
    public void release() {
        // Requests already sent are not cancelled; their callbacks see null and return. A second
        // call finds the view already null and changes nothing.
        if (view != null) {
            view = null;
        }
    }
}
