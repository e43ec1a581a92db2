package com.evveza.adreader.viewHolder.search;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.evveza.adreader.R;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.ui.search.ew.SearchResult;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * "Readers also search" block inside the search results: four recommended books in a row, each a
 * cover over its name. A tap passes the row, the click trace and the book id to the listener.
 */
public class SearchRecommendLineFourViewHolder extends BaseViewHolder {
    private static final int[] BOOK_IDS = {R.id.search_recom_book_1, R.id.search_recom_book_2,
            R.id.search_recom_book_3, R.id.search_recom_book_4};
    private View[] bookViews;

    public SearchRecommendLineFourViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        bookViews = new View[BOOK_IDS.length];
        for (int i = 0; i < BOOK_IDS.length; i++) {
            bookViews[i] = rootView.findViewById(BOOK_IDS[i]);
        }
    }

    @Override
    public void renderView(Object object, ViewHolderListener listener) {
        super.renderView(object, listener);
        SearchRenderObject renderObject = (SearchRenderObject) object;
        List<SearchResult.RecommendBook> books = renderObject.recommendList;
        idList.clear();
        for (int i = 0; i < bookViews.length; i++) {
            View bookView = bookViews[i];
            if (books == null || i >= books.size()) {
                bookView.setVisibility(View.INVISIBLE);
                continue;
            }
            SearchResult.RecommendBook book = books.get(i);
            idList.put(book.id, false);
            bookView.setVisibility(View.VISIBLE);
            ImageView cover = bookView.findViewById(R.id.iv_book_pic);
            TextView name = bookView.findViewById(R.id.tv_intro);
            name.setText(book.bookName == null ? "" : Html.fromHtml(book.bookName));
            Glide.with(cover).load(book.bookPic).into(cover);
            HashMap<String, String> ext = new HashMap<>();
            ext.put("pos", String.valueOf(i));
            ext.put("sortValue", renderObject.sortValue);
            StatisticsManager.getInstance().report("40-4-14", "show",
                    StatisticsManager.getInstance().buildParams(book.id, renderObject.trace, ext));
            bookView.setOnClickListener(v -> {
                String trace = StatisticsManager.getInstance().buildTrace(renderObject.trace, "40-4-14", String.valueOf(book.id), ext);
                StatisticsManager.getInstance().report("40-4-14", "click",
                        StatisticsManager.getInstance().buildParams(book.id, renderObject.trace, ext));
                listener.onClickListener(renderObject, trace, book.id);
            });
        }
    }
}
