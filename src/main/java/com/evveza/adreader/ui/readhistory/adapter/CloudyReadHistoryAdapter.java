/*
 * Renders cloud-shelf books as a single headerless section of a HeaderedListAdapter and forwards
 * item taps, long presses and button taps to a CloudyShelfListener. setBooks replaces the list and
 * rebuilds a lookup of book ids already on the local shelf. That lookup decides each row's button
 * label and, in edit mode, its on-shelf tag; appendBooks adds later pages to the same list.
 * setCheckedState switches edit mode and the checked ids without notifying, so the new state shows
 * only once rows are rebound, and showTips turns on a footer carrying a message.
 */
package com.evveza.adreader.ui.readhistory.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.ui.readhistory.ReadHistoryListeners;
import com.evveza.adreader.util.ImageUtil;
import com.evveza.adreader.view.section.HeaderedListAdapter;
import com.evveza.common.ClickUtil;
import com.evveza.common.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudyReadHistoryAdapter extends HeaderedListAdapter<CloudyReadHistoryAdapter.ViewHolder> {

    private final Context context;
    protected ReadHistoryListeners.CloudyShelfListener listener;
    /**
     * Book ids already on the local shelf; filled only by setBooks, so shelf books passed to
     * appendBooks do not reach it.
     */
    private final Map<Integer, BookShelfItem> shelfBookMap = new HashMap<>();
    /**
     * The same list object is returned by getBookList and getItems and grown in place by
     * appendBooks, so a list handed to setBooks is itself modified.
     */
    List<QueryCloudyShelfBean.ListBean> bookList;
    private List<BookShelfItem> shelfBooks;

    /**
     * Must be non-null whenever editMode is true, since binding in edit mode calls contains on it.
     */
    private List<Integer> checkedBookIds;

    //是否处于编辑状态。
    private boolean editMode = false;

    private String emptyTips;

    public CloudyReadHistoryAdapter(Context context, ReadHistoryListeners.CloudyShelfListener listener) {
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
                    // Every position, footer included, gets span 12, so on a grid of 12 columns
                    // each row fills the full width.
                    return 12;
                }
            });
        }
    }

    public List<QueryCloudyShelfBean.ListBean> getBookList() {
        return bookList;
    }

    public List<QueryCloudyShelfBean.ListBean> getItems() {
        return bookList;
    }

    public void appendBooks(List<BookShelfItem> shelfBooks, List<QueryCloudyShelfBean.ListBean> bookList) {
        // shelfBooks is stored even for an empty page, but the lookup map is left as setBooks
        // built it.
        this.shelfBooks = shelfBooks;
        if (bookList == null || bookList.size() == 0) return;
        // The first non-empty page adopts the caller's list as the backing list; later pages are
        // added into it.
        if (this.bookList == null) this.bookList = bookList;
        else this.bookList.addAll(bookList);
        // Any tip footer shown before is hidden once rows arrive.
        setHasFoot(false);
        notifyDataSetChanged();
    }

    @Override
    protected void onBindContentView(ViewHolder holder, final int groupPosition, final int childPosition) {
        try {
            // Nothing is bound while the list is empty, so the row keeps what it showed before.
            if (bookList == null || bookList.size() == 0 || holder == null || shelfBookMap == null)
                return;
            // With one section and no header, childPosition indexes bookList directly.
            QueryCloudyShelfBean.ListBean item = bookList.get(childPosition);
            // The item is kept in the tag so the click handlers can read it back without a
            // position lookup.
            holder.itemView.setTag(item);
            holder.bookIds.clear();
            holder.bookIds.add(item.getBookId());

            if (editMode) {
                holder.actionButton.setVisibility(View.GONE);
                holder.selectIcon.setVisibility(View.VISIBLE);
                if (shelfBookMap.containsKey(item.getBookId())) {
                    holder.shelfTag.setVisibility(View.VISIBLE);
                } else {
                    holder.shelfTag.setVisibility(View.GONE);
                }
                if (checkedBookIds.contains(item.getBookId())) {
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
            // Progress is chapterId minus bookId: bookId 1000 and chapterId 1012 with 40 chapters
            // fill the template with 12 and 40, while a chapterId at or below bookId shows unread.
            if (item.getChapterId() <= item.getBookId())
                holder.stateView.setText(Util.Str.getSafeStr(R.string.unread));
            else
                holder.stateView.setText(context.getString(R.string.placeholders_info6, (item.getChapterId() - item.getBookId()) + "", item.getChapterCount() + ""));
            holder.nameView.setText(item.getBookName());
            holder.authorView.setText(item.getAuthorName());
            ImageUtil.loadImage(holder.coverView, item.getBookCover(), 2);
            // Only the presence of an icon URL matters: the tag always shows the same local
            // drawable, not the image at that URL.
            if (!TextUtils.isEmpty(item.getIconUrl())) {
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setImageResource(R.drawable.vector_book_mark_original);
            } else {
                holder.tagView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // A failing bind is printed and skipped, leaving the row as it was last bound.
            e.printStackTrace();
        }
    }

    @Override
    protected ViewHolder onCreateContentView(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.browse_history_list_item, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds just the one book id of the row last bound.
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
            // Handlers are attached only if a listener existed when the holder was built; taps go
            // through CheckDoubleClickListener.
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
            if (o instanceof QueryCloudyShelfBean.ListBean) {
                listener.onItemClick((QueryCloudyShelfBean.ListBean) o);
            }
        }

        private boolean onItemLongClick(View v, View view) {
            Object o = v.getTag();
            if (o instanceof QueryCloudyShelfBean.ListBean) {
                listener.onItemLongClick((QueryCloudyShelfBean.ListBean) o);
            }
            // Returning false leaves the long press unconsumed, so Android can still deliver the
            // tap click when the finger lifts.
            return false;
        }

        private void onButtonClick(View v, View view) {
            Object o = v.getTag();
            if (o instanceof QueryCloudyShelfBean.ListBean) {
                listener.onButtonClick((QueryCloudyShelfBean.ListBean) o);
            }
        }
    }

    /**
     * Replaces the list and rebuilds the on-shelf lookup from shelfBooks; a duplicate book id
     * keeps the later shelf item.
     */
    public void setBooks(List<BookShelfItem> shelfBooks, List<QueryCloudyShelfBean.ListBean> bookList) {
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
     * Stores the checked ids list without copying and does not notify; callers must refresh for
     * the change to show.
     */
    public void setCheckedState(List<Integer> checkedBookIds, boolean editMode) {
        this.checkedBookIds = checkedBookIds;
        this.editMode = editMode;
    }
}
