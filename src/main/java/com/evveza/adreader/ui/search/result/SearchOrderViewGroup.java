package com.evveza.adreader.ui.search.result;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.search.ew.SearchFilters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The sort panel of the search result page: one row per sort option (from the search conditions).
 * Choosing a row sets sortValue and sortParams ({sort key: option value}), closes the panel and
 * tells the listener the option's name; reset() goes back to no sort.
 */
public class SearchOrderViewGroup extends LinearLayout {

    /**
     * Value of the chosen option; empty while no sort is chosen.
     */
    public String sortValue = "";
    /**
     * Request parameters of the chosen sort, empty while no sort is chosen.
     */
    public HashMap<String, String> sortParams = new HashMap<>();
    /**
     * Label of the sort tab while no sort is chosen.
     */
    public String defaultText;

    private String sortKey = "sort";
    private final List<SearchFilters.SortGroup.SortOption> options = new ArrayList<>();
    private final List<TextView> rows = new ArrayList<>();
    private OrderViewStateListener listener;

    public SearchOrderViewGroup(Context context) {
        this(context, null);
    }

    public SearchOrderViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Taps on the panel's background must not reach the list below it.
        setClickable(true);
        defaultText = context.getString(R.string.search_sort_default);
    }

    public void setOrderViewStateListener(OrderViewStateListener listener) {
        this.listener = listener;
    }

    /**
     * Builds one row per option of the group; a null group leaves the panel empty.
     */
    public void setSortGroup(SearchFilters.SortGroup group) {
        options.clear();
        rows.clear();
        removeAllViews();
        if (group == null || group.list == null) {
            return;
        }
        if (!TextUtils.isEmpty(group.key)) {
            sortKey = group.key;
        }
        for (SearchFilters.SortGroup.SortOption option : group.list) {
            if (option == null || TextUtils.isEmpty(option.name)) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(option.name);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), 0, dp(16), 0);
            row.setOnClickListener(v -> onOptionClick(option));
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
            options.add(option);
            rows.add(row);
        }
        updateRows();
    }

    /**
     * Shows the panel's rows with the chosen option marked.
     */
    public void open() {
        updateRows();
    }

    /**
     * Back to no sort; the listener hears onOrderReset.
     */
    public void reset() {
        sortValue = "";
        sortParams.clear();
        updateRows();
        if (listener != null) {
            listener.onOrderReset();
        }
    }

    private void onOptionClick(SearchFilters.SortGroup.SortOption option) {
        setVisibility(View.GONE);
        String value = option.value == null ? "" : option.value;
        if (value.equals(sortValue)) {
            if (listener != null) {
                listener.onOrderReset();
            }
            return;
        }
        sortValue = value;
        sortParams.clear();
        sortParams.put(sortKey, value);
        updateRows();
        if (listener != null) {
            listener.onOrderSelected(option.name);
        }
    }

    private void updateRows() {
        for (int i = 0; i < rows.size(); i++) {
            String value = options.get(i).value == null ? "" : options.get(i).value;
            boolean chosen = !TextUtils.isEmpty(sortValue) && sortValue.equals(value);
            rows.get(i).setTextColor(ContextCompat.getColor(getContext(), chosen ? R.color.color_theme : R.color.black333));
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OrderViewStateListener {
        /**
         * An option was chosen; text is its name, for the sort tab.
         */
        void onOrderSelected(String text);

        /**
         * The sort went back to none, or the chosen option was tapped again.
         */
        void onOrderReset();
    }
}
