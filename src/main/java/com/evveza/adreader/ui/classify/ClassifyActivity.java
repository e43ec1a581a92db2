package com.evveza.adreader.ui.classify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.bookVault.BookVaultConditionSearchDataBean;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.service.api.BookSelectedApi;
import com.evveza.adreader.ui.classify.adapter.RankBookAdapter;
import com.evveza.adreader.ui.classify.listener.RankListener;
import com.evveza.adreader.ui.main.bookclassify.bean.BookClassifyBean;
import com.evveza.adreader.ui.main.rankList.bean.RankListItemBean;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.view.AppRefreshHeaderView;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The books of one classify (or of one tag of a tag module), ranked, one tab per sort tab of the
 * classify; a tab's tags filter the list (up to three). Without tabs from the caller the classify's
 * tabs are asked for first (action 83). Books load 20 a page (ClassifyBooksLoader); a book opens its
 * jump URL, else its detail page.
 */
public class ClassifyActivity extends BaseActivity implements RankListener {
    private static final String KEY_CLASSIFY_ID = "classifyId";
    private static final String KEY_CLASSIFY_NAME = "classifyName";
    private static final String KEY_TAB_ID = "tabId";
    private static final String KEY_NAV_ID = "navId";
    private static final String KEY_ID = "id";
    private static final String KEY_TYPE = "type";
    private static final String KEY_TABS = "tabs";
    private static final String KEY_TAG_MODULE = "tagModule";
    private static final String KEY_TRACE = "trace";
    private static final String TABS_TAG = "classify_tabs";

    private int classifyId;
    private int tabId;
    private int navId;
    private int id;
    private int type;
    private boolean tagModule;
    private String trace = "";

    private TextView titleView;
    private MagicIndicator indicator;
    private CommonNavigatorAdapter navigatorAdapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View loadingView;
    private TextView tipsView;

    private final List<BookClassifyBean.SecondTabConfig> tabs = new ArrayList<>();
    private final HashMap<String, String> selectRecords = new HashMap<>();
    private final Set<Integer> shownBooks = new HashSet<>();
    private final ClassifyBooksLoader loader = new ClassifyBooksLoader("classify_books");
    private RankBookAdapter adapter;
    private int selectedTab = -1;
    private int nextPage = 1;
    /**
     * Grows with every new list (tab or tags changed), so replies for an older list are dropped.
     */
    private int listVersion = 0;

    /**
     * Opens the books of a classify. classifyId is the classify (tabId, when set, the classify
     * actually listed), navId the channel, id and type the navigation entry it was opened from;
     * classifyBean carries the sort tabs (may be null: they are loaded then).
     */
    public static void startClassify(Activity activity, int classifyId, String classifyName, int tabId, int navId,
                                     int id, int type, BookClassifyBean.ClassifyBean classifyBean, String trace) {
        Intent intent = intent(activity, classifyId, classifyName, tabId, navId, id, type, trace);
        intent.putExtra(KEY_TAG_MODULE, false);
        if (classifyBean != null && classifyBean.secondTabConfigs != null) {
            intent.putExtra(KEY_TABS, new ArrayList<>(classifyBean.secondTabConfigs));
        }
        activity.startActivity(intent);
    }

    /**
     * Opens the books of a tag of a tag module: classifyId is the tag's classify, tabId the tag.
     */
    public static void startModuleClassify(Activity activity, int classifyId, String classifyName, int tabId,
                                           int navId, int id, int type,
                                           BookClassifyBean.ModuleBean.ModuleTagBean moduleTagBean, String trace) {
        Intent intent = intent(activity, classifyId, classifyName, tabId, navId, id, type, trace);
        intent.putExtra(KEY_TAG_MODULE, true);
        if (moduleTagBean != null && moduleTagBean.secondTabConfigs != null) {
            intent.putExtra(KEY_TABS, new ArrayList<>(moduleTagBean.secondTabConfigs));
        }
        activity.startActivity(intent);
    }

