package com.evveza.adreader.ui.main.bookclassify;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.listener.FragmentStateListener;
import com.evveza.adreader.ui.classify.ClassifyActivity;
import com.evveza.adreader.ui.main.ChannelTabs;
import com.evveza.adreader.ui.main.RankPageListener;
import com.evveza.adreader.ui.main.bookclassify.adapter.TopBannerAdapter;
import com.evveza.adreader.ui.main.bookclassify.bean.BookClassifyBean;
import com.evveza.adreader.ui.main.bookclassify.bean.ClassifyInfo;
import com.evveza.adreader.ui.main.bookclassify.item.BannerViewHolder;
import com.evveza.adreader.ui.main.bookclassify.item.ClassifyRenderObj;
import com.evveza.adreader.ui.main.bookclassify.item.TagViewHolder;
import com.evveza.adreader.ui.main.bookclassify.item.ThemeViewHolder;
import com.evveza.adreader.ui.main.bookclassify.item.TitleViewHolder;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.view.banner.BannerLayoutManager;
import com.evveza.adreader.view.banner.BannerPager;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.common.base.BasePageFragment;
import com.evveza.common.util.Util;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The classify tab (slot "evveza://tabV3/classify"): the classify overview (action 74 through
 * BookClassifyPresenter), one tab per channel. A channel shows its banner, its classifies (three
 * covers and the recommendations each) and its tag modules; a classify or tag opens the classify
 * page (ClassifyActivity), a banner its jump URL.
 */
