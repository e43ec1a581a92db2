package com.evveza.adreader.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;
import com.evveza.adreader.model.BookShelfItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows of the cloud shelf list: cover, name, author and the button "read" (book already on the
 * local shelf) or "add to shelf"; in edit mode a check box in place of the button. The button's
 * tag is the row position, its click goes to OnBookButtonClickListener. After the last page a
 * "no more" row is added.
 */
public class CloudyBookShelfAdapter extends BaseAdapter {
    private static final int TYPE_BOOK = 0;
    private static final int TYPE_NO_MORE = 1;

    private final Context context;
    private final OnBookButtonClickListener listener;
    private final List<QueryCloudyShelfBean.ListBean> books;
    private final Set<Integer> shelfBookIds = new HashSet<>();
    private final List<Integer> selectedIds = new ArrayList<>();
    private boolean editMode;
    private boolean noMore;

    public CloudyBookShelfAdapter(Context context, List<BookShelfItem> shelfItems, List<QueryCloudyShelfBean.ListBean> books,
                                  OnBookButtonClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.books = books != null ? books : new ArrayList<>();
        setShelf(shelfItems);
    }

    private void setShelf(List<BookShelfItem> shelfItems) {
        shelfBookIds.clear();
        if (shelfItems != null) {
            for (BookShelfItem item : shelfItems) {
                shelfBookIds.add(item.getBookId());
            }
        }
    }

    /**
     * Replaces the local shelf and the cloud books (the list object is kept, so the caller's list
     * and the rows stay the same).
     */
    public void setData(List<BookShelfItem> shelfItems, List<QueryCloudyShelfBean.ListBean> cloudyBooks) {
        setShelf(shelfItems);
        if (cloudyBooks != books) {
            books.clear();
            if (cloudyBooks != null) {
                books.addAll(cloudyBooks);
            }
        }
    }

    /**
     * Adds a page of books and returns the adapter's whole list.
     */
    public List<QueryCloudyShelfBean.ListBean> appendData(List<QueryCloudyShelfBean.ListBean> page) {
        if (page != null) {
            books.addAll(page);
        }
        notifyDataSetChanged();
        return books;
    }

    public void setEditState(List<Integer> selectedIds, boolean editMode) {
        this.selectedIds.clear();
        if (selectedIds != null) {
            this.selectedIds.addAll(selectedIds);
        }
        this.editMode = editMode;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return books.size() + (noMore && !books.isEmpty() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < books.size() ? books.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < books.size() ? TYPE_BOOK : TYPE_NO_MORE;
    }

    @Override
    public boolean isEnabled(int position) {
        return position < books.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_NO_MORE) {
            TextView tip = convertView instanceof TextView ? (TextView) convertView : noMoreView();
            tip.setText(R.string.item_no_load_text);
            return tip;
        }
        RowHolder holder;
        if (convertView != null && convertView.getTag() instanceof RowHolder) {
            holder = (RowHolder) convertView.getTag();
        } else {
            holder = new RowHolder();
            convertView = holder.build();
            convertView.setTag(holder);
        }
        QueryCloudyShelfBean.ListBean book = books.get(position);
        holder.name.setText(book.getBookName());
        holder.author.setText(book.getAuthorName());
        Glide.with(holder.cover).load(book.getBookCover()).into(holder.cover);
        holder.button.setTag(position);
        holder.button.setText(shelfBookIds.contains(book.getBookId()) ? R.string.read : R.string.add_book_shelf);
        holder.button.setVisibility(editMode ? View.GONE : View.VISIBLE);
        holder.check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.check.setChecked(selectedIds.contains(book.getBookId()));
        return convertView;
    }

    private TextView noMoreView() {
        TextView tip = new TextView(context);
        tip.setGravity(Gravity.CENTER);
        int padding = dp(16);
        tip.setPadding(padding, padding, padding, padding);
        tip.setTextColor(ContextCompat.getColor(context, R.color.black999));
        return tip;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private class RowHolder {
        ImageView cover;
        TextView name;
        TextView author;
        Button button;
        CheckBox check;

        View build() {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = dp(12);
            row.setPadding(dp(16), padding, dp(16), padding);
            cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(cover, new LinearLayout.LayoutParams(dp(54), dp(72)));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(dp(12), 0, dp(12), 0);
            name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            name.setTextColor(ContextCompat.getColor(context, R.color.black222));
            name.setSingleLine(true);
            author = new TextView(context);
            author.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            author.setTextColor(ContextCompat.getColor(context, R.color.black999));
            author.setSingleLine(true);
            texts.addView(name);
            texts.addView(author);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            button = new Button(context);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(ContextCompat.getColor(context, R.color.color_theme));
            button.setFocusable(false);
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.click(v);
                }
            });
            row.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(32)));
            check = new CheckBox(context);
            check.setClickable(false);
            check.setFocusable(false);
            row.addView(check);
            return row;
        }
    }

    public interface OnBookButtonClickListener {
        void click(View v);
    }
}
