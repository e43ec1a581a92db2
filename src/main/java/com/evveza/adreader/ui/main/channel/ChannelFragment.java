package com.evveza.adreader.ui.main.channel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evveza.adreader.R;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.ui.main.bookstore.page.assemble.AssemblePageFragment;
import com.evveza.adreader.ui.main.bookstore.page.assemble.AssemblePagePresenter;
import com.evveza.common.base.BasePageFragment;
import com.evveza.common.util.Util;

/**
 * A main-screen tab showing one store channel (slot "evveza://tabV2/bookStore/single/chan<id>"):
 * the channel's assemble page, loaded when the tab is first shown.
 */
public class ChannelFragment extends BasePageFragment {
    private static final String KEY_CHANNEL = "channel";

    private int channelId;
    private String trace = "";

    public static ChannelFragment newInstance(String channel) {
        ChannelFragment fragment = new ChannelFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CHANNEL, channel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        String channel = args == null ? null : args.getString(KEY_CHANNEL);
        channelId = parseChannel(channel);
        trace = StatisticsManager.getInstance().buildTrace("", "30-2-6", String.valueOf(channelId));
        AssemblePagePresenter.attachPages(getChildFragmentManager(), page -> isResumed() && !isHidden());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setId(R.id.channel_page_container);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getPage() == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.channel_page_container, AssemblePageFragment.Companion.newInstance(channelId, trace, 1, 0))
                    .commit();
        }
    }

    @Override
    protected void onLazyLoad() {
        AssemblePageFragment page = getPage();
        if (page != null) {
            AssemblePagePresenter.show(page);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        AssemblePageFragment page = getPage();
        if (page == null) {
            return;
        }
        if (hidden) {
            page.setPageVisible(false);
        } else {
            Util.App.setStatusBarLightMode(getActivity(), true);
            AssemblePagePresenter.show(page);
        }
    }

    private static int parseChannel(String channel) {
        try {
            return channel == null ? 0 : Integer.parseInt(channel.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Nullable
    private AssemblePageFragment getPage() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.channel_page_container);
        return fragment instanceof AssemblePageFragment ? (AssemblePageFragment) fragment : null;
    }
}
