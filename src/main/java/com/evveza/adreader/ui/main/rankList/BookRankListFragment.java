/*
 * Shows a ranking screen whose top tabs and pages are built from a rank config loaded through
 * RankListPresenter. onViewCreated wires the views, builds the tab navigator and the pager over
 * the shared tabTitles and tabFragments lists, and then asks the presenter to load. The config
 * callback moves to the UI thread, and renderRankList fills both lists, notifies both adapters and
 * selects the default tab. A failed load shows a no-content or no-network layout, and tapping it
 * repeats the same load behind a loading dialog. Resumes and visibility changes refresh the status
 * bar, an optional login prompt, a config-driven floating icon and a channel show report.
 */
package com.evveza.adreader.ui.main.rankList;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.bookVault.BookVaultRankListBean;
import com.evveza.adreader.model.api.config.bean.FloatingIconConfig;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.ui.main.RankPageListener;
import com.evveza.adreader.ui.main.rankList.bean.RankConfig;
import com.evveza.adreader.ui.main.rankList.bean.RankListItemBean;
import com.evveza.adreader.ui.main.rankList.fragment.TopTabFragment;
import com.evveza.adreader.ui.main.task.TaskSheetFragment;
import com.evveza.adreader.util.ActivityTimer;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.util.ImageUtil;
import com.evveza.adreader.util.LoginGuard;
import com.evveza.adreader.util.config.AppConfigManager;
import com.evveza.adreader.util.config.ConfigManager;
import com.evveza.adreader.view.AutoViewPager;
import com.evveza.adreader.view.IconTabTitleView;
import com.evveza.adreader.view.YYImageView;
import com.evveza.adreader.view.dlg.LoadingDialog;
import com.evveza.adreader.view.indicator.IndicatorPagerBinder;
import com.evveza.common.YYHandler;
import com.evveza.common.base.YYBasePageFragment;
import com.evveza.common.util.Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class BookRankListFragment extends YYBasePageFragment implements RankListContract.RankListView {
    /**
     * Bundle key for the back-button flag; the other argument keys come from RankListKeys.
     */
    private static final String KEY_SUPPORT_BACK_FLAG = "SUPPORT_BACK";

    private RankListPresenter presenter;
    private LoadingDialog loadingDialog;
    private AutoViewPager viewPager;
    private MagicIndicator magicIndicator;
    private View noContentLayout;
    private View noNetLayout;
    private TabPagerAdapter pagerAdapter;
    private ViewGroup floatingIconGroup;
    private YYImageView floatingIcon;
    /**
     * Set once the floating icon has been loaded and shown, so showFloatingIcon does not show it
     * again for this instance, even after the close button hides it.
     */
    private boolean floatingIconShown;

    private CommonNavigatorAdapter navigatorAdapter = null;
    /**
     * tabFragments and tabTitles are filled together by renderRankList and read by index from both
     * adapters, so they must keep the same length; both adapters take their count from
     * tabTitles.size().
     */
    private final List<TopTabFragment> tabFragments = new ArrayList<>();
    private final List<String> tabTitles = new ArrayList<>();
    /**
     * Drawable ids for icon-style tab titles, indexed by tab position; initTabIcons fills them
     * before initTabs builds the navigator.
     */
    private final List<Integer> normalIcons = new ArrayList<>();
    private final List<Integer> selectedIcons = new ArrayList<>();
    private int currentPosition = 0;
    private boolean supportBack = false;
    private int classifyId = 0; //一级id
    private int rankId = 0; //二级id
    /**
     * Stays -1 until the first tab is selected, and reportShow sends nothing while it is -1.
     */
    private int channelId = -1; //默认值 -1 数据上报用
    private String reportSource = ""; // 数据上报需要值
    public String sourceId = "";

    private static String TAG = "BookRankListFragment";

    private RankPageListener listener;

    @Override
    protected int getResId() {
        return R.layout.rank_list_fragment;
    }

    @Override
    protected void onLazyLoad() {

    }

    /**
     * Retries after an empty result: it hides the empty view, shows a fresh loading dialog that
     * requestFinish dismisses on the next render or failure, and repeats the initial load with the
     * same ids.
     */
    private void onNoContentClick(View view) {
        if (getActivity() == null) {
            return;
        }
        noContentLayout.setVisibility(View.GONE);
        loadingDialog = new LoadingDialog(getActivity(), 0);
        loadingDialog.showLoading();
        presenter.loadSecondPage(classifyId, rankId);
    }

    /**
     * Same retry as onNoContentClick, started from the no-network layout.
     */
    private void onNoNetClick(View view) {
        if (getActivity() == null) {
            return;
        }
        noNetLayout.setVisibility(View.GONE);
        loadingDialog = new LoadingDialog(getActivity(), 0);
        loadingDialog.showLoading();
        presenter.loadSecondPage(classifyId, rankId);
    }

    @Override
    public void onRankConfigLoaded(RankConfig rankConfig) {
        onConfigReceived(rankConfig);
    }

    @Override
    public void onSecondPageLoaded(RankListItemBean rankListSecondPage) {

    }

    @Override
    public void onBookListLoaded(List<BookVaultRankListBean> rankListBean, boolean isRefresh) {

    }

    @Override
    public void onLoadFailed(boolean isConnection, int code, String message) {
        // Skips the update when the activity is gone or finishing; otherwise the choice between
        // the empty layout and the no-network layout runs on the UI thread.
        if (getActivity() == null || getActivity().isFinishing()) return;
        YYHandler.getInstance().runOnUi(this::updateEmptyState);
    }

    @Override
    public void onSecondPageFailed(boolean isConnection, int code, String message) {

    }

    @Override
    public void onBookListFailed(boolean isConnection, int code, String message) {

    }

    /**
     * Text tab title that scales between minScale and 1.0 using the percentages passed to e9 and
     * ea, and switches between normal and bold typeface in e0 and e8.
     */
    private static class ScaleTransitionPagerTitleView extends SimplePagerTitleView {
        private final float minScale = 0.9f;

        public ScaleTransitionPagerTitleView(Context context) {
            super(context);
        }

        @Override
        public void e0(int index, int totalCount) {
            super.e0(index, totalCount);
            setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        @Override
        public void e8(int index, int totalCount) {
            super.e8(index, totalCount);
            setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        @Override
        public void e9(int index, int totalCount, float enterPercent, boolean leftToRight) {
            super.e9(index, totalCount, enterPercent, leftToRight);
            // Grows linearly with enterPercent: 0 gives 0.9, 0.5 gives 0.95 and 1 gives 1.0.
            float scale = minScale + (1.0f - minScale) * enterPercent;
            setScaleX(scale);
            setScaleY(scale);
        }

        @Override
        public void ea(int index, int totalCount, float leavePercent, boolean leftToRight) {
            super.ea(index, totalCount, leavePercent, leftToRight);
            // Mirrors e9: a leavePercent of 0 keeps 1.0, 0.5 gives 0.95 and 1 gives 0.9.
            float scale = 1.0f - (1.0f - minScale) * leavePercent;
            setScaleX(scale);
            setScaleY(scale);
        }
    }


    /**
     * Forwards count, pages and titles to a TabPageListener, so the fragment's lists remain the
     * only source of pages; notifyDataSetChanged is needed after those lists change.
     */
    private static class TabPagerAdapter extends FragmentPagerAdapter {
        private final TabPageListener tabPageListener;

        TabPagerAdapter(FragmentManager fm, @NonNull TabPageListener listener) {
            super(fm);
            tabPageListener = listener;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return tabPageListener.getCount();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return tabPageListener.getFragment(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabPageListener.getTitle(position);
        }
    }

    /**
     * Lets TabPagerAdapter read the fragment's tab lists by position without holding the lists
     * itself.
     */
    private interface TabPageListener {
        String getTitle(int position);

        Fragment getFragment(int position);

        int getCount();
    }

    /**
     * Packs the back flag, the first-level and second-level ids and the source id into the
     * arguments that onCreate reads back.
     */
    public static BookRankListFragment newInstance(boolean supportBack, int classifyId, int rankId, String sourceId) {
        BookRankListFragment fragment = new BookRankListFragment();

        Bundle args = new Bundle();
        args.putBoolean(KEY_SUPPORT_BACK_FLAG, supportBack);
        args.putInt(RankListKeys.KEY_CLASSIFY_ID, classifyId);
        args.putInt(RankListKeys.KEY_RANK_ID, rankId);
        args.putString(RankListKeys.KEY_SOURCE_ID, sourceId);
        fragment.setArguments(args);

        return fragment;
    }

    private void reportShow() {
        // Sends nothing until selectTab has set channelId, and nothing while the fragment is
        // hidden. supportBack is sent as "1" or "2", the same coding that RankListKeys gives for
        // KEY_SUPPORT_BACK.
        if (channelId != -1 && !isHidden()) {
            Map<String, String> extraMap = new HashMap<>();
            extraMap.put("channelId", channelId + "");
            if (supportBack) {
                extraMap.put("supportBack", "1");
            } else {
                extraMap.put("supportBack", "2");
            }

            StatisticsManager.getInstance().reportEvent("30-2-9", "show",
                    StatisticsManager.getInstance().buildMapParams(0,"", extraMap));
        }
    }

    public void setListener(RankPageListener listener) {
        this.listener = listener;
    }

    private void onConfigReceived(RankConfig rankConfig) {
        if (getActivity() == null) return;
        if (rankConfig == null) return;
        // Rendering is posted to the UI thread through YYHandler because it touches views and
        // adapters; a missing activity or a null config leaves the screen unchanged.
        YYHandler.getInstance().runOnUi(() -> renderRankList(rankConfig));
    }

    /**
     * Marks only tab i as the tab that reports shows and sends a show event for its classify id,
     * plus a click event when report is true; an index at or beyond the list size does nothing.
     */
    private void selectTab(int i, boolean report) {
        if (tabFragments.size() > i) {
            for (int index = 0; index < tabFragments.size(); index++) {
                if (index == i) {
                    tabFragments.get(index).setReportShow(true);

                    int id = tabFragments.get(index).getClassifyId();
                    // The first selection moves channelId off -1 and sends the pending page show
                    // report; later selections only update channelId, so tab changes do not resend
                    // it.
                    if (channelId == -1) {
                        channelId = id;
                        reportShow();
                    }else {
                        channelId = id;
                    }
                    StatisticsManager.getInstance().reportEvent("44-1-2", "show", StatisticsManager.getInstance().buildParams(id,
                            "44", ""));
                    if (report) {
                        StatisticsManager.getInstance().reportEvent("44-1-2", "click", StatisticsManager.getInstance().buildParams(id,
                                "44", ""));
                    }

                } else {
                    tabFragments.get(index).setReportShow(false);
                }
            }
        }
    }

    private void initTabs() {
        if (getActivity() == null) return;

        magicIndicator = mRootView.findViewById(R.id.magic_indicator_1);
        // With the back button visible, the indicator is centred horizontally in its
        // RelativeLayout parent.
        if (supportBack) {
            RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) magicIndicator.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            magicIndicator.setLayoutParams(layoutParams);
        }
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                if (AppConfigManager.getInstance().isIconTabStyle() && index < normalIcons.size() && index < selectedIcons.size()) {
                    // Icon style reads normalIcons and selectedIcons by tab index, which only
                    // holds for three tabs; tabs beyond the icon lists use the text title.
                    IconTabTitleView iconTabTitleView = new IconTabTitleView(context, normalIcons.get(index), selectedIcons.get(index));
                    // Icon titles only change the page; the pager's onPageSelected listener then
                    // runs selectTab.
                    iconTabTitleView.setOnClickListener(view -> viewPager.setCurrentItem(index));
                    return iconTabTitleView;
                } else {
                    ScaleTransitionPagerTitleView pagerTitleView = new ScaleTransitionPagerTitleView(context);
                    pagerTitleView.setNormalColor(getResources().getColor(R.color.black666));
                    pagerTitleView.setSelectedColor(getResources().getColor(R.color.black222));
                    pagerTitleView.setTextSize(20);
                    pagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    pagerTitleView.setText(tabTitles.get(index));
                    pagerTitleView.setGravity(Gravity.TOP);
                    // Like the icon titles, this selects the page, which leads to onPageSelected
                    // and to selectTab with a click report.
                    pagerTitleView.setOnClickListener(v -> selectPage(index, v));
                    return pagerTitleView;
                }
            }

            private void selectPage(int index, View v) {
                viewPager.setCurrentItem(index);
            }

            @Override
            public int getCount() {
                // Uses the same count as the pager adapter, so the navigator and the pager stay in
                // step after both are notified.
                return tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context) {
                    @Override
                    @SuppressLint("DrawAllocation")
                    protected void onDraw(Canvas canvas) {
                        // 通过反射取得指示条区域和画笔，绘制渐变色指示条
                        try {
                            // Reads LinePagerIndicator's fields "eo" and "el" by reflection as a
                            // RectF and a Paint; if a field is missing, the exception is printed
                            // and only the superclass drawing runs.
                            Field lineRectField = LinePagerIndicator.class.getDeclaredField("eo");
                            lineRectField.setAccessible(true);

                            Field paintField = LinePagerIndicator.class.getDeclaredField("el");
                            paintField.setAccessible(true);

                            RectF rectF = (RectF) lineRectField.get(this);
                            Paint paint = (Paint) paintField.get(this);
                            if (rectF == null || paint == null) {
                                super.onDraw(canvas);
                            } else {
                                // Builds a new two-colour gradient from the rect's top-left to its
                                // bottom-right corner on every draw, with CLAMP extending the end
                                // colours beyond the rect.
                                paint.setShader(new LinearGradient(rectF.left, rectF.top, rectF.right, rectF.bottom, new int[]{
                                        Color.parseColor("#ffff9795"),
                                        Color.parseColor("#fff92c2c")
                                }, null, Shader.TileMode.CLAMP));

                                canvas.drawRoundRect(rectF, getRoundRadius(), getRoundRadius(), paint);
                            }
                        } catch (NoSuchFieldException | IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        super.onDraw(canvas);
                    }
                };

                indicator.setMode(2);
                indicator.setYOffset(5);
                indicator.setLineWidth(DensityUtil2.dpToPx(context, 16));
                indicator.setLineHeight(DensityUtil2.dpToPx(4));
                indicator.setRoundRadius(DensityUtil2.dpToPx(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2));
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Pages are supplied from tabFragments through the child fragment manager, so their
        // fragments belong to this fragment.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), new TabPageListener() {
            @Override
            public String getTitle(int position) {
                return tabTitles.get(position);
            }

            @Override
            public Fragment getFragment(int position) {
                return tabFragments.get(position);
            }

            @Override
            public int getCount() {
                return tabTitles.size();
            }
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int scrollState = ViewPager.SCROLL_STATE_IDLE;

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any page change, whether from a title tap or from code, updates currentPosition
                // and reports a click for the new tab.
                currentPosition = position;
                selectTab(currentPosition, true);
            }
        });
        // Links the indicator to the pager; this runs after both have been given their adapters.
        IndicatorPagerBinder.bind(magicIndicator, viewPager);
    }

    private void showFloatingIcon() {
        // Shows the icon only while the fragment is visible, the config has a floating icon, the
        // group is not already visible and the icon has not been shown before in this instance.
        if (isHidden()) return;
        if (ConfigManager.getInstance().data == null || ConfigManager.getInstance().data.floatingIcon == null) return;
        if (floatingIconGroup.getVisibility() == View.VISIBLE) return;

        if (getActivity() == null) return;

        if (!floatingIconShown) {
            floatingIcon.reset();
            ImageUtil.ImageLoader.load(getActivity(), ConfigManager.getInstance().data.floatingIcon.imageUrl, floatingIcon);
            floatingIconGroup.setVisibility(View.VISIBLE);

            floatingIconShown = true;
        }
    }

    private void refreshStatusBar() {
        if (getActivity() == null) return;
        // Each refresh while visible sets a light status bar; if the cache says a login dialog is
        // needed, the listener shows it, unless it is already showing or LoginGuard.checkLogin
        // with 2 returns false.
        if (!isHidden()) Util.App.setStatusBarLightMode(getActivity(), true);
        if (!isHidden()) {
            if (AppSettingsCache.isLoginDialogNeeded()) {
                if (listener != null && !listener.isShowing() && LoginGuard.checkLogin((BaseActivity) getActivity(), 2)) {
                    listener.show();
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing ids default to 0, and a missing sourceId stays null, which onViewCreated handles
        // in the same way as an empty one.
        Bundle args = getArguments();
        if (args != null) {
            supportBack = args.getBoolean(KEY_SUPPORT_BACK_FLAG);
            classifyId = args.getInt(RankListKeys.KEY_CLASSIFY_ID, 0);
            rankId = args.getInt(RankListKeys.KEY_RANK_ID);
            sourceId = args.getString(RankListKeys.KEY_SOURCE_ID);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getActivity() == null) return;
        // Each show or hide restarts the activity timer, refreshes the status bar and login prompt
        // and tries the floating icon, but reports a show only when the fragment becomes visible.
        ActivityTimer.getInstance().start(getActivity(), 50L);
        refreshStatusBar();
        showFloatingIcon();
        if (!hidden) reportShow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume as well, so returning to a visible rank page repeats the show
        // report once channelId is known.
        refreshStatusBar();
        showFloatingIcon();
        if (!isHidden()) {
            reportShow();
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter = new RankListPresenter(this);

        // Clears the tab lists so that a recreated view does not keep pages from an earlier render
        // before the new config arrives.
        tabTitles.clear();
        tabFragments.clear();

        // The report source is "44" alone or prefixed by the source id; for example, sourceId "7"
        // gives "7_44". It is passed to search and to every TopTabFragment.
        if (TextUtils.isEmpty(sourceId)) {
            reportSource = "44";
        } else {
            reportSource = sourceId +"_" + "44";
        }

        View backView = mRootView.findViewById(R.id.book_vault_back);
        // The back button is hidden by default and shown only with supportBack, where tapping it
        // finishes the activity.
        backView.setVisibility(View.GONE);
        if (supportBack) {
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(view1 -> onBackClick(view1));
        }

        // Order matters: the icon lists must exist and viewPager must be found before initTabs
        // reads them and sets the pager's adapter, and loading starts last so the callbacks find
        // every view ready.
        initTabIcons();
        viewPager = mRootView.findViewById(R.id.book_store_view_pager_1);
        viewPager.setScrollable(false);

        YYImageView iconSearch = mRootView.findViewById(R.id.book_store_search_1);
        iconSearch.bindReportInfo("44-1-1", 0, reportSource, new HashMap<>());
        iconSearch.setOnClickListener((view1, url) -> onSearchClick(view1, url));

        noContentLayout = mRootView.findViewById(R.id.view_no_content_layout);
        noContentLayout.setOnClickListener(view1 -> onNoContentClick(view1));
        noNetLayout = mRootView.findViewById(R.id.view_no_net_layout);
        noNetLayout.setOnClickListener(view1 -> onNoNetClick(view1));

        initTabs();
        initFloatingIcon();
        presenter.loadSecondPage(classifyId, rankId);
    }

    private void initFloatingIcon() {
        floatingIconGroup = mRootView.findViewById(R.id.book_rank_floating_icon_group);
        floatingIcon = mRootView.findViewById(R.id.book_rank_floating_icon);
        // The icon and its close button both register expose reporting under their own ids; their
        // clicks later consume the stat id.
        floatingIcon.reportExpose("30-7-1", 2, "", new HashMap<>());
        // Preloads the image when the config is present; showFloatingIcon loads it again when it
        // first makes the group visible.
        if (ConfigManager.getInstance().data != null && ConfigManager.getInstance().data.floatingIcon != null) {
            ImageUtil.ImageLoader.load(getActivity(), ConfigManager.getInstance().data.floatingIcon.imageUrl, floatingIcon);
        }

        floatingIcon.setOnClickListener(view -> onFloatingIconClick(view));

        YYImageView close = mRootView.findViewById(R.id.book_rank_floating_close);
        close.reportExpose("30-7-2", 2, "", new HashMap<>());
        close.setOnClickListener(view -> onFloatingCloseClick(close, view));
    }

    private void initTabIcons() {
        normalIcons.clear();
        selectedIcons.clear();
        normalIcons.add(R.drawable.tab_img_men_nor);
        normalIcons.add(R.drawable.tab_img_wom_nor);
        normalIcons.add(R.drawable.tab_img_cb_nor);
        selectedIcons.add(R.drawable.tab_img_men_sel);
        selectedIcons.add(R.drawable.tab_img_wom_sel);
        selectedIcons.add(R.drawable.tab_img_cb_sel);
    }

    private void onFloatingIconClick(View view) {
        if (getActivity() == null) return;

        if (ConfigManager.getInstance().data == null || ConfigManager.getInstance().data.floatingIcon == null) return;
        // The stat id is consumed on every click but forwarded only on the URL path; a jumpType of
        // 1 opens the task sheet instead of jumpUrl.
        String consumedStatId = floatingIcon.consumeStatId();
        FloatingIconConfig config = ConfigManager.getInstance().data.floatingIcon;
        if (config.jumpType == 1) {
            TaskSheetFragment
                    .newInstance("https://h5.reader.example/taskScroll")
                    .show(getChildFragmentManager(), "ReadTimeTaskSheetFragment");
        } else {
            DensityUtil2.openUrl(getActivity(), config.jumpUrl, "", consumedStatId);
        }
    }

    private void requestFinish() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    private void renderRankList(RankConfig rankConfig) {
        // Does nothing after detach; otherwise it dismisses the loading dialog and hides both
        // error layouts before building tabs.
        if (getActivity() == null || !isAttached) return;
        requestFinish();
        noContentLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);

        //获取响应配置中数据 添加tab和page
        int defaultPage = 0;
        List<RankConfig.ClassifyItem> list = rankConfig.classifyList;
        // A null or empty classify list leaves the tabs untouched.
        if (list != null && list.size() > 0) {
            RankConfig.ClassifyItem defaultItem = null;
            //获取默认View（第一个）和默认Index
            for (RankConfig.ClassifyItem item : list) {
                tabTitles.add(item.name);

                TopTabFragment fragment;
                // Only the tab whose id matches the requested classifyId gets the requested
                // rankId; every other tab starts with rank 0.
                if (item.id == classifyId) {
                    fragment = TopTabFragment.newInstance(item.id, rankId, reportSource);
                } else {
                    fragment = TopTabFragment.newInstance(item.id, 0, reportSource);
                }
                // 设置默认page的首页列表数据
                if (item.choice == 1) {
                    // Every item with choice 1 gets the config's nav and book lists preloaded, not
                    // only the first such item.
                    fragment.setData(rankConfig.topNavList, rankConfig.bookList);
                }
                tabFragments.add(fragment);
                //获取需要默认选择的tab页 page
                if (item.choice == 1 && defaultItem == null) {
                    defaultItem = item;
                } else {
                    if (defaultItem == null) {
                        defaultPage += 1;
                    }
                }
            }
            //没有默认tab时选中第一个
            if (defaultItem == null) {
                defaultPage = 0;
            }

            // Both adapters are notified once the lists are complete, and only then is the page
            // selected, so the default index exists in the pager.
            navigatorAdapter.notifyDataSetChanged();
            viewPager.setDefaultItem(defaultPage);
            pagerAdapter.notifyDataSetChanged();
            magicIndicator.e8(defaultPage);
            viewPager.setCurrentItem(defaultPage, false);
            currentPosition = defaultPage;
            // Passing false means the initial selection sends a show event but no click event.
            selectTab(defaultPage, false);
        }
    }

    private void onFloatingCloseClick(YYImageView close, View view) {
        close.consumeStatId();
        // Only hides the group; floatingIconShown stays true, so showFloatingIcon does not bring
        // the icon back.
        floatingIconGroup.setVisibility(View.GONE);
    }

    /**
     * Dismisses the loading dialog and shows the no-content view when the network is up, or the
     * no-network view when it is down, so only one error layout is visible at a time.
     */
    private void updateEmptyState() {
        requestFinish();
        if (Util.Network.isConnected()) {
            noContentLayout.setVisibility(View.VISIBLE);
            noNetLayout.setVisibility(View.GONE);
        } else {
            noContentLayout.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onBackClick(View view) {
        if (getActivity() == null) return;
        getActivity().finish();
    }

    private void onSearchClick(View view, String consumedStatId) {
        if (getActivity() == null) return;
        DensityUtil2.openUrl(getActivity(), "appreader://bookStore/search/", "", consumedStatId);
    }
}
