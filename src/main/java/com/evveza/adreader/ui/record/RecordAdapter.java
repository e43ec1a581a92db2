package com.evveza.adreader.ui.record;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.record.bean.BookRecordBean;
import com.evveza.adreader.ui.record.bean.ChapterRecordBean;
import com.evveza.adreader.ui.record.bean.RecordBean;
import com.evveza.adreader.ui.record.bean.RecordItemBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a record list. A row whose bean carries a marker is a footer: "-1" load failed, "-2" no
 * more records; at most one marker row sits at the end.
 */
public class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        /**
         * The book name of a consumption row was tapped.
         */
        void onRecordDetailClicked(RecordBean recordBean);

        void onRecordItemClicked(RecordBean recordBean);
    }

    private static final int VIEW_TYPE_RECORD = 0;
    private static final int VIEW_TYPE_MARKER = 1;

    private final int recordType;
    private final OnItemClickListener listener;
    private final List<RecordBean> items = new ArrayList<>();

    public RecordAdapter(int recordType, OnItemClickListener listener) {
        this.recordType = recordType;
        this.listener = listener;
    }

    public void setData(List<? extends RecordBean> records) {
        items.clear();
        items.addAll(records);
        notifyDataSetChanged();
    }

    public void addData(List<? extends RecordBean> records) {
        int start = items.size();
        items.addAll(records);
        notifyItemRangeInserted(start, records.size());
    }

    public void addMarkerItem(RecordBean marker) {
        items.add(marker);
        notifyItemInserted(items.size() - 1);
    }

    public void removeMarkerItem() {
        if (getMarker() != null) {
            items.remove(items.size() - 1);
            notifyItemRemoved(items.size());
        }
    }

    /**
     * The marker of the last row, or null when the last row is a record.
     */
    public String getMarker() {
        return items.isEmpty() ? null : items.get(items.size() - 1).marker;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).marker != null ? VIEW_TYPE_MARKER : VIEW_TYPE_RECORD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_MARKER) {
            return new MarkerHolder(parent.getContext());
        }
        return new RecordHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecordBean bean = items.get(position);
        if (holder instanceof MarkerHolder) {
            ((MarkerHolder) holder).bind(bean);
        } else {
            ((RecordHolder) holder).bind(bean);
        }
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private static TextView newText(Context context, float sizeSp, int colorRes) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(ContextCompat.getColor(context, colorRes));
        return textView;
    }

    private class RecordHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView timeView;
        final TextView amountView;

        RecordHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinimumHeight(dp(context, 64));
            row.setPadding(dp(context, 16), dp(context, 10), dp(context, 16), dp(context, 10));
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            titleView = newText(context, 15, R.color.black222);
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            timeView = newText(context, 12, R.color.black999);
            texts.addView(titleView);
            texts.addView(timeView);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            amountView = newText(context, 15, R.color.black222);
            amountView.setPadding(dp(context, 12), 0, 0, 0);
            row.addView(amountView);
        }

        void bind(RecordBean bean) {
            Context context = itemView.getContext();
            titleView.setOnClickListener(null);
            titleView.setClickable(false);
            if (bean instanceof BookRecordBean) {
                BookRecordBean book = (BookRecordBean) bean;
                titleView.setText(book.bookName);
                timeView.setText(book.createTime);
                amountView.setText(context.getString(R.string.record_coins, book.coins));
                // Consumption rows open the book's detail page from its name.
                if (recordType == 2) {
                    titleView.setOnClickListener(v -> listener.onRecordDetailClicked(bean));
                }
            } else if (bean instanceof ChapterRecordBean) {
                ChapterRecordBean chapter = (ChapterRecordBean) bean;
                titleView.setText(chapter.chapterName);
                timeView.setText(chapter.createTime);
                amountView.setText(context.getString(R.string.record_coins, chapter.coins));
            } else if (bean instanceof RecordItemBean) {
                RecordItemBean item = (RecordItemBean) bean;
                titleView.setText(item.title);
                timeView.setText(item.createTime);
                amountView.setText(context.getString(R.string.recharge_currency) + new DecimalFormat("#.##").format(item.cost / 100.0));
            }
            itemView.setOnClickListener(v -> listener.onRecordItemClicked(bean));
        }
    }

    private static class MarkerHolder extends RecyclerView.ViewHolder {

        MarkerHolder(Context context) {
            super(newText(context, 13, R.color.black999));
            TextView textView = (TextView) itemView;
            textView.setGravity(Gravity.CENTER);
            textView.setMinHeight(dp(context, 48));
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void bind(RecordBean bean) {
            ((TextView) itemView).setText("-1".equals(bean.marker) ? R.string.record_load_failed : R.string.record_no_more);
        }
    }
}
