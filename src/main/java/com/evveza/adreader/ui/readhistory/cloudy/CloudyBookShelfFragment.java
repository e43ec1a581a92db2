/*
 * Shows the signed-in user's cloud reading history in a grid and reports show and click
 * statistics. It also offers an edit mode for selecting books, deleting them on the server or
 * importing them into the local shelf. The presenter is created in onCreate and released in
 * onDetach, and its results come back through onLoadSuccess, onLoadFailed and onDeleteSuccess,
 * which post their view work through YYHandler's runOnUi. Server beans are indexed by book id in
 * beanMap, and shelfBookMap is rebuilt from the local shelf store before each first-page load and
 * each adapter refresh, so on-shelf checks follow imports. The host activity must implement the
 * edit listener. Empty, no-network, no-login and content states are shown no sooner than 500 ms
 * after loadingStartTime.
 */
package com.evveza.adreader.ui.readhistory.cloudy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.bean.BiInfo;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.bookVault.BookVaultConditionSearchDataBean;
import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.cache.ShelfManager;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.manager.report.BiEventReporter;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.readhistory.CloudyShelfPresenter;
import com.evveza.adreader.ui.readhistory.CloudyShelfContract;
import com.evveza.adreader.ui.readhistory.ReadHistoryListeners;
import com.evveza.adreader.ui.readhistory.adapter.CloudyReadHistoryAdapter;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.AppRefreshHeaderView;
import com.evveza.adreader.view.dlg.ConfirmDialog;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.base.YYBasePageFragment;
import com.evveza.common.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the presenter's view, the adapter's item callback target, the click listener for the
 * bottom bar and overlay pages, and the callback of the delete confirmation dialog.
 */
public class CloudyBookShelfFragment extends YYBasePageFragment implements CloudyShelfContract.CloudyShelfView, View.OnClickListener, ConfirmDialog.Callback, ReadHistoryListeners.CloudyShelfListener {
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    CloudyReadHistoryAdapter adapter;
    /**
     * Set from the host activity in onAttach and cleared in onDetach; refreshData,
     * refreshWithLoading, loadFirstPage and loadMoreBooks return without a request while it is
     * null.
     */
    ReadHistoryListeners.ShelfEditListener editListener;
    /**
     * Page size passed to every presenter.loadPage call in this class.
     */
    private final int pageSize = 50;
    private CloudyShelfContract.CloudyShelfActions presenter;
    private RelativeLayout bottomLayout;
    private TextView deleteView;
    private TextView addView;
    /**
     * Book ids chosen in edit mode, in the order they were picked; deleteSelected joins them with
     * commas for the delete request.
     */
    private List<Integer> selectedIds = new ArrayList<>();
    /**
     * Beans from every page received in onLoadSuccess, keyed by book id; entries are only added in
     * this class, so lookups by a selected id keep working after a delete.
     */
    private Map<Integer, QueryCloudyShelfBean.ListBean> beanMap = new HashMap<>();
    /**
     * Local shelf entries keyed by book id, rebuilt by loadShelfBooks; membership here decides
     * between opening the reader or the detail screen, and whether a selected book counts as
     * importable.
     */
    private Map<Integer, BookShelfItem> shelfBookMap = new HashMap<>();
    /**
     * Books the grid currently lists; it is taken from the adapter after each load and replaced by
     * backUpBooks after a delete, and select-all and delete work on it.
     */
    private List<QueryCloudyShelfBean.ListBean> books = new ArrayList<>();
    private List<QueryCloudyShelfBean.ListBean> backUpBooks = new ArrayList<>();
    private List<BookShelfItem> shelfItems;
    private GridLayoutManager layoutManager;

    /**
     * Request code for the detail screen; startActivityForResult is called on the activity, so the
     * result is delivered to the host activity rather than to this fragment.
     */
    public static int REQUEST_CODE_DETAIL = 0x13fa;

    private View noNetView;
    private View noLoginView;
    private View noContentView;
    private TextView loginButton;
    private TextView selectedCountView;
    /**
     * True until the first non-null page arrives, so the page show event is reported once per
     * fragment instance.
     */
    private boolean firstShow = true;
    /**
     * Statistics page id; onViewCreated replaces it with the result of appendTrace when a
     * non-empty trace argument was given.
     */
    private String pageId = "51-1-3";
    private ImageView loadingImg;

