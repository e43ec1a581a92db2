package com.evveza.adreader.ui.readhistory.cloudy;

import android.content.Context;
import android.os.Bundle;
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
import com.evveza.adreader.R;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.cache.ShelfManager;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.ui.readhistory.ReadHistoryListeners;
import com.evveza.adreader.ui.readhistory.adapter.LocalReadHistoryAdapter;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.view.AppRefreshHeaderView;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.adreader.view.dlg.ConfirmDialog;
import com.evveza.common.YYHandler;
import com.evveza.common.base.YYBasePageFragment;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookReadHistoryItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The read history page (tab 0 of ReadHistoryActivity): the books read on this device, newest
 * first, from the local database, each marked whether it is on the shelf. The row button reads a
 * shelf book or adds the book to the shelf. Edit mode (long press or the host's manage button)
 * selects rows for deleting them from the history or adding them to the shelf. The host activity
 * must implement ShelfEditListener.
 */
public class ReadHistoryReadFragment extends YYBasePageFragment implements ReadHistoryListeners.BookReadHistoryListener,
        View.OnClickListener, ConfirmDialog.Callback {
    private static final String KEY_TRACE = "key_trace";
    /**
     * Position of this page in the host's pager, the index of its edit state there.
     */
    private static final int PAGE_INDEX = 0;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LocalReadHistoryAdapter adapter;
    private ReadHistoryListeners.ShelfEditListener editListener;
    private RelativeLayout bottomLayout;
    private TextView deleteView;
    private TextView addView;
    private TextView selectedCountView;
    private View noContentView;
    private View noNetView;
    private View noLoginView;
    private ImageView loadingImg;

    private final List<BookReadHistoryItem> books = new ArrayList<>();
    private final List<Integer> selectedIds = new ArrayList<>();
    private final Map<Integer, BookShelfItem> shelfBookMap = new HashMap<>();
    private List<BookShelfItem> shelfItems = new ArrayList<>();
    private boolean editing = false;
    /**
     * The row adapter leaves a long press unconsumed, so a click on the same row follows it; that
     * click is skipped (-1: none pending).
     */
    private int longPressedBookId = -1;
    private String pageId = "51-1-3";
    private final HashMap<String, String> traceParams = new HashMap<>();

    public static ReadHistoryReadFragment newInstance(String trace) {
        ReadHistoryReadFragment fragment = new ReadHistoryReadFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TRACE, trace);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getResId() {
        return R.layout.fragment_cloudy_book_shelf;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof ReadHistoryListeners.ShelfEditListener) {
            editListener = (ReadHistoryListeners.ShelfEditListener) context;
        } else {
            throw new RuntimeException(context + " must implement ShelfEditListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        editListener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        traceParams.put("type", "1");
        Bundle args = getArguments();
        String trace = args == null ? null : args.getString(KEY_TRACE);
        if (!TextUtils.isEmpty(trace)) {
            pageId = StatisticsManager.getInstance().appendTrace(trace, pageId, "0", traceParams);
        }

        recyclerView = mRootView.findViewById(R.id.rl_book_list);
        refreshLayout = mRootView.findViewById(R.id.refreshLayout);
        bottomLayout = mRootView.findViewById(R.id.rl_bottom_root);
        selectedCountView = mRootView.findViewById(R.id.tv_book_selectd);
        deleteView = mRootView.findViewById(R.id.tv_book_delete);
        addView = mRootView.findViewById(R.id.tv_book_add);
        noContentView = mRootView.findViewById(R.id.view_no_content_layout);
        noNetView = mRootView.findViewById(R.id.view_no_net_layout);
        noLoginView = mRootView.findViewById(R.id.view_no_login_layout);
        loadingImg = mRootView.findViewById(R.id.loading_img);

        // The history is local: no login prompt, no network error, no paging.
        noLoginView.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        loadingImg.setVisibility(View.GONE);
        deleteView.setOnClickListener(this);
        addView.setOnClickListener(this);
        noContentView.setOnClickListener(this);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 12, RecyclerView.VERTICAL, false));
        adapter = new LocalReadHistoryAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);

        refreshLayout.setRefreshHeader(new AppRefreshHeaderView(getContext()));
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> reloadHistory());
    }

    @Override
    protected void onLazyLoad() {
        reloadHistory();
    }

    /**
     * Reads the history again (on a background thread: the database refuses the main thread) and
     * the shelf, then redraws the list. Does nothing before the page's view exists.
     */
    public void reloadHistory() {
        if (adapter == null || getActivity() == null) {
            return;
        }
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.HIGH) {
            @Override
            public void run() {
                List<BookReadHistoryItem> list = null;
                try {
                    list = AppDatabase.getInstance().getBookReadHistoryDao().getAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final List<BookReadHistoryItem> result = list == null ? new ArrayList<>() : list;
                YYHandler.getInstance().runOnUi(() -> showHistory(result));
            }
        });
    }

    private void showHistory(List<BookReadHistoryItem> list) {
        if (adapter == null || getActivity() == null) {
            return;
        }
        refreshLayout.finishRefresh();
        books.clear();
        books.addAll(list);
        // Selected rows that are no longer in the history are dropped.
        List<Integer> ids = new ArrayList<>();
        for (BookReadHistoryItem item : books) {
            ids.add(item.getBookId());
        }
        selectedIds.retainAll(ids);
        loadShelfBooks();
        adapter.setCheckedState(selectedIds, editing);
        adapter.setBooks(shelfItems, books);
        updateBottomBar();
        boolean hasBooks = !books.isEmpty();
        noContentView.setVisibility(hasBooks ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(hasBooks ? View.VISIBLE : View.GONE);
        if (editListener != null) {
            if (!editListener.isEditing()) {
                editListener.onMessage(getString(R.string.manager));
            }
            editListener.onCheckChanged(PAGE_INDEX, hasBooks);
        }
    }

    private void loadShelfBooks() {
        shelfItems = new ArrayList<>();
        ShelfManager.with(getActivity()).readList(shelfItems, BookShelfItem.class);
        shelfBookMap.clear();
        for (BookShelfItem item : shelfItems) {
            shelfBookMap.put(item.getBookId(), item);
        }
    }

    private void refreshAdapter() {
        if (adapter != null) {
            loadShelfBooks();
            adapter.setCheckedState(selectedIds, editing);
            adapter.setBooks(shelfItems, books);
        }
    }

    /**
     * Leaves edit mode (editing false) or keeps the check boxes (true) with nothing selected.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
        selectedIds.clear();
        if (bottomLayout != null) {
            bottomLayout.setVisibility(editing ? View.VISIBLE : View.GONE);
        }
        refreshAdapter();
        updateBottomBar();
    }

    /**
     * The host's manage button: action 1 enters edit mode with nothing selected, 2 selects every
     * book, 3 clears the selection.
     */
    public void updateEditState(boolean isEdit, int action) {
        if (adapter == null) {
            return;
        }
        editing = isEdit;
        selectedIds.clear();
        switch (action) {
            case 1:
                bottomLayout.setVisibility(View.VISIBLE);
                StatisticsManager.getInstance().reportEvent("51-1-1", "click", StatisticsManager.getInstance().buildParams(0, pageId, traceParams));
                break;
            case 2:
                for (BookReadHistoryItem item : books) {
                    selectedIds.add(item.getBookId());
                }
                StatisticsManager.getInstance().reportEvent("51-1-8", "click", StatisticsManager.getInstance().buildParams(0, pageId, traceParams));
                break;
            case 3:
                StatisticsManager.getInstance().reportEvent("51-1-9", "click", StatisticsManager.getInstance().buildParams(0, pageId, traceParams));
                break;
        }
        refreshAdapter();
        updateBottomBar();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onItemClick(BookReadHistoryItem book) {
        if (book == null || getActivity() == null) {
            return;
        }
        if (longPressedBookId == book.getBookId()) {
            longPressedBookId = -1;
            return;
        }
        longPressedBookId = -1;
        if (editListener != null && editListener.isEditing()) {
            onItemCheck(book);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", book.getBookId() + "");
        StatisticsManager.getInstance().reportEvent("51-1-5", "click", StatisticsManager.getInstance().buildParams(0, pageId, params));
        String trace = StatisticsManager.getInstance().getTrace(pageId, "51-1-5", book.getBookId() + "");
        // A shelf book opens in the reader; any other book opens its detail page.
        if (shelfBookMap.containsKey(book.getBookId())) {
            DensityUtil2.openReader(getActivity(), false, book.getBookId(), 0, trace);
        } else {
            DensityUtil2.openUrl(getActivity(), "evveza://bookStore/bookDetail?bookId=" + book.getBookId(), book.getBookName(), trace);
        }
    }

    @Override
    public boolean onItemLongClick(BookReadHistoryItem book) {
        if (book == null || editListener == null || editListener.isEditing()) {
            return true;
        }
        editListener.setEditState(false);
        editListener.onError(getString(R.string.manager));
        editListener.showLoading(true);
        editListener.onMessage(getString(R.string.select_all));
        editListener.onCountChanged(2);
        editing = true;
        longPressedBookId = book.getBookId();
        selectedIds.clear();
        selectedIds.add(book.getBookId());
        bottomLayout.setVisibility(View.VISIBLE);
        refreshAdapter();
        updateSelectAll();
        updateBottomBar();
        return true;
    }

    @Override
    public void onButtonClick(BookReadHistoryItem book) {
        if (book == null || getActivity() == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>(traceParams);
        params.put("bookId", "" + book.getBookId());
        if (shelfBookMap.containsKey(book.getBookId())) {
            StatisticsManager.getInstance().reportEvent("51-1-6", "click", StatisticsManager.getInstance().buildParams(0, pageId, params));
            String trace = StatisticsManager.getInstance().appendTrace(pageId, "51-1-6", "" + book.getBookId(), params);
            DensityUtil2.openReader(getActivity(), false, book.getBookId(), 0, trace);
        } else {
            BookShelfManager.getInstance().addBook(toBookInfo(book), startChapter(book), true, false, true);
            refreshAdapter();
            ToastUtil.show(getActivity(), R.string.import_book_success, 0);
            StatisticsManager.getInstance().reportEvent("51-1-7", "click", StatisticsManager.getInstance().buildParams(0, pageId, params));
        }
    }

    /**
     * Toggles the book's selection in edit mode.
     */
    @Override
    public void onItemCheck(BookReadHistoryItem book) {
        if (book == null) {
            return;
        }
        Integer bookId = book.getBookId();
        if (selectedIds.contains(bookId)) {
            selectedIds.remove(bookId);
        } else {
            selectedIds.add(bookId);
        }
        refreshAdapter();
        updateSelectAll();
        updateBottomBar();
    }

    /**
     * Deletes the one book from the history.
     */
    @Override
    public void onItemRemove(BookReadHistoryItem book) {
        if (book == null) {
            return;
        }
        List<Integer> ids = new ArrayList<>();
        ids.add(book.getBookId());
        deleteFromHistory(ids);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_book_delete) {
            if (selectedIds.size() > 0) {
                StatisticsManager.getInstance().reportEvent("51-1-11", "click", StatisticsManager.getInstance().buildParams(0, pageId, traceParams));
                ConfirmDialog.create(getActivity(), this, getString(R.string.book_shelf_delete_dialog_content)).show();
            } else {
                ToastUtil.show(getActivity(), R.string.please_select_record, 0);
            }
        } else if (id == R.id.tv_book_add) {
            if (countNotOnShelf() == 0) {
                ToastUtil.show(getActivity(), selectedIds.isEmpty() ? R.string.please_select_record : R.string.book_on_the_shelf, 0);
            } else {
                importSelectedBooks();
            }
        } else if (id == R.id.view_no_content_layout) {
            reloadHistory();
        }
    }

    @Override
    public void okClick() {
        StatisticsManager.getInstance().reportEvent("51-1-12", "click", StatisticsManager.getInstance().buildParams(0, pageId, traceParams));
        deleteFromHistory(new ArrayList<>(selectedIds));
    }

    @Override
    public void cancelClick() {
        StatisticsManager.getInstance().reportEvent("51-1-13", "click", StatisticsManager.getInstance().buildParams(0, pageId, traceParams));
    }

    @Override
    public void onClose() {
    }

    private void deleteFromHistory(List<Integer> ids) {
        if (ids.isEmpty()) {
            return;
        }
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.HIGH) {
            @Override
            public void run() {
                boolean deleted;
                try {
                    AppDatabase.getInstance().getBookReadHistoryDao().deleteByBookIds(new ArrayList<>(ids));
                    deleted = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    deleted = false;
                }
                final boolean success = deleted;
                YYHandler.getInstance().runOnUi(() -> onDeleted(ids, success));
            }
        });
    }

    private void onDeleted(List<Integer> ids, boolean success) {
        if (getActivity() == null || adapter == null) {
            return;
        }
        if (!success) {
            ToastUtil.show(getActivity(), R.string.delete_fail_and_try_again, 0);
            return;
        }
        ToastUtil.show(getActivity(), R.string.delete_success, 0);
        selectedIds.removeAll(ids);
        List<BookReadHistoryItem> kept = new ArrayList<>();
        for (BookReadHistoryItem item : books) {
            if (!ids.contains(item.getBookId())) {
                kept.add(item);
            }
        }
        showHistory(kept);
    }

    private void importSelectedBooks() {
        int order = 0;
        for (BookReadHistoryItem item : books) {
            if (!selectedIds.contains(item.getBookId()) || shelfBookMap.containsKey(item.getBookId())) {
                continue;
            }
            BookInfo bookInfo = toBookInfo(item);
            // Each book gets a distinct read time, 1 ms apart in list order.
            bookInfo.setReadTimer(DensityUtil2.formatTime(System.currentTimeMillis() - order++));
            BookShelfManager.getInstance().addBook(bookInfo, startChapter(item), false, false, true);
        }
        BookShelfManager.getInstance().saveShelf();
        refreshAdapter();
        updateBottomBar();
        ToastUtil.show(getActivity(), R.string.import_book_success, 0);
        StatisticsManager.getInstance().reportEvent("51-1-10", "click", StatisticsManager.getInstance().buildParams(0, pageId, traceParams));
    }

    /**
     * The chapter to put the book on the shelf at: where it was last read, else its first chapter
     * (chapter ids follow the book id).
     */
    private int startChapter(BookReadHistoryItem item) {
        return item.getChapterIndex() > item.getBookId() ? item.getChapterIndex() : item.getBookId() + 1;
    }

    private BookInfo toBookInfo(BookReadHistoryItem item) {
        BookInfo bookInfo = new BookInfo();
        bookInfo.setSiteBookID(item.getBookId());
        bookInfo.setName(item.getBookName());
        bookInfo.setAuthor(item.getAuthor());
        bookInfo.setCopyrightName(item.getCopyrightName());
        bookInfo.setChapterCount(item.getChapterCount());
        bookInfo.setImageUrl(item.getBookCover());
        bookInfo.setSource(item.getSource());
        try {
            bookInfo.setReadTimer(DensityUtil2.formatTime(Long.parseLong(item.getLastReadTime())));
        } catch (Exception e) {
            bookInfo.setReadTimer(DensityUtil2.formatTime(System.currentTimeMillis()));
        }
        return bookInfo;
    }

    private int countNotOnShelf() {
        int count = 0;
        for (Integer id : selectedIds) {
            if (!shelfBookMap.containsKey(id)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sets the host's manage button to "cancel select all" once every book is selected, else to
     * "select all".
     */
    private void updateSelectAll() {
        if (editListener == null) {
            return;
        }
        if (!books.isEmpty() && selectedIds.size() == books.size()) {
            editListener.onMessage(getString(R.string.cancel_select_all));
            editListener.onCountChanged(3);
        } else {
            editListener.onMessage(getString(R.string.select_all));
            editListener.onCountChanged(2);
        }
    }

    private void updateBottomBar() {
        if (selectedCountView == null) {
            return;
        }
        selectedCountView.setText(getString(R.string.already_select_num, selectedIds.size()));
        boolean canDelete = !selectedIds.isEmpty();
        deleteView.setTextColor(getResources().getColor(canDelete ? R.color.color_ff444444 : R.color.color_B3B3B3));
        deleteView.setCompoundDrawablesRelativeWithIntrinsicBounds(canDelete ? R.drawable.vector_cloudy_book_delete : R.drawable.vector_cloudy_book_delete_no, 0, 0, 0);
        boolean canAdd = countNotOnShelf() > 0;
        addView.setTextColor(getResources().getColor(canAdd ? R.color.color_ff444444 : R.color.color_B3B3B3));
        addView.setCompoundDrawablesRelativeWithIntrinsicBounds(canAdd ? R.drawable.vector_cloudy_book_add : R.drawable.vector_cloudy_book_add_no, 0, 0, 0);
    }
}