public class BookClassifyFragment extends BasePageFragment implements BookClassifyContract.ClassifyInfoView,
        FragmentStateListener {
    private static final String KEY_CLASSIFY_ID = "classifyId";
    private static final String KEY_TRACE = "trace";
    private static final String KEY_SUPPORT_BACK = "supportBack";

    private static final int TYPE_BANNER = 1;
    private static final int TYPE_TITLE = 2;
    private static final int TYPE_THEME = 3;
    private static final int TYPE_TAG = 4;
    private static final int SPAN_COUNT = 6;

    private String classifyId = "";
    private String trace = "";
    private boolean supportBack;
    private RankPageListener listener;
    private BookClassifyContract.ClassifyPresenter presenter;

    private MagicIndicator indicator;
    private CommonNavigatorAdapter navigatorAdapter;
    private BannerPager topBanner;
    private RecyclerView recyclerView;
    private View loadingView;
    private TextView tipsView;
    private final ClassifyAdapter adapter = new ClassifyAdapter();

    private final List<BookClassifyBean> channels = new ArrayList<>();
    private final List<ClassifyInfo.BannerBean> topBanners = new ArrayList<>();
    private final HashMap<String, String> exposedTags = new HashMap<>();
    private int selectedIndex = 0;
    private boolean loaded;

    public static BookClassifyFragment newInstance(String classifyId, String biTrace, boolean supportBack) {
        BookClassifyFragment fragment = new BookClassifyFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CLASSIFY_ID, classifyId);
        args.putString(KEY_TRACE, biTrace);
        args.putBoolean(KEY_SUPPORT_BACK, supportBack);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(RankPageListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPresenter(BookClassifyContract.ClassifyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            classifyId = args.getString(KEY_CLASSIFY_ID, "");
            supportBack = args.getBoolean(KEY_SUPPORT_BACK);
            String biTrace = args.getString(KEY_TRACE, "");
            trace = StatisticsManager.getInstance().buildTrace(biTrace, "43", classifyId == null ? "" : classifyId);
        }
        new BookClassifyPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_classify, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View backView = view.findViewById(R.id.book_classify_back);
        backView.setVisibility(supportBack ? View.VISIBLE : View.GONE);
        backView.setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
        view.findViewById(R.id.book_classify_search).setOnClickListener(v -> {
            if (getActivity() != null) {
                DensityUtil2.openUrl(getActivity(), "appreader://bookStore/search/", "",
                        StatisticsManager.getInstance().buildTrace(trace, "43-1-1", ""));
            }
        });
        loadingView = view.findViewById(R.id.book_classify_loading);
        tipsView = view.findViewById(R.id.book_classify_tips);
        tipsView.setOnClickListener(v -> load());

        topBanner = view.findViewById(R.id.book_classify_top_banner);
        topBanner.setLayoutManager(new BannerLayoutManager(requireContext()));
        TopBannerAdapter bannerAdapter = new TopBannerAdapter(requireContext(), topBanners);
        bannerAdapter.setOnItemClickListener((item, position) -> openLink(item.getJumpUrl(), item.getBannerName()));
        topBanner.setBannerAdapter(bannerAdapter);

        recyclerView = view.findViewById(R.id.book_classify_recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                return type == TYPE_THEME ? SPAN_COUNT / 2 : type == TYPE_TAG ? SPAN_COUNT / 3 : SPAN_COUNT;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        indicator = view.findViewById(R.id.book_classify_indicator);
        initTabs();
        if (loaded) {
            // The view was built again: the overview is still known.
            navigatorAdapter.notifyDataSetChanged();
            selectChannel(selectedIndex);
            showTopBanners();
        }
    }

    private void initTabs() {
        navigatorAdapter = ChannelTabs.attach(requireContext(), indicator, channels, channel -> channel.classifyName,
                this::onChannelClick);
    }

    @Override
    protected void onLazyLoad() {
        if (!loaded) {
            load();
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
        if (!hidden) {
            RankPageListener.offerLoginPrompt(this, listener);
        }
        if (topBanner != null) {
            if (hidden) {
                topBanner.stopAutoPlay();
            } else if (!topBanners.isEmpty()) {
                topBanner.startAutoPlay();
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (topBanner != null) {
            topBanner.stopAutoPlay();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean isShow() {
        return isResumed() && !isHidden();
    }

    private void load() {
        if (presenter == null || getView() == null) {
            return;
        }
        tipsView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        presenter.loadInfo(classifyId);
    }

    @Override
    public void showClassifyInfo(ClassifyInfo info) {
        if (getView() == null) {
            return;
        }
        if (info == null || info.getClassifies() == null || info.getClassifies().isEmpty()) {
            loadError(0, "");
            return;
        }
        loaded = true;
        loadingView.setVisibility(View.GONE);
        tipsView.setVisibility(View.GONE);
        channels.clear();
        channels.addAll(info.getClassifies());
        topBanners.clear();
        if (info.getBanners() != null) {
            topBanners.addAll(info.getBanners());
        }
        showTopBanners();
        navigatorAdapter.notifyDataSetChanged();
        selectChannel(getInitialIndex());
    }

    @Override
    public void loadError(int errCode, String msg) {
        if (getView() == null) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        if (loaded) {
            return;
        }
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(Util.Network.isConnected() ? R.string.error_no_content : R.string.error_no_network);
    }

    /**
     * The channel asked for by id, else the one the overview marks as chosen, else the first.
     */
    private int getInitialIndex() {
        for (int i = 0; i < channels.size(); i++) {
            if (!TextUtils.isEmpty(classifyId) && classifyId.equals(String.valueOf(channels.get(i).classifyId))) {
                return i;
            }
        }
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).choice == 1) {
                return i;
            }
        }
        return 0;
    }

    private void showTopBanners() {
        topBanner.setVisibility(topBanners.isEmpty() ? View.GONE : View.VISIBLE);
        topBanner.refresh();
        if (!topBanners.isEmpty() && !isHidden()) {
            topBanner.startAutoPlay();
        }
    }

    private void onChannelClick(int index) {
        if (index == selectedIndex) {
            return;
        }
        StatisticsManager.getInstance().reportEvent("43-1-5", "click",
                StatisticsManager.getInstance().buildParams(channels.get(index).classifyId, trace, ""));
        selectChannel(index);
    }

    private void selectChannel(int index) {
        if (index < 0 || index >= channels.size()) {
            return;
        }
        selectedIndex = index;
        indicator.onPageSelected(index);
        exposedTags.clear();
        adapter.setRows(buildRows(channels.get(index)));
        recyclerView.scrollToPosition(0);
    }

    /**
     * The rows of a channel: its banner, its classifies under the channel's title, then each tag
     * module under its own title.
     */
    private List<ClassifyRenderObj> buildRows(BookClassifyBean channel) {
        List<ClassifyRenderObj> rows = new ArrayList<>();
        if (channel.ads != null && channel.ads.banners != null && !channel.ads.banners.isEmpty()) {
            ClassifyRenderObj banner = row(TYPE_BANNER, "43-1-4", channel.ads.adsId);
            banner.banners = channel.ads.banners;
            banner.needsReset = true;
            rows.add(banner);
        }
        BookClassifyBean.SecondClassifyBean second = channel.secondClassify;
        if (second != null && second.classifyList != null && !second.classifyList.isEmpty()) {
            rows.add(title(TextUtils.isEmpty(second.name) ? channel.classifyName : second.name));
            for (BookClassifyBean.ClassifyBean classify : second.classifyList) {
                if (classify.recommend == null) {
                    classify.recommend = "";
                }
                ClassifyRenderObj theme = row(TYPE_THEME, "43-1-2", classify.id);
                theme.classify = classify;
                rows.add(theme);
            }
        }
        if (channel.tagTypeList != null) {
            for (BookClassifyBean.ModuleBean module : channel.tagTypeList) {
                if (module.tagList == null || module.tagList.isEmpty()) {
                    continue;
                }
                rows.add(title(module.name));
                for (BookClassifyBean.ModuleBean.ModuleTagBean tag : module.tagList) {
                    ClassifyRenderObj tagRow = row(TYPE_TAG, "43-1-3", tag.id);
                    tagRow.tag = tag;
                    rows.add(tagRow);
                }
            }
        }
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).position = i;
        }
        return rows;
    }

    private ClassifyRenderObj row(int type, String biKey, int biId) {
        ClassifyRenderObj obj = new ClassifyRenderObj();
        obj.pageIndex = type;
        obj.biKey = biKey;
        obj.biId = biId;
        obj.biPreTrace = trace;
        obj.trace = trace;
        return obj;
    }

    private ClassifyRenderObj title(String text) {
        ClassifyRenderObj obj = row(TYPE_TITLE, "", 0);
        obj.title = text == null ? "" : text;
        return obj;
    }

    private void onRowClick(Object object, String clickTrace) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        BookClassifyBean channel = selectedIndex < channels.size() ? channels.get(selectedIndex) : null;
        int channelId = channel == null ? 0 : channel.classifyId;
        String pageTrace = TextUtils.isEmpty(clickTrace) ? trace : clickTrace;
        if (object instanceof BookClassifyBean.AdsBean.BannerItem) {
            BookClassifyBean.AdsBean.BannerItem item = (BookClassifyBean.AdsBean.BannerItem) object;
            DensityUtil2.openUrl(activity, item.jumpUrl, item.displayName, pageTrace);
        } else if (object instanceof ClassifyRenderObj) {
            ClassifyRenderObj row = (ClassifyRenderObj) object;
            if (row.classify != null) {
                ClassifyActivity.startClassify(activity, row.classify.id, row.classify.name, row.classify.id,
                        channelId, channelId, 1, row.classify, pageTrace);
            } else if (row.tag != null) {
                ClassifyActivity.startModuleClassify(activity, row.tag.classify, row.tag.name, row.tag.id,
                        channelId, channelId, 2, row.tag, pageTrace);
            }
        }
    }

    private void openLink(String url, String title) {
        if (getActivity() != null && !TextUtils.isEmpty(url)) {
            DensityUtil2.openUrl(getActivity(), url, title, StatisticsManager.getInstance().buildTrace(trace, "43-1-6", ""));
        }
    }

    /**
     * The rows of the shown channel; the row type is kept in ClassifyRenderObj.pageIndex.
     */
    private class ClassifyAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        private final List<ClassifyRenderObj> rows = new ArrayList<>();
        private final BaseViewHolder.ViewHolderListener rowListener = new BaseViewHolder.ViewHolderListener() {
            @Override
            public void onClickListener(Object object, String clickTrace, Object... extend) {
                onRowClick(object, clickTrace);
            }

            @Override
            public void onReadBtnClickListener(Object object, String clickTrace, Object... extend) {
            }

            @Override
            public void onLongClick(Object object, String clickTrace, Object... extend) {
            }
        };

        @SuppressWarnings("NotifyDataSetChanged")
        void setRows(List<ClassifyRenderObj> newRows) {
            rows.clear();
            rows.addAll(newRows);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).pageIndex;
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Activity activity = requireActivity();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (viewType) {
                case TYPE_BANNER:
                    BannerViewHolder banner = new BannerViewHolder(
                            inflater.inflate(R.layout.module_book_classify_item_type_banner, parent, false), activity);
                    banner.setFragmentStateListener(BookClassifyFragment.this);
                    return banner;
                case TYPE_THEME:
                    return new ThemeViewHolder(
                            inflater.inflate(R.layout.module_book_classify_item_type_theme, parent, false), activity);
                case TYPE_TAG:
                    return new TagViewHolder(
                            inflater.inflate(R.layout.module_book_classify_item_type_tag, parent, false), activity);
                default:
                    return new TitleViewHolder(
                            inflater.inflate(R.layout.module_book_classify_item_type_title, parent, false), activity);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            ClassifyRenderObj row = rows.get(position);
            holder.renderView(row, rowListener);
            if (holder instanceof TagViewHolder) {
                ((TagViewHolder) holder).reportExposure(exposedTags);
            }
        }

        @Override
        public void onViewRecycled(@NonNull BaseViewHolder holder) {
            super.onViewRecycled(holder);
            holder.viewRecycled();
        }
    }
}
