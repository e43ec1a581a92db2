/*
 * Fetches a rank configuration for a classify id and rank id through RankListPresenter, then
 * builds one RankChannelFragment per channel group and shows them in an AutoViewPager under a
 * MagicIndicator tab strip. Channel groups arrive in one of two ways: setData before the view
 * exists, or onRankConfigLoaded after onLazyLoad calls loadTopNav. Both paths end in postTopNav,
 * which hands bindTopNav to YYHandler.runOnUi. The titles and fragments lists are the shared
 * state: both adapters read their counts and items from them, so the two lists must grow together
 * and stay index-aligned. Page selection marks one child as selected and sends a "44-1-3" click
 * statistic, while setReportShow and bindTopNav send "show" events.
 */
package com.evveza.adreader.ui.main.rankList.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.bookVault.BookVaultRankListBean;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.ui.main.rankList.RankListContract;
import com.evveza.adreader.ui.main.rankList.RankListPresenter;
import com.evveza.adreader.ui.main.rankList.bean.RankConfig;
import com.evveza.adreader.ui.main.rankList.bean.RankListBean;
import com.evveza.adreader.ui.main.rankList.bean.RankListItemBean;
import com.evveza.adreader.util.ActivityTimer;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.view.AutoViewPager;
import com.evveza.adreader.view.dlg.LoadingDialog;
import com.evveza.adreader.view.indicator.IndicatorPagerBinder;
import com.evveza.common.YYHandler;
import com.evveza.common.base.BasePageFragment;
import com.evveza.common.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class TopTabFragment extends BasePageFragment implements RankListContract.RankListView {
    private static final String TAG = "TopTabFragment";
    private View rootView;
    private LoadingDialog loadingDialog;
    /**
     * Source id used in every statistics call; onCreate replaces the raw argument with
     * StatisticsManager's default source.
     */
    public String trace = "";
    private RankListPresenter rankListRequester;
    /**
     * Channel groups shown as tabs; when non-empty, onLazyLoad skips the network request.
     */
    private List<RankConfig.ChannelGroup> topNavList;
    private List<RankConfig.RankBookItem> bookList;
    private AutoViewPager viewPager;
    private View noContentLayout;
    private View noNetLayout;
    private TabPagerAdapter pagerAdapter;
    private MagicIndicator magicIndicator;
    private CommonNavigatorAdapter navigatorAdapter = null;
    /**
     * Index-aligned with titles: the tab at index i shows titles.get(i) and pages to
     * fragments.get(i).
     */
    private final List<RankChannelFragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    /**
     * Last selected page, also used by onPageScrolled to tell the drag direction; reset to 0 by
     * bindTopNav.
     */
    private int currentPosition = 0;
    private int classifyId = 0;
    private int rankId = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys match those written by newInstance; without arguments the ids stay 0 and trace
        // stays empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            classifyId = bundle.getInt("classifyID");
            rankId = bundle.getInt("rankId");
            trace = bundle.getString("sourceId");
            // The result replaces the raw sourceId, with "44-1-2" and the classify id as inputs.
            trace = StatisticsManager.getInstance()
                    .getDefaultSource(trace, "44-1-2", classifyId + "");
        }
    }


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept across view recreation. It is first detached from its old
        // parent, because a View with a parent cannot be added to another one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(getResId(), null);
        }
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getActivity() == null) return;
        // Runs on every hidden change, both when the fragment is shown and when it is hidden.
        ActivityTimer.getInstance().start(getActivity(), 50L);
    }

    @Override
    protected void onLazyLoad() {
        // A request is made only when no channel groups are held yet, so data given through
        // setData or an earlier load is not fetched again.
        if (topNavList == null || topNavList.size() == 0)
            loadTopNav();
    }

    protected int getResId() {
        return R.layout.rank_list_fragment_tag;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter is bound to this view each time the view is created.
        rankListRequester = new RankListPresenter(this);
        // bindTopNav appends to these lists, so they are emptied first; otherwise a recreated view
        // would show every tab twice.
        titles.clear();
        fragments.clear();
        viewPager = rootView.findViewById(R.id.book_store_view_pager_tag);
        noContentLayout = rootView.findViewById(R.id.view_no_content_layout);
        noContentLayout.setOnClickListener(v -> onNoContentClick(v));
        noNetLayout = rootView.findViewById(R.id.view_no_net_layout);
        noNetLayout.setOnClickListener(v -> onNoNetClick(v));
        // initTabs must run before postTopNav, because bindTopNav notifies navigatorAdapter and
        // pagerAdapter and drives viewPager, all created here.
        initTabs();
        // Rebinds groups that are already held, either from setData or from a load that came
        // before the view was recreated.
        if (topNavList != null && topNavList.size() > 0) {
            postTopNav(topNavList, bookList);
        }
    }

    private boolean selected = false;

    /**
     * The flag is kept so that a later bindTopNav also reports "show" events. When it is true and
     * groups exist, one "show" event is sent per group, carrying its tabId and type.
     */
    public void setReportShow(boolean b) {
        selected = b;
        if (topNavList != null)
            for (RankConfig.ChannelGroup bean : topNavList) {
                if (selected)
                    StatisticsManager.getInstance()
                            .onEvent("44-1-3",
                                    "show",
                                    StatisticsManager.getInstance()
                                            .buildParams(bean.tabId, trace, new HashMap<String, String>() {
                                                {
                                                    put("type", bean.type + "");
                                                }
                                            }));
            }
    }

    /**
     * Only stores the lists; tabs are built from them the next time onViewCreated runs.
     */
    public void setData(List<RankConfig.ChannelGroup> topNav, List<RankConfig.RankBookItem> bookList) {
        this.topNavList = topNav;
        this.bookList = bookList;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

    /**
     * 初始化页卡
     */
    private void initTabs() {
        // Without an activity, the indicator and both adapters are left unset.
        if (getActivity() == null) return;
        magicIndicator = rootView.findViewById(R.id.magic_indicator_tag);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // With adjust mode off, each title keeps its own width instead of the strip dividing the
        // width equally.
        commonNavigator.setAdjustMode(false);
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 15dp width set below, not at the width
                // of the title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setYOffset(0.1f);
                indicator.setLineWidth(DensityUtil2.dpToPx(context, 15.0f));
                indicator.setRoundRadius(DensityUtil2.dpToPx(context, 2.0f));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setColors(getResources().getColor(R.color.color_theme));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int i) {
                ScaleTransitionPagerTitleView colorTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.black333));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.topTextColor));
                colorTransitionPagerTitleView.setTextSize(14);
                colorTransitionPagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                colorTransitionPagerTitleView.setText(titles.get(i));
                colorTransitionPagerTitleView.setGravity(Gravity.TOP);
                // Tapping a title moves the pager to that index, and the indicator follows through
                // onPageSelected.
                colorTransitionPagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(i));
                return colorTransitionPagerTitleView;
            }
        };

        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // The adapter reads titles and fragments through the listener, so notifyDataSetChanged
        // picks up whatever the lists hold at that moment.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), new TabPageListener() {

            @Override
            public String getTitle(int i) {
                return titles.get(i);
            }

            @Override
            public Fragment getFragment(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return titles.size();
            }
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int scrollState = 0;

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }

            /**
             * 左右都需要预加载
             * */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only while the user drags, the incoming page shows its progress dialog once it
                // is about 60% visible and hides it again below that. For example, with
                // currentPosition 2 and position 1, the user is dragging toward page 1, whose
                // visible share is 1 - positionOffset; an offset of 0.3 shows page 1's dialog.
                if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                    if (currentPosition > position) {//向右滑动，需要提前加载左侧(position)
                        if (positionOffset <= 0.4f) {
                            fragments.get(position).showProgressDialog();
                        } else {
                            fragments.get(position).closeProgressDlg();
                        }
                    } else {//向左滑动，需要提前加载右侧(position+1)
                        // Dragging toward a next page: page position+1 is positionOffset visible,
                        // and the bound check stops the last page from reading past the list.
                        if (position + 1 < fragments.size()) {
                            if (positionOffset >= 0.6f) {
                                fragments.get(position + 1).showProgressDialog();
                            } else {
                                fragments.get(position + 1).closeProgressDlg();
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The position is stored before updateSelection so that the scroll direction check
                // and refreshCurrentPage use the new page.
                currentPosition = position;
                fragments.get(currentPosition).showProgressDialog();
                updateSelection(currentPosition, true);
            }
        });
        IndicatorPagerBinder.bind(magicIndicator, viewPager);
    }

    public void refreshCurrentPage() {
        // Guards the empty case before any tabs are bound, when fragments.get would throw.
        if (fragments.size() > 0) {
            fragments.get(currentPosition).refreshPageItemFragment();
        }
    }

    public int getClassifyId() {
        return classifyId;
    }

    private RankListBean buildRankParams(RankConfig.ChannelGroup bean) {
        // Returns null unless the classify id is positive and a group is given; the child then
        // receives null parameters.
        if ((classifyId > 0) && bean != null) {
            final RankListBean paramBean = new RankListBean();
            paramBean.classifyId = classifyId;
            paramBean.id = bean.tabId;
            paramBean.name = bean.name;
            paramBean.value = bean.value;
            paramBean.type = bean.type;
            return paramBean;
        }
        return null;
    }

    private void loadTopNav() {
        // Hides both error views before retrying; the null check covers a call that comes before
        // onViewCreated has found them.
        if (noContentLayout != null && noNetLayout != null) {
            noContentLayout.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.GONE);
        }
        // Creates the presenter if the load starts before onViewCreated has created one.
        if (rankListRequester == null) {
            rankListRequester = new RankListPresenter(this);
        }
        rankListRequester.loadSecondPage(classifyId, rankId);
    }

    @Override
    public void onRankConfigLoaded(RankConfig result) {
        // A null result is dropped silently: no error view is shown and any loading dialog stays
        // open.
        if (result == null) {
            return;
        }
        // Only topNavList is kept; the book list goes straight to postTopNav and is not stored.
        this.topNavList = result.topNavList;
        postTopNav(topNavList, result.bookList);
    }

    private void updateSelection(int position, boolean report) {
        // A position at or beyond the number of fragments changes nothing. Otherwise exactly one
        // child is selected and all the others are cleared.
        if (fragments.size() > position) {
            for (int i = 0; i < fragments.size(); i++) {
                if (i == position) {
                    fragments.get(i).setSelectedState(true);
                    if (report && topNavList != null && topNavList.size() > i) {
                        // Copied into a final local so that the anonymous HashMap initializer can
                        // capture the index.
                        int finalI = i;
                        // The click event uses the child's current channel id, together with the
                        // type of the group at the same index.
                        StatisticsManager.getInstance()
                                .onEvent("44-1-3",
                                        "click",
                                        StatisticsManager.getInstance()
                                                .buildParams(fragments.get(i).currentChannelId(), trace, new HashMap<String, String>() {
                                                    {
                                                        put("type", topNavList.get(finalI).type + "");
                                                    }
                                                }));
                    }
                } else {
                    fragments.get(i).setSelectedState(false);
                }
            }
        }
    }

    private void refreshNetState() {
        // isAttached comes from BasePageFragment; the views are left unchanged once the fragment
        // is detached.
        if (getActivity() == null || !isAttached) {
            return;
        }
        // The loading dialog is closed first. Then the empty view is shown when the network is
        // connected, and the no-network view when it is not.
        requestFinish();
        if (Util.Network.isConnected()) {
            noContentLayout.setVisibility(View.VISIBLE);
            noNetLayout.setVisibility(View.GONE);
        } else {
            noContentLayout.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onNoContentClick(View view) {
        if (getActivity() == null) return;
        noContentLayout.setVisibility(View.GONE);
        // A new dialog is created on each retry; requestFinish dismisses whichever dialog was
        // created last.
        loadingDialog = new LoadingDialog(getActivity(), 0);
        loadingDialog.showLoading();
        loadTopNav();
    }

    private void requestFinish() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void onNoNetClick(View view) {
        if (getActivity() == null) return;
        noNetLayout.setVisibility(View.GONE);
        loadingDialog = new LoadingDialog(getActivity(), 0);
        loadingDialog.showLoading();
        loadTopNav();
    }

    @Override
    public void onSecondPageLoaded(RankListItemBean bean) {

    }

    @Override
    public void onBookListLoaded(List<BookVaultRankListBean> result, boolean first) {

    }

    @Override
    public void onLoadFailed(boolean isCache, int code, String msg) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        // The error views are switched via runOnUi, and skipped when the activity is gone or
        // finishing.
        YYHandler.getInstance().runOnUi(() -> refreshNetState());
    }

    @Override
    public void onSecondPageFailed(boolean isCache, int code, String msg) {

    }

    @Override
    public void onBookListFailed(boolean isCache, int code, String msg) {

    }

    private void bindTopNav(List<RankConfig.ChannelGroup> result) {
        // Stops when detached, because the views and adapters may no longer be attached.
        if (getActivity() == null || !isAttached) return;
        requestFinish();
        noContentLayout.setVisibility(View.GONE);
        // Appends one title and one child per group, in order, which keeps the two lists aligned.
        for (RankConfig.ChannelGroup dto : result) {
            titles.add(dto.name);
            RankChannelFragment tabFragment = RankChannelFragment.newInstance(dto.tabId, trace, dto.type);
            tabFragment.setRankData(dto.rankList, dto.tabId, buildRankParams(dto));
            fragments.add(tabFragment);
            // "show" events are sent here only if setReportShow(true) came earlier.
            if (selected)
                StatisticsManager.getInstance()
                        .onEvent("44-1-3", "show",
                                StatisticsManager.getInstance()
                                        .buildParams(dto.tabId, trace, new HashMap<String, String>() {
                                            {
                                                put("type", dto.type + "");
                                            }
                                        }));
        }
        // Both adapters must be notified after the lists change, so that the strip and the pager
        // agree on the count.
        navigatorAdapter.notifyDataSetChanged();
        viewPager.setDefaultItem(0);
        pagerAdapter.notifyDataSetChanged();
        magicIndicator.e8(0);
        // The jump has no animation. Since onPageSelected may not fire when page 0 is already
        // current, the position and selection are set by hand just below.
        viewPager.setCurrentItem(0, false);
        currentPosition = 0;
        // Passes report false, so the first bind does not send a click event.
        updateSelection(0, false);
    }

    /**
     * Scales a title between baseScale and 1.0 as it enters or leaves. With baseScale 1.0 both
     * formulas stay at 1.0; for example, enterPercent 0.5 gives 1.0 + 0 × 0.5 = 1.0.
     */
    private static class ScaleTransitionPagerTitleView extends SimplePagerTitleView {
        private final float baseScale;

        public ScaleTransitionPagerTitleView(Context context) {
            super(context);
            baseScale = 1.0f;
        }

        @Override
        public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
            super.onEnter(index, totalCount, enterPercent, leftToRight);
            float scale = baseScale + (1.0f - baseScale) * enterPercent;
            setScaleX(scale);
            setScaleY(scale);
        }

        @Override
        public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
            super.onLeave(index, totalCount, leavePercent, leftToRight);
            float scale = 1.0f + (baseScale - 1.0f) * leavePercent;
            setScaleX(scale);
            setScaleY(scale);
        }
    }

    /**
     * Lets the static adapter read the fragment's lists without holding a reference to the
     * fragment.
     */
    private interface TabPageListener {
        String getTitle(int i);

        Fragment getFragment(int i);

        int getCount();
    }

    private static class TabPagerAdapter extends FragmentPagerAdapter {
        private final TabPageListener tabListener;

        TabPagerAdapter(FragmentManager fm, @NonNull TabPageListener tabPageListener) {
            super(fm);
            this.tabListener = tabPageListener;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return tabListener.getCount();
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {
            // Returns the stored instance; FragmentPagerAdapter asks for an item only when no
            // fragment for that position is already attached in the manager.
            return tabListener.getFragment(i);
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            return tabListener.getTitle(position);
        }
    }

    private void postTopNav(List<RankConfig.ChannelGroup> result, List<RankConfig.RankBookItem> list) {
        if (getActivity() == null) return;
        // The list argument is not passed on; only the groups reach bindTopNav.
        YYHandler.getInstance().runOnUi(() -> bindTopNav(result));
    }

    /**
     * Writes the argument keys that onCreate reads; note that "classifyID" has a capital ID,
     * unlike "rankId".
     */
    public static TopTabFragment newInstance(int classifyId, int rankId, String sourceId) {
        TopTabFragment fragment = new TopTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("classifyID", classifyId);
        bundle.putInt("rankId", rankId);
        bundle.putString("sourceId", sourceId);
        fragment.setArguments(bundle);
        return fragment;
    }
}
