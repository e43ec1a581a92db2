/*
 * Shows an auto-playing banner carousel with a page indicator for one entry of the classify page.
 * instantiateUI builds the pager, indicator, layout manager and inner adapter, and renderView
 * relies on those fields being set. Each render binds analytics info to the root view, re-attaches
 * the adapter when the render object asks for a reset, loads the banners and a built trace into
 * the adapter, sizes the indicator and starts auto play. The inner adapter binds each banner image
 * with its own analytics data, reports a show when the fragment state listener says it is visible,
 * and forwards clicks to the listener stored by renderView.
 */
package com.evveza.adreader.ui.main.bookclassify.item;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.listener.FragmentStateListener;
import com.evveza.adreader.ui.main.bookclassify.bean.BookClassifyBean;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.YYImageView;
import com.evveza.adreader.view.YYRelativeLayout;
import com.evveza.adreader.view.banner.BannerIndicator;
import com.evveza.adreader.view.banner.BannerLayoutManager;
import com.evveza.adreader.view.banner.BannerPager;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BannerViewHolder extends BaseViewHolder {
    private BannerViewHolder.BannerAdapter bannerAdapter;
    private BannerPager pager;
    private BannerIndicator indicator;
    private ViewHolderListener listener;

    public BannerViewHolder(@androidx.annotation.NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    private FragmentStateListener fragmentStateListener;

    @Override
    public void instantiateUI(View itemView, Activity activity) {
        super.instantiateUI(itemView, activity);
        pager = itemView.findViewById(R.id.view_holder_banner_pg);
        // The pager's auto-play delay is set once here, before any data is loaded.
        pager.setDelayTime(3000);
        indicator = itemView.findViewById(R.id.view_holder_banner_bi);
        BannerLayoutManager linearLayoutManager = new BannerLayoutManager(activity);
        pager.setLayoutManager(linearLayoutManager);
        bannerAdapter = new BannerViewHolder.BannerAdapter();
        pager.setBannerAdapter(bannerAdapter);
        // The selected page index is passed straight to the indicator, so the indicator count set
        // in renderView has to match the adapter's item count.
        pager.setOnPageSelectedListener(videoIndex -> indicator.setCurrentIndicator(videoIndex));
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@androidx.annotation.NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@androidx.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        pager.setCurrentItem(0);
    }

    @Override
    public void renderView(Object renderObj, ViewHolderListener listener) {
        super.renderView(renderObj, listener);
        ClassifyRenderObj classifyRenderObj = (ClassifyRenderObj) renderObj;
        // A null render object returns before the listener is stored, so banner clicks keep going
        // to the listener from the previous render.
        if (classifyRenderObj == null) return;
        this.listener = listener;
        ((YYRelativeLayout) rootView).bindBiInfo(
                classifyRenderObj.biKey,
                classifyRenderObj.biId,
                classifyRenderObj.biPreTrace,
                classifyRenderObj.biMap
        );
        // Setting the same adapter on the pager again is how a reset is applied; the flag is
        // cleared first so later renders of the same object skip it.
        if (classifyRenderObj.needsReset) {
            classifyRenderObj.needsReset = false;
            pager.setBannerAdapter(bannerAdapter);
        }
        // The trace is built from the parent trace, key and id, with the int id turned into text
        // by concatenation (12 becomes "12"), and every banner image is bound with it.
        bannerAdapter.setData(
                StatisticsManager.getInstance().buildTrace(classifyRenderObj.biPreTrace, classifyRenderObj.biKey, classifyRenderObj.biId + ""),
                classifyRenderObj.banners
        );
        // Read after setData, so a null or empty banner list gives an indicator count of zero.
        indicator.setIndicatorCount(bannerAdapter.getItemCount());
        // Auto play is restarted on every render.
        pager.startAutoPlay();
    }

    class BannerAdapter extends BannerPager.BannerPagerAdapter<BannerPager.BannerItemHolder> {
        /**
         * Owned by the adapter and refilled by setData; positions in onBindViewHolder index it
         * directly.
         */
        List<BookClassifyBean.AdsBean.BannerItem> items = new ArrayList<>();
        private String trace = "";

        @Override
        public void onBindViewHolder(BannerPager.BannerItemHolder holder, int position) {
            BookClassifyBean.AdsBean.BannerItem item = items.get(position);
            holder.bindData(item);
            YYImageView imageView = (YYImageView) holder.getView(R.id.banner_item_img);
            HashMap<String, String> map = new HashMap<>();
            map.put("jumpUrl", item.jumpUrl);
            // Every banner uses the same analytics key; its own id and jump URL tell the banners
            // apart.
            imageView.bindBiInfo("43-1-4", item.bannerId, trace, map);
            // A show is reported only when a fragment state listener has been set and reports the
            // page as shown; with none set, binding reports nothing.
            if (fragmentStateListener != null && fragmentStateListener.isShow()) {
                imageView.reportShow();
            }
            // Clicks forward the banner item and the click id to the listener stored by the latest
            // renderView.
            imageView.setOnClickListener((widget, id) -> onItemClick(item, widget, id));
            ImageLoader.loadRoundImage(imageView, item.imageUrl, 5);
        }

        @Override
        public BannerPager.BannerItemHolder onCreateView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.module_book_classify_item_type_banner_item, parent, false);
            return new BannerPager.BannerItemHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The list is cleared first, so null or empty input leaves the carousel empty; the items
         * are copied into this adapter's own list rather than kept as the caller's list.
         */
        public void setData(String trace, List<BookClassifyBean.AdsBean.BannerItem> banners) {
            this.trace = trace;
            items.clear();
            if (banners != null && !banners.isEmpty()) {
                items.addAll(banners);
            }
        }

        private void onItemClick(BookClassifyBean.AdsBean.BannerItem item, View widget, String id) {
            listener.onClickListener(item, id);
        }
    }

    /**
     * Read each time a banner is bound, so a new listener affects only banners bound after this
     * call.
     */
    public void setFragmentStateListener(FragmentStateListener fragmentStateListener) {
        this.fragmentStateListener = fragmentStateListener;
    }
}