    private static Intent intent(Activity activity, int classifyId, String classifyName, int tabId, int navId,
                                 int id, int type, String trace) {
        Intent intent = new Intent(activity, ClassifyActivity.class);
        intent.putExtra(KEY_CLASSIFY_ID, classifyId);
        intent.putExtra(KEY_CLASSIFY_NAME, classifyName);
        intent.putExtra(KEY_TAB_ID, tabId);
        intent.putExtra(KEY_NAV_ID, navId);
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_TRACE, trace);
        return intent;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);
        Intent intent = getIntent();
        classifyId = intent.getIntExtra(KEY_CLASSIFY_ID, 0);
        tabId = intent.getIntExtra(KEY_TAB_ID, 0);
        navId = intent.getIntExtra(KEY_NAV_ID, 0);
        id = intent.getIntExtra(KEY_ID, 0);
        type = intent.getIntExtra(KEY_TYPE, 0);
        tagModule = intent.getBooleanExtra(KEY_TAG_MODULE, false);
        String sourceTrace = intent.getStringExtra(KEY_TRACE);
        trace = StatisticsManager.getInstance().buildTrace(sourceTrace == null ? "" : sourceTrace, "43-2",
                String.valueOf(getListedId()));

        titleView = findViewById(R.id.classify_title);
        titleView.setText(intent.getStringExtra(KEY_CLASSIFY_NAME));
        findViewById(R.id.classify_back).setOnClickListener(v -> finish());
        loadingView = findViewById(R.id.classify_loading);
        tipsView = findViewById(R.id.classify_tips);
        tipsView.setOnClickListener(v -> loadTabs());
        indicator = findViewById(R.id.classify_indicator);
        initTabs();

        recyclerView = findViewById(R.id.classify_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = findViewById(R.id.classify_refresh_layout);
        refreshLayout.setRefreshHeader(new AppRefreshHeaderView(this));
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                loadBooks(true);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                loadBooks(false);
            }
        });

        Object given = intent.getSerializableExtra(KEY_TABS);
        if (given instanceof List && !((List<?>) given).isEmpty()) {
            showTabs((List<BookClassifyBean.SecondTabConfig>) given);
        } else {
            loadTabs();
        }
    }

    @Override
    protected void onDestroy() {
        loader.cancel();
        HttpEngine.getInstance().cancel(TABS_TAG);
        super.onDestroy();
    }

    /**
     * The classify the books are listed for.
     */
    private int getListedId() {
        return tabId > 0 ? tabId : classifyId;
    }

    private void initTabs() {
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(false);
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setNormalColor(context.getResources().getColor(R.color.black666));
                titleView.setSelectedColor(context.getResources().getColor(R.color.color_theme));
                titleView.setTextSize(14);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                titleView.setGravity(Gravity.CENTER);
                titleView.setText(tabs.get(index).name);
                titleView.setOnClickListener(v -> selectTab(index));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator lineIndicator = new LinePagerIndicator(context);
                lineIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                lineIndicator.setLineWidth(DensityUtil2.dpToPx(context, 15));
                lineIndicator.setRoundRadius(DensityUtil2.dpToPx(context, 2));
                lineIndicator.setStartInterpolator(new AccelerateInterpolator());
                lineIndicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                lineIndicator.setColors(context.getResources().getColor(R.color.color_theme));
                return lineIndicator;
            }
        };
        navigator.setAdapter(navigatorAdapter);
        indicator.setNavigator(navigator);
    }

    /**
     * Asks for the classify's sort tabs (action 83).
     */
    private void loadTabs() {
        tipsView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        BookSelectedApi.instance().getRankListSecondPage(this, navId, getListedId(), type, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (isFinishing()) {
                    return;
                }
                RankListItemBean bean = response.getCode() == 0
                        ? DensityUtil2.parseData(response.getData(), RankListItemBean.class) : null;
                if (bean == null || bean.secondTabs == null || bean.secondTabs.isEmpty()) {
                    showTips();
                    return;
                }
                if (TextUtils.isEmpty(titleView.getText()) && !TextUtils.isEmpty(bean.name)) {
                    titleView.setText(bean.name);
                }
                if (navId == 0) {
                    navId = bean.navId;
                }
                showTabs(bean.secondTabs);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!isFinishing()) {
                    showTips();
                }
            }
        });
    }

    private void showTips() {
        loadingView.setVisibility(View.GONE);
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(Util.Network.isConnected() ? R.string.error_no_content : R.string.error_no_network);
    }

    private void showTabs(List<BookClassifyBean.SecondTabConfig> configs) {
        loadingView.setVisibility(View.GONE);
        tabs.clear();
        for (BookClassifyBean.SecondTabConfig config : configs) {
            // status 0 is a tab switched off.
            if (config != null && config.status != 0) {
                tabs.add(config);
            }
        }
        if (tabs.isEmpty()) {
            tabs.addAll(configs);
        }
        navigatorAdapter.notifyDataSetChanged();
        int first = 0;
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).isDefault == 1) {
                first = i;
                break;
            }
        }
        selectTab(first);
    }

    /**
     * Shows the tab's list: its tags (none selected) and its first page.
     */
    private void selectTab(int index) {
        if (index < 0 || index >= tabs.size() || index == selectedTab) {
            return;
        }
        selectedTab = index;
        indicator.onPageSelected(index);
        BookClassifyBean.SecondTabConfig tab = tabs.get(index);
        StatisticsManager.getInstance().reportEvent("43-2-1", "click",
                StatisticsManager.getInstance().buildParams(tab.referId, trace, tab.name == null ? "" : tab.name));
        selectRecords.clear();
        adapter = new RankBookAdapter(R.layout.item_classify_tag_group, "", this, tab.tagList, selectRecords);
        recyclerView.setAdapter(adapter);
        loadBooks(true);
    }

    private Map<String, String> buildQuery() {
        HashMap<String, String> query = new HashMap<>();
        if (tagModule) {
            query.put("tagId", String.valueOf(getListedId()));
            query.put("classify", String.valueOf(classifyId));
        } else {
            query.put("classifyId", String.valueOf(getListedId()));
        }
        query.put("channelId", String.valueOf(navId));
        query.put("navType", String.valueOf(type));
        query.put("navId", String.valueOf(id));
        if (selectedTab >= 0 && selectedTab < tabs.size()) {
            BookClassifyBean.SecondTabConfig tab = tabs.get(selectedTab);
            query.put("orderBy", tab.orderBy == null ? "" : tab.orderBy);
            query.put("filed", tab.filed == null ? "" : tab.filed);
            query.put("referId", String.valueOf(tab.referId));
        }
        if (!selectRecords.isEmpty()) {
            query.put("tagIds", TextUtils.join(",", selectRecords.keySet()));
            query.put("tag", TextUtils.join(",", selectRecords.values()));
        }
        return query;
    }

    private void loadBooks(boolean reset) {
        if (adapter == null) {
            return;
        }
        if (reset) {
            listVersion++;
            nextPage = 1;
        }
        int version = listVersion;
        RankBookAdapter target = adapter;
        loader.load(tagModule, buildQuery(), nextPage, new ClassifyBooksLoader.Callback() {
            @Override
            public void onBooksLoaded(int page, List<BookVaultConditionSearchDataBean> books, boolean hasMore) {
                if (isFinishing() || version != listVersion) {
                    return;
                }
                if (page == 1) {
                    refreshLayout.finishRefresh();
                    target.setBooks(books);
                    if (books.isEmpty()) {
                        target.showError(getString(R.string.no_relevant_books), false);
                    }
                } else {
                    refreshLayout.finishLoadMore();
                    target.appendBooks(books);
                }
                nextPage = page + 1;
                refreshLayout.setEnableLoadMore(hasMore);
            }

            @Override
            public void onBooksFailed(int page, int code, String msg) {
                if (isFinishing() || version != listVersion) {
                    return;
                }
                if (page == 1) {
                    refreshLayout.finishRefresh(false);
                    target.setBooks(new ArrayList<>());
                    target.showError(getString(Util.Network.isConnected()
                            ? R.string.item_load_error_text : R.string.error_no_network), true);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }

    @Override
    public void onBookShow(BookVaultConditionSearchDataBean book) {
        if (book != null && shownBooks.add(book.getId())) {
            StatisticsManager.getInstance().trackEvent("43-2-2", "show",
                    StatisticsManager.getInstance().buildParams(book.getId(), trace, ""));
        }
    }

    @Override
    public void onBookClick(BookVaultConditionSearchDataBean book) {
        if (book == null) {
            return;
        }
        StatisticsManager.getInstance().trackEvent("43-2-2", "click",
                StatisticsManager.getInstance().buildParams(book.getId(), trace, ""));
        String url = TextUtils.isEmpty(book.getJumpUrl())
                ? "evveza://bookStore/bookDetail?bookId=" + book.getId() : book.getJumpUrl();
        DensityUtil2.openUrl(this, url, book.getBookName(),
                StatisticsManager.getInstance().buildTrace(trace, "43-2-2", String.valueOf(book.getId())));
    }

    @Override
    public void onErrorClick() {
        loadBooks(true);
    }

    @Override
    public void onTagClick(int position, boolean isSelected) {
    }

    @Override
    public void onTagSelectLimit(String message) {
        ToastUtil.show(this, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void onTagExposeChanged(boolean isExposeFold, int rowNumber) {
    }

    @Override
    public void onTagSelectChanged(HashMap tagRecords) {
        // The tag header changes selectRecords itself; the list follows the new selection.
        loadBooks(true);
    }

    @Override
    public void onFoldChanged(boolean isFolded) {
    }
}
