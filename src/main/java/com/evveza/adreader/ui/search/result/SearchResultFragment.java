/*
 * Shows keyword search results as a paged RecyclerView list, with a sort panel and a filter panel
 * above it. onViewCreated builds the views and creates the presenter, whose constructor hands
 * itself back through setPresenter. It then asks the presenter for the filter options and for page
 * 1. The presenter's callbacks are passed to YYHandler's runOnUi, where renderResult turns each
 * response into typed SearchRenderObject rows in the shared items list that the inner adapter
 * reads. Each result request is built from the page counter, the sort values in orderView and the
 * choices in filtrateGroup, and the page is rolled back on errors so a retry asks for the same
 * page.
 */
package com.evveza.adreader.ui.search.result;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.evveza.adreader.R;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.service.event.AddBookshelfEvent;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.search.SearchResultListener;
import com.evveza.adreader.ui.search.ew.SearchFilters;
import com.evveza.adreader.ui.search.ew.SearchResult;
import com.evveza.adreader.view.YYBiTextView;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.adreader.viewHolder.bookStore.BottomTipsViewHolder;
import com.evveza.adreader.viewHolder.bookVault.LoadErrorViewHolder;
import com.evveza.adreader.viewHolder.search.SearchRecommendLineFourViewHolder;
import com.evveza.adreader.viewHolder.search.SearchRenderObject;
import com.evveza.adreader.viewHolder.search.SearchResultViewHolder;
import com.evveza.common.YYHandler;
import com.evveza.common.base.YYBaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultFragment extends YYBaseFragment implements SearchContract.SearchView {

    public static final String TAG = "SearchResultFragment";
    /**
     * Argument key under which newInstance stores the trace string; onViewCreated reads it back
     * into trace.
     */
    private static final String TRACE_KEY = "trace_key";

    private String searchContent;
    private SearchContract.SearchPresenter presenter;
    private YYBiTextView orderTextView;
    private YYBiTextView filtrateTextView;
    private ViewGroup filtrateLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ViewGroup noNetLayout;
    private ViewGroup noContentLayout;
    private SearchResultAdapter adapter;

    private SearchOrderViewGroup orderView;
    private SearchFiltrateGroup filtrateGroup;
    private SearchResultListener resultListener;
    private KeywordProvider keywordProvider;
    /**
     * Copied into every render object; set by setSourceInfo or reload, and reload stores it even
     * before the views exist.
     */
    private int source;
    /**
     * View-type ids stored in SearchRenderObject.type; getItemViewType returns them and
     * onCreateViewHolder maps each one to its holder, so a new row type needs an entry in both
     * places.
     */
    private final int typeBook = 1;
    private final int typeRecommend = 2;
    private final int typeBottomTips = 100;
    private final int typeLoadError = 101;

    /**
     * One-based number of the last requested page: set to 1 for a fresh search, raised by
     * loadNextPage and lowered again by onSearchError.
     */
    private int page = 1;
    /**
     * Also the end-of-results test: a page that returns fewer than 20 books turns load-more off.
     */
    private int pageSize = 20;

    /**
     * Rows shown by the adapter, in display order; the fragment changes this list and then
     * notifies the adapter itself.
     */
    private List<SearchRenderObject> items = new ArrayList<>();

    /**
     * Set by setSourceInfo and copied into every render object along with source and trace.
     */
    private String preCfgId = "";
    private String preId = "";
    private String trace = "" ;

    /**
     * Stores trace in the arguments bundle; onViewCreated copies it into every row and into the BI
     * params of both tabs.
     */
    public static SearchResultFragment newInstance(String trace) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TRACE_KEY, trace);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected int getResId() {
        return R.layout.module_search_fragment_result;
    }

    /**
     * Called when the filter panel reports a change: it resets the filter tab look and restarts at
     * page 1 through loadData, which drops recommendations when any filter is set.
     */
    private void reloadFirstPage() {
        updateFiltrateTab(false);
        page = 1;
        loadData();
    }

    /**
     * Retry from the no-network page. A hidden filter bar means the options never loaded or
     * failed, so they are requested again before reloading with the current sort and filters kept
     * (reset false).
     */
    private void onNoNetClick(View view) {
        noNetLayout.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.GONE);
        if (filtrateLayout.getVisibility() == View.GONE) {
            presenter.loadSearchCondition();
        }
        reload(false, source);
    }

    /**
     * Same retry path as onNoNetClick, reached from the empty-result page.
     */
    private void onNoContentClick(View view) {
        noNetLayout.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.GONE);
        if (filtrateLayout.getVisibility() == View.GONE) {
            presenter.loadSearchCondition();
        }
        reload(false, source);
    }

    /**
     * With no rows yet, the full-screen no-network page is shown. Otherwise load-more is finished
     * as failed and one load-error row is appended at the end, with any earlier one removed first;
     * tapping that row calls loadNextPage to retry.
     */
    private void showLoadError(){
        if (items.size() <= 0) {
            noContentLayout.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.finishLoadMore(false);
            removeLoadError();
            SearchRenderObject object = new SearchRenderObject();
            object.type = typeLoadError;
            items.add(object);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes every load-error row; removing through the iterator avoids a
     * ConcurrentModificationException during the loop.
     */
    private void removeLoadError() {
        Iterator<SearchRenderObject> iterator = items.iterator();
        while (iterator.hasNext()) {
            SearchRenderObject object = iterator.next();
            if (object.type == typeLoadError) {
                iterator.remove();
            }
        }
    }

    /**
     * Builds rows from one response: page 1 replaces the list and scrolls to the top, later pages
     * append. A recommendation block needs at least 4 recommended books and goes before the fifth
     * book of the page, or after the last book when the page has 4 or fewer. Example: 7 books give
     * book0..book3, recommend, book4..book6; 3 books give book0..book2, recommend.
     */
    private void renderResult(int page, SearchResult bean, String inputText) {
        boolean isRefresh = page == 1;
        refreshLayout.finishLoadMore();
        if (isRefresh) {
            items.clear();
            recyclerView.scrollToPosition(0);
        }
        if (bean.list != null) {
            int index = 0;
            // index counts only this page's books, so resultIndex starts again at 0 on each page.
            for (SearchResult.ResultBook resultBook : bean.list) {
                // 插入推荐
                if (index == 4 && bean.recommendList != null && bean.recommendList.size() >= 4) {
                    // 推荐
                    SearchRenderObject recommendObject = new SearchRenderObject();
                    recommendObject.type = typeRecommend;
                    recommendObject.associateWord = inputText;
                    recommendObject.trace = trace ;
                    recommendObject.recommendList = bean.recommendList;
                    recommendObject.resultIndex = index;
                    recommendObject.sortValue = orderView.sortValue;
                    recommendObject.source = source;
                    recommendObject.preCfgId = preCfgId;
                    recommendObject.preId = preId;
                    items.add(recommendObject);
                }
                // 搜索结果
                SearchRenderObject object = new SearchRenderObject();
                object.type = typeBook;
                object.trace = trace ;
                object.associateWord = inputText;
                object.resultIndex = index;
                object.sortValue = orderView.sortValue;
                object.listBean = resultBook;
                object.source = source;
                object.preCfgId = preCfgId;
                object.preId = preId;
                items.add(object);
                index++;
            }
            // index now equals the page's book count. Only when it is 4 or less did the loop never
            // reach the insertion point; with exactly 4 books the loop ends before index 4 is
            // seen, so the block is appended here instead.
            if (index <= 4 && bean.recommendList != null && bean.recommendList.size() >= 4) {
                // 推荐
                SearchRenderObject object = new SearchRenderObject();
                object.trace = trace ;
                object.type = typeRecommend;
                object.associateWord = inputText;
                object.recommendList = bean.recommendList;
                object.resultIndex = index;
                object.sortValue = orderView.sortValue;
                object.source = source;
                object.preCfgId = preCfgId;
                object.preId = preId;
                items.add(object);
            }

            // 说明没有数据了
            if (bean.list.size() < pageSize) {
                // Load-more stays off until requestData turns it on again. The footer is skipped
                // when nothing is listed, so the empty page shows instead.
                refreshLayout.setEnableLoadMore(false);
                SearchRenderObject bottomTips = new SearchRenderObject();
                bottomTips.trace = trace ;
                bottomTips.type = typeBottomTips;
                bottomTips.source = source;
                bottomTips.preCfgId = preCfgId;
                bottomTips.preId = preId;
                if (items.size() > 0) {
                    items.add(bottomTips);
                }
            }
        } else {
            // With no book list, a footer is added only if earlier pages left rows; on page 1 the
            // list was just cleared, so this falls through to the empty page.
            if (items.size() > 0) {
                refreshLayout.setEnableLoadMore(false);
                SearchRenderObject bottomTips = new SearchRenderObject();
                bottomTips.trace = trace ;
                bottomTips.type = typeBottomTips;
                bottomTips.source = source;
                bottomTips.preCfgId = preCfgId;
                bottomTips.preId = preId;
                items.add(bottomTips);
            }
        }
        // An empty result shows the no-content page; otherwise any load-error row left from an
        // earlier failed page is dropped before the redraw.
        if (items.size() <= 0) {
            noNetLayout.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.VISIBLE);
        } else {
            noNetLayout.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.GONE);
            removeLoadError();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Later pages always ask without recommendations (withRecommend 0).
     */
    private void loadNextPage() {
        page++;
        requestData(0);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void updateFiltrateTab(boolean isSelect) {
        if (isSelect) {
            filtrateTextView.setTextColor(getResources().getColor(R.color.color_theme));
            filtrateTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.search_shaixuan_dianji), null, null, null);
        } else {
            if (filtrateGroup.getChoiceMap().size() > 0) {
                filtrateTextView.setTextColor(getResources().getColor(R.color.color_theme));
                filtrateTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.search_shaixuan_dianji), null, null, null);
            } else {
                filtrateTextView.setTextColor(getResources().getColor(R.color.black999));
                filtrateTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.search_shaixuan), null, null, null);
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void updateOrderTab(boolean isSelect) {
        if (isSelect) {
            orderTextView.setTextColor(getResources().getColor(R.color.color_theme));
            orderTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.search_filtrate_zonghe_dianji), null);
        } else {
            if (!TextUtils.isEmpty(orderView.sortValue)) {
                orderTextView.setTextColor(getResources().getColor(R.color.color_theme));
                orderTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.search_filtrate_zonghe_dao), null);
            } else {
                orderTextView.setTextColor(getResources().getColor(R.color.black999));
                orderTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.search_filtrate_zonghe), null);
            }
        }
    }

    /**
     * Sort params go in first and filter choices second, both into a fresh map, so a filter key
     * equal to a sort key wins. Load-more is turned on for each request because renderResult turns
     * it off at the end of results.
     */
    private void requestData(int withRecommend) {
        refreshLayout.setEnableLoadMore(true);
        HashMap<String, String> sortParams = new HashMap<>();
        for (Map.Entry<String, String> entry : orderView.sortParams.entrySet()) {
            sortParams.put(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : filtrateGroup.getChoiceMap().entrySet()) {
            sortParams.put(entry.getKey(), entry.getValue());
        }
        presenter.loadSearchResults(page, pageSize, getSearchContent(), withRecommend, sortParams);
    }

    /**
     * Used for fresh page-1 searches after a sort or filter change; reload and loadNextPage call
     * requestData directly instead.
     */
    private void loadData() {
        int withRecommend = 1;
        // 有选中筛选或排序不需要推荐
        if (!TextUtils.isEmpty(orderView.sortValue) || filtrateGroup.getChoiceMap().size() > 0) {
            withRecommend = 0;
        }
        requestData(withRecommend);
    }

    /**
     * Linear scan that returns the first row whose listBean id matches, or -1. Recommendation and
     * footer rows are built here without a listBean and are skipped, so a book shown only in the
     * recommendation block is not found.
     */
    private int findBookPosition(int bookId) {
        if (items == null || items.size() <= 0)
            return -1;
        for (int i = 0; i < items.size(); i++) {
            SearchRenderObject object = items.get(i);
            if (object == null || object.listBean == null)
                continue;
            if (object.listBean.id == bookId)
                return i;
        }
        return -1;
    }

    @Override
    public void onSearchSuccess(SearchResult bean, String inputText, int page) {
        // Callbacks can arrive after the fragment has left its activity; in that case the result
        // is dropped.
        if (getActivity() == null) {
            return;
        }
        YYHandler.getInstance().runOnUi(() -> renderResult(page, bean, inputText));
    }

    /**
     * Keyword from the provider with every '&' removed and then trimmed; an empty string when no
     * provider is set.
     */
    private String getProvidedKeyword() {
        return keywordProvider == null ? "" : keywordProvider.getKeyword().replaceAll("&", "").trim();
    }

    /**
     * Public restart. It records source even before the view exists and then returns early.
     * Otherwise it closes popups and both panels, optionally clears sort and filters, and requests
     * page 1 with recommendations whatever sort or filter is kept.
     */
    public void reload(boolean reset, int source) {
        this.source = source;
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setEnableLoadMore(true);
        noNetLayout.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.GONE);
        dismissPopups();
        getSearchContent();
        // reset true clears both the sort and the filter state, so the next request carries no
        // extra params.
        if (reset) {
            orderView.reset();
            filtrateGroup.clearChoices();
            orderTextView.setText(orderView.defaultText);
        }
        orderView.setVisibility(View.GONE);
        updateOrderTab(false);
        filtrateGroup.setVisibility(View.GONE);
        updateFiltrateTab(false);

        page = 1;
        requestData(1);
    }

    private void dismissPopups() {
        if (resultListener != null) {
            resultListener.dismiss();
        }
    }

    @Override
    public void onFiltersLoaded(SearchFilters bean) {
        if (getActivity() == null) {
            return;
        }
        // The orderView check covers callbacks that arrive before onViewCreated found the views.
        // The filter bar becomes visible only once options arrive, which the retry handlers use as
        // the sign that they loaded.
        YYHandler.getInstance().runOnUi(() -> {
            if (bean == null || orderView == null) {
                return;
            }
            orderView.setSortGroup(bean.sort);
            filtrateGroup.setFilters(bean.filter);
            filtrateLayout.setVisibility(View.VISIBLE);
        });
    }

    public void setSourceInfo(int source, String preCfgId, String preId) {
        this.source = source;
        this.preCfgId = preCfgId;
        this.preId = preId;
    }

    @Override
    public void onLoadStart() {
        if (getActivity() == null) {
            return;
        }
    }

    @Override
    public void onSearchError(int code, String msg) {
        // Rolled back before the activity check, so page again matches the last page that
        // succeeded; loadNextPage then asks for the failed page again.
        page--;
        if (getActivity() == null) {
            return;
        }
        YYHandler.getInstance().runOnUi(() -> showLoadError());
    }

    @Override
    public void onConditionError(int code, String msg) {
        if (getActivity() == null) {
            return;
        }
        // With no filter options the bar is hidden, which makes the retry handlers request them
        // again.
        YYHandler.getInstance().runOnUi(() -> {
            if (filtrateLayout != null) {
                filtrateLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setPresenter(SearchContract.SearchPresenter presenter) {
        this.presenter = presenter;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public void setResultListener(SearchResultListener listener) {
        this.resultListener = listener;
    }

    public void setKeywordProvider(KeywordProvider listener) {
        this.keywordProvider = listener;
    }

    /**
     * Empties the list and redraws; unlike renderResult, it does not show the empty-state page.
     */
    public void clearItems() {
        items.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * EventBus delivers this on the main thread, so the adapter can be touched directly; only the
     * row of the matching book is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddBookshelf(AddBookshelfEvent event) {
        if (event == null) {
            return;
        }
        int position = findBookPosition(event.getBookId());
        if (position < 0 || position >= items.size())
            return;
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onViewCreated; unregistering here keeps events arriving
        // across view recreation for as long as the fragment exists.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (presenter != null) {
            // Cancels both tagged requests; callbacks that still arrive are dropped by the
            // getActivity checks.
            presenter.cancel();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.trace = args.getString(TRACE_KEY);
        }
        // The constructor calls setPresenter, so presenter is set from here on; this must come
        // before loadSearchCondition below.
        new SearchResultPresenter(this);
        refreshLayout = view.findViewById(R.id.search_refreshLayout);
        // Pull-to-refresh is off, and load-more runs only when the user pulls up, never
        // automatically at the end of the list.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
        recyclerView = view.findViewById(R.id.search_recyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        //设置布局管理器
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change of scroll state closes the external popups.
                dismissPopups();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        recyclerView.addOnScrollListener(onScrollListener);

        adapter = new SearchResultAdapter();
        recyclerView.setAdapter(adapter);

        filtrateLayout = view.findViewById(R.id.search_filtrate);
        filtrateLayout.setOnClickListener(v -> {
            // 拦截点击事件不往下分发
        });
        orderTextView = view.findViewById(R.id.search_filtrate_0);
        orderTextView.setBiParams("40-4-5", 0, trace, new HashMap<>());
        orderTextView.setOnClickListener(v -> onOrderTabClick(v));
        filtrateTextView = view.findViewById(R.id.search_filtrate_1);
        filtrateTextView.setBiParams("40-4-7", 0, trace, new HashMap<>());
        filtrateTextView.setOnClickListener(v -> onFiltrateTabClick(v));

        orderView = view.findViewById(R.id.search_order_view);
        orderView.setOrderViewStateListener(new SearchOrderViewGroup.OrderViewStateListener() {
            @Override
            public void onOrderSelected(String text) {
                // Choosing a sort shows its text on the tab, then restarts at page 1 through
                // loadData.
                orderTextView.setText(text);
                updateOrderTab(false);

                page = 1;
                loadData();
            }

            @Override
            public void onOrderReset() {
                updateOrderTab(false);
            }
        });

        filtrateGroup = view.findViewById(R.id.search_filtrate_group);
        filtrateGroup.setFiltrateListener(() -> reloadFirstPage());

        noNetLayout = view.findViewById(R.id.view_no_net_layout);
        view.findViewById(R.id.view_no_content_error).setVisibility(View.GONE);
        TextView txt = view.findViewById(R.id.tv_action_intro);
        txt.setText(R.string.search_result_no_content);
        noNetLayout.setOnClickListener(v -> {
            onNoNetClick(v);
        });
        noContentLayout = view.findViewById(R.id.view_no_content_layout);
        noContentLayout.setOnClickListener(v -> {
            onNoContentClick(v);
        });
        // Filter options and page 1 are requested together; reload with true starts from the
        // default sort and no filters.
        presenter.loadSearchCondition();
        reload(true, source);
        // The guard avoids a second registration, which EventBus rejects with an exception, when
        // the view is created again.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        loadNextPage();
    }

    /**
     * The two panels exclude each other: opening one hides the other and resets its tab look.
     * Tapping an open tab closes it without reloading.
     */
    private void onOrderTabClick(View view) {
        if (orderView.getVisibility() == View.GONE) {
            orderTextView.collapse();
            orderView.setVisibility(View.VISIBLE);
            orderView.open();
            updateOrderTab(true);

            dismissPopups();
            filtrateGroup.setVisibility(View.GONE);
            updateFiltrateTab(false);
        } else {
            orderView.setVisibility(View.GONE);
            updateOrderTab(false);
        }
    }

    private void onFiltrateTabClick(View view) {
        if (filtrateGroup.getVisibility() == View.GONE) {
            filtrateTextView.collapse();
            filtrateGroup.setVisibility(View.VISIBLE);
            updateFiltrateTab(true);

            dismissPopups();
            orderView.setVisibility(View.GONE);
            updateOrderTab(false);
        } else {
            filtrateGroup.setVisibility(View.GONE);
            updateFiltrateTab(false);
        }
    }

    public String getSearchContent() {
        return searchContent;
    }

    public interface KeywordProvider {
        String getKeyword();
    }

    /**
     * Reads the fragment's items directly, and each row's type selects its holder. Every holder
     * must be a BaseViewHolder, because binding and recycling cast to it.
     */
    public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            //根据位置判断view类型
            if (items != null && position < items.size()) {
                return items.get(position).type;
            } else {
                return -1;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            //绑定数据
            ((BaseViewHolder) holder).renderView(
                    items.get(position), new BaseViewHolder.ViewHolderListener() {
                        @Override
                        public void onClickListener(Object object, String data, Object... extend) {
                            // Click dispatch by holder class. Book rows and recommendation rows
                            // pass the book id as an Integer in extend[0] and open the detail
                            // page, but only book rows also report a click statistic. A load-error
                            // row retries the next page.
                            if (getActivity() == null)
                                return;
                            if (holder instanceof SearchResultViewHolder) {
                                int bookId = (int) extend[0];
                                BookDetailActivity.start(getActivity(), bookId, data);
                                SearchRenderObject so = (SearchRenderObject) object;
                                SearchResult.ResultBook book = so.listBean;
                                if(book!=null){
                                    HashMap<String,String> attachParams = new HashMap<>() ;
                                    attachParams.put("tipsStyle",String.valueOf(book.tipsStyle)) ;
                                    attachParams.put("bookId",String.valueOf(book.id)) ;
                                    attachParams.put("source",String.valueOf(book.source)) ;
                                    // ori is 1 when the book has no origin name and 2 otherwise.
                                    attachParams.put("ori",TextUtils.isEmpty(book.getOriginBookName())?"1":"2") ;
                                    StatisticsManager.getInstance().reportEvent("15-4-2", "click", StatisticsManager.getInstance().buildTraceInfo(0, so.trace, attachParams));
                                }
                            } else if (holder instanceof SearchRecommendLineFourViewHolder) {
                                int bookId = (int) extend[0];
                                BookDetailActivity.start(getActivity(), bookId, data);
                            } else if (holder instanceof LoadErrorViewHolder) {
                                loadNextPage();
                            }
                        }

                        @Override
                        public void onReadBtnClickListener(Object object, String data, Object... extend) {

                        }

                        @Override
                        public void onLongClick(Object object, String data, Object... extend) {
                        }
                    }
            );
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
        //创建ViewHolder
        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FragmentActivity context = getActivity();
            LayoutInflater inflater = LayoutInflater.from(context);
            if (viewType == typeBook) {
                //返回的是对应类型的ViewHolder
              return new SearchResultViewHolder(inflater.inflate(R.layout.module_view_holder_search_result, parent, false), context);
            } else if (viewType == typeRecommend) {
              return new SearchRecommendLineFourViewHolder(inflater.inflate(R.layout.module_view_holder_search_recom_four, parent, false), context);
            } else if (viewType == typeBottomTips) {
              return new BottomTipsViewHolder(inflater.inflate(R.layout.fragment_book_store_item_tips, parent, false), context);
            } else if (viewType == typeLoadError) {
              return new LoadErrorViewHolder(inflater.inflate(R.layout.fragment_book_store_item_load_error, parent, false), context);
            }
            // Unknown view types yield null, so every type placed in items must be one of the four
            // handled above.
            return null;
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            ((BaseViewHolder) holder).viewRecycled();
        }
    }

}
