/*
 * Shows the user's cloud bookshelf as a paged list from which a book can be opened in its detail
 * page, read, added to the local shelf, or selected with others for bulk import or server-side
 * deletion. Pages of ten come from CloudyBookShelfApi: loadCloudyShelf fetches the first page and
 * builds the adapter, pull-down refresh reloads page 1, and pull-up appends the next page through
 * the adapter. cloudyBookMap indexes every cloud book loaded so far by id and shelfBookMap indexes
 * the local shelf, so comparing the two gives the count of selected books not yet on the shelf.
 * Edit mode, entered through the manage button or a long press, keeps selectedIds, the adapter's
 * selection state and the bottom menu counters in step until back or a refresh leaves it. Network
 * callbacks post their screen updates to the main thread through YYHandler.
 */
package com.evveza.adreader.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;
import com.evveza.adreader.cache.ShelfManager;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.manager.report.BiEventReporter;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.CloudyBookShelfApi;
import com.evveza.adreader.service.event.PullCloudyBooksEvent;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.view.AppRefreshHeaderView;
import com.evveza.adreader.view.adapter.CloudyBookShelfAdapter;
import com.evveza.adreader.view.dlg.DeleteConfirmDialog;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own listener for row taps, long presses, per-row buttons, toolbar clicks and
 * the delete confirmation dialog, so all of these share the fields below directly.
 */
public class CloudyBookShelfActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener, CloudyBookShelfAdapter.OnBookButtonClickListener, DeleteConfirmDialog.OnDialogClickListener {
    private static final String TAG3 = "CloudyBookShelfActivity";

    /**
     * True while the bottom selection menu is shown; set by the manage button or a long press,
     * cleared by exitEditMode and by a deletion that empties the list.
     */
    private boolean editMode = false;
    private TextView selectedCountView;
    private TextView deleteView;
    private TextView manageButton;
    private TextView titleView;
    private RelativeLayout defaultLayout;
    private RelativeLayout noNetLayout;
    private RelativeLayout editMenuLayout;
    private ListView bookListView;
    private android.view.View maskView;
    private Button addToShelfButton;
    /**
     * Every query asks the server for this many books per page.
     */
    private final int pageSize = 10;
    /**
     * Next page to request on load-more; starts at 1 and is incremented after each non-empty page,
     * so after the first load returns books it is 2.
     */
    private int currentPage = 1;
    private SmartRefreshLayout refreshLayout;
    /**
     * Set when a load-more page comes back empty and cleared by a successful refresh; while set,
     * onLoadMore sends nothing.
     */
    private boolean noMoreData;
    /**
     * Holds the time 100 ms after the last request; handlers send a new one only once the clock
     * has passed it, so two triggers within 100 ms produce one request.
     */
    private long lastRequestTime;

