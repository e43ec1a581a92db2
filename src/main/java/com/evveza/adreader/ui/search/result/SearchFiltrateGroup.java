package com.evveza.adreader.ui.search.result;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The filter panel of the search result page: per filter group (from the search conditions) a
 * title and its options. Options are chosen up to the group's maxCount (1: the new choice replaces
 * the old); the choice map holds {group key: chosen values joined by ","}. "Reset" clears the
 * choices, "Done" closes the panel and tells the listener.
 */
public class SearchFiltrateGroup extends LinearLayout {

    private final LinearLayout groupsLayout;
    private final Map<String, String> choiceMap = new LinkedHashMap<>();
    private final Map<String, List<String>> chosen = new HashMap<>();
    private final List<OptionView> optionViews = new ArrayList<>();
    private FiltrateListener listener;

    public SearchFiltrateGroup(Context context) {
        this(context, null);
    }

    public SearchFiltrateGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Taps on the panel's background must not reach the list below it.
        setClickable(true);
        groupsLayout = new LinearLayout(context);
        groupsLayout.setOrientation(VERTICAL);
        groupsLayout.setPadding(dp(16), dp(4), dp(16), dp(8));
        addView(groupsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        TextView reset = button(R.string.search_filtrate_reset, R.color.black333, Color.WHITE);
        reset.setOnClickListener(v -> clearChoices());
        TextView done = button(R.string.search_filtrate_done, R.color.color_white, ContextCompat.getColor(context, R.color.color_theme));
        done.setOnClickListener(v -> {
            setVisibility(View.GONE);
            if (listener != null) {
                listener.onFiltrate();
            }
        });
        buttons.addView(reset, new LayoutParams(0, dp(44), 1));
        buttons.addView(done, new LayoutParams(0, dp(44), 1));
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFiltrateListener(FiltrateListener listener) {
        this.listener = listener;
    }

    /**
     * The chosen filters: group key to the chosen values joined by ",". Empty when nothing is
     * chosen.
     */
    public Map<String, String> getChoiceMap() {
        return choiceMap;
    }

    public void clearChoices() {
        chosen.clear();
        choiceMap.clear();
        updateOptions();
    }

    /**
     * Builds the groups' titles and options; choices of groups that no longer exist are dropped.
     */
    public void setFilters(List<SearchFilters.FilterGroup> groups) {
        groupsLayout.removeAllViews();
        optionViews.clear();
        Map<String, List<String>> kept = new HashMap<>();
        if (groups != null) {
            for (SearchFilters.FilterGroup group : groups) {
                if (group == null || TextUtils.isEmpty(group.key) || group.list == null) {
                    continue;
                }
                if (chosen.containsKey(group.key)) {
                    kept.put(group.key, chosen.get(group.key));
                }
                TextView title = new TextView(getContext());
                title.setText(group.title);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                title.setTextColor(ContextCompat.getColor(getContext(), R.color.black333));
                title.setPadding(0, dp(12), 0, dp(8));
                groupsLayout.addView(title);
                LinearLayout row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                for (SearchFilters.FilterGroup.FilterOption option : group.list) {
                    if (option == null || option.value == null) {
                        continue;
                    }
                    TextView chip = new TextView(getContext());
                    chip.setText(option.name);
                    chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    chip.setGravity(Gravity.CENTER);
                    chip.setPadding(dp(12), 0, dp(12), 0);
                    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(30));
                    lp.setMarginEnd(dp(10));
                    row.addView(chip, lp);
                    OptionView optionView = new OptionView(group.key, Math.max(1, group.maxCount), option.value, chip);
                    chip.setOnClickListener(v -> onOptionClick(optionView));
                    optionViews.add(optionView);
                }
                groupsLayout.addView(row);
            }
        }
        chosen.clear();
        chosen.putAll(kept);
        rebuildChoiceMap();
        updateOptions();
    }

    private void onOptionClick(OptionView option) {
        List<String> values = chosen.get(option.key);
        if (values == null) {
            values = new ArrayList<>();
            chosen.put(option.key, values);
        }
        if (values.contains(option.value)) {
            values.remove(option.value);
        } else {
            if (values.size() >= option.maxCount) {
                // With a single choice allowed the new option replaces the old one; otherwise the
                // oldest choice gives way.
                values.remove(0);
            }
            values.add(option.value);
        }
        if (values.isEmpty()) {
            chosen.remove(option.key);
        }
        rebuildChoiceMap();
        updateOptions();
    }

    private void rebuildChoiceMap() {
        choiceMap.clear();
        for (Map.Entry<String, List<String>> entry : chosen.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                choiceMap.put(entry.getKey(), TextUtils.join(",", entry.getValue()));
            }
        }
    }

    private void updateOptions() {
        for (OptionView option : optionViews) {
            List<String> values = chosen.get(option.key);
            boolean on = values != null && values.contains(option.value);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(15));
            background.setColor(on ? 0xFFFFEEE8 : 0xFFF2F2F2);
            option.view.setBackground(background);
            option.view.setTextColor(ContextCompat.getColor(getContext(), on ? R.color.color_theme : R.color.black333));
        }
    }

    private TextView button(int text, int textColor, int backgroundColor) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(ContextCompat.getColor(getContext(), textColor));
        view.setBackgroundColor(backgroundColor);
        return view;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static final class OptionView {
        final String key;
        final int maxCount;
        final String value;
        final TextView view;

        OptionView(String key, int maxCount, String value, TextView view) {
            this.key = key;
            this.maxCount = maxCount;
            this.value = value;
            this.view = view;
        }
    }

    public interface FiltrateListener {
        /**
         * The panel was closed with "Done": the choices may have changed.
         */
        void onFiltrate();
    }
}
