package com.evveza.adreader.fragment.bookVault;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.bookVault.BookVaultConditionSearchDataBean;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.ui.classify.ClassifyBooksLoader;
import com.evveza.adreader.ui.classify.adapter.BookListAdapter;
import com.evveza.adreader.ui.classify.listener.BookListener;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.view.AppRefreshHeaderView;
import com.evveza.common.base.BasePageFragment;
import com.evveza.common.util.Util;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A rank channel's classify entry: the books of one classify (the classify search, 20 a page)
 * under the classify's name, in the rank channel's right-hand pane.
 */
public class BookVaultPageClassifyFragment extends BasePageFragment implements BookListener {
    private static final String KEY_CLASSIFY_ID = "classifyId";
    private static final String KEY_CLASSIFY_NAME = "classifyName";
    private static final String KEY_SOURCE_ID = "sourceId";

    private int classifyId;
    private String classifyName = "";
    private String trace = "";
    private SmartRefreshLayout refreshLayout;
    private View noContentLayout;
    private TextView errorText;
    private BookListAdapter adapter;
    private ClassifyBooksLoader loader;
    private final Set<Integer> shownBooks = new HashSet<>();
    private int nextPage = 1;
    private boolean loading;

    public static BookVaultPageClassifyFragment newInstance(int classifyId, String classifyName, String sourceId) {
        BookVaultPageClassifyFragment fragment = new BookVaultPageClassifyFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_CLASSIFY_ID, classifyId);
        args.putString(KEY_CLASSIFY_NAME, classifyName);
        args.putString(KEY_SOURCE_ID, sourceId);
        fragment.setArguments(args);
        return fragment;
    }

    public int getClassifyId() {
        return classifyId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            classifyId = args.getInt(KEY_CLASSIFY_ID);
            classifyName = args.getString(KEY_CLASSIFY_NAME, "");
            trace = StatisticsManager.getInstance().buildTrace(args.getString(KEY_SOURCE_ID, ""), "44-1-4",
                    String.valueOf(classifyId));
        }
        loader = new ClassifyBooksLoader("vault_classify_" + classifyId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_vault_ranklist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noContentLayout = view.findViewById(R.id.view_no_content_layout);
        errorText = view.findViewById(R.id.view_no_content_error);
        noContentLayout.setOnClickListener(v -> load(true));
        view.findViewById(R.id.view_no_net_layout).setVisibility(View.GONE);

        RecyclerView recyclerView = view.findViewById(R.id.book_store_item_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BookListAdapter(R.layout.item_classify_recycler_head_tips, R.id.headTV, false, classifyName, this);
        recyclerView.setAdapter(adapter);

        refreshLayout = view.findViewById(R.id.book_store_refreshLayout);
        refreshLayout.setRefreshHeader(new AppRefreshHeaderView(getActivity()));
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                load(true);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                load(false);
            }
        });
    }

    @Override
    public void onDestroyView() {
        loader.cancel();
        loading = false;
        super.onDestroyView();
    }

    @Override
    protected void onLazyLoad() {
        if (adapter != null && (adapter.getBooks() == null || adapter.getBooks().isEmpty())) {
            load(true);
        }
    }

    @Override
    public void refreshPage() {
        if (refreshLayout != null && !loading) {
            refreshLayout.autoRefresh();
        }
    }

    private void load(boolean reset) {
        if (loading || getView() == null) {
            return;
        }
        loading = true;
        if (reset) {
            nextPage = 1;
        }
        noContentLayout.setVisibility(View.GONE);
        HashMap<String, String> query = new HashMap<>();
        query.put("classifyId", String.valueOf(classifyId));
        loader.load(false, query, nextPage, new ClassifyBooksLoader.Callback() {
            @Override
            public void onBooksLoaded(int page, List<BookVaultConditionSearchDataBean> books, boolean hasMore) {
                loading = false;
                if (getView() == null) {
                    return;
                }
                if (page == 1) {
                    refreshLayout.finishRefresh();
                    adapter.setBooks(books);
                    if (books.isEmpty()) {
                        errorText.setText(R.string.error_no_content);
                        noContentLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    refreshLayout.finishLoadMore();
                    adapter.appendBooks(books);
                }
                nextPage = page + 1;
                refreshLayout.setEnableLoadMore(hasMore);
            }

            @Override
            public void onBooksFailed(int page, int code, String msg) {
                loading = false;
                if (getView() == null) {
                    return;
                }
                if (page == 1) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
                if (adapter.getBooks() == null || adapter.getBooks().isEmpty()) {
                    errorText.setText(Util.Network.isConnected() ? R.string.error_no_content : R.string.error_no_network);
                    noContentLayout.setVisibility(View.VISIBLE);
                } else {
                    adapter.showError(getString(R.string.item_load_error_text), true);
                }
            }
        });
    }

    @Override
    public void onBookShow(BookVaultConditionSearchDataBean book) {
        if (book != null && shownBooks.add(book.getId())) {
            StatisticsManager.getInstance().trackEvent("44-1-5", "show",
                    StatisticsManager.getInstance().buildParams(book.getId(), trace, ""));
        }
    }

    @Override
    public void onBookClick(BookVaultConditionSearchDataBean book) {
        if (book == null || getActivity() == null) {
            return;
        }
        StatisticsManager.getInstance().trackEvent("44-1-5", "click",
                StatisticsManager.getInstance().buildParams(book.getId(), trace, ""));
        String url = TextUtils.isEmpty(book.getJumpUrl())
                ? "evveza://bookStore/bookDetail?bookId=" + book.getId() : book.getJumpUrl();
        DensityUtil2.openUrl(getActivity(), url, book.getBookName(),
                StatisticsManager.getInstance().buildTrace(trace, "44-1-5", String.valueOf(book.getId())));
    }

    @Override
    public void onRetry() {
        load(false);
    }
}
