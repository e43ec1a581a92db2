/*
 * Shows a flat book list under a titled head, with a foot row for loading errors or messages.
 * Books arrive through setBooks, which replaces the list, or appendBooks, which grows it. Both of
 * these hide the foot and redraw every row, while showError turns the foot on with a message. Each
 * bound row reports its book to the BookListener as shown. A tap reports the book stored in the
 * row's tag as clicked. The row layout is shared with the ranking list, so the holder hides the
 * rank and word-count views.
 */
package com.evveza.adreader.ui.classify.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.bookVault.BookVaultConditionSearchDataBean;
import com.evveza.adreader.ui.classify.listener.BookListener;
import com.evveza.adreader.util.ImageLoader;
import com.evveza.adreader.view.section.HeaderedListAdapter;
import com.evveza.common.ClickUtil;

import java.util.List;

public class BookListAdapter extends HeaderedListAdapter<BookListAdapter.BookListHolder> {

    /**
     * tagsHeadViewId and contentViewId go to the parent unchanged. The listener is stored in the
     * inherited retryListener field, which both the foot retry and the book callbacks use.
     */
    public BookListAdapter(@LayoutRes int tagsHeadViewId, @IdRes int contentViewId,
                           boolean isBookFinish,  String headTips, BookListener listener) {
        super(tagsHeadViewId, contentViewId);
        this.retryListener = listener;
        this.headTips = headTips;
        this.isBookFinish = isBookFinish;
    }

    private String errorTips;
    private String headTips;
    /**
     * Package-private and live: getBooks returns this same list, and appendBooks may add into it.
     */
    List<BookVaultConditionSearchDataBean> books;
    private boolean isBookFinish;

    @Override
    protected int getItemCountInSection(int sectionIndex) {
        if (books == null) {
            return 0;
        }
        return books.size();
    }

    @Override
    protected String getFootErrorText() {
        // The text shows only while the foot is on. setBooks and appendBooks turn the foot off, so
        // an old error disappears once books arrive.
        return hasFoot ? errorTips : null;
    }

    @Override
    protected String getSectionTitle() {
        return headTips;
    }

    /**
     * isError is kept in the shared loadErrorShown flag, which decides whether a tap on the foot
     * is treated as a retry.
     */
    public void showError(String error, boolean isError) {
        setHasFoot(true);
        this.errorTips = error;
        this.loadErrorShown = isError;
        notifyDataSetChanged();
    }

    public List<BookVaultConditionSearchDataBean> getBooks() {
        return books;
    }

    public void appendBooks(List<BookVaultConditionSearchDataBean> data) {
        // Null or empty data changes nothing, so the foot and any error it shows stay as they
        // were.
        if (data == null || data.size() == 0) {
            return;
        }

        // The first non-empty list is adopted, not copied, so later pages are added into the
        // caller's list with addAll. That list must therefore accept additions.
        if (this.books == null) {
            this.books = data;
        } else {
            books.addAll(data);
        }
        setHasFoot(false);
        notifyDataSetChanged();
    }

    @Override
    protected void onBindContentView(BookListHolder holder, int sectionIndex, int position) {
        // position indexes books directly, whatever the section index, matching
        // getItemCountInSection.
        BookVaultConditionSearchDataBean bookBean = books.get(position);
        ImageLoader.loadImage(holder.coverView, bookBean.getBookPic(), 2);
        holder.nameView.setText(bookBean.getBookName());
        // The recommendation text wins, and the intro is the fallback when the recommendation is
        // null or empty.
        if (TextUtils.isEmpty(bookBean.getRecommend())) {
            holder.descView.setText(bookBean.getIntro());
        } else {
            holder.descView.setText(bookBean.getRecommend());
        }
        // The author view and its divider both hide when the classify-or-tag text is empty, and
        // the text is only set when it exists.
        holder.authorView.setVisibility(TextUtils.isEmpty(bookBean.getClassifyOrTag())?View.GONE:View.VISIBLE);
        holder.divider.setVisibility(TextUtils.isEmpty(bookBean.getClassifyOrTag())?View.GONE:View.VISIBLE);
        if (!TextUtils.isEmpty(bookBean.getClassifyOrTag())) {
            holder.authorView.setText(bookBean.getClassifyOrTag());
        }
        // Unlike the ranking rows, the state view here shows the words description as given.
        holder.stateView.setText(bookBean.wordsDesc);

        // The click listener reads this book back from the tag, so the tag must be set on every
        // bind.
        holder.itemView.setTag(bookBean);
        // retryListener is cast to BookListener, so it must be the BookListener passed to the
        // constructor.
        if (retryListener != null) {
            ((BookListener)retryListener).onBookShow(bookBean);
        }
    }

    @Override
    protected BookListHolder onCreateContentView(ViewGroup parent, int viewType) {
        BookListHolder holder = new BookListHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_classify_rank_book, parent, false));
        return holder;
    }

    /**
     * Like RankBookAdapter, this notifies the adapter right away.
     */
    public void setBooks(List<BookVaultConditionSearchDataBean> bookCollection) {
        this.books = bookCollection;
        setHasFoot(false);
        notifyDataSetChanged();
    }

    class BookListHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        TextView nameView;
        TextView descView;
        TextView authorView;
        TextView stateView;
        View divider;

        public BookListHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_cover);
            nameView = itemView.findViewById(R.id.tv_name);
            descView = itemView.findViewById(R.id.tv_des);
            authorView = itemView.findViewById(R.id.tv_author);
            stateView = itemView.findViewById(R.id.tv_state);
            divider = itemView.findViewById(R.id.v_dis);
            // These rank and word-count views belong to the shared row layout and are hidden for
            // the plain list.
            itemView.findViewById(R.id.tv_rank_num).setVisibility(View.GONE);
            itemView.findViewById(R.id.v_dis2).setVisibility(View.GONE);
            itemView.findViewById(R.id.tv_end_bottom).setVisibility(View.GONE);
            // retryListener is read when the holder is created, so a holder built while it is null
            // never gets a click listener. The instanceof check ignores taps on rows with no book
            // in their tag.
            if (retryListener != null) {
                itemView.setOnClickListener(new ClickUtil.CheckDoubleClickListener(v -> {
                    Object obj = v.getTag();
                    if (obj instanceof BookVaultConditionSearchDataBean) {
                        BookVaultConditionSearchDataBean clickBook = (BookVaultConditionSearchDataBean) v.getTag();
                        ((BookListener)retryListener).onBookClick(clickBook);
                    }
                }));
            }
        }
    }
}
