/*
 * Renders locally stored read-history entries as a single headerless section of a
 * HeaderedListAdapter and forwards item taps, long presses and button taps to a
 * BookReadHistoryListener. setBooks must run first: it sets the backing list and builds a lookup
 * of book ids on the local shelf, and appendBooks ignores pages until that list exists. The lookup
 * chooses each row's button label and whether the second text line shows reading progress or the
 * author. setCheckedState changes edit mode and the checked ids without notifying, so rows update
 * only when rebound.
 */
package com.evveza.adreader.ui.readhistory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.ui.readhistory.ReadHistoryListeners;
import com.evveza.adreader.util.ImageUtil;
import com.evveza.adreader.view.section.HeaderedListAdapter;
import com.evveza.common.ClickUtil;
import com.evveza.common.util.Util;
import com.evveza.data.database.model.BookReadHistoryItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalReadHistoryAdapter extends HeaderedListAdapter<LocalReadHistoryAdapter.ViewHolder> {

    private final Context context;
    protected ReadHistoryListeners.BookReadHistoryListener listener;
    /**
     * Book ids on the local shelf, rebuilt only by setBooks.
     */
    private final Map<Integer, BookShelfItem> shelfBookMap = new HashMap<>();
    /**
     * Grown in place by appendBooks, so the list passed to setBooks is itself modified.
     */
    List<BookReadHistoryItem> bookList;
    private List<BookShelfItem> shelfBooks;

    /**
     * May stay null; binding checks it before use, so edit mode then shows every row unchecked.
     */
    private List<Integer> checkedBookIds;

    //是否处于编辑状态。
    private boolean editMode = false;

    private String emptyTips;

    public LocalReadHistoryAdapter(Context context, ReadHistoryListeners.BookReadHistoryListener listener) {
        super(0, 0);
        this.context = context;
        this.listener = listener;
        enableEmptyTips(false);
    }

    @Override
    protected boolean hasSectionHeader(int groupPosition) {
        return false;
    }

    @Override
    protected int getItemCountInSection(int groupPosition) {
        if (bookList == null) return 0;
        return bookList.size();
    }

    @Override
    public boolean isSectionHeaderPosition(int position) {
        return false;
    }

    @Nullable
    @Override
    protected String getSectionTitle() {
        return null;
    }

    @Override
    public boolean isSectionFooterPosition(int position) {
        return false;
    }

    @Nullable
    @Override
    protected String getFootErrorText() {
        if (hasFoot) {
            // Footer text is returned only while the footer is on; showTips supplies it.
            return emptyTips;
        }
        return null;
    }

    public void showTips(String tips, boolean isError) {
        setHasFoot(true);
        this.emptyTips = tips;
        // isError goes into the base class's loadErrorShown field.
        this.loadErrorShown = isError;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Every position gets span 12, so on a 12-column grid each row fills the full
                    // width.
                    return 12;
                }
            });
        }
    }

    public void appendBooks(List<BookShelfItem> shelfBooks, List<BookReadHistoryItem> bookList) {
        this.shelfBooks = shelfBooks;
        // Without a list from setBooks, pages are dropped entirely; shelfBooks is stored anyway,
        // but the lookup is not rebuilt.
        if (this.bookList == null || (bookList == null || bookList.size() == 0)) return;
        this.bookList.addAll(bookList);
        // Any tip footer shown before is hidden once rows arrive.
        setHasFoot(false);
        notifyDataSetChanged();
    }

    @Override
    protected void onBindContentView(ViewHolder holder, final int groupPosition, final int childPosition) {
        try {
            if (bookList == null || bookList.size() == 0 || holder == null || shelfBookMap == null)
                return;
            // One section with no header, so childPosition indexes bookList directly.
            BookReadHistoryItem item = bookList.get(childPosition);
            // The tag carries the item to the click handlers.
            holder.itemView.setTag(item);
            holder.bookIds.clear();
            holder.bookIds.add(item.getBookId());
            if (editMode) {
                holder.actionButton.setVisibility(View.GONE);
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.shelfTag.setVisibility(shelfBookMap.containsKey(item.getBookId()) ? View.GONE : View.GONE);
                if (checkedBookIds != null && checkedBookIds.contains(item.getBookId())) {
                    holder.selectIcon.setImageResource(R.drawable.vector_selected_with_theme);
                } else {
                    holder.selectIcon.setImageResource(R.drawable.read_history_nomal);
                }
            } else {
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.selectIcon.setVisibility(View.GONE);
                holder.shelfTag.setVisibility(View.GONE);
                if (shelfBookMap.containsKey(item.getBookId()))
                    holder.actionButton.setText(Util.Str.getSafeStr(R.string.read));
                else
                    holder.actionButton.setText(Util.Str.getSafeStr(R.string.add_book_shelf));
            }
            // For shelf books the author line becomes progress, chapterIndex minus bookId: bookId
            // 500 and chapterIndex 505 with 30 chapters give 5 and 30, and an index at or below
            // bookId shows unread. Books not on the shelf show their author.
            if (shelfBookMap.containsKey(item.getBookId())) {
                if (item.getChapterIndex() <= item.getBookId())
                    holder.authorView.setText(Util.Str.getSafeStr(R.string.unread));
                else
                    holder.authorView.setText(Util.Str.getStrFromHtml(R.string.chapter_progress2, item.getChapterIndex() - item.getBookId(), item.getChapterCount()));
            } else
                holder.authorView.setText(item.getAuthor());
            holder.nameView.setText(item.getBookName());
            ImageUtil.loadImage(holder.coverView, item.getBookCover(), 2);
            // lastReadTime is a string of milliseconds parsed with Long.parseLong; a non-numeric
            // value throws and is caught below, leaving this text as last bound.
            holder.stateView.setText(Util.Time.millis2String(Long.parseLong(item.getLastReadTime())));
        }catch (Exception e) {
            // Failures are printed and swallowed, so one bad row does not stop the others from
            // binding.
            e.printStackTrace();
        }
    }

    @Override
    protected ViewHolder onCreateContentView(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_history_list_item, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the one book id of the row last bound.
         */
        public List<Integer> bookIds = new ArrayList<>();
        TextView nameView;

        TextView authorView;

        TextView stateView;

        TextView actionButton;

        ImageView coverView;

        ImageView selectIcon;

        TextView shelfTag;

        ImageView tagView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_book_name);
            authorView = itemView.findViewById(R.id.tv_book_author);
            stateView = itemView.findViewById(R.id.tv_book_read_state);
            actionButton = itemView.findViewById(R.id.button);
            coverView = itemView.findViewById(R.id.iv_cover);
            selectIcon = itemView.findViewById(R.id.iv_select_icon);
            shelfTag = itemView.findViewById(R.id.tv_already_on_bookshelf);
            tagView = itemView.findViewById(R.id.iv_tag);

            // Handlers are attached only if a listener existed at construction; taps pass through
            // CheckDoubleClickListener.
            if (listener != null)
                itemView.setOnClickListener(new ClickUtil.CheckDoubleClickListener(v -> {
                    onItemClick(itemView, v);
                }));
            if (listener != null)
                itemView.setOnLongClickListener(v -> {
                    return onItemLongClick(itemView, v);
                });
            if (listener != null)
                actionButton.setOnClickListener(new ClickUtil.CheckDoubleClickListener(v -> {
                    onButtonClick(itemView, v);
                }));
        }

        private void onItemClick(View v, View view) {
            Object o = v.getTag();
            if (o instanceof BookReadHistoryItem) {
                listener.onItemClick((BookReadHistoryItem) o);
            }
        }

        private boolean onItemLongClick(View v, View view) {
            Object o = v.getTag();
            if (o instanceof BookReadHistoryItem) {
                listener.onItemLongClick((BookReadHistoryItem) o);
            }
            // Returning false leaves the long press unconsumed, so Android can still deliver a tap
            // click on release.
            return false;
        }

        private void onButtonClick(View v, View view) {
            Object o = v.getTag();
            if (o instanceof BookReadHistoryItem) {
                listener.onButtonClick((BookReadHistoryItem) o);
            }
        }
    }

    /**
     * Replaces the list and rebuilds the shelf lookup; a duplicate book id keeps the later item.
     */
    public void setBooks(List<BookShelfItem> shelfBooks, List<BookReadHistoryItem> bookList) {
        this.bookList = bookList;
        this.shelfBooks = shelfBooks;
        shelfBookMap.clear();
        if (this.shelfBooks != null && this.shelfBooks.size() > 0) {
            for (int i = 0; i < this.shelfBooks.size(); i++) {
                BookShelfItem item = this.shelfBooks.get(i);
                shelfBookMap.put(item.getBookId(), item);
            }
        }
        setHasFoot(false);
        notifyDataSetChanged();
    }

    /**
     * Stores the list without copying and does not notify; a refresh is needed for the change to
     * show.
     */
    public void setCheckedState(List<Integer> checkedBookIds, boolean editMode) {
        this.checkedBookIds = checkedBookIds;
        this.editMode = editMode;
    }
}
