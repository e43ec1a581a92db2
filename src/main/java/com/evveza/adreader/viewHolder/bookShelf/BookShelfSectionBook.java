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
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;

/**
 * A recommended book below the shelf: cover, name, intro and author. A tap opens the book's
 * detail page and is passed to the listener with the click trace.
 */
public class BookShelfSectionBook extends BaseViewHolder {
    private ImageView coverView;
    private TextView nameView;
    private TextView descView;
    private TextView authorView;
    private View divider;
    private TextView stateView;

    public BookShelfSectionBook(LayoutInflater inflater, ViewGroup parent, Activity activity) {
        super(inflater.inflate(R.layout.item_classify_rank_book, parent, false), activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        coverView = rootView.findViewById(R.id.iv_cover);
        nameView = rootView.findViewById(R.id.tv_name);
        descView = rootView.findViewById(R.id.tv_des);
        authorView = rootView.findViewById(R.id.tv_author);
        divider = rootView.findViewById(R.id.v_dis);
        stateView = rootView.findViewById(R.id.tv_state);
        rootView.findViewById(R.id.tv_rank_num).setVisibility(View.GONE);
        rootView.findViewById(R.id.iv_rank_num).setVisibility(View.GONE);
        rootView.findViewById(R.id.v_dis2).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_end_bottom).setVisibility(View.GONE);
    }

    @Override
    public ImageView getBookCover() {
        return coverView;
    }

    @Override
    public void renderView(Object object, ViewHolderListener listener) {
        super.renderView(object, listener);
        BookShelfRenderObject item = (BookShelfRenderObject) object;
        idList.clear();
        idList.put(item.bookId, false);
        nameView.setText(item.bookName);
        descView.setText(item.intro);
        boolean hasAuthor = !TextUtils.isEmpty(item.author);
        authorView.setVisibility(hasAuthor ? View.VISIBLE : View.GONE);
        divider.setVisibility(View.GONE);
        authorView.setText(item.author);
        stateView.setText("");
        Glide.with(coverView).load(item.bookCover).into(coverView);
        HashMap<String, String> ext = new HashMap<>();
        ext.put("sectionId", String.valueOf(item.sectionId));
        String trace = StatisticsManager.getInstance().buildTrace(item.trace, "20-18-2", String.valueOf(item.bookId), ext);
        rootView.setOnClickListener(v -> {
            StatisticsManager.getInstance().report("20-18-2", "click",
                    StatisticsManager.getInstance().buildParams(item.bookId, item.trace, ext));
            BookDetailActivity.start(activity, item.bookId, trace);
            listener.onClickListener(item, trace, item.bookId);
        });
    }

    @Override
    public void viewRecycled() {
        super.viewRecycled();
        coverView.setImageDrawable(null);
    }
}