    /**
     * Last parsed server page, overwritten by each of the three loaders.
     */
    private QueryCloudyShelfBean cloudyShelfData;
    /**
     * Rows currently shown; list positions index straight into it in onItemClick, onItemLongClick
     * and click.
     */
    private List<QueryCloudyShelfBean.ListBean> cloudyBooks;
    /**
     * Ids of the selected books, handed to the adapter through setEditState each time the
     * selection changes.
     */
    private List<Integer> selectedIds;
    private List<BookShelfItem> shelfItems;
    /**
     * Every cloud book loaded so far, by id; entries are only ever added, so ids selected on
     * earlier pages still resolve here.
     */
    private Map<Integer, QueryCloudyShelfBean.ListBean> cloudyBookMap;
    /**
     * Local shelf books by id, rebuilt on each reloadLocalShelf call.
     */
    private Map<Integer, BookShelfItem> shelfBookMap;
    /**
     * Null until the first load returns a non-empty page, so several handlers check it before
     * touching rows.
     */
    private CloudyBookShelfAdapter adapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloudy_bookshelf);
        // Reports the page-shown event with its event id and no extra parameters.
        StatisticsManager.getInstance().reportEvent("13-1-1", "show", new HashMap<>());

        bookListView = findViewById(R.id.lv_cloudy_bookshelf_list);
        ImageView backView = findViewById(R.id.iv_back);
        manageButton = findViewById(R.id.tv_manage);
        defaultLayout = findViewById(R.id.rl_default);
        noNetLayout = findViewById(R.id.rl_no_net);
        editMenuLayout = findViewById(R.id.rl_edit_menu);
        selectedCountView = findViewById(R.id.tv_selected_count);
        deleteView = findViewById(R.id.tv_delete);
        addToShelfButton = findViewById(R.id.button_add_bookshelf);

        refreshLayout = findViewById(R.id.rank_list_refreshLayout);
        refreshLayout.setRefreshHeader(new AppRefreshHeaderView(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more is allowed only past the throttle time and while pages remain;
                // otherwise the footer is finished at once so it does not keep spinning.
                if (System.currentTimeMillis() > lastRequestTime && !noMoreData) {
                    if (!Util.Network.isConnected()) {
                        ToastUtil.show(CloudyBookShelfActivity.this, R.string.app_no_network, 0);
                        CloudyBookShelfActivity.this.refreshLayout.finishLoadMore();
                    } else {
                        // currentPage already points at the next unloaded page because each
                        // successful load increments it.
                        loadMoreCloudyShelf(currentPage);
                    }
                    // The throttle time moves forward even when the device was offline and no
                    // request was sent.
                    lastRequestTime = System.currentTimeMillis() + 100;
                } else {
                    CloudyBookShelfActivity.this.refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (!Util.Network.isConnected()) {
                    ToastUtil.show(CloudyBookShelfActivity.this, R.string.app_no_network, 0);
                    CloudyBookShelfActivity.this.refreshLayout.finishRefresh();
                } else {
                    // In edit mode a refresh only ends the animation and sends no request, so the
                    // current selection and rows stay as they are.
                    if (editMode) {
                        CloudyBookShelfActivity.this.refreshLayout.finishRefresh();
                    } else {
                        if (System.currentTimeMillis() > lastRequestTime) {
                            refreshCloudyShelf();
                            lastRequestTime = System.currentTimeMillis() + 100;
                        }
                    }
                }
            }
        });
        maskView = findViewById(R.id.list_mask);

        titleView = findViewById(R.id.tv_title);
        deleteView.setOnClickListener(this);
        addToShelfButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        manageButton.setOnClickListener(this);
        noNetLayout.setOnClickListener(this);
        editMenuLayout.setOnClickListener(this);
        // These collections must exist before reloadLocalShelf, which clears shelfBookMap, and
        // before any click handler reads them.
        selectedIds = new ArrayList<>();
        cloudyBookMap = new HashMap<>();
        shelfBookMap = new HashMap<>();
        // The local shelf is read first so the adapter built by loadCloudyShelf gets shelfItems to
        // compare against.
        reloadLocalShelf();
        loadCloudyShelf(currentPage);

        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).autoDarkModeEnable(true).init();
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; when the event asks for it, the local shelf is reread and the
     * rows redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJSMessageEvent(PullCloudyBooksEvent pullCloudyBooksEvent) {
        try {
            if (pullCloudyBooksEvent.needRefresh()) {
                // Before the first load the adapter is null; the resulting exception is caught and
                // printed here.
                try {
                    reloadLocalShelf();
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches by the clicked view's id.
        switch (v.getId()) {
            case R.id.iv_back:
                // Back in edit mode only leaves edit mode and restores the title, the same as the
                // hardware back key in onKeyDown.
                if (editMode) {
                    exitEditMode();
                    titleView.setText(getResources().getString(R.string.cloudy_book_shelf));
                } else {
                    finish();
                }
                return;
            case R.id.tv_delete:
                // The confirmation dialog opens only with a selection; its result arrives through
                // okClick, cancelClick or onClose.
                if (selectedIds.size() > 0) {
                    DeleteConfirmDialog.show(this, this);
                }
                return;
            case R.id.tv_manage:
                titleView.setText(getString(R.string.manager));
                if (adapter == null) {
                    return;
                }
                // The first press enters edit mode with an empty selection and turns the button
                // into select-all; later presses toggle between select-all and cancel-select-all,
                // the branch being chosen by comparing the button text with those string
                // resources.
                if (!editMode) {
                    editMenuLayout.setVisibility(View.VISIBLE);
                    manageButton.setText(getResources().getString(R.string.select_all));
                    BiEventReporter.report(this, "manager", "click", 0, "");
                    try {
                        editMode = true;
                        selectedIds.clear();
                        adapter.setEditState(selectedIds, editMode);
                        adapter.notifyDataSetChanged();
                        editMenuLayout.setVisibility(View.VISIBLE);
                        selectedCountView.setText(String.format("%d", selectedIds.size()));
                        // The delete label is grey with nothing selected and dark otherwise; here
                        // it is always grey since the selection was just cleared.
                        if (selectedIds.size() == 0) {
                            deleteView.setTextColor(getResources().getColor(R.color.black999));
                        } else {
                            deleteView.setTextColor(getResources().getColor(R.color.black333));
                        }
                        updateAddButtonState();
                        manageButton.setText(getResources().getString(R.string.select_all));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } else {
                    // Select-all adds the id of every loaded row, so only pages already fetched
                    // are selected; with two pages loaded that is up to 20 ids.
                    if (getResources().getString(R.string.select_all).equals(manageButton.getText().toString())) {
                        manageButton.setText(getResources().getString(R.string.cancel_select_all));
                        selectedIds.clear();
                        BiEventReporter.report(this, "selected", "click", 0, "");
                        // With no rows loaded the label still flips and the selection is cleared,
                        // but the adapter and counters are left unchanged.
                        if (cloudyBooks != null && cloudyBooks.size() > 0) {
                            for (int i = 0; i < cloudyBooks.size(); i++) {
                                selectedIds.add(cloudyBooks.get(i).getBookId());
                            }
                            adapter.setEditState(selectedIds, editMode);
                            adapter.notifyDataSetChanged();
                            selectedCountView.setText(String.format("%d", selectedIds.size()));
                            if (selectedIds.size() == 0) {
                                deleteView.setTextColor(getResources().getColor(R.color.black999));
                            } else {
                                deleteView.setTextColor(getResources().getColor(R.color.black333));
                            }
                            updateAddButtonState();
                            // Leaves the switch, which ends the method just as the returns do.
                            break;
                        }
                    } else if (getResources().getString(R.string.cancel_select_all).equals(manageButton.getText().toString())) {
                        BiEventReporter.report(this, "reSelected", "click", 0, "");
                        manageButton.setText(getResources().getString(R.string.select_all));
                        selectedIds.clear();
                        adapter.setEditState(selectedIds, editMode);
                        adapter.notifyDataSetChanged();
                        selectedCountView.setText(String.format("%d", selectedIds.size()));
                        if (selectedIds.size() == 0) {
                            deleteView.setTextColor(getResources().getColor(R.color.black999));
                        } else {
                            deleteView.setTextColor(getResources().getColor(R.color.black333));
                        }
                        updateAddButtonState();
                        return;
                    }
                }
                return;
            case R.id.button_add_bookshelf:
                BiEventReporter.report(this, "import", "click", 0, "");
                // Importing runs only when at least one selected book is not yet on the local
                // shelf; otherwise the toast tells apart an all-already-shelved selection from an
                // empty one.
                if (countNewSelectedBooks() != 0) {
                    addSelectedBooksToShelf();
                    // addSelectedBooksToShelf reloads the shelf itself, but only this reload's new
                    // list is passed to the adapter through setData.
                    reloadLocalShelf();
                    adapter.setData(shelfItems, cloudyBooks);
                    adapter.notifyDataSetChanged();
                } else {
                    if (selectedIds != null && selectedIds.size() > 0) {
                        ToastUtil.show(getApplicationContext(), R.string.book_on_the_shelf, 0);
                    } else {
                        ToastUtil.show(getApplicationContext(), R.string.cur_unselected, 0);
                    }
                }
                return;
            case R.id.rl_no_net:
                if (Util.Network.isConnected()) {
                    // Retrying from the no-network layout loads page 1 again, which rebuilds the
                    // adapter on success.
                    loadCloudyShelf(1);
                    return;
                }
                return;
            default:
                return;
        }
    }


    @Override
    public void cancelClick() {
        BiEventReporter.report(this, "alertCancel", "click", 0, "");
    }

    @Override
    public void onClose() {
        BiEventReporter.report(this, "alertClose", "click", 0, "");
    }

    @Override
    public void okClick() {
        deleteSelectedBooks();
        BiEventReporter.report(this, "alertOk", "click", 0, "");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the end of cloudyBooks are ignored so extra rows never index beyond
        // the list.
        if (position >= cloudyBooks.size()) {
            return;
        }
        QueryCloudyShelfBean.ListBean book = cloudyBooks.get(position);
        // Reported on every tap, in edit mode and out of it.
        BiEventReporter.report(this, "bookDetail", "click", book.getBookId(), book.getSource());
        if (editMode) {
            // Tapping toggles the book's id; Integer.valueOf makes remove match the id by value,
            // since remove(int) would treat it as a position.
            if (selectedIds.contains(book.getBookId())) {
                selectedIds.remove(Integer.valueOf(book.getBookId()));
            } else {
                selectedIds.add(book.getBookId());
            }
            adapter.setEditState(selectedIds, editMode);
            adapter.notifyDataSetChanged();
            selectedCountView.setText(String.format("%d", selectedIds.size()));
            if (selectedIds.size() == 0) {
                deleteView.setTextColor(getResources().getColor(R.color.black999));
            } else {
                deleteView.setTextColor(getResources().getColor(R.color.black333));
            }
            updateAddButtonState();
        } else {

            // Outside edit mode the tap opens the detail page, passing the book id and URL-encoded
            // trace as a key=value&key=value string under one extra.
            StatisticsManager.getInstance().reportEvent("13-3-1", "click", new HashMap<>());
            String traceCode = StatisticsManager.getInstance().buildTrace("13", "13-1-1", book.getBookId() + "");

            Intent detailIntent = new Intent(this, BookDetailActivity.class);
            String bookInfoParam = BookDetailActivity.bookIdParamName + "=" + book.getBookId() + "&" + BookDetailActivity.traceParamName + "=" + DensityUtil2.urlEncode(traceCode);
            detailIntent.putExtra(BookDetailActivity.bookInfoExtraKey, bookInfoParam);
            startActivity(detailIntent);
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press in edit mode is consumed with no change; otherwise it enters edit mode with
        // the pressed book as the only selection.
        if (editMode) {
            return true;
        }
        try {
            editMode = true;
            selectedIds.clear();
            selectedIds.add(cloudyBooks.get(position).getBookId());
            adapter.setEditState(selectedIds, editMode);
            adapter.notifyDataSetChanged();
            editMenuLayout.setVisibility(View.VISIBLE);
            selectedCountView.setText(String.format("%d", selectedIds.size()));
            updateAddButtonState();
            manageButton.setText(getResources().getString(R.string.select_all));
            if (selectedIds.size() == 0) {
                deleteView.setTextColor(getResources().getColor(R.color.black999));
            } else {
                deleteView.setTextColor(getResources().getColor(R.color.black333));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    /**
     * 更新云书架的底部添加按钮状态计数
     */
    private void updateAddButtonState() {
        // The label shows how many selected books are not yet on the local shelf; the background
        // drops to alpha 155 of 255 when that count is zero.
        addToShelfButton.setText(getString(R.string.import_book_shelf_num, countNewSelectedBooks()));
        if (countNewSelectedBooks() == 0) {
            addToShelfButton.getBackground().setAlpha(155);
        } else {
            addToShelfButton.getBackground().setAlpha(255);
        }
    }

    /**
     * Copies the cloud record's fields into a new BookInfo; if the update time string cannot be
     * parsed, the read timer stays unset and the rest is still returned.
     */
    public BookInfo getBookInfo(QueryCloudyShelfBean.ListBean historyItem) {
        BookInfo bookInfo = new BookInfo();
        bookInfo.setSiteBookID(historyItem.getBookId());
        bookInfo.setName(historyItem.getBookName());
        bookInfo.setAuthor(historyItem.getAuthorName());
        bookInfo.setCopyrightName(historyItem.getCopyrightName());
        bookInfo.setChapterCount(historyItem.getChapterCount());
        bookInfo.setImageUrl(historyItem.getBookCover());
        bookInfo.setSource(historyItem.getSource());
        try {
            bookInfo.setReadTimer(DensityUtil2.formatTime(Util.Time.string2Millis(historyItem.getUpdateTime())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookInfo;
    }


    private void loadCloudyShelf(int page) {
        // Offline, no request is sent and only the no-network layout is shown.
        if (!Util.Network.isConnected()) {
            noNetLayout.setVisibility(View.VISIBLE);
            defaultLayout.setVisibility(View.GONE);
            manageButton.setVisibility(View.GONE);
        } else {
            CloudyBookShelfApi.instance().queryCloudyShelf(page, pageSize, new ApiListener() {
                @Override
                public void onResponse(final ApiResponse response) {
                    try {
                        // A non-zero result code leaves the screen unchanged, so the no-network or
                        // empty layout stays up.
                        if (response.getCode() != 0) {
                            return;
                        }
                        // Parsing and every view change happen on the main thread.
                        YYHandler.getInstance().runOnUi(() -> {
                            cloudyShelfData = (QueryCloudyShelfBean) DensityUtil2.fromJson(response.getData(), QueryCloudyShelfBean.class);
                            // Rows appear only when the reported count is positive and the list is
                            // non-empty; any other answer shows the empty layout and hides the
                            // manage button.
                            if (cloudyShelfData != null && cloudyShelfData.getCount() > 0) {
                                cloudyBooks = cloudyShelfData.getList();
                                if (cloudyBooks.size() > 0) {
                                    // Moves from 1 to 2 after the first page, so the next
                                    // load-more asks for page 2.
                                    currentPage++;
                                    for (int i = 0; i < cloudyBooks.size(); ++i) {
                                        QueryCloudyShelfBean.ListBean book = cloudyBooks.get(i);
                                        cloudyBookMap.put(book.getBookId(), book);
                                    }

                                    // Each successful load builds a new adapter and replaces any
                                    // earlier one; row listeners are attached only here, so the
                                    // list takes no taps before the first load.
                                    adapter = new CloudyBookShelfAdapter(CloudyBookShelfActivity.this, shelfItems, cloudyBooks, CloudyBookShelfActivity.this);
                                    bookListView.setAdapter(adapter);
                                    bookListView.setOnItemClickListener(CloudyBookShelfActivity.this);
                                    bookListView.setOnItemLongClickListener(CloudyBookShelfActivity.this);
                                    defaultLayout.setVisibility(View.GONE);
                                    manageButton.setVisibility(View.VISIBLE);
                                } else {
                                    defaultLayout.setVisibility(View.VISIBLE);
                                    manageButton.setVisibility(View.GONE);
                                }
                            } else {
                                defaultLayout.setVisibility(View.VISIBLE);
                                manageButton.setVisibility(View.GONE);
                            }
                            // Any answer with code zero hides the no-network layout, whether or
                            // not books came back.
                            noNetLayout.setVisibility(View.GONE);
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
        }
    }

    /**
     * Appends one page through the adapter. An empty page sets noMoreData, after which onLoadMore
     * sends no more requests until a refresh loads page 1 again.
     */
    private void loadMoreCloudyShelf(int page) {
        CloudyBookShelfApi.instance().queryCloudyShelf(page, pageSize, new ApiListener() {
            @Override
            public void onResponse(final ApiResponse response) {
                try {
                    // Each exit path ends the load-more animation on the main thread so the footer
                    // never stays spinning.
                    if (response.getCode() != 0) {
                        YYHandler.getInstance().runOnUi(() -> refreshLayout.finishLoadMore());
                        return;
                    }
                    cloudyShelfData = (QueryCloudyShelfBean) DensityUtil2.fromJson(response.getData(), QueryCloudyShelfBean.class);
                    YYHandler.getInstance().runOnUi(() -> {
                        // Without an adapter the fetched page is dropped, though the footer is
                        // still finished below.
                        if (cloudyShelfData != null && adapter != null) {
                            List<QueryCloudyShelfBean.ListBean> books = cloudyShelfData.getList();
                            if (books.size() > 0) {
                                for (int i = 0; i < books.size(); ++i) {
                                    QueryCloudyShelfBean.ListBean book = books.get(i);
                                    // The first object seen for an id stays in the map, so repeats
                                    // across pages do not replace it.
                                    if (!cloudyBookMap.containsKey(book.getBookId())) {
                                        cloudyBookMap.put(book.getBookId(), book);
                                    }
                                }
                                // Incremented only for non-empty pages, so an empty answer leaves
                                // the same page to be asked again after a refresh.
                                currentPage++;
                                // appendData returns the combined list, which becomes cloudyBooks
                                // so row positions keep matching the adapter.
                                cloudyBooks = adapter.appendData(books);
                                defaultLayout.setVisibility(View.GONE);
                                manageButton.setVisibility(View.VISIBLE);
                            } else {
                                // An empty page ends paging until a refresh clears the flag.
                                adapter.setNoMore(true);
                                noMoreData = true;
                            }
                        }
                        noNetLayout.setVisibility(View.GONE);
                        refreshLayout.finishLoadMore();
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    YYHandler.getInstance().runOnUi(() -> refreshLayout.finishLoadMore());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                YYHandler.getInstance().runOnUi(() -> refreshLayout.finishLoadMore());
            }
        });
    }

    private void refreshCloudyShelf() {
        // A refresh always asks for page 1 regardless of currentPage.
        CloudyBookShelfApi.instance().queryCloudyShelf(1, pageSize, new ApiListener() {
            @Override
            public void onResponse(final ApiResponse response) {
                try {
                    if (response.getCode() != 0) {
                        YYHandler.getInstance().runOnUi(() -> refreshLayout.finishRefresh());
                        return;
                    }
                    // Reset before parsing, then raised to 2 below when page 1 has books.
                    currentPage = 1;
                    cloudyShelfData = (QueryCloudyShelfBean) DensityUtil2.fromJson(response.getData(), QueryCloudyShelfBean.class);
                    YYHandler.getInstance().runOnUi(() -> {
                        // Nothing changes on screen when the count is zero or no adapter exists;
                        // the old rows stay and only the animation ends.
                        if (cloudyShelfData != null && cloudyShelfData.getCount() > 0 && adapter != null) {
                            List<QueryCloudyShelfBean.ListBean> books = cloudyShelfData.getList();
                            cloudyBooks = books;
                            if (cloudyBooks.size() > 0) {
                                for (int i = 0; i < books.size(); ++i) {
                                    QueryCloudyShelfBean.ListBean book = books.get(i);
                                    // Existing map entries keep their older objects rather than
                                    // being replaced by this page's.
                                    if (!cloudyBookMap.containsKey(book.getBookId())) {
                                        cloudyBookMap.put(book.getBookId(), book);
                                    }
                                }
                                currentPage++;
                                defaultLayout.setVisibility(View.GONE);
                                manageButton.setVisibility(View.VISIBLE);
                                if (adapter != null) {
                                    // Page 1 replaces all rows, paging is reopened, and any
                                    // selection is dropped by leaving edit mode.
                                    adapter.setData(shelfItems, books);
                                    adapter.setNoMore(false);
                                    noMoreData = false;
                                    adapter.notifyDataSetChanged();
                                    exitEditMode();
                                }
                            }
                        }

                        refreshLayout.finishRefresh();
                        noNetLayout.setVisibility(View.GONE);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    YYHandler.getInstance().runOnUi(() -> refreshLayout.finishRefresh());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                YYHandler.getInstance().runOnUi(() -> refreshLayout.finishRefresh());
            }
        });
    }

    /**
     * Builds a new shelfItems list on each call. Callers must pass it to the adapter again for the
     * adapter to see it. The map is cleared and refilled from the local shelf on each call.
     */
    private void reloadLocalShelf() {
        shelfItems = new ArrayList<>();
        shelfBookMap.clear();
        // queryAll fills the passed list with every local shelf item.
        ShelfManager.getInstance(this).queryAll(shelfItems, BookShelfItem.class);
        if (shelfItems.size() > 0) {
            for (int i = 0; i < shelfItems.size(); ++i) {
                BookShelfItem item = shelfItems.get(i);
                shelfBookMap.put(item.getBookId(), item);
            }
        }
    }

    /**
     * Counts selected ids that have a cloud record and no local entry; with {5, 7, 9} selected, 7
     * on the shelf and 9 not in cloudyBookMap, the result is 1.
     */
    private int countNewSelectedBooks() {
        int count = 0;
        if (selectedIds != null && selectedIds.size() > 0) {
            for (int i = 0; i < selectedIds.size(); i++) {
                QueryCloudyShelfBean.ListBean listBean = cloudyBookMap.get(selectedIds.get(i));
                if (listBean != null && shelfBookMap != null && !shelfBookMap.containsKey(listBean.getBookId())) {
                    ++count;
                }
            }
        }
        return count;
    }


    /**
     * Uses the same filter as countNewSelectedBooks, so it adds exactly the books that count
     * reports.
     */
    private void addSelectedBooksToShelf() {
        try {
            if (selectedIds != null && selectedIds.size() > 0) {
                for (int i = 0; i < selectedIds.size(); i++) {
                    QueryCloudyShelfBean.ListBean listBean = cloudyBookMap.get(selectedIds.get(i));
                    if (listBean != null && shelfBookMap != null && !shelfBookMap.containsKey(listBean.getBookId())) {
                        BookInfo bookInfo = getBookInfo(listBean);
                        // Subtracting the index gives each imported book a read time one
                        // millisecond apart, later for earlier selections: three books get now,
                        // now-1 and now-2.
                        bookInfo.setReadTimer(DensityUtil2.formatTime(System.currentTimeMillis() - i));
                        BookShelfManager.getInstance().addBook(bookInfo, listBean.getChapterId(), false, false, true);
                    }
                }
                // The shelf is saved once after all additions rather than per book.
                BookShelfManager.getInstance().saveShelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The refresh, button update and success toast run even if an addition threw.
        reloadLocalShelf();
        adapter.notifyDataSetChanged();
        updateAddButtonState();
        ToastUtil.show(this, R.string.book_add_to_shelf, 0);
    }

    /**
     * Per-row button handler; the button's tag holds the row position in cloudyBooks.
     */
    @Override
    public void click(View v) {
        try {
            if (v.getTag() instanceof Integer) {
                int tag = (int) v.getTag();
                QueryCloudyShelfBean.ListBean book = cloudyBooks.get(tag);
                String btnText = ((Button) v).getText().toString();
                // The action is chosen by comparing the button text with the read string; any
                // other text is treated as add-to-shelf.
                if (Util.Str.getSafeStr(R.string.read).equals(btnText)) {  //阅读
                    StatisticsManager.getInstance().reportEvent("13-3-2", "click", new HashMap<>());
                    BookInfo bookInfo = getBookInfo(book);
                    int curChapterId = book.getChapterId();
                    // Reading also adds the book to the local shelf at its saved chapter before
                    // the reader opens with the book id, a non-temporary flag and a trace.
                    BookShelfManager.getInstance().addBook(bookInfo, curChapterId, true, false, true);
                    Map<String, Object> bookBundle = new HashMap<>();
                    bookBundle.put("keyBookId", book.getBookId());
                    bookBundle.put("keyIsTmpBook", false);
                    bookBundle.put("keyIsTmpBookTrace", StatisticsManager.getInstance().buildTrace("13", "13-1-1", "" + book.getBookId()));
                    DensityUtil2.startActivityWithParams(this, ReadActivity.class, bookBundle);
                    BiEventReporter.report(this, "look", "click", book.getBookId(), book.getSource());
                } else { //加书架
                    BiEventReporter.report(this, "addShelf", "click", book.getBookId(), book.getSource());
                    BookInfo bookInfo = getBookInfo(book);
                    // A saved chapter of 0 falls back to the book id plus one, so book 1000 would
                    // be added at chapter 1001.
                    int chapterId = book.getChapterId() == 0 ? bookInfo.getSiteBookID() + 1 : book.getChapterId();
                    bookInfo.setReadTimer(DensityUtil2.formatTime(System.currentTimeMillis()));
                    BookShelfManager.getInstance().addBook(bookInfo, chapterId, true, false, true);
                    // The shelf is reread and handed to the adapter so this row's button reflects
                    // the new shelf state.
                    reloadLocalShelf();
                    adapter.setData(shelfItems, cloudyBooks);
                    adapter.notifyDataSetChanged();
                    ToastUtil.show(getApplicationContext(), R.string.book_add_to_shelf, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteSelectedBooks() {
        if (selectedIds != null && selectedIds.size() > 0) {
            // Ids are joined with commas in selection order, so [12, 40, 7] becomes "12,40,7".
            StringBuilder ids = new StringBuilder();
            // A copy of cloudyBooks, so the removals below reach the screen only once the server
            // confirms the deletion.
            List<QueryCloudyShelfBean.ListBean> adapterDatas = new ArrayList<>(cloudyBooks);
            for (int i = 0; i < selectedIds.size(); i++) {
                if (i == 0) {
                    ids.append("");
                    ids.append(selectedIds.get(i));
                } else {
                    ids.append(",");
                    ids.append(selectedIds.get(i));
                }
                // Books leave the copied list before the server answers. The object is looked
                // up through cloudyBookMap, so an id with no entry removes nothing.
                adapterDatas.remove(cloudyBookMap.get(selectedIds.get(i)));
            }
            String bookIds = ids.toString();
            // The manage button returns to select-all before the server answers.
            manageButton.setText(getResources().getString(R.string.select_all));
            CloudyBookShelfApi.instance().deleteCloudyShelf(this, bookIds, new ApiListener() {
                @Override
                public void onResponse(final ApiResponse response) {
                    // A non-zero code and a transport failure show the same toast; rows and
                    // selection stay as they were.
                    if (response.getCode() != 0) {
                        YYHandler.getInstance().runOnUi(() -> onDeleteFailureResponse());
                        return;
                    }
                    // On success the pruned copy built above becomes the shown list.
                    YYHandler.getInstance().runOnUi(() -> onDeleteSuccess(adapterDatas));
                }

                @Override
                public void onFailure(int code, String msg) {
                    YYHandler.getInstance().runOnUi(() -> onDeleteFailure());
                }

                private void onDeleteFailure() {
                    ToastUtil.show(getApplicationContext(), R.string.delete_fail_and_try_again, 0);
                }

                private void onDeleteFailureResponse() {
                    ToastUtil.show(getApplicationContext(), R.string.delete_fail_and_try_again, 0);
                }

                // Clears the selection and its counters; edit mode stays on unless the list became
                // empty.
                private void onDeleteSuccess(List<QueryCloudyShelfBean.ListBean> books) {
                    selectedCountView.setText("0");
                    selectedIds.clear();
                    updateAddButtonState();
                    deleteView.setTextColor(getResources().getColor(R.color.black999));
                    cloudyBooks = books;
                    adapter.setData(shelfItems, books);
                    adapter.notifyDataSetChanged();
                    // When deletion empties the list, edit mode ends and, if online and not
                    // throttled, page 1 is fetched again so remaining server books can fill the
                    // screen.
                    if (cloudyBooks == null || cloudyBooks.size() <= 0) {
                        defaultLayout.setVisibility(View.VISIBLE);
                        manageButton.setVisibility(View.GONE);
                        editMenuLayout.setVisibility(View.GONE);
                        editMode = false;
                        if (!Util.Network.isConnected()) {
                            ToastUtil.show(CloudyBookShelfActivity.this, R.string.no_network_current, 0);
                        } else {
                            if (System.currentTimeMillis() > lastRequestTime) {
                                refreshCloudyShelf();
                                lastRequestTime = System.currentTimeMillis() + 100;
                            }
                        }
                    } else {
                        defaultLayout.setVisibility(View.GONE);
                        manageButton.setVisibility(View.VISIBLE);
                    }
                    noNetLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    private void setNavigationBarColor5(int colorId) {
        // Window.setNavigationBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(getResources().getColor(colorId));
        }
    }

    /**
     * Hides the menu, clears the selection and redraws; the title is not reset here, so callers
     * that need it set it themselves.
     */
    private void exitEditMode() {
        editMenuLayout.setVisibility(View.GONE);
        manageButton.setText(getString(R.string.manager));
        editMode = false;
        selectedIds.clear();
        if (adapter != null) {
            adapter.setEditState(selectedIds, editMode);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: in edit mode it only leaves edit mode, otherwise it closes the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editMode) {
                exitEditMode();
                titleView.setText(getResources().getString(R.string.cloudy_book_shelf));
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Night mode shows the dimming mask and matches the navigation bar colour; day mode hides
        // the mask.
        ReadSettingInfo readSettingInfo = ReadConfig.getInstance().getReadSettingInfo();
        if (readSettingInfo != null && readSettingInfo.isNight()) {
            maskView.setVisibility(View.VISIBLE);
            setNavigationBarColor5(R.color.maskNightColor);
        } else {
            maskView.setVisibility(View.GONE);
            setNavigationBarColor5(R.color.color_white);
        }
        // The local shelf can change while this screen is hidden, for instance through the read
        // button, so it is reread and the new list passed to the adapter.
        if (adapter != null) {
            reloadLocalShelf();
            adapter.setData(shelfItems, cloudyBooks);
            adapter.notifyDataSetChanged();
        }
    }
}
