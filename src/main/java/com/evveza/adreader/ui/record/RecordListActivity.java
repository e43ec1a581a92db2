/*
 * Shows a paged list of records chosen by the "key_type" extra: types 0, 1, 2 and 4 have their own
 * titles, and type 3 is the per-book consumption detail for one book id. onCreate builds a
 * RecordPresenter with this view, while the presenter field itself is filled only through
 * setPresenter. refreshData and loadMore send requests keyed by book id for type 3 and by type
 * otherwise. Results return through onRecordsLoaded or onLoadError, which post work to the UI
 * thread. A trailing marker item in the adapter, "-1" for a network error and "-2" for no more
 * data, is added and removed around each request. Three views are switched so only one of empty,
 * no-network or list is visible.
 */
package com.evveza.adreader.ui.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.ui.record.bean.BookRecordBean;
import com.evveza.adreader.ui.record.bean.ChapterRecordBean;
import com.evveza.adreader.ui.record.bean.RecordBean;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.view.AppRefreshHeaderView;
import com.evveza.adreader.view.dlg.LoadingDialog;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;

import java.util.HashMap;
import java.util.List;

public class RecordListActivity extends BaseActivity implements RecordContract.View, RecordAdapter.OnItemClickListener {

    private boolean isLoading = false;
    RecordContract.Presenter presenter;
    private RecordAdapter adapter;
    private int recordType;
    private LoadingDialog loadingDialog;
    private boolean hasLoaded = false;
    private boolean refreshPending = false;
    private View noContentLayout;
    private View noNetLayout;
    private RecyclerView recordList;
    private SmartRefreshLayout refreshLayout = null;
    private TextView titleView;
    private int bookId;
    private String bookName;
    private int bookState;


    /**
     * Opens this activity again as type 3 for one book, carrying its id, name and shelf state, and
     * records tracking event "2-6-1".
     */
    public static void launchForBook(Context context, int bookId, String bookName, int bookState) {
        StatisticsManager.getInstance().trackEvent("2-6-1", "show", new HashMap<String, String>());
        Intent intent = new Intent(context, RecordListActivity.class);
        intent.putExtra("key_type", 3);
        intent.putExtra("key_book_id", bookId);
        intent.putExtra("key_book_name", bookName);
        intent.putExtra("key_book_state", bookState);
        context.startActivity(intent);
    }

    public static void launch(Context context, int recordType) {
        StatisticsManager.getInstance().trackEvent("2-5-1", "show", new HashMap<String, String>());
        Intent intent = new Intent(context, RecordListActivity.class);
        intent.putExtra("key_type", recordType);
        context.startActivity(intent);
    }

