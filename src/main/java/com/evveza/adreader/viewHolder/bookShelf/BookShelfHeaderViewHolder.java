package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.listener.FragmentStateListener;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * Row above the shelf books showing the first recommended book of the shelf header (cover and
 * name, a tap opens its link) and, when the render object asks for it, the sign-in hint. Shows
 * are reported only while the host fragment is on screen.
 */
public class BookShelfHeaderViewHolder extends BaseViewHolder {
    private ImageView coverView;
    private TextView titleView;
    private TextView signView;
    private FragmentStateListener fragmentStateListener;
    private BookShelfRecommend._$1Bean.ListBean shownBook;

    public BookShelfHeaderViewHolder(LayoutInflater inflater, ViewGroup parent, Activity activity) {
        super(inflater.inflate(R.layout.fragment_book_store_item_img_tips, parent, false), activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        coverView = rootView.findViewById(R.id.iv_tips);
        titleView = rootView.findViewById(R.id.tv_tips);
        signView = rootView.findViewById(R.id.tv_tips_sub);
    }

    public void setFragmentStateListener(FragmentStateListener fragmentStateListener) {
        this.fragmentStateListener = fragmentStateListener;
    }

    private static HashMap<String, String> extra(BookShelfRecommend._$1Bean.ListBean book) {
        HashMap<String, String> ext = new HashMap<>();
        ext.put("jumpUrl", book.getJumpUrl());
        return ext;
    }

    /**
     * Reports the show of the header's book.
     */
    public void reportRecommendBook() {
        if (shownBook == null) {
            return;
        }
        StatisticsManager.getInstance().report("20-1-3", "show",
                StatisticsManager.getInstance().buildParams(shownBook.getBookId(), "20", extra(shownBook)));
    }

    /**
     * Records the header's book in hasReportMap and reports its show only if it was not in
     * preHasReportMap (the previous pass), so a book that stays on screen is reported once.
     */
    public void viewExpose(HashMap preHasReportMap, HashMap hasReportMap) {
        if (shownBook == null) {
            return;
        }
        String key = "header" + shownBook.getBookId();
        hasReportMap.put(key, key);
        if (!preHasReportMap.containsKey(key)) {
            reportRecommendBook();
        }
    }

    @Override
    public void renderView(Object object, ViewHolderListener listener) {
        super.renderView(object, listener);
        BookShelfRenderObject item = (BookShelfRenderObject) object;
        signView.setText(R.string.shelf_sign_tips);
        signView.setVisibility(item.isShowSignView ? View.VISIBLE : View.GONE);
        BookShelfRecommend recommend = item.bookShelfRecommend;
        List<BookShelfRecommend._$1Bean.ListBean> books = recommend != null && recommend.get_$1() != null
                ? recommend.get_$1().getList() : null;
        if (books == null || books.isEmpty()) {
            shownBook = null;
            coverView.setVisibility(View.GONE);
            titleView.setText("");
            rootView.setOnClickListener(v -> listener.onClickListener(item, ""));
            return;
        }
        BookShelfRecommend._$1Bean.ListBean book = books.get(0);
        shownBook = book;
        coverView.setVisibility(View.VISIBLE);
        Glide.with(coverView).load(book.getBookCover()).into(coverView);
        titleView.setText(book.getBookName());
        HashMap<String, String> ext = extra(book);
        if (fragmentStateListener == null || fragmentStateListener.isShow()) {
            reportRecommendBook();
        }
        rootView.setOnClickListener(v -> {
            String trace = StatisticsManager.getInstance().buildTrace("20", "20-1-3", String.valueOf(book.getBookId()), ext);
            StatisticsManager.getInstance().report("20-1-3", "click",
                    StatisticsManager.getInstance().buildParams(book.getBookId(), "20", ext));
            if (!TextUtils.isEmpty(book.getJumpUrl())) {
                DensityUtil2.openRoute(activity, book.getJumpUrl(), "", trace);
            }
            listener.onClickListener(book, trace, book.getBookId());
        });
    }
}
