/*
 * Shows one paged book rank list in a pull-to-refresh grid and fetches its pages through a
 * RankListPresenter, which reports back through the view callbacks here. A pull-to-refresh or the
 * first lazy load resets page to 1 and asks for page 1. Load-more asks for the current page, and
 * each non-empty reply is appended to rankList, a new adapter is built and page goes up by one. An
 * empty reply after some rows sets noMoreData, which adds a footer row and turns load-more off.
 * The shared loading flag makes new requests return early until a reply callback clears it. When
 * scrolling stops, the ids of visible rows become exposure events, and an item is sent again only
 * after it has left the screen.
 */
package com.evveza.adreader.ui.main.rankList.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.BiInfo;
import com.evveza.adreader.bean.bookVault.BookVaultBean;
import com.evveza.adreader.bean.bookVault.BookVaultRankListBean;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.ui.classify.ClassifyActivity;
import com.evveza.adreader.ui.main.bookclassify.bean.BookClassifyBean;
import com.evveza.adreader.ui.main.rankList.RankListContract;
import com.evveza.adreader.ui.main.rankList.RankListKeys;
import com.evveza.adreader.ui.main.rankList.RankListPresenter;
import com.evveza.adreader.ui.main.rankList.bean.RankConfig;
import com.evveza.adreader.ui.main.rankList.bean.RankListBean;
import com.evveza.adreader.ui.main.rankList.bean.RankListItemBean;
import com.evveza.adreader.ui.main.rankList.viewholder.BookItemViewHolder;
import com.evveza.adreader.ui.main.rankList.viewholder.ShowMoreViewHolder;
import com.evveza.adreader.ui.main.rankList.viewholder.TipsViewHolder;
import com.evveza.adreader.view.AppRefreshHeaderView;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.adreader.view.dlg.LoadingDialog;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.common.YYHandler;
import com.evveza.common.base.BasePageFragment;
import com.evveza.common.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookVaultRankListFragment extends BasePageFragment implements RankListContract.RankListView {
    private final static String TAG = "InnerRankListFragment";
    private View rootView;
    private RecyclerView recyclerView;
    private RankListAdapter adapter = null;
    /**
     * Set to true before each request made by getChannelInfo or getMorePageInfo, and set back to
     * false in onBookListLoaded and onSecondPageFailed. While it is true, new requests return
     * early and taps on the empty-state layouts do nothing.
     */
    private boolean loading = false;
    private SmartRefreshLayout refreshLayout = null;
    private RelativeLayout noContentLayout;
    private RelativeLayout noNetLayout;
    private TextView errorText;
    /**
     * Only stored here: getChannelId reads it, and it is written to and read back from the
     * saved-instance bundle. It starts at -1, but a restored bundle without the key gives 0.
     */
    private int channelId = -1; //频道Id
    private LoadingDialog progressDialog = null;
    /**
     * Keeps showProgressDialog from creating a second LoadingDialog until closeProgressDlg resets
     * it.
     */
    private boolean progressShowing = false;


    private GridLayoutManager gridLayoutManager;
    /**
     * Lets the first onScrolled callback report exposures once, so rows on screen before the first
     * idle state are counted; later reports happen only when scrolling goes idle.
     */
    private boolean scrollTriggered = false;
    private int rankId = 11;//排行榜Id，默认11
    /**
     * The next page number to request. Pull-to-refresh resets it to 1, and it only goes up after a
     * non-empty page is rendered: once page 1 loads it becomes 2, so the next load-more asks for
     * page 2.
     */
    private int page = 1;//页码
    private int pageSize = 20;//每页条数

    /**
     * The adapter's only data source. It is cleared only when a refreshed page arrives with rows,
     * so old rows stay on screen if a refresh comes back empty or fails.
     */
    private List<BookVaultRankListBean> rankList = new ArrayList<>();//阅库排行榜列表
    /**
     * Set when a later page comes back empty. It adds the end footer row and makes onLoadMore skip
     * its request; pull-to-refresh clears it.
     */
    private boolean noMoreData = false;//是否加载完全部数据
    /**
     * When true, the adapter adds a tips row after the last book. The callbacks here only ever set
     * it to false.
     */
    private boolean loadFailed = false;//加载失败
    private String trace;
    private RankListPresenter presenter;
    private RankListBean rankInfo;


    /**
     * Values returned by getItemViewType and matched in onCreateViewHolder; any other value,
     * including the -1 given for an empty list, produces a book row.
     */
    private final int viewTypeNormal = 0;
    private final int viewTypeLoadMore = 1;
    private final int viewTypeTips = 2;
    /**
     * Holds the BiInfo keys found on screen at the last check, so items still visible are not sent
     * again. The whole map is replaced at each check, so an item that scrolls out and back in is
     * reported again.
     */
    private Map<String, BiInfo> exposedItems = new HashMap<>();

    private BookVaultBean.ItemsBean itemsBean;

    /**
     * Puts trace under "sourceId" and rankId into the arguments bundle, which onCreate reads back;
     * arguments are restored when the fragment is re-created.
     */
    public static BookVaultRankListFragment newInstance(String trace, int rankId) {
        BookVaultRankListFragment fragment = new BookVaultRankListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sourceId", trace);
        bundle.putInt("rankId", rankId);
        fragment.setArguments(bundle);
        return fragment;
    }

    //上报BI
    private void findVisibleItem() {
        if (gridLayoutManager == null) {
            return;
        }
        int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();

        Map<String, BiInfo> tempExposedItems = new HashMap<>();
        // Each bound holder exposes an idList. Every key becomes a BiInfo with this fragment's
        // trace, and keying the map by biInfo.key merges duplicates that appear in more than one
        // holder.
        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
            // findViewHolderForAdapterPosition returns null for a position with no bound holder,
            // and such positions are skipped. The cast holds because onCreateViewHolder only
            // creates BaseViewHolder subclasses.
            BaseViewHolder vh = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (vh != null) {
                for (Integer key : vh.idList.keySet()) {
                    BiInfo biInfo = new BiInfo(key, trace, "44-1-5", "show", "");
                    tempExposedItems.put(biInfo.key, biInfo);
                }
            }
        }

        // Only keys missing from the previous set are tracked. For example, if A and B were
        // visible before and B and C are visible now, only C is sent.
        for (Map.Entry<String, BiInfo> entry : tempExposedItems.entrySet()) {
            if (!exposedItems.containsKey(entry.getKey())) {
                BiInfo bi = entry.getValue();
                StatisticsManager.getInstance().trackEvent(bi.eventId, bi.action, StatisticsManager.getInstance().buildParams(bi.sid, bi.trace, ""));
            }
        }

        exposedItems.clear();
        exposedItems.putAll(tempExposedItems);
    }

    /**
     * 获取名字
     */
    private String getClassifyName(int classifyId) {
        // Looks the name up in RankListKeys.CHANNEL_NAMES; the result is passed to
        // ClassifyActivity as the classify name.
        return RankListKeys.CHANNEL_NAMES.get(classifyId);
    }

    /**
     * 请求排行榜列表失败，需要处理的操作
     */
    private void handleRequestError() {
        // The toast appears only when offline; for other failures the user sees only the
        // empty-state view.
        if (!Util.Network.isConnected()) {
            ToastUtil.showToast(getActivity(), R.string.no_network_current, 0);
        }
        closeProgressDlg();
        noContentLayout.setVisibility(View.GONE);
        refreshLayout.finishLoadMore();
        // page still holds the number of the failed request, because it only goes up on success,
        // so 1 means the failed request was a refresh.
        if (page == 1) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        // The empty view appears only when nothing has loaded; a failed load-more keeps the rows
        // already shown.
        if (rankList.size() <= 0) {
            noContentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void renderRankList(List rankListBean, boolean isRefresh) {
        // A reply that arrives after the fragment is detached is dropped, and rankList and page
        // stay as they were.
        if (getActivity() == null || !isAttached || rankListBean == null) {
            return;
        }
        if (rankListBean.size() > 0) {
            if (isRefresh) {//获得的数据不为空，且需要刷新，那么清空列表数据并刷新页面
                rankList.clear();
            }
            rankList.addAll(rankListBean);
            closeProgressDlg();
            noContentLayout.setVisibility(View.GONE);
            if (page == 1) {//第一页才刷新
                refreshLayout.finishRefresh();
            } else {//后续属于加载更多刷新
                refreshLayout.finishLoadMore();
            }
            noContentLayout.setVisibility(View.GONE);
            // Each render builds a new RankListAdapter and swaps it in. getItemCount reads the
            // shared rankList, noMoreData and loadFailed fields, so the new adapter picks up the
            // latest state.
            adapter = new RankListAdapter();
            recyclerView.swapAdapter(adapter, false);
            adapter.notifyDataSetChanged();
            // Goes up only for a non-empty page; the first page moves page from 1 to 2.
            page++;//加载数据成功，页码加+1
        } else {
            closeProgressDlg();
            noContentLayout.setVisibility(View.GONE);
            // When page 1 comes back empty, the refresh is finished and marked as unsuccessful.
            if (page == 1) {//获取第一页数据为空，全部刷新完成
                refreshLayout.finishRefresh(false);
            } else {//加载更多结束
                refreshLayout.finishLoadMore();
            }
            if (rankList.size() <= 0) {
                noContentLayout.setVisibility(View.VISIBLE);
            } else {
                // An empty later page marks the end of the list: load-more is turned off, and the
                // new adapter adds the footer at position rankList.size().
                noMoreData = true;//没有数据了
                refreshLayout.setEnableLoadMore(false);
                adapter = new RankListAdapter();
                recyclerView.swapAdapter(adapter, false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * @param rankListBean 父类排行榜信息
     */
    public void setRankInfo(RankListBean rankListBean) {
        // Must be called before loading: getChannelInfo and getMorePageInfo send nothing while
        // rankInfo is null, and onCreate copies the trace into it only if it is already set.
        this.rankInfo = rankListBean;
    }

    @Override
    public void onRankConfigLoaded(RankConfig datas) {

    }


    @Override
    public void onLoadFailed(boolean isConnection, int code, String msg) {

    }

    @Override
    public void onSecondPageFailed(boolean isConnection, int code, String msg) {
        // Skips the work when the host activity is gone or finishing. Otherwise it clears loading
        // so a retry can start, and posts handleRequestError through YYHandler.runOnUi because
        // that method changes views.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        loading = false;
        loadFailed = false;
        YYHandler.getInstance().runOnUi(new Runnable() {
            @Override
            public void run() {
                handleRequestError();
            }
        });
    }

    /**
     * 关闭等待提示框
     */
    public void closeProgressDlg() {
        // Besides dismissing the dialog, when offline with no rows it fails the refresh and
        // switches the empty view to the no-network message.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        try {
            if (!Util.Network.isConnected()) {
                if (rankList.size() == 0) {
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh(false);
                    }
                    errorText.setText(R.string.error_no_network);
                    noContentLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reset so the next showProgressDialog call can create a new dialog.
        progressShowing = false;
    }


    /**
     * 二级页面排行榜分类信息
     */
    @Override
    public void onSecondPageLoaded(RankListItemBean rankListTabBean) {
        // Does nothing unless both the reply and rankInfo are present.
        if (rankListTabBean == null || rankInfo == null || getActivity() == null) {
            return;
        }
        String classifyName = getClassifyName(rankInfo.classifyId);
        // For type 1 the tabs go inside a ClassifyBean and startClassify is used. For any other
        // type they go inside a ModuleTagBean and startModuleClassify is used. Both calls pass
        // rankInfo's ids, type and trace.
        if (rankInfo.type == 1) {
            BookClassifyBean.ClassifyBean classifyBean = new BookClassifyBean.ClassifyBean();
            classifyBean.secondTabConfigs = rankListTabBean.secondTabs;
            ClassifyActivity.startClassify(getActivity(), rankInfo.classifyId, classifyName, rankListTabBean.tabId, rankListTabBean.navId, rankInfo.id, rankInfo.type, classifyBean, rankInfo.trace);
        } else {
            BookClassifyBean.ModuleBean.ModuleTagBean moduleTagBean = new BookClassifyBean.ModuleBean.ModuleTagBean();
            moduleTagBean.secondTabConfigs = rankListTabBean.secondTabs;
            ClassifyActivity.startModuleClassify(getActivity(), rankInfo.classifyId, classifyName, rankListTabBean.tabId, rankListTabBean.navId, rankInfo.id, rankInfo.type, moduleTagBean, rankInfo.trace);
        }
    }


    @Override
    public void onBookListFailed(boolean isConnection, int code, String msg) {

    }

    @Override
    public void onBookListLoaded(List<BookVaultRankListBean> rankListBean, boolean isRefresh) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Same pattern as onSecondPageFailed: loading is cleared here, and the rendering is posted
        // through runOnUi because it changes views.
        loading = false;
        loadFailed = false;
        YYHandler.getInstance().runOnUi(new Runnable() {
            @Override
            public void run() {
                renderRankList(rankListBean, isRefresh);
            }
        });
    }

    public int getChannelId() {
        return channelId;
    }

    /**
     * 排行榜列表加载
     */
    public void getChannelInfo() {
        // The views are looked up only in onCreateView, so an earlier call returns here and does
        // not touch loading.
        if (noContentLayout == null || noNetLayout == null) {
            return;
        }
        noContentLayout.setVisibility(View.GONE);
        // Puts the default text back, because closeProgressDlg may have switched it to the
        // no-network message.
        errorText.setText(R.string.error_no_content);
        // When offline with nothing shown, the no-network layout appears and no request is sent.
        // If rows are already shown, the request still goes out while offline.
        if (!Util.Network.isConnected() && rankList.size() <= 0) {
            noNetLayout.setVisibility(View.VISIBLE);
            refreshLayout.finishRefresh();
            return;
        }
        noNetLayout.setVisibility(View.GONE);
        // A repeated refresh during a load only stops the spinner and sends no second request.
        if (loading) {//正在加载页面，不允许再次加载页面。
            refreshLayout.finishRefresh();
            return;
        }
        loading = true;
        if (getActivity() == null) {
            return;
        }
        if (presenter == null) {
            return;
        }
        if (rankInfo != null) {
            // Always asks for page 1. page itself is reset in onRefresh, not here, so after this
            // reply renderRankList advances page from its current value.
            presenter.loadBookList(rankInfo.value, rankInfo.type, rankId, 1, pageSize);
        }

    }

    /**
     * 排行榜加载到第二页之后的页面加载
     */
    public void getMorePageInfo(){
        // Asks for page, which renderRankList has already moved past the last page it loaded.
        noNetLayout.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.GONE);
        errorText.setText(R.string.error_no_content);
        if (loading) {
            return;
        }
        loading = true;
        if (getActivity() == null) {
            return;
        }
        if (rankInfo != null) {
            presenter.loadBookList(rankInfo.value, rankInfo.type, rankId, page, pageSize);
        }
    }

    /**
     * 获取排行榜Id
     */
    public int getRankId() {
        return rankId;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Arguments from newInstance replace the default rankId of 11, and the trace is built
            // from sourceId together with that rankId.
            rankId = args.getInt("rankId");
            String sid = args.getString("sourceId", "");
            trace = StatisticsManager.getInstance().buildTrace(sid, "44-1-4", rankId + "");
            // rankInfo gets the trace here only if setRankInfo ran before onCreate.
            if (rankInfo != null) {
                rankInfo.trace = trace;
            }
        }
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A new presenter is created on every onCreateView call, even when rootView is reused.
        presenter = new RankListPresenter(this);
        // rootView is kept across view re-creation. It must be removed from its old parent first,
        // because a View can have only one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_book_vault_ranklist, null);
        refreshLayout = rootView.findViewById(R.id.book_store_refreshLayout);
        refreshLayout.setRefreshHeader(new AppRefreshHeaderView(getActivity()));
        // Auto load-more fires onLoadMore as the list nears its end, which leads to
        // getMorePageInfo.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (!noMoreData) {
                    getMorePageInfo();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clears the end and failure flags, turns load-more back on and resets page, then
                // getChannelInfo asks for page 1.
                noMoreData = false;
                loadFailed = false;
                BookVaultRankListFragment.this.refreshLayout.setEnableLoadMore(true);
                page = 1;
                getChannelInfo();
            }
        });
        noContentLayout = rootView.findViewById(R.id.view_no_content_layout);
        errorText = rootView.findViewById(R.id.view_no_content_error);
        // A tap starts an animated refresh, which calls onRefresh; taps are ignored while loading.
        noContentLayout.setOnClickListener(v -> {
            if (!loading) {
                noContentLayout.setVisibility(View.GONE);
                refreshLayout.autoRefresh();
            }
        });
        noNetLayout = rootView.findViewById(R.id.view_no_net_layout);
        noNetLayout.setOnClickListener(v -> {
            if (!loading) {
                noContentLayout.setVisibility(View.GONE);
                refreshLayout.autoRefresh();
            }
        });
        recyclerView = rootView.findViewById(R.id.book_store_item_recyclerview);
        recyclerView.setHasFixedSize(true);
        // A 12-span grid. The adapter's span lookup gives every row all 12 spans, so the list
        // shows as one column.
        gridLayoutManager = new GridLayoutManager(getContext(), 12, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //当屏幕停止滚动时为0；当屏幕滚动时为1；
                // 由于用户的操作，屏幕产生惯性滑动时为2
                if (newState == 0) {
                    findVisibleItem();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!scrollTriggered) {
                    scrollTriggered = true;
                    findVisibleItem();
                }
            }
        });
        // Starts with an empty adapter: getItemCount returns 0 until rankList has data.
        adapter = new RankListAdapter();
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    protected void onLazyLoad() {
        // Loads only while the list is empty, so showing the fragment again does not fetch again.
        if (rankList != null && rankList.size() <= 0) {
            selectedPageFragment();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved here and read back in onViewStateRestored.
        outState.putInt("channelId", channelId);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            channelId = savedInstanceState.getInt("channelId", 0);
        }
    }

    @Override
    public void refreshPage() {
        // Ignored during a load. Otherwise it scrolls to the top, and autoRefresh triggers
        // onRefresh.
        if (loading) {
            return;
        }
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

    public void selectedPageFragment() {
        getChannelInfo();
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setRadioGroupData(BookVaultBean.ItemsBean datas) {
        itemsBean = datas;
    }

    public void setRankId(int rankId) {
        this.rankId = rankId;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 设置等待提示框
     */
    public void showProgressDialog() {
        if (getActivity() == null) {
            return;
        }
        try {
            // The dialog is shown only while itemsBean's rank list is empty, and only one at a
            // time; any exception here is caught and printed.
            if (itemsBean.getRankList().size() <= 0) {
                if (!progressShowing) {
                    progressShowing = true;
                    progressDialog = new LoadingDialog(getActivity(), 0);
                    progressDialog.showLoading();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds no data of its own and reads rankList, noMoreData, loadFailed and rankInfo from the
     * fragment.
     */
    public class RankListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            if (rankList == null || rankList.size() <= 0) {
                return 0;
            }
            // Adds one extra row when the list has ended or the last load failed. For example, 40
            // books with noMoreData gives 41 rows, and the footer is at position 40.
            if (noMoreData || loadFailed) {
                return rankList.size() + 1;
            }
            return rankList.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (rankList == null || rankList.size() <= 0) {
                return -1;
            }
            // If both flags are set, the tips row is used rather than the end footer.
            if (loadFailed && position == rankList.size()) {
                return viewTypeTips;
            }
            if (noMoreData && position == rankList.size()) {
                //已经加载完成所有数据
                return viewTypeLoadMore;
            } else {
                return viewTypeNormal;
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Every row takes all 12 spans.
                        return 12;
                    }
                });
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
            if (rankList == null) {
                return;
            }
            // The extra row is bound to rankInfo. A click triggers load-more, the read button asks
            // for page 1 again, and a long press asks for the rank list.
            if (rankList.size() > 0 && (loadFailed || noMoreData) && position == rankList.size()) {
                ((BaseViewHolder) viewHolder).renderView(rankInfo, new BaseViewHolder.ViewHolderListener() {
                    @Override
                    public void onClickListener(Object bean, String from, Object... objects) {
                        refreshLayout.autoLoadMore();
                    }

                    @Override
                    public void onReadBtnClickListener(Object bean, String from, Object... objects) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (presenter == null) {
                            return;
                        }
                        if (rankInfo != null) {
                            // Calls the presenter directly rather than getChannelInfo, so loading
                            // and page are not changed by this request.
                            presenter.loadBookList(rankInfo.value, rankInfo.type, rankId, 1, pageSize);
                        }
                    }

                    @Override
                    public void onLongClick(Object bean, String from, Object... objects) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (presenter == null) {
                            return;
                        }
                        if (rankInfo != null) {
                            presenter.loadRankList(rankInfo.classifyId, rankInfo.id, rankInfo.type);
                        }
                    }
                });
                return;
            }
            BookVaultRankListBean bean = null;
            bean = rankList.get(position);
            if (bean == null) {
                return;
            }

            // Stores the row's current adapter position on the bean through setSort.
            bean.setSort(position);
            final BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
            baseViewHolder.renderView(bean, new BaseViewHolder.ViewHolderListener() {
                @Override
                public void onClickListener(Object bean, String from, Object... objects) {
                }

                @Override
                public void onReadBtnClickListener(Object bean, String from, Object... objects) {
                }

                @Override
                public void onLongClick(Object bean, String from, Object... objects) {
                    if (getActivity() == null) {
                        return;
                    }
                    if (presenter == null) {
                        return;
                    }
                    if (rankInfo != null) {
                        presenter.loadRankList(rankInfo.classifyId, rankInfo.id, rankInfo.type);
                    }
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            FragmentActivity activity = getActivity();
            LayoutInflater inflater = LayoutInflater.from(activity);
            BaseViewHolder viewHolder = null;
            //2：提示，1：数据已经加载完成的FooterView，其余：书籍信息
            if (viewTypeTips == viewType) {
                viewHolder = new TipsViewHolder(inflater.inflate(R.layout.fragment_book_store_item_tips, viewGroup, false), activity);
            } else if (viewTypeLoadMore == viewType) {
                viewHolder = new ShowMoreViewHolder(inflater.inflate(R.layout.rank_list_fragment_show_more, viewGroup, false), activity);
            } else {
                BookItemViewHolder bookItemViewHolder = new BookItemViewHolder(inflater.inflate(R.layout.fragment_book_vault_item_book, viewGroup, false), activity);
                // Book rows get the fragment's trace for their own reports.
                bookItemViewHolder.setTrace(trace);
                viewHolder = bookItemViewHolder;
            }
            return viewHolder;
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            // Every holder created by this adapter is a BaseViewHolder, so the cast holds, and
            // viewRecycled runs each time a row is recycled.
            BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
            baseViewHolder.viewRecycled();
        }
    }
}
