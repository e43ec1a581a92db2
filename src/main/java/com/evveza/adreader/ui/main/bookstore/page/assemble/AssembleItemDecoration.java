package com.evveza.adreader.ui.main.bookstore.page.assemble;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evveza.adreader.R;
import com.evveza.adreader.util.DensityUtil2;

/**
 * The load-more row at the end of an assemble page: a spinner while the next page loads, "no
 * more" at the end, and "tap to retry" after a failure (the adapter retries on the tap).
 */
public class AssembleItemDecoration extends BaseLoadMoreView {
    private static final String TAG_LOADING = "loading";
    private static final String TAG_COMPLETE = "complete";
    private static final String TAG_END = "end";
    private static final String TAG_FAIL = "fail";

    @NonNull
    @Override
    public View getRootView(@NonNull ViewGroup parent) {
        Context context = parent.getContext();
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil2.dip2px(context, 48)));

        ProgressBar loading = new ProgressBar(context);
        loading.setTag(TAG_LOADING);
        int size = DensityUtil2.dip2px(context, 24);
        root.addView(loading, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

        View complete = new View(context);
        complete.setTag(TAG_COMPLETE);
        root.addView(complete, new FrameLayout.LayoutParams(0, 0));

        root.addView(text(context, TAG_END, R.string.item_no_load_text), centered());
        root.addView(text(context, TAG_FAIL, R.string.item_load_error_text), centered());
        return root;
    }

    private static TextView text(Context context, String tag, int textRes) {
        TextView view = new TextView(context);
        view.setTag(tag);
        view.setText(textRes);
        view.setTextSize(13);
        view.setTextColor(context.getResources().getColor(R.color.black999));
        return view;
    }

    private static FrameLayout.LayoutParams centered() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    @NonNull
    @Override
    public View getLoadingView(@NonNull BaseViewHolder holder) {
        return holder.itemView.findViewWithTag(TAG_LOADING);
    }

    @NonNull
    @Override
    public View getLoadComplete(@NonNull BaseViewHolder holder) {
        return holder.itemView.findViewWithTag(TAG_COMPLETE);
    }

    @NonNull
    @Override
    public View getLoadEndView(@NonNull BaseViewHolder holder) {
        return holder.itemView.findViewWithTag(TAG_END);
    }

    @NonNull
    @Override
    public View getLoadFailView(@NonNull BaseViewHolder holder) {
        return holder.itemView.findViewWithTag(TAG_FAIL);
    }
}
