/*
 * Shows a paged, pull-to-refresh list of ranked banner sections for one section id passed in the
 * intent. onCreate wires the views, creates the presenter (which registers itself through
 * setPresenter) and makes the first reset load. Pull-to-refresh sends reset loads, and reaching
 * the end sends load-more requests. The presenter answers through showBanners, which fills the
 * nested RankBannerAdapter, or through showError, which marks the refresh as failed, adds a retry
 * row and, when the list is empty, picks the no-network or no-content layout. A loading overlay
 * covers first loads and retries, with a minimum display time and a timeout.
 */
package com.evveza.adreader.ui.main.bookstore.bannerlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.util.config.AppInfoHolder;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.AppRefreshHeaderView;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.adreader.viewHolder.bookStore.BookStoreRenderObject;
import com.evveza.adreader.viewHolder.bookStore.BottomImgTipViewHolder;
import com.evveza.adreader.viewHolder.bookStore.HeaderOnlyTitleViewHolder;
import com.evveza.adreader.viewHolder.bookStore.RankBanner;
import com.evveza.adreader.viewHolder.bookStore.RankBanner3D;
import com.evveza.adreader.viewHolder.bookStore.RankBannerSimple;
import com.evveza.adreader.viewHolder.bookStore.RankBannerTabs;
import com.evveza.adreader.viewHolder.bookStore.RankBannerTabsLong;
import com.evveza.adreader.viewHolder.bookVault.LoadErrorViewHolder;
import com.evveza.common.YYHandler;
import com.evveza.common.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RankBannerListActivity extends BaseActivity implements BannerListContract.View2 {
    /**
     * Intent extra keys; start writes them and onCreate reads them back.
     */
    private static final String	EXTRA_SECTION_ID = "KEY_SECTION_ID";
    private static final String	EXTRA_TRACE = "KEY_TRACE";
    private static final String	EXTRA_DATE_NUM = "DATE_NUM";
    private static final String	EXTRA_TITLE = "KEY_TITLE";
    private TextView titleView;

    /**
     * Called by the adapter when the retry row is clicked.
     */
    private interface RetryListener {
        void onRetry();
    }

    /**
     * Holds the rows from the presenter plus at most one retry row of type 101, and maps each
     * row's type to a view holder.
     */
    private static class RankBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<BookStoreRenderObject> items;
        private final RetryListener listener;

        public RankBannerAdapter(RetryListener listener) {
            this.items = new ArrayList<>();
            this.listener = listener;
        }

        /**
         * Drops every retry row, so a later append or a new error row never leaves one in the
         * middle of the list.
         */
        private void removeLoadError() {
            Iterator<BookStoreRenderObject> iterator = items.iterator();
            while (iterator.hasNext()) {
                BookStoreRenderObject o = iterator.next();
                if (o.type == 101) {
                    iterator.remove();
                }
            }
        }

        /**
         * Replaces any previous retry row with one at the end. When there are no data rows nothing
         * is added, and the activity's empty-state layouts are left to cover that case.
         */
        @SuppressLint("NotifyDataSetChanged")
        public void showLoadError() {
            removeLoadError();
            if (items.size() > 0) {
                BookStoreRenderObject errorObject = new BookStoreRenderObject();
                errorObject.type = 101;
                items.add(errorObject);
            }
            notifyDataSetChanged();
        }

        public int getDataCount() {
            return items.size();
        }

        @SuppressLint("NotifyDataSetChanged")
        public void setItems(List<BookStoreRenderObject> newItems, boolean reset) {
            if (reset) {
                items.clear();
            }
            removeLoadError();
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Positions past the end report view type -1.
            if (position < items.size()) {
                BookStoreRenderObject object = items.get(position);
                return object.type;
            }
            return -1;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((BaseViewHolder) holder).renderView(items.get(position), new BaseViewHolder.ViewHolderListener() {
                @Override
                public void onClickListener(Object bookId, String sourceName, Object... params) {
                    if (holder instanceof LoadErrorViewHolder) {
                        if (listener != null) {
                            listener.onRetry();
                        }
                    }
                }

                @Override
                public void onLongClick(Object bookId, String sourceName, Object... params) {

                }

                @Override
                public void onReadBtnClickListener(Object obj, String depositCode, Object... params) {}
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The parent's context is cast to Activity because each holder takes the activity as a
            // constructor argument.
            Activity activity = (Activity) parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Row type decides the holder and layout: 101 is the retry row, 100 the bottom tip, 3
            // the title header, 28 and 29 the two banner styles, and 31, 32 and 34 further banner
            // layouts. Types 32 and 34 share one layout.
            switch (viewType) {
                case 101:
                    return new LoadErrorViewHolder(inflater.inflate(R.layout.fragment_book_store_item_load_error, parent, false), activity);
                case 100:
                    return new BottomImgTipViewHolder(inflater.inflate(R.layout.fragment_book_store_item_img_tips, parent, false), activity);
                case 3:
                    return new HeaderOnlyTitleViewHolder(inflater.inflate(R.layout.fragment_book_store_item_type_header_1, parent, false), activity);
                case 34:
                    return new RankBannerTabsLong(inflater.inflate(R.layout.fragment_book_store_item_type_rank_banner_tabs, parent, false), activity);
                case 28:
                    return new RankBanner(inflater.inflate(R.layout.fragment_book_store_item_type_rank_banner, parent, false), activity);
                case 29:
                    return new RankBanner3D(inflater.inflate(R.layout.fragment_book_store_item_type_rank_banner_3d, parent, false), activity);
                case 31:
                    return new RankBannerSimple(inflater.inflate(R.layout.fragment_book_store_item_type_rank_banner_simple, parent, false), activity);
                case 32:
                    return new RankBannerTabs(inflater.inflate(R.layout.fragment_book_store_item_type_rank_banner_tabs, parent, false), activity);
            }
            return null;
        }
    }

    private BannerListContract.Presenter presenter;
    /**
     * The empty defaults are overwritten in onCreate from the intent extras.
     */
    private String sectionId = "", trace = "";
    private String dateNum;
    private String title;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RankBannerAdapter adapter;

    private View noNetLayout, noContentLayout;
    private ImageView slideToTopView;

    /**
     * Total vertical scroll in pixels, summed from onScrolled deltas and set back to 0 by
     * scrollToTop.
     */
    private int scrollY = 0;

    public static void start(Activity activity, String sectionId, String trace, String dateNum, String title) {
        Intent intent = new Intent(activity, RankBannerListActivity.class);
        intent.putExtra(EXTRA_SECTION_ID, sectionId);
        intent.putExtra(EXTRA_TRACE, trace);
        intent.putExtra(EXTRA_DATE_NUM, dateNum);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_activity_rank_banner_list);

        // The presenter's constructor calls setPresenter, so the presenter field is set before
        // requestData below. Without this line requestData would do nothing.
        new BannerListPresenter(this);
        sectionId = getIntent().getStringExtra(EXTRA_SECTION_ID);
        // Appending an empty string turns a missing extra into the text "null" rather than a null
        // reference.
        trace = getIntent().getStringExtra(EXTRA_TRACE) + "";
        dateNum = getIntent().getStringExtra(EXTRA_DATE_NUM);
        title = getIntent().getStringExtra(EXTRA_TITLE);

        findViewById(R.id.rank_banner_list_back).setOnClickListener(this::onBackClick);
        ImageView loadingImage = findViewById(R.id.loading_img);
        loadingRoot = findViewById(R.id.loading_root);
        ImageLoader.loadImage(this, R.drawable.page_loading, loadingImage);

        titleView = findViewById(R.id.rank_banner_list_title);
        // The intent title stays until a reset response carries a non-empty title.
        titleView.setText(title);

        noNetLayout = findViewById(R.id.view_no_net_layout);
        noContentLayout = findViewById(R.id.view_no_content_layout);

        noNetLayout.setOnClickListener(this::onNoNetClick);
        noContentLayout.setOnClickListener(this::onNoContentClick);

        slideToTopView = findViewById(R.id.iv_slide_to_top);
        slideToTopView.setOnClickListener(this::onSlideToTopClick);

        refreshLayout = findViewById(R.id.rank_banner_list_refreshLayout);

        AppRefreshHeaderView headerView = new AppRefreshHeaderView(this);
        refreshLayout.setRefreshHeader(headerView);
        // Refresh sends reset loads from page 1, and load more asks the presenter for its next
        // page.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                requestData(true);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requestData(false);
            }
        });

        recyclerView = findViewById(R.id.rank_banner_list_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RankBannerListDecoration(this));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Until the first reset response, a click on the retry row calls reloadOnEmpty.
        // renderBanners then swaps in a new adapter wired to reloadOnError. Both methods trigger
        // the layout's load-more.
        adapter = new RankBannerAdapter(this::reloadOnEmpty);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Example: on a screen 2000 px tall, scrolling down 2100 px shows the back-to-top
				// button, and scrolling back up until the sum drops below 2000 hides it.
				scrollY += dy;
				if (scrollY >= AppInfoHolder.getInstance().getDisplayMetrics().heightPixels) {
					slideToTopView.setVisibility(View.VISIBLE);
				} else {
					slideToTopView.setVisibility(View.GONE);
				}
			}
		});

        ImmersionBar.with(this)
                .statusBarView(findViewById(R.id.view_temp))
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .autoDarkModeEnable(true)
                .init();
        // The overlay is shown before the first request so that its start time is recorded for the
        // minimum display time.
        LoadingShowOrHide(true);
        requestData(true);
    }

    private void reloadOnError() {
        // autoLoadMore makes the refresh layout run onLoadMore, which calls requestData(false).
        // Because a failure does not advance the page, this retries the same page.
        refreshLayout.autoLoadMore();
    }

    private void reloadOnEmpty() {
        refreshLayout.autoLoadMore();
    }

    private void requestData(boolean reset) {
        // The presenter is null until it registers itself, and any request made before that is
        // dropped.
        if (presenter != null) {
            presenter.loadData(sectionId, reset, dateNum, trace);
        }
    }

    private void scrollToTop() {
        if (recyclerView != null) {
            // The running sum is cleared so the back-to-top button check starts again from the
            // top.
            scrollY = 0;
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
	protected void onResume() {
		super.onResume();
		// Night mode in the reading settings shows the dark mask and a matching navigation bar
		// color. Any exception is only printed, and the screen keeps its current look.
		try {
			ReadSettingInfo readSettingInfo = ReadConfig.getInstance().getReadSettingInfo();
			if (readSettingInfo != null && readSettingInfo.isNight()) {
				findViewById(R.id.night_mask).setVisibility(View.VISIBLE);
				setNavBarColor(R.color.readMenu);
			} else {
				findViewById(R.id.night_mask).setVisibility(View.GONE);
				setNavBarColor(R.color.color_white);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private void setNavBarColor(int colorId) {
        // Window.setNavigationBarColor exists only from API 21 (Lollipop), so older versions skip
        // it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        getWindow().setNavigationBarColor(getResources().getColor(colorId));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onNoNetClick(View view) {
        // Both empty-state layouts retry with a reset load behind the loading overlay.
        LoadingShowOrHide(true);
        requestData(true);
    }

    private void onNoContentClick(View view) {
        LoadingShowOrHide(true);
        requestData(true);
    }

    private void onSlideToTopClick(View view) {
        scrollToTop();
    }

    @Override
    public void setPresenter(BannerListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showBanners(String title, List<BookStoreRenderObject> dataList, boolean hasMore, boolean reset) {
        // Load more is switched off when the page had no items or the bean was null. The rows
        // themselves are handed to YYHandler's runOnUi for rendering.
        refreshLayout.setEnableLoadMore(hasMore);
        YYHandler.getInstance().runOnUi(() -> this.renderBanners(reset, title, dataList));
    }

    @Override
    public void showError(int code, String msg, boolean reset) {
        // The code and message are not shown; only the refresh state, the retry row and the
        // empty-state layouts change.
        YYHandler.getInstance().runOnUi(() -> this.refreshFinished(reset));
    }

    /**
     * A failed refresh and a failed load-more are both finished with a failure flag. Only a failed
     * load-more adds the retry row.
     */
    private void refreshFinished(boolean reset) {
        LoadingShowOrHide(false);
        if (reset) {
            refreshLayout.finishRefresh(false);
        } else {
            refreshLayout.finishLoadMore(false);
            adapter.showLoadError();
        }
        if (adapter.getDataCount() <= 0) {//列表为空
            if (Util.Network.isConnected()) { // 数据为空显示暂无内容
                noNetLayout.setVisibility(View.GONE);
                noContentLayout.setVisibility(View.VISIBLE);
            } else {
                noNetLayout.setVisibility(View.VISIBLE);
                noContentLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Hides the loading overlay and both empty-state layouts, then ends both the refresh and the
     * load-more animations. On reset, a fresh adapter drops the old rows and any retry row before
     * the new page is added.
     */
    private void renderBanners(boolean reset, String title, List<BookStoreRenderObject> renderObjectList) {
        LoadingShowOrHide(false);

        if (noNetLayout.getVisibility() == View.VISIBLE) {
            noNetLayout.setVisibility(View.GONE);
        }

        if (noContentLayout.getVisibility() == View.VISIBLE) {
            noContentLayout.setVisibility(View.GONE);
        }

        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();

        if (reset) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            // The new adapter's retry row calls reloadOnError.
            adapter = new RankBannerAdapter(this::reloadOnError);
            recyclerView.setAdapter(adapter);
        }

        adapter.setItems(renderObjectList, reset);
    }

    private FrameLayout loadingRoot;

    /**
     * Time the overlay was last shown, read from SystemClock.currentThreadTimeMillis.
     */
    private long loadingStartTime;

    private void hideLoadingTimeout() {
        loadingRoot.setVisibility(View.GONE);
    }

    private void hideLoadingDelayed() {
        loadingRoot.setVisibility(View.GONE);
    }

    /**
     * Showing hides both empty-state layouts, records the start time and schedules a hide after
     * 10000 ms. Hiding keeps the overlay up for at least 500 ms. For example, 200 ms after
     * showing, the hide is posted for 300 ms later, while after 600 ms it hides at once. Nothing
     * happens before onCreate has found loadingRoot.
     */
    public void LoadingShowOrHide(boolean show) {
        if (loadingRoot != null) {
            if (show) {
                if (noNetLayout != null) {
                    noNetLayout.setVisibility(View.GONE);
                }
                if (noContentLayout != null) {
                    noContentLayout.setVisibility(View.GONE);
                }
                loadingStartTime = SystemClock.currentThreadTimeMillis();
                loadingRoot.setVisibility(View.VISIBLE);
                loadingRoot.postDelayed(this::hideLoadingTimeout, 10000);
            } else {
                long time = SystemClock.currentThreadTimeMillis() - loadingStartTime;
                if (time > 500) {
                    loadingRoot.setVisibility(View.GONE);
                } else {
                    loadingRoot.postDelayed(this::hideLoadingDelayed, 500 - time);
                }
            }
        }
    }

}