    /**
     * Stores the trace under "key_trace"; onViewCreated reads it back from the arguments to build
     * pageId.
     */
    public static CloudyBookShelfFragment newInstance(String trace) {
        CloudyBookShelfFragment fragment = new CloudyBookShelfFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_trace", trace);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Makes the grid the only visible content and enables both pull to refresh and load more; it
     * runs through postShowContent once the minimum loading time has passed.
     */
    private void showRecyclerView() {
        noContentView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        noLoginView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
    }

    /**
     * Hides everything but the login prompt and disables both gestures, so no request can start
     * without a bound user.
     */
    private void showNoLogin() {
        noLoginView.setVisibility(View.VISIBLE);
        noNetView.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * Leaves pull to refresh on so the user can retry, but turns load more off because no list is
     * shown; the null guard covers calls that arrive before onViewCreated bound the views.
     */
    private void showNoNet() {
        if (noNetView == null || noLoginView == null || noContentView == null || recyclerView == null || refreshLayout == null) {
            return;
        }
        noNetView.setVisibility(View.VISIBLE);
        noLoginView.setVisibility(View.GONE);
        noContentView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * Same layout rules as showNoNet, with the empty page in place of the no-network page.
     */
    private void showEmpty() {
        if (noNetView == null || noLoginView == null || noContentView == null || recyclerView == null || refreshLayout == null) {
            return;
        }
        noContentView.setVisibility(View.VISIBLE);
        noNetView.setVisibility(View.GONE);
        noLoginView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
    }


    /**
     * This rebuilds shelfItems and shelfBookMap from the local shelf store, so ids of books
     * removed from the local shelf drop out of the map.
     */
    private void loadShelfBooks() {
        // A new list is created on each call, so the list previously handed to the adapter is not
        // changed by this read.
        shelfItems = new ArrayList<>();
        shelfBookMap.clear();
        // readList gets the empty list and the entries are read from it afterwards; when two
        // entries share a book id, the later one wins in the map.
        ShelfManager.with(getActivity()).readList(shelfItems, BookShelfItem.class);
        if (shelfItems.size() > 0) {
            for (int i = 0; i < shelfItems.size(); i++) {
                BookShelfItem shelfItem = shelfItems.get(i);
                shelfBookMap.put(shelfItem.getBookId(), shelfItem);
            }
        }
    }

    /**
     * Only a bound user triggers a request; shelfBookMap is rebuilt first and the first page is
     * requested with refresh set to true. Without a binding the loading image is hidden, and the
     * no-login page is shown when the device is online, or the no-network page when it is not.
     */
    private void loadPageData() {
        if (AppSettingsCache.isUserBound()) {
            loadShelfBooks();
            if (presenter != null) {
                presenter.loadPage(this.getActivity(), this.pageSize, true);
            }
        } else {
            showLoadingIndicator(false);
            if (Util.Network.isConnected()) {
                postShowNoLogin();
            } else {
                postShowNoNet();
            }
        }
    }

    /**
     * Requests a page with refresh set to false; the load-more gesture and an emptied list after a
     * delete both use it, and it returns early when detached from the host or its activity.
     */
    private void loadMoreBooks() {
        if (editListener == null)
            return;
        Activity activity = getActivity();
        if (activity == null)
            return;
        presenter.loadPage(this.getActivity(), this.pageSize, false);
    }

    /**
     * Once the listener is null, the methods guarded on editListener stop issuing requests.
     */
    private void detachListener() {
        editListener = null;
    }

    /**
     * Keeps the refresh header up for at least 1000 ms after refreshStartTime: with a difference
     * of 300 the call is finishRefresh(700), and past 1000 it finishes at once.
     */
    private void finishRefreshing() {
        if (refreshLayout == null) {
            return;
        }

        long currentTimeMillis = SystemClock.currentThreadTimeMillis();
        long diff = currentTimeMillis - refreshStartTime;
        if (diff > 1000) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishRefresh((int) (1000 - diff));
        }
    }

    private void hideLoading() {
        loadingImg.setVisibility(View.GONE);
    }

    /**
     * Set when the loading image appears; the postShow methods and showLoadingIndicator measure
     * from it to keep the loading state for at least 500 ms.
     */
    private long loadingStartTime;

    /**
     * Delays showing the grid until 500 ms after loadingStartTime: a difference of 120 gives a 380
     * ms delay, and 500 or more gives 0.
     */
    private void postShowContent() {
        if (noNetView == null || noLoginView == null || noContentView == null || recyclerView == null || refreshLayout == null) {
            return;
        }
        long diff = SystemClock.currentThreadTimeMillis() - loadingStartTime;
        recyclerView.postDelayed(() -> showRecyclerView(), 500 - diff < 0 ? 0 : 500 - diff);
    }

    /**
     * Same 500 ms rule as postShowContent; only noNetView is checked here because showNoNet makes
     * its own full check when the posted task runs.
     */
    private void postShowNoNet() {
        if (noNetView == null) {
            return;
        }
        long diff = SystemClock.currentThreadTimeMillis() - loadingStartTime;
        noNetView.postDelayed(() -> showNoNet(), 500 - diff < 0 ? 0 : 500 - diff);
    }

    /**
     * Same 500 ms rule, posted on the no-login page.
     */
    private void postShowNoLogin() {
        if (noLoginView == null || noNetView == null || noContentView == null || recyclerView == null || refreshLayout == null) {
            return;
        }
        long diff = SystemClock.currentThreadTimeMillis() - loadingStartTime;
        noLoginView.postDelayed(() -> showNoLogin(), 500 - diff < 0 ? 0 : 500 - diff);
    }

    /**
     * Posts on noContentView without a null check; its only callers are inside onLoadSuccess,
     * which returns early when noContentView is null.
     */
    private void postShowEmpty() {
        long diff = SystemClock.currentThreadTimeMillis() - loadingStartTime;
        noContentView.postDelayed(() -> showEmpty(), 500 - diff < 0 ? 0 : 500 - diff);
    }

    /**
     * Handles a failed refresh or load more from the presenter; the early returns skip all work
     * once the views or the activity are gone.
     */
    @Override
    public void onLoadFailed(int errorCode, String msg, boolean isRefresh) {
        if (noContentView == null || getActivity() == null)
            return;

        if (noNetView == null) {
            return;
        }

        YYHandler.getInstance().runOnUi(() -> {
            showLoadingIndicator(false);

            if (editListener != null) {
                // onCheckChanged(1, false) is the call made whenever no list ends up on screen,
                // and onCheckChanged(1, true) is made when a page is shown.
                editListener.onCheckChanged(1, false);
            }

            // Ends whichever gesture started the request; the refresh path goes through
            // finishRefreshing to keep its 1000 ms minimum.
            if (isRefresh) {
                finishRefreshing();
            } else { //停止加载更多
                refreshLayout.finishLoadMore();
            }

            // An adapter with at most one item counts as having no books, so the no-network page
            // replaces it; otherwise the books stay, and the failure is shown as a listener
            // message on refresh or as an adapter tip with the error text on load more.
            if (adapter == null || adapter.getItemCount() <= 1) {
                postShowNoNet();
            } else {
                if (isRefresh) {
                    if (editListener != null)
                        editListener.onMessage(getString(R.string.no_network_current));
                } else {
                    if (adapter != null)
                        adapter.showTips(getString(R.string.item_load_error_text), true);
                }
            }
        });
    }

    /**
     * Handles a page from the presenter; a null list means no data came back, and noMore means no
     * further page follows.
     */
    @Override
    public void onLoadSuccess(List<QueryCloudyShelfBean.ListBean> bookVaultList, boolean isRefresh, boolean noMore) {
        if (noContentView == null || getActivity() == null || noNetView == null)
            return;

        YYHandler.getInstance().runOnUi(() -> {
            showLoadingIndicator(false);
            if (isRefresh) {
                finishRefreshing();
            } else { //停止加载更多
                refreshLayout.finishLoadMore();
            }

            // With a null list load more is turned off. A refresh then shows the empty page. A
            // load more with noMore shows the end tip when the adapter has items, and otherwise
            // resets the listener's controls, hides the bottom bar and shows the empty page. A
            // load more with noMore false changes nothing else.
            if (bookVaultList == null) {
                refreshLayout.setEnableLoadMore(false);
                if (isRefresh) {
                    if (editListener != null)
                        editListener.onCheckChanged(1, false);
                    postShowEmpty();
                } else if (noMore) {
                    if (adapter != null && adapter.getItemCount() > 0) {
                        adapter.showTips(getString(R.string.item_no_load_text), false);
                    } else {
                        if (editListener != null) {
                            editListener.onCheckChanged(1, false);
                            editListener.showLoading(false);
                            editListener.onMessage(Util.Str.getSafeStr(R.string.manager));
                            editListener.onCountChanged(1);
                        }
                        bottomLayout.setVisibility(View.GONE);
                        postShowEmpty();
                    }
                }
            } else {
                if (editListener != null)
                    editListener.onCheckChanged(1, true);
                postShowContent();

                // Every received bean is indexed before the adapter is updated, so selection,
                // import and delete can find beans by id across all loaded pages.
                for (int j = 0; j < bookVaultList.size(); j++) {
                    QueryCloudyShelfBean.ListBean listBean = bookVaultList.get(j);
                    beanMap.put(listBean.getBookId(), listBean);
                }

                // A refresh replaces the adapter's books and scrolls to the top, while a load more
                // appends; both pass the current shelfItems along with the page.
                if (isRefresh) {
                    books.clear();
                    adapter.setBooks(shelfItems, bookVaultList);
                    recyclerView.scrollToPosition(0);
                } else {
                    adapter.appendBooks(shelfItems, bookVaultList);
                }
                // Taking the list back from the adapter keeps books covering all pages on screen,
                // which select-all and delete rely on.
                books = adapter.getBookList();

                // Load more is switched back on whenever more pages remain, undoing the disable
                // left by an earlier null page.
                if (noMore) { //没有更多了，提示“已经到底了”
                    refreshLayout.setEnableLoadMore(false);
                    if (adapter != null && adapter.getItemCount() > 0) {
                        adapter.showTips(getString(R.string.item_no_load_text), false);
                    }
                } else {
                    refreshLayout.setEnableLoadMore(true);
                }

                if (firstShow) {
                    firstShow = false;
                    // traceParams holds type 2, set in onViewCreated, and is reused for every
                    // page-level event in this class.
                    StatisticsManager.getInstance().reportEvent("51-1-1", "show", StatisticsManager.getInstance().buildParams(0, pageId, traceParams));
                }

            }
        });

    }

    @Override
    public void onLoadMore2() {

    }

    @Override
    public void onVaultSort(BookVaultConditionSearchDataBean dataBean) {

    }

    @Override
    public void onVaultFilter(BookVaultConditionSearchDataBean dataBean) {

    }

    /**
     * In edit mode a tap toggles the book in selectedIds and updates the counter and both buttons;
     * otherwise it reports a click and opens the reader for a book on the local shelf, or the
     * detail screen for one that is not.
     */
    @Override
    public void onItemClick(QueryCloudyShelfBean.ListBean mBook) {
        if (mBook != null && getActivity() != null) {
            // This report is sent before the mode is checked, so taps in edit mode send it as
            // well.
            BiEventReporter.report(getActivity(), "bookDetail", "click", mBook.getBookId(),mBook.getSource());
        }
        boolean isEditor = editListener != null && editListener.isEditing();
        if (isEditor) {
            if (selectedIds.contains(mBook.getBookId())) {
                // Integer.valueOf makes remove act on the id by value; passing a plain int would
                // remove by index instead.
                selectedIds.remove(Integer.valueOf(mBook.getBookId()));
            } else {
                selectedIds.add(mBook.getBookId());
            }
            adapter.setCheckedState(selectedIds, true);
            refreshAdapter();
            updateSelectAll();
            selectedCountView.setText(getResources().getString(R.string.already_select_num, selectedIds.size()));
            updateDeleteButton();
            updateAddButton();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("bookId", mBook.getBookId() + "");
            StatisticsManager.getInstance().reportEvent("51-1-5", "click", StatisticsManager.getInstance().buildParams(0, pageId, params));

            // The trace built for this click is handed to whichever screen opens next.
            String DUPlan = StatisticsManager.getInstance().getTrace(pageId, "51-1-5", mBook.getBookId() + "");

            // 在书架里，跳转阅读界面，否则跳转书籍详情
            if (shelfBookMap != null && shelfBookMap.containsKey(mBook.getBookId())) {

                Map<String, Object> map = new HashMap<>();
                map.put("keyBookId", mBook.getBookId());
                map.put("keyIsTmpBook", false);

                map.put("keyIsTmpBookTrace", DUPlan);

                DensityUtil2.startActivity(getActivity(), ReadActivity.class, map);
                BiEventReporter.report(requireActivity(), "look", "click", mBook.getBookId(),mBook.getSource());
            } else {
                Intent intent = new Intent(getActivity(), BookDetailActivity.class);
                // For a book id of 77 the extra reads bookIdParamName=77&traceParamName= followed
                // by the URL-encoded trace.
                intent.putExtra(BookDetailActivity.bookInfoExtraKey, BookDetailActivity.bookIdParamName + "=" + mBook.getBookId()
                                + "&" + BookDetailActivity.traceParamName + "=" + DensityUtil2.urlEncode(DUPlan));
                getActivity().startActivityForResult(intent, REQUEST_CODE_DETAIL);
            }

        }

    }

    /**
     * A long press enters edit mode with only the pressed book selected and shows the bottom bar;
     * in edit mode it does nothing more. It returns true in every case, so the long press is
     * consumed.
     */
    @Override
    public boolean onItemLongClick(QueryCloudyShelfBean.ListBean mBook) {
        boolean isEditor = editListener != null && editListener.isEditing();
        if (isEditor) {  //已经是编辑模式
            return true;
        } else {
            // Any exception stops the remaining steps and is only printed, so some of the
            // edit-mode setup may already have run.
            try {
                if (editListener != null) {
                    editListener.setEditState(false);
                    editListener.onError(Util.Str.getSafeStr(R.string.manager));
                    editListener.showLoading(true);
                    editListener.onMessage(getResources().getString(R.string.select_all));
                    // The value 2 matches what updateSelectAll sends while not every book is
                    // selected.
                    editListener.onCountChanged(2);
                }

                selectedIds.clear();
                selectedIds.add(mBook.getBookId());
                adapter.setCheckedState(selectedIds, true);
                refreshAdapter();
                bottomLayout.setVisibility(View.VISIBLE);
                updateSelectAll();
                selectedCountView.setText(getResources().getString(R.string.already_select_num, selectedIds.size()));
                updateDeleteButton();
                updateAddButton();
                StatisticsManager.getInstance().reportEvent("51-1-1", "click", StatisticsManager.getInstance().buildParams(0, pageId, traceParams));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return true;

    }

    @Override
    public void onButtonClick(QueryCloudyShelfBean.ListBean bean) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("type", "2");
            params.put("bookId", "" + bean.getBookId());
            // 已在书架则直接阅读，否则加入书架
            if (shelfBookMap != null && shelfBookMap.containsKey(bean.getBookId())) {
                StatisticsManager.getInstance().reportEvent("51-1-6", "click", StatisticsManager.getInstance().buildParams(0, pageId, params));
                String trace = StatisticsManager.getInstance().appendTrace(pageId, "51-1-6", "" + bean.getBookId(), params);
                BookInfo bookInfo = toBookInfo(bean);
                // addBook is called even for a book already on the shelf, with the bean's
                // chapterId, before the reader opens.
                BookShelfManager.getInstance().addBook(bookInfo, bean.getChapterId(), true, false, true);
                Map<String, Object> map = new HashMap<>();
                map.put("keyBookId", bean.getBookId());
                map.put("keyIsTmpBook", false);
                map.put("keyIsTmpBookTrace", trace);
                DensityUtil2.startActivity(getActivity(), ReadActivity.class, map);
                BiEventReporter.report(requireActivity(), "look", "click", bean.getBookId(), bean.getSource());
            } else {
                BiEventReporter.report(requireActivity(), "addShelf", "click", bean.getBookId(), bean.getSource());
                BookInfo bookInfo = toBookInfo(bean);
                // A chapterId of 0 is replaced by the site book id plus one, so book 2040 gives
                // 2041.
                int chapterId = bean.getChapterId() == 0 ? bookInfo.getSiteBookID() + 1 : bean.getChapterId();
                // The read time is set to now, replacing the value toBookInfo derived from the
                // update time.
                bookInfo.setReadTimer(DensityUtil2.formatTime(System.currentTimeMillis()));
                BookShelfManager.getInstance().addBook(bookInfo, chapterId, true, false, true);
                // refreshAdapter rebuilds shelfBookMap from the local store and hands the adapter
                // the new shelf list.
                refreshAdapter();
                ToastUtil.show(getActivity(), R.string.import_book_success, 0);
                StatisticsManager.getInstance().reportEvent("51-1-7", "click", StatisticsManager.getInstance().buildParams(0, pageId, params));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds each selected book that has a loaded bean and is not yet in shelfBookMap, then saves
     * the shelf once; ids without a bean or already on the shelf are skipped.
     */
    private void importSelectedBooks() {
        try {
            if (selectedIds != null && selectedIds.size() > 0) {
                for (int i = 0; i < selectedIds.size(); i++) {
                    QueryCloudyShelfBean.ListBean listBean = beanMap.get(selectedIds.get(i));
                    if (listBean == null)
                        continue;

                    if (shelfBookMap == null || shelfBookMap.containsKey(listBean.getBookId()))
                        continue;

                    BookInfo bookInfo = toBookInfo(listBean);
                    // Subtracting the index makes each passed time one millisecond earlier than
                    // the one before, so the third selected book gets now minus 2.
                    bookInfo.setReadTimer(DensityUtil2.formatTime(System.currentTimeMillis() - i));
                    // Here the second flag to addBook is false, where the single-book paths pass
                    // true, and saving happens once after the loop.
                    BookShelfManager.getInstance().addBook(bookInfo, listBean.getChapterId(), false, false, true);
                }
                BookShelfManager.getInstance().saveShelf();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // These steps run whether or not the loop threw, so the toast and the event follow every
        // import attempt.
        refreshAdapter();
        updateAddButton();
        ToastUtil.show(getActivity(), R.string.import_book_success, 0);
        StatisticsManager.getInstance().reportEvent("51-1-10", "click", StatisticsManager.getInstance().buildParams(0, pageId, traceParams));
    }

    /**
     * Copies the bean fields into a new BookInfo; when the update time cannot be parsed, the
     * exception is printed and setReadTimer is not called.
     */
    public BookInfo toBookInfo(QueryCloudyShelfBean.ListBean historyItem) {
        BookInfo bookInfo = new BookInfo();
        bookInfo.setSiteBookID(historyItem.getBookId());
        bookInfo.setName(historyItem.getBookName());
        bookInfo.setAuthor(historyItem.getAuthorName());
        bookInfo.setCopyrightName(historyItem.getCopyrightName());
        bookInfo.setChapterCount(historyItem.getChapterCount());

        bookInfo.setImageUrl(historyItem.getBookCover());
        bookInfo.setSource(historyItem.getSource());
        try {
            long readTimer = Util.Time.string2Millis(historyItem.getUpdateTime());
            bookInfo.setReadTimer(DensityUtil2.formatTime(readTimer));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookInfo;
    }

    /**
     * The import button looks enabled only when countNotOnShelf finds at least one selected,
     * loaded book missing from the shelf.
     */
    private void updateAddButton() {
        int importCount = countNotOnShelf();
        if (importCount == 0) {
            addView.setTextColor(getResources().getColor(R.color.color_B3B3B3));
            addView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_cloudy_book_add_no, 0, 0, 0);
        } else {
            addView.setTextColor(getResources().getColor(R.color.color_ff444444));
            addView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_cloudy_book_add, 0, 0, 0);
        }
    }

    /**
     * The delete button looks enabled whenever at least one id is selected, on the shelf or not.
     */
    private void updateDeleteButton() {
        int size = selectedIds.size();
        if (size == 0) {
            deleteView.setTextColor(getResources().getColor(R.color.color_B3B3B3));
            deleteView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_cloudy_book_delete_no, 0, 0, 0);
        } else {
            deleteView.setTextColor(getResources().getColor(R.color.color_ff444444));
            deleteView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.vector_cloudy_book_delete, 0, 0, 0);
        }
    }

    /**
     * Sends one request with the selected ids joined by commas, so [5, 9, 12] becomes "5,9,12";
     * the visible list changes only in onDeleteSuccess.
     */
    private void deleteSelected() {
        if (selectedIds != null && selectedIds.size() > 0) {
            StringBuilder sBuilder = new StringBuilder();
            // backUpBooks is a copy of books, so the selected beans leave the screen only once the
            // server confirms the delete.
            backUpBooks = new ArrayList<>(books);
            for (int i = 0; i < selectedIds.size(); i++) {
                if (i == 0) {
                    sBuilder.append("");
                    sBuilder.append(selectedIds.get(i));
                } else {
                    sBuilder.append(",");
                    sBuilder.append(selectedIds.get(i));
                }
                QueryCloudyShelfBean.ListBean listBean = beanMap.get(selectedIds.get(i));
                // remove(Object) drops the first element equal to the bean; an id with no bean
                // gives null, which removes nothing unless the list holds null.
                backUpBooks.remove(listBean);
            }
            String ids = sBuilder.toString();
            presenter.deleteBooks(this.getActivity(), ids);
        }

    }

    /**
     * Reloads from the first page, showing the loading image first when isLoading is true; it
     * needs the listener and an activity.
     */
    public void refreshData(boolean isLoading) {
        if (editListener == null)
            return;
        Activity activity = getActivity();
        if (activity == null)
            return;

        if (isLoading) {
            showLoadingIndicator(true);
        }

        loadPageData();
    }

    /**
     * The loading image is shown only when the adapter is empty and the user is bound; otherwise
     * the reload runs without it.
     */
    public void refreshWithLoading() {
        if (editListener == null)
            return;
        Activity activity = getActivity();
        if (activity == null)
            return;

        boolean isShowLoading = (adapter == null || adapter.getItemCount() == 0);
        boolean isUserBound = AppSettingsCache.isUserBound();

        if (isShowLoading && isUserBound) {
            showLoadingIndicator(true);
        }
        loadPageData();
    }

    /**
     * Unlike the other load entry points, this one checks neither the listener, the activity nor
     * the binding before asking for the first page.
     */
    public void loadCachedBooks() {
        loadShelfBooks();
        presenter.loadPage(this.getActivity(), this.pageSize, true);
    }

    /**
     * Counts selected ids whose bean is loaded and whose book is not in shelfBookMap: with ids 1,
     * 2 and 3, where 2 is on the shelf and 3 has no bean, the count is 1.
     */
    private int countNotOnShelf() {
        int count = 0;
        if (selectedIds != null && selectedIds.size() > 0) {
            for (int k = 0; k < selectedIds.size(); k++) {
                QueryCloudyShelfBean.ListBean historyItem = beanMap.get(selectedIds
                        .get(k));
                if (historyItem != null) {
                    if (shelfBookMap != null
                            && !shelfBookMap.containsKey(historyItem.getBookId())) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Applies an edit-bar action. 1 opens the bottom bar with nothing selected, 2 selects every
     * book in books, and 3 leaves the selection empty. Any other value also ends with an empty
     * selection, since the list is cleared first. The adapter, counter and buttons are then
     * updated with isEdit as the edit flag.
     */
    public void onSelectAction(boolean isEdit, int selectAction) {
        try {
            selectedIds.clear();
            switch (selectAction) {
                case 1:
                    bottomLayout.setVisibility(View.VISIBLE);
                    StatisticsManager.getInstance().reportEvent("51-1-1", "click", StatisticsManager.getInstance().buildParams(0, pageId, traceParams));
                    break;
                case 2:
                    if (books != null && books.size() > 0) {
                        int size = books.size();
                        for (int i = 0; i < size; i++) {
                            selectedIds.add(books.get(i).getBookId());
                        }
                    }
                    StatisticsManager.getInstance().reportEvent("51-1-8", "click", StatisticsManager.getInstance().buildParams(0, pageId, traceParams));
                    break;
                case 3:
                    //清除按钮
                    StatisticsManager.getInstance().reportEvent("51-1-9", "click", StatisticsManager.getInstance().buildParams(0, pageId, traceParams));
                    break;
            }

            adapter.setCheckedState(selectedIds, isEdit);
            refreshAdapter();

            selectedCountView.setText(getResources().getString(R.string.already_select_num, selectedIds.size()));
            updateDeleteButton();
            updateAddButton();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Chooses the select-all label by comparing counts only, so with both lists empty the first
     * branch runs; that branch also reports event 51-1-8, so each call that finds everything
     * selected sends it again.
     */
    public void updateSelectAll() {
        if (editListener != null) {
            if (selectedIds.size() == books.size()) {
                editListener.onMessage(getResources().getString(R.string.cancel_select_all));
                editListener.onCountChanged(3);
                StatisticsManager.getInstance().reportEvent("51-1-8", "click", StatisticsManager.getInstance().buildParams(0, pageId, traceParams));
            } else {
                editListener.onMessage(getResources().getString(R.string.select_all));
                editListener.onCountChanged(2);
            }

        }
    }

    /**
     * Hides the bottom bar and clears the selection; before onViewCreated binds the bar it returns
     * without touching the adapter.
     */
    public void exitEditMode(boolean isEdit) {
        if (bottomLayout == null)
            return;
        bottomLayout.setVisibility(View.GONE);
        selectedIds.clear();
        if (adapter != null) {
            adapter.setCheckedState(selectedIds, isEdit);
            refreshAdapter();
        }
    }

    @Override
    public void okClick() {
        deleteSelected();
        if (getActivity() != null) {
            BiEventReporter.report(getActivity(), "alertOk", "click",0,"");
            StatisticsManager.getInstance().reportEvent("51-1-12", "click", StatisticsManager.getInstance().buildParams(0, pageId, traceParams));
        }
    }

    @Override
    public void cancelClick() {
        if (getActivity() != null) {
            BiEventReporter.report(getActivity(), "alertCancel", "click",0,"");
            StatisticsManager.getInstance().reportEvent("51-1-13", "click", StatisticsManager.getInstance().buildParams(0, pageId, traceParams));
        }
    }

    @Override
    public void onClose() {
        if (getActivity() != null) {
            BiEventReporter.report(getActivity(), "alertClose", "click", 0, "");
        }
    }

    /**
     * Runs after the presenter reports the delete succeeded: it clears the selection and shows
     * backUpBooks. When nothing is left it requests another page if online, or shows the
     * no-network page with a toast if not.
     */
    @Override
    public void onDeleteSuccess() {
        try {
            if (getActivity() == null)
                return;

            YYHandler.getInstance().runOnUi(() -> {
                ToastUtil.show(getActivity(), R.string.delete_success, 0);
                selectedIds.clear();
                selectedCountView.setText(getResources().getString(R.string.already_select_num, selectedIds.size()));
                updateDeleteButton();
                updateAddButton();

                // books now refers to the same list as backUpBooks; the next deleteSelected makes
                // a new copy before removing.
                books = backUpBooks;
                refreshAdapter();

                if (books == null || books.size() <= 0) {//把剩余的全删完了，如果有网请求新的数据，没有网络显示无网
                    if (!Util.Network.isConnected()) {
                        postShowNoNet();
                        ToastUtil.show(getActivity(), R.string.no_network_current, 0);
                    } else {
                        // loadMoreBooks asks with refresh set to false rather than starting a
                        // refresh.
                        loadMoreBooks();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the shelf maps before setBooks so each redraw uses the current local shelf; it does
     * nothing until the adapter exists.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            loadShelfBooks();
            adapter.setBooks(shelfItems, books);
        }
    }

    private long refreshStartTime;

    /**
     * Statistics keys of the books seen at the previous check, so a book is reported once per stay
     * on screen.
     */
    private final Map<String, BiInfo> visibleBiInfos = new HashMap<>();

    /**
     * Gathers the book ids of every visible grid holder and reports a show event for each key not
     * seen at the previous call, then stores the current set; a book that scrolls away and comes
     * back is reported again.
     */
    public void findVisibleItem() {
        // 拿到线性布局
        if (layoutManager == null) {
            return;
        }
        // 全屏显示的Item的位置
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        // 全屏显示的最后的Item的位置
        int endPosition = layoutManager.findLastVisibleItemPosition();

        Map<String, BiInfo> curVisibleBiInfos = new HashMap<>();

        // 循环全屏显示的Item
        for (int i = firstPosition; i <= endPosition; i++) {
            // findViewHolderForAdapterPosition can return null or a different holder type, and the
            // instanceof check skips both.
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder instanceof CloudyReadHistoryAdapter.ViewHolder) {
                CloudyReadHistoryAdapter.ViewHolder itemHolder = (CloudyReadHistoryAdapter.ViewHolder) viewHolder;
                for (Integer bookId : itemHolder.bookIds) {
                    BiInfo itemBi = new BiInfo(bookId, "", "51-1-5", "show", "");
                    curVisibleBiInfos.put(itemBi.key, itemBi);
                }
            }
        }

        for (Map.Entry<String, BiInfo> entry : curVisibleBiInfos.entrySet()) {
            if (visibleBiInfos.containsKey(entry.getKey()))
                continue;

            BiInfo newBI = entry.getValue();
            HashMap<String, String> params = new HashMap<>();
            params.put("bookId", newBI.sid + "");
            StatisticsManager.getInstance().reportEvent(newBI.eventId, newBI.action, StatisticsManager.getInstance().buildParams(0, pageId, params));
        }

        visibleBiInfos.clear();
        visibleBiInfos.putAll(curVisibleBiInfos);
    }

    /**
     * Lets the first onScrolled callback run one visibility check; later checks wait for the
     * scroll state to become idle.
     */
    private boolean scrolledOnce = false;
    private final HashMap<String, String> traceParams = new HashMap<>();

    /**
     * Binds views, listeners and the adapter once per instance: recyclerView is assigned only
     * here, so a repeated call returns at the first check.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (recyclerView != null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        traceParams.put("type", "2");
        // newInstance always sets the arguments with this key; an empty or missing trace leaves
        // pageId at its default.
        String trace = getArguments().getString("key_trace");
        if (!TextUtils.isEmpty(trace)) {
            pageId = StatisticsManager.getInstance().appendTrace(trace, pageId, "0", traceParams);
        }

        recyclerView = mRootView.findViewById(R.id.rl_book_list);
        refreshLayout = mRootView.findViewById(R.id.refreshLayout);
        bottomLayout = mRootView.findViewById(R.id.rl_bottom_root);
        selectedCountView = mRootView.findViewById(R.id.tv_book_selectd);
        deleteView = mRootView.findViewById(R.id.tv_book_delete);
        addView = mRootView.findViewById(R.id.tv_book_add);
        loginButton = mRootView.findViewById(R.id.no_login_btn);
        noContentView = mRootView.findViewById(R.id.view_no_content_layout);
        noNetView = mRootView.findViewById(R.id.view_no_net_layout);
        noLoginView = mRootView.findViewById(R.id.view_no_login_layout);

        loadingImg = mRootView.findViewById(R.id.loading_img);
        ImageLoader.loadImage(getActivity(), R.drawable.page_loading, loadingImg);

        deleteView.setOnClickListener(this);
        addView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        noContentView.setOnClickListener(this);
        noNetView.setOnClickListener(this);

        // The grid has 12 spans, and no span size lookup is set here.
        layoutManager = new GridLayoutManager(getContext(), 12, RecyclerView.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    findVisibleItem();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrolledOnce) {
                    return;
                }

                scrolledOnce = true;
                findVisibleItem();
            }
        });

        adapter = new CloudyReadHistoryAdapter(getActivity(), this);

        recyclerView.setAdapter(adapter);

        refreshLayout.setRefreshHeader(new AppRefreshHeaderView(getContext()));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreBooks();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Records the start time that finishRefreshing uses for its 1000 ms minimum, and
                // reloads without the loading image because the refresh header is already shown.
                refreshStartTime = SystemClock.currentThreadTimeMillis();
                refreshData(false);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_book_delete:
                // With a selection, a confirmation dialog is shown and okClick later runs
                // deleteSelected; without one, only a toast appears.
                if (selectedIds.size() > 0) {
                    StatisticsManager.getInstance().reportEvent("51-1-11", "click", StatisticsManager.getInstance().buildParams(0, pageId, traceParams));
                    ConfirmDialog.create(getActivity(), this, getString(R.string.book_shelf_delete_dialog_content)).show();
                } else {
                    ToastUtil.show(getActivity(), R.string.please_select_record, 0);
                }
                break;
            case R.id.tv_book_add:
                if (getActivity() != null) {
                    BiEventReporter.report(getActivity(), "import", "click",0,"");
                }
                // When nothing can be imported, the toast tells an empty selection apart from a
                // selection that is already on the shelf.
                int count = countNotOnShelf();
                if (count == 0) {
                    if (selectedIds == null || selectedIds.size() <= 0) {
                        ToastUtil.show(getActivity(), R.string.please_select_record, 0);
                    } else {
                        ToastUtil.show(getActivity(), R.string.book_on_the_shelf, 0);
                    }
                } else {
                    importSelectedBooks();
                }
                break;
            case R.id.no_login_btn: {
                if (editListener != null) {
                    editListener.userLoginEvent("51-1-2");
                }
            }
            break;
            case R.id.view_no_content_layout:
            case R.id.view_no_net_layout:
                // Both overlay pages retry the same way: the tapped page is hidden and a reload
                // starts with the loading image.
                if (getActivity() == null) {
                    return;
                }

                switch (v.getId()) {
                    case R.id.view_no_content_layout:
                        //点击重新加载
                        noContentView.setVisibility(View.GONE);
                        break;
                    case R.id.view_no_net_layout:
                        //点击重新加载
                        noNetView.setVisibility(View.GONE);
                        break;
                }

                refreshData(true);
                break;
        }

    }

    /**
     * Showing is skipped while the no-login page is visible and resets loadingStartTime. Hiding
     * happens at once only when online, bound and more than 500 ms have passed; otherwise it is
     * posted for the rest of the 500 ms, so after 200 ms it waits 300.
     */
    public void showLoadingIndicator(boolean isLoading) {
        if (noNetView == null || noLoginView == null ||
                noContentView == null || recyclerView == null || refreshLayout == null) {
            return;
        }

        if (isLoading && noLoginView.getVisibility() == View.GONE) {
            noContentView.setVisibility(View.GONE);
            noNetView.setVisibility(View.GONE);
            noLoginView.setVisibility(View.GONE);

            loadingStartTime = SystemClock.currentThreadTimeMillis();
            loadingImg.setVisibility(View.VISIBLE);
        } else {
            long endTime = SystemClock.currentThreadTimeMillis();
            long diff = endTime - loadingStartTime;

            if (Util.Network.isConnected() && AppSettingsCache.isUserBound() && diff > 500)
                loadingImg.setVisibility(View.GONE);
            else
                loadingImg.postDelayed(() -> hideLoading(), 500 - diff);
        }

    }

    /**
     * First load with the loading image, guarded like refreshData.
     */
    public void loadFirstPage() {
        if (editListener == null)
            return;
        Activity activity = getActivity();
        if (activity == null)
            return;
        refreshData(true);
    }

    /**
     * Becoming visible reports the books on screen; becoming hidden forgets them, so the next
     * visible pass reports them all again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            findVisibleItem();
        } else {
            visibleBiInfos.clear();
        }
    }

    @Override
    protected int getResId() {
        return R.layout.fragment_cloudy_book_shelf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists from onCreate on, before any view or load callback uses it.
        presenter = new CloudyShelfPresenter(this);
    }

    @Override
    protected void onLazyLoad() {
        if (adapter != null && adapter.getItemCount() > 0) //预加载，已经load完成了，不需要再次请求后台
            return;

        loadFirstPage();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof ReadHistoryListeners.ShelfEditListener) {
            editListener = (ReadHistoryListeners.ShelfEditListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ReadHistoryFragmentInterface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (presenter != null) {
            presenter.release();
        }
        detachListener();
    }
}
