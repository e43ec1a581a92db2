package com.evveza.adreader.ui.main.bookstore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.classify.ClassifyActivity;
import com.evveza.adreader.ui.main.ChannelTabs;
import com.evveza.adreader.ui.main.RankPageListener;
import com.evveza.adreader.ui.main.bookstore.page.assemble.AssemblePageFragment;
import com.evveza.adreader.ui.main.bookstore.page.assemble.AssemblePagePresenter;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.view.AutoViewPager;
import com.evveza.adreader.view.indicator.IndicatorPagerBinder;
import com.evveza.common.base.BasePageFragment;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The store tab: one tab per store channel that is switched on (action 39), each an assemble page
 * of the channel's blocks (AssemblePageFragment, loaded by AssemblePagePresenter). A page loads
 * when it is first shown; a tap on the selected store tab loads it again.
 */
public class BookStoreFragment extends BasePageFragment {
    private static final String CHANNELS_TAG = "book_store_channels";

    private MagicIndicator indicator;
    private AutoViewPager viewPager;
    private View loadingView;
    private TextView loadTipsView;
    private CommonNavigatorAdapter navigatorAdapter;
    private ChannelPagerAdapter pagerAdapter;
    private final List<StoreChannel> channels = new ArrayList<>();
    private int currentPosition = 0;
    /**
     * A channel asked for before the channels were known; selected once they are.
     */
    private int pendingChannel = 0;
    private boolean loadingChannels = false;
    private RankPageListener listener;
    protected String trace = "";

    public static BookStoreFragment newInstance() {
        return new BookStoreFragment();
    }

    public void setListener(RankPageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The selected page is shown as soon as its view exists.
        AssemblePagePresenter.attachPages(getChildFragmentManager(), page -> isCurrentPage(page) && !isHidden());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_store, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View backView = view.findViewById(R.id.book_store_back);
        if (isBackSupported()) {
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(v -> {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            });
        } else {
            backView.setVisibility(View.GONE);
        }
        view.findViewById(R.id.book_store_search).setOnClickListener(v -> onSearchClick());
        loadingView = view.findViewById(R.id.book_store_loading);
        loadTipsView = view.findViewById(R.id.book_store_load_tips);
        loadTipsView.setOnClickListener(v -> loadChannels());
        indicator = view.findViewById(R.id.book_store_indicator);
        viewPager = view.findViewById(R.id.book_store_view_pager);
        initTabs();
        if (!channels.isEmpty()) {
            // The view was built again: the channels are still known.
            loadingView.setVisibility(View.GONE);
            selectChannel(currentPosition);
        }

    }