    /**
     * Creates the dialog lazily, so showDialog and hideDialog work even before any content view
     * has been set.
     */
    public LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, 0);
            loadingDialog.setOwnerActivity(this);
        }
        return loadingDialog;
    }

    private void showDialog() {
        getLoadingDialog().showLoading();
    }

    private void hideDialog() {
        getLoadingDialog().hide();
    }

    @Override
    public void setPresenter(RecordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Clears a leftover network-error marker, then asks the refresh layout to start loading the
     * next page.
     */
    @Override
    public void onRefreshComplete() {
        removeNetErrorItem();
        refreshLayout.autoLoadMore();
    }

    @Override
    public void onRecordsLoaded(List<? extends RecordBean> recordBeans, boolean isRefresh, boolean isEnd) {
        // A null noContentLayout means initViews has not bound the views yet, so results arriving
        // that early are dropped.
        if (null == noContentLayout) {
            return;
        }

        // Callbacks can arrive off the main thread; showRecords touches views, so it is posted to
        // the UI thread.
        YYHandler.getInstance().runOnUi(() ->
                showRecords(isRefresh, recordBeans, isEnd));

    }

    @Override
    public void onLoadError(int errorCode, String msg, int recordType, boolean isRefresh) {
        if (null == noContentLayout || null == noNetLayout) {
            return;
        }

        YYHandler.getInstance().runOnUi(() ->
                showLoadError(isRefresh));
    }

    @Override
    public void onRecordDetailClicked(RecordBean recordBean) {
        if (recordBean instanceof BookRecordBean) {
            BookRecordBean bookRecordBean = (BookRecordBean) recordBean;
            openBookDetail(bookRecordBean.bookId, bookRecordBean.bookState, true);
        }
    }

    @Override
    public void onRecordItemClicked(RecordBean recordBean) {
        if (recordBean instanceof BookRecordBean) {
            BookRecordBean bookRecordBean = (BookRecordBean) recordBean;
            // Books with status 1 do not open their per-book detail list.
            if (bookRecordBean.status == 1) return;
            launchForBook(this, bookRecordBean.bookId, bookRecordBean.bookName, bookRecordBean.bookState);
        } else if (recordBean instanceof ChapterRecordBean) {
            ChapterRecordBean chapterRecordBean = (ChapterRecordBean) recordBean;
            // bookState belongs to the book this type-3 screen was opened for. Only 0 opens the
            // reader at the tapped chapter; any other value shows the off-the-shelf toast.
            if (bookState == 0) {
                String t = StatisticsManager.getInstance().getTraceInfo("2", "2-3-2", String.valueOf(bookId));
                DensityUtil2.openReader(this, false, bookId, chapterRecordBean.chapterId, t);
            } else {
                showToast(getString(R.string.book_off_the_shelf));
            }
        }
    }

    private void openBookDetail(int bookId, int bookState, boolean isChapter) {
        if (bookState == 0) {
            // The trace id depends on the entry point: "2-6-1" when reached from a record row,
            // "2-5-1" when the book name header is tapped.
            BookDetailActivity.start(this, bookId, isChapter ? StatisticsManager.getInstance().getTraceInfo("2", "2-6-1", bookId + "") : StatisticsManager.getInstance().getTraceInfo("2", "2-5-1", bookId + ""));
        } else {
            showToast("该书已下架！");
        }
    }

    private void showRecords(boolean isRefresh, List<? extends RecordBean> recordBeans, boolean isEnd) {

        hideDialog();

        // Ends whichever spinner matches the request kind, so a refresh never leaves the load-more
        // footer spinning or the other way round.
        if (isRefresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }

        // An empty refresh shows the empty-state view. An empty load-more disables paging and
        // appends the "no more" marker instead.
        if (null == recordBeans || recordBeans.size() == 0) {
            if (isRefresh) {
                showEmptyView();

            } else {
                refreshLayout.setEnableLoadMore(false);
                showNoMoreItem();
            }
            return;
        }

        showListView();
        if (isRefresh) {
            // A refresh replaces the list and scrolls to the top; a load-more appends to the end.
            adapter.setData(recordBeans);
            recordList.scrollToPosition(0);

        } else {
            adapter.addData(recordBeans);
        }

        // Example: a refresh with isEnd true disables paging but adds no marker. A load-more that
        // hits the end also appends "no more".
        if (isEnd) {
            refreshLayout.setEnableLoadMore(false);
            if (!isRefresh) {
                showNoMoreItem();
            }
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
    }

    private void showLoadError(boolean isRefresh) {

        hideDialog();

        if (isRefresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }

        // With no items on screen, a failure shows the full no-network view. With items, a failed
        // refresh keeps the old list and only toasts, and a failed load-more appends a retry
        // marker.
        if (adapter == null || adapter.getItemCount() <= 0) {
            showNoNetView();
            return;
        }
        if (isRefresh) {
            ToastUtil.show(this, getString(R.string.no_network_current), 0);
        } else {
            showNetErrorItem();
        }
    }

    private void loadMore() {
        if (presenter != null) {
            removeNetErrorItem();
            // Type 3 pages by the book id as a string; all other types page by record type.
            if (recordType == 3) {
                presenter.loadMore(String.valueOf(bookId));
            } else {
                presenter.loadMore(recordType);
            }
        }
    }

    private void refreshData() {
        if (presenter != null) {
            removeNetErrorItem();
            // A refresh also drops the "-2" marker, because the reloaded first page may have more
            // data after it.
            removeNoMoreItem();
            if (recordType == 3) {
                presenter.refresh(String.valueOf(bookId));
            } else {
                presenter.refresh(recordType);
            }
        }
    }

    private void showNetErrorItem() {
        // Adds the "-1" marker only when the list is non-empty and the adapter's marker is not
        // already "-1", so repeated failures add only one.
        if (adapter.getItemCount() > 0 && !"-1".equals(adapter.getMarker())) {
            RecordBean item = new RecordBean();
            item.marker = "-1";
            adapter.addMarkerItem(item);
        }
    }

    private void showNoMoreItem() {
        // Same guard for "-2": no marker on an empty list and never a second one in a row.
        if (adapter.getItemCount() > 0 && !"-2".equals(adapter.getMarker())) {
            RecordBean item = new RecordBean();
            item.marker = "-2";
            adapter.addMarkerItem(item);
        }
    }

    private void removeNetErrorItem() {
        if (adapter.getItemCount() > 0 && "-1".equals(adapter.getMarker())) {
            adapter.removeMarkerItem();
        }
    }

    private void removeNoMoreItem() {
        if (adapter.getItemCount() > 0 && "-2".equals(adapter.getMarker())) {
            adapter.removeMarkerItem();
        }
    }

    private void showEmptyView() {
        noContentLayout.setVisibility(View.VISIBLE);
        noNetLayout.setVisibility(View.GONE);
        recordList.setVisibility(View.GONE);
    }

    private void showNoNetView() {
        noNetLayout.setVisibility(View.VISIBLE);
        noContentLayout.setVisibility(View.GONE);
        recordList.setVisibility(View.GONE);
    }

    private void showListView() {
        noContentLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        recordList.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        applyNightMode();
        new RecordPresenter(this);
        // A missing "key_type" defaults to 0, which gives the VIP-record title.
        recordType = getIntent().getIntExtra("key_type", 0);
        bookId = getIntent().getIntExtra("key_book_id", 0);
        bookName = getIntent().getStringExtra("key_book_name");
        bookState = getIntent().getIntExtra("key_book_state", 0);

        // 沉浸式
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .autoDarkModeEnable(true)
                .init();

        initViews();
    }

    @Override
    protected void onDestroy() {
        // After the presenter is cancelled and cleared, refreshData and loadMore do nothing, so
        // late refresh-layout callbacks make no requests.
        if (presenter != null) {
            presenter.cancel();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the loading dialog on pause so it is not left showing over another screen.
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending refresh runs once on resume, with the loading dialog, and the flag is then
        // cleared.
        if (refreshPending) {
            showDialog();
            refreshData();
            refreshPending = false;
        }
    }

    /**
     * Setting a View as content replaces the loading dialog with a new one owned by this activity.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        loadingDialog = new LoadingDialog(this, 0);
        loadingDialog.setOwnerActivity(this);
    }

    private void applyNightMode() {
        ReadSettingInfo readSettingInfo = ReadConfig.getInstance().getReadSettingInfo();
        // Night reading mode shows the mask layer and applies the read-menu colour; otherwise the
        // mask is hidden and white is applied.
        if (null != readSettingInfo && readSettingInfo.isNight()) {
            findViewById(R.id.main_mask).setVisibility(View.VISIBLE);

            DensityUtil2.applyColor(R.color.readMenu, this);
        } else {
            findViewById(R.id.main_mask).setVisibility(View.GONE);

            DensityUtil2.applyColor(R.color.color_white, this);
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackClicked(v));


        // Each record type gets its own title. Only type 3 also shows a book-name row, which opens
        // that book's detail page.
        if (recordType == 0) {
            titleView.setText(getString(R.string.open_vip_record));
        } else if (recordType == 1) {
            titleView.setText(getString(R.string.get_coin_record));
        } else if (recordType == 2) {
            titleView.setText(getString(R.string.consume_record));
        } else if (recordType == 4) {
            titleView.setText(getString(R.string.take_cash_detail_record));
        } else if (recordType == 3) {
            titleView.setText(getString(R.string.consume_detail));
            findViewById(R.id.g_bookname).setVisibility(View.VISIBLE);
            TextView tvBookname = (TextView) findViewById(R.id.tv_bookName);
            tvBookname.setText(bookName);
            tvBookname.setOnClickListener(v -> onBookNameClicked(v));
        }

        noContentLayout = findViewById(R.id.view_no_content_layout);
        noContentLayout.setOnClickListener(v -> onNoContentClicked(v));
        noNetLayout = findViewById(R.id.view_no_net_layout);
        noNetLayout.setOnClickListener(v -> onNoNetClicked(v));
        adapter = new RecordAdapter(recordType, this);
        recordList = (RecyclerView) findViewById(R.id.rc_record);
        recordList.setAdapter(adapter);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.rank_list_refreshLayout);
        refreshLayout.setRefreshHeader(new AppRefreshHeaderView(this));
        // Type 3 turns off automatic load-more when the list reaches the bottom, so each further
        // page needs an explicit pull or the autoLoadMore call in onRefreshComplete.
        if (recordType == 3) {
            refreshLayout.setEnableAutoLoadMore(false);
        } else {
            refreshLayout.setEnableAutoLoadMore(true);
        }
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        // First page load; views and the adapter must already be bound, because refreshData reads
        // the adapter's item count.
        refreshData();
    }

    private void onBackClicked(View v) {
        // Rapid repeated taps on back are ignored.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        finish();
    }

    private void onBookNameClicked(View v) {
        openBookDetail(bookId, bookState, false);
    }

    /**
     * Tapping the empty or no-network view hides it, reloads the first page and shows the loading
     * dialog until showRecords or showLoadError hides it.
     */
    private void onNoContentClicked(View v) {
        noContentLayout.setVisibility(View.GONE);
        refreshData();
        showDialog();
    }

    private void onNoNetClicked(View v) {
        showDialog();
        noNetLayout.setVisibility(View.GONE);
        refreshData();
    }
}
