package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evveza.adreader.R;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.main.bookstore.model.RankBook;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Common part of the rank banner rows of the book store: the row's books (the RankBook entries of
 * map.get(mapKey)) shown as cover cards. A card tap reports "33-8-1", opens the book's detail page
 * and is passed to the listener with the click trace.
 */
abstract class RankBannerBase extends BaseViewHolder {
    protected BookStoreRenderObject renderObject;

    RankBannerBase(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void renderView(Object object, ViewHolderListener listener) {
        super.renderView(object, listener);
        renderObject = (BookStoreRenderObject) object;
        List<RankBook> books = new ArrayList<>();
        List<Object> list = renderObject.map.get(renderObject.mapKey);
        if (list != null) {
            for (Object o : list) {
                if (o instanceof RankBook) {
                    books.add((RankBook) o);
                }
            }
        }
        idList.clear();
        for (RankBook book : books) {
            idList.put(book.bookId, 3 == book.bookType);
        }
        bindBooks(books);
    }

    protected abstract void bindBooks(List<RankBook> books);

    protected void onBookClick(RankBook book, int position) {
        HashMap<String, String> ext = new HashMap<>();
        ext.put("plv", String.valueOf(pageLevel));
        ext.put("pos", String.valueOf(position));
        String trace = StatisticsManager.getInstance().buildTrace(renderObject.getBookTrace(), "33-8-1", String.valueOf(book.bookId), ext);
        StatisticsManager.getInstance().report("33-8-1", "click",
                StatisticsManager.getInstance().buildParams(book.bookId, renderObject.getBookTrace(), ext));
        BookDetailActivity.start(activity, book.bookId, trace);
        if (viewHolderListener != null) {
            viewHolderListener.onClickListener(book, trace, renderObject.getBookAttr());
        }
    }

    protected static void bindCard(View card, RankBook book) {
        ImageView cover = card.findViewById(R.id.iv_book_pic);
        TextView name = card.findViewById(R.id.tv_intro);
        name.setText(book.name);
        Glide.with(cover).load(book.coverUrl).into(cover);
    }

    /**
     * Cover cards in a RecyclerView, each inflated from banner_vertical_item.
     */
    class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<RankBook> books = new ArrayList<>();

        void setBooks(List<RankBook> list) {
            books.clear();
            books.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_vertical_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RankBook book = books.get(position);
            bindCard(holder.itemView, book);
            holder.itemView.setOnClickListener(v -> onBookClick(book, holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return books.size();
        }
    }
}