    private void initTabs() {
        navigatorAdapter = ChannelTabs.attach(requireContext(), indicator, channels, channel -> channel.name,
                index -> viewPager.setCurrentItem(index));

        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onChannelSelected(position);
            }
        });
        IndicatorPagerBinder.bind(indicator, viewPager);
    }

    @Override
    protected void onLazyLoad() {
        if (channels.isEmpty()) {
            loadChannels();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        RankPageListener.offerLoginPrompt(this, listener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onLeave();
        } else {
            RankPageListener.offerLoginPrompt(this, listener);
            AssemblePageFragment page = getCurrentPage();
            if (page != null) {
                showPage(page);
            }
        }
    }

    @Override
    public void onDestroyView() {
        HttpEngine.getInstance().cancel(CHANNELS_TAG);
        loadingChannels = false;
        super.onDestroyView();
    }

    /**
     * Another tab of the main screen was chosen: the shown page stops counting as visible.
     */
    public void onLeave() {
        AssemblePageFragment page = getCurrentPage();
        if (page != null) {
            page.setPageVisible(false);
        }
    }

    /**
     * The store tab was tapped while selected: the shown page loads again from its first page.
     */
    public void onTabReselected() {
        AssemblePageFragment page = getCurrentPage();
        if (page != null) {
            page.requestData(true);
        }
    }

    /**
     * Shows the tab of the channel with this id (kept for later while the channels load).
     */
    public void switchChannel(int channel) {
        if (channel <= 0) {
            return;
        }
        int index = indexOfChannel(channel);
        if (index < 0 || viewPager == null) {
            pendingChannel = channel;
            return;
        }
        pendingChannel = 0;
        selectChannel(index);
    }

    /**
     * Opens the classify page of this classify from the store (on top of the current channel).
     */
    public void switchClassify(int classifyId) {
        if (classifyId <= 0 || getActivity() == null) {
            return;
        }
        String classifyTrace = StatisticsManager.getInstance().buildTrace(trace, "33", classifyId + "");
        ClassifyActivity.startClassify(getActivity(), classifyId, "", classifyId, getCurrentChannelId(), 0, 1,
                null, classifyTrace);
    }

    /**
     * The store within another screen shows a back button.
     */
    protected boolean isBackSupported() {
        return false;
    }

    /**
     * Extra parameters of the channel request.
     */
    protected void putChannelParams(Map<String, String> params) {
    }

    /**
     * The tab shown first once the channels are known: the first one.
     */
    protected int getInitialChannelIndex(List<StoreChannel> channels) {
        return 0;
    }

    /**
     * Loads the store's channels (action 39); the pages are built from them.
     */
    protected void loadChannels() {
        if (loadingChannels || getView() == null) {
            return;
        }
        loadingChannels = true;
        loadTipsView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        putChannelParams(params);
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 39, params);
        ApiEngine.postFormASyncWithTag(CHANNELS_TAG, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                loadingChannels = false;
                if (getView() == null) {
                    return;
                }
                ChannelList result = response.getCode() == 0
                        ? DensityUtil2.fromJson(response.getData(), ChannelList.class) : null;
                List<StoreChannel> shown = new ArrayList<>();
                if (result != null && result.list != null) {
                    for (StoreChannel channel : result.list) {
                        if (channel != null && channel.status != 0) {
                            shown.add(channel);
                        }
                    }
                }
                if (shown.isEmpty()) {
                    showLoadTips();
                } else {
                    onChannelsLoaded(shown);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                loadingChannels = false;
                if (getView() != null) {
                    showLoadTips();
                }
            }
        }, true);
    }

    private void showLoadTips() {
        loadingView.setVisibility(View.GONE);
        loadTipsView.setVisibility(View.VISIBLE);
        loadTipsView.setText(Util.Network.isConnected()
                ? R.string.error_no_content : R.string.error_no_network);
    }

    private void onChannelsLoaded(List<StoreChannel> loaded) {
        loadingView.setVisibility(View.GONE);
        loadTipsView.setVisibility(View.GONE);
        channels.clear();
        channels.addAll(loaded);
        navigatorAdapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
        int index = pendingChannel > 0 ? indexOfChannel(pendingChannel) : -1;
        pendingChannel = 0;
        if (index < 0) {
            index = Math.max(0, Math.min(getInitialChannelIndex(channels), channels.size() - 1));
        }
        selectChannel(index);
    }

    private void selectChannel(int index) {
        indicator.onPageSelected(index);
        if (viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index, false);
        } else {
            onChannelSelected(index);
        }
    }

    private void onChannelSelected(int position) {
        currentPosition = position;
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof AssemblePageFragment) {
                AssemblePageFragment page = (AssemblePageFragment) fragment;
                if (isCurrentPage(page)) {
                    showPage(page);
                } else {
                    page.setPageVisible(false);
                }
            }
        }
    }

    private void showPage(AssemblePageFragment page) {
        if (!isHidden()) {
            AssemblePagePresenter.show(page);
        }
    }

    private boolean isCurrentPage(AssemblePageFragment page) {
        return currentPosition < channels.size() && page.getChannelId() == channels.get(currentPosition).id;
    }

    @Nullable
    private AssemblePageFragment getCurrentPage() {
        if (!isAdded()) {
            return null;
        }
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof AssemblePageFragment && isCurrentPage((AssemblePageFragment) fragment)) {
                return (AssemblePageFragment) fragment;
            }
        }
        return null;
    }

    private int getCurrentChannelId() {
        return currentPosition < channels.size() ? channels.get(currentPosition).id : 0;
    }

    private int indexOfChannel(int channelId) {
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).id == channelId) {
                return i;
            }
        }
        return -1;
    }

    private void onSearchClick() {
        if (getActivity() == null) {
            return;
        }
        DensityUtil2.openUrl(getActivity(), "appreader://bookStore/search/", "",
                StatisticsManager.getInstance().buildTrace(trace, "33", ""));
    }

    /**
     * One page per channel; the channel id is the page's item id, so a page keeps its fragment
     * when the channel list is built again.
     */
    private class ChannelPagerAdapter extends FragmentPagerAdapter {

        ChannelPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return AssemblePageFragment.Companion.newInstance(channels.get(position).id, trace, 1, 0);
        }

        @Override
        public long getItemId(int position) {
            return channels.get(position).id;
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return channels.get(position).name;
        }
    }

    /**
     * A store channel (action 39): status 0 is switched off.
     */
    public static class StoreChannel {
        public int id;
        public String name;
        public int status;
    }

    static class ChannelList {
        List<StoreChannel> list;
    }
}
