/*
 * Shows a shelf row holding an auto-running vertical banner of recommended entries, and reports
 * what is shown and clicked. instantiateUI wires the BannerPager to a BannerVerticalAdapter.
 * renderView then feeds the adapter the list from the recommend object's get_$2() section,
 * refreshes the pager and starts auto-run. The recommend object is kept in a field so the pager's
 * show listener can map a banner position back to its entry for the "101" show event. The adapter
 * binds a title and icon per entry and logs a "20-1-4" show on every bind. On click it logs
 * events, then opens either a book detail screen or a generic URL.
 */
package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.manager.report.BiEventReporter;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.banner.BannerLayoutManager;
import com.evveza.adreader.view.banner.BannerPager;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookShelfYYTTViewHolder extends BaseViewHolder {

    private BannerVerticalAdapter ttBannerVerticalAdapter;
    private BannerPager ttBannerPager;
    /**
     * Last non-null recommend passed to renderView, read by the show listener; while it is still
     * null the listener reports nothing.
     */
    private BookShelfRecommend bookShelfRecommend;

    public BookShelfYYTTViewHolder(LayoutInflater inflater, ViewGroup parent, Activity activity) {
        super(inflater.inflate(R.layout.module_view_holder_book_shelf_yytt, parent, false), activity);
    }

    @Override
    public void instantiateUI(View rootView, final Activity mActivity) {
        super.instantiateUI(rootView, mActivity);

        ttBannerPager = rootView.findViewById(R.id.book_shelf_yy_tt_banner);
        // The adapter gets the activity as its context, which is what lets its click handler later
        // cast the context to Activity for DensityUtil2.openUrl.
        ttBannerVerticalAdapter = new BannerVerticalAdapter(mActivity);
        ttBannerPager.setLayoutManager(new BannerLayoutManager(mActivity, 1, 1000f));
        ttBannerPager.setBannerAdapter(ttBannerVerticalAdapter);
        ttBannerPager.setOnBannerShowListener(bannerPosition -> {
            if (bookShelfRecommend != null) {
                List<BookShelfRecommend._$2Bean.ListBeanXX> recommendList = bookShelfRecommend.get_$2().getList();
                BookShelfRecommend._$2Bean.ListBeanXX listBean = recommendList.get(bannerPosition);
                BiEventReporter.reportEvent(mActivity, "101", "show",
                        listBean.getBookId(), bannerPosition + "");
            }
        });
    }

    @Override
    public void renderView(Object object, boolean isEditMode, boolean isSelected, ViewHolderListener listener) {
        super.renderView(object, listener);
        BookShelfRecommend bookShelfRecommend = ((BookShelfRenderObject) object).bookShelfRecommend;
        if (bookShelfRecommend == null) {
            return;
        }
        // Stored before the adapter is updated, so the show listener resolves positions against
        // the list now on screen. A null recommend returns early and leaves the previous banner
        // and field as they were.
        this.bookShelfRecommend = bookShelfRecommend;
        // Data is replaced first so that refresh() rebuilds the pager from the new item count.
        // Auto-run is then switched on for every render of a non-null recommend.
        ttBannerVerticalAdapter.setNewData(bookShelfRecommend.get_$2().getList());
        ttBannerPager.refresh();
        ttBannerPager.setAutoRun(true);
    }

    private static class BannerVerticalAdapter extends BannerPager.BannerPagerAdapter<BannerPager.BannerViewHolder> {
        Context context;
        /**
         * The adapter's own list: setNewData clears and refills it, so the adapter keeps no
         * reference to the caller's list object.
         */
        List<BookShelfRecommend._$2Bean.ListBeanXX> bannerBeanList = new ArrayList<>();

        public BannerVerticalAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return this.bannerBeanList.size();
        }

        @Override
        public void onBindViewHolder(BannerPager.BannerViewHolder holder, int position) {
            // A show event is built on every bind, so an entry is reported again each time it is
            // bound. The params carry type, recommend id, entry id and jump URL, with the book id
            // under page "20".
            final BookShelfRecommend._$2Bean.ListBeanXX listBean = bannerBeanList.get(position);
            HashMap<String, String> biValue = new HashMap<>();
            biValue.put("type", String.valueOf(bannerBeanList.get(position).getType()));
            biValue.put("cfgId", String.valueOf(listBean.getRecomId()));
            biValue.put("id", String.valueOf(listBean.getId()));
            biValue.put("jumpUrl", listBean.getJumpUrl());
            StatisticsManager.getInstance().reportEvent("20-1-4", "show",
                    StatisticsManager.getInstance().buildParams(listBean.getBookId(), "20", biValue));

            ImageView coverIcon = holder.getView(R.id.iv_book_pic);
            TextView bookDescView = holder.getView(R.id.tv_intro);
            bookDescView.setText(listBean.getTitle());
            // A null or empty icon URL skips loading, leaving the image the view already holds,
            // such as the default set in onCreateView.
            if (null != listBean.getIconUrl() && listBean.getIconUrl().length() > 0) {
                ImageLoader.loadImage(coverIcon, listBean.getIconUrl());
            }
        }

        @Override
        public BannerPager.BannerViewHolder onCreateView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_vertical_item, parent, false);

            ((ImageView) view.findViewById(R.id.iv_book_pic)).setImageResource(R.drawable.vector_yueyoutoutiao);
            BannerPager.BannerViewHolder mHolder = new BannerPager.BannerViewHolder(view);
            view.setOnClickListener(v -> {
                // The position is computed at click time from the holder's current adapter
                // position through getBannerPosition, so it follows the entry bound now rather
                // than the one the view was created for. While the edit menu is shown, the click
                // does nothing.
                final int bannerPosition = getBannerPosition(mHolder.getAdapterPosition());
                if (EvveZaApplication.isEditMenuShow) {
                    return;
                }

                final BookShelfRecommend._$2Bean.ListBeanXX itemBookBean = bannerBeanList.get(bannerPosition);
                int bookId = itemBookBean.getBookId();
                BiEventReporter.reportEvent(context, "101", "click",
                        bookId, bannerPosition + "");

                String jumpUrl = itemBookBean.getJumpUrl();
                Uri uri = Uri.parse(jumpUrl);

                HashMap<String, String> biValue = new HashMap<>();
                biValue.put("type", String.valueOf(itemBookBean.getType()));
                biValue.put("cfgId", String.valueOf(itemBookBean.getRecomId()));
                biValue.put("id", String.valueOf(itemBookBean.getId()));
                biValue.put("jumpUrl", itemBookBean.getJumpUrl());
                // The trace is built from the same map and handed to whichever screen opens, so
                // the next screen carries this click's context.
                String ref = StatisticsManager.getInstance().buildTrace("20", "20-1-4", bookId + "", biValue);

                StatisticsManager.getInstance().reportEvent("20-1-4", "click",
                        StatisticsManager.getInstance().buildParams(bookId, "20", biValue));

                // Only a jump URL whose path is exactly /bookStore/bookDetail opens the detail
                // activity. For example, a URL with that path plus a query string still matches,
                // because getPath leaves out the query.
                if ("/bookStore/bookDetail".equals(uri.getPath())) {
                    BookDetailActivity.startFromUrl(context, jumpUrl, ref);
                } else {
                    DensityUtil2.openUrl((Activity) context, jumpUrl, "", ref);
                }
            });

            return mHolder;
        }

        /**
         * Clears first, so a null or empty list leaves the banner with zero items.
         */
        public void setNewData(List<BookShelfRecommend._$2Bean.ListBeanXX> listBean) {
            this.bannerBeanList.clear();
            if (listBean != null && !listBean.isEmpty()) {
                this.bannerBeanList.addAll(listBean);
            }
        }
    }

}
