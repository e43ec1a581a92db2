package com.evveza.adreader.ui.classify.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.main.bookclassify.bean.BookClassifyBean;

import java.util.HashMap;
import java.util.List;

/**
 * Tag chips that wrap onto as many lines as they need. Folded, only the first foldLines lines
 * show; when more exist the listener hears onFoldShow once per set of tags. Tapping a chip selects
 * or deselects it: the selection (tag id to name) lives in the map given with setTags and is
 * limited to MAX_SELECTED tags, a further pick is refused with onSelectLimit.
 */
public class AutoLineLayout extends ViewGroup {
    public static final int MAX_SELECTED = 3;

    private int spacing;
    private int foldLines = 2;
    private boolean folded = true;
    private int lineCount;
    private boolean foldReported;
    private TagLayoutListener listener;
    private HashMap<String, String> selectRecords = new HashMap<>();

    public AutoLineLayout(Context context) {
        super(context);
    }

    public AutoLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * spacing is the gap between chips in pixels, foldLines the lines shown while folded.
     */
    public void initLayout(int spacing, int foldLines, TagLayoutListener listener) {
        this.spacing = spacing;
        this.foldLines = Math.max(1, foldLines);
        this.listener = listener;
        requestLayout();
    }

    /**
     * expanded true shows every line, false folds back to foldLines.
     */
    public void setState(boolean expanded) {
        this.folded = !expanded;
        if (listener != null) {
            listener.onExposeChanged(!folded, folded ? Math.min(lineCount, foldLines) : lineCount);
        }
        requestLayout();
    }

    public void setTags(List<BookClassifyBean.SecondTabConfig.TagBean> tags, HashMap<String, String> selectRecords) {
        removeAllViews();
        foldReported = false;
        this.selectRecords = selectRecords != null ? selectRecords : new HashMap<>();
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            BookClassifyBean.SecondTabConfig.TagBean tag = tags.get(i);
            TextView chip = new TextView(getContext());
            chip.setText(tag.name);
            chip.setGravity(Gravity.CENTER);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            int padH = dp(12);
            int padV = dp(5);
            chip.setPadding(padH, padV, padH, padV);
            int position = i;
            chip.setOnClickListener(v -> onChipClick(chip, tag, position));
            styleChip(chip, this.selectRecords.containsKey(String.valueOf(tag.id)));
            addView(chip);
        }
        requestLayout();
    }

    private void onChipClick(TextView chip, BookClassifyBean.SecondTabConfig.TagBean tag, int position) {
        String key = String.valueOf(tag.id);
        boolean selected = selectRecords.containsKey(key);
        if (!selected && selectRecords.size() >= MAX_SELECTED) {
            if (listener != null) {
                listener.onSelectLimit("limit " + MAX_SELECTED);
            }
            return;
        }
        if (selected) {
            selectRecords.remove(key);
        } else {
            selectRecords.put(key, tag.name);
        }
        styleChip(chip, !selected);
        if (listener != null) {
            listener.onTagClick(position, !selected);
            listener.onSelectChanged(selectRecords);
        }
    }

    private void styleChip(TextView chip, boolean selected) {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(14));
        int theme = ContextCompat.getColor(getContext(), R.color.color_theme);
        if (selected) {
            bg.setColor(theme);
            chip.setTextColor(0xFFFFFFFF);
        } else {
            bg.setColor(0xFFF5F5F5);
            chip.setTextColor(ContextCompat.getColor(getContext(), R.color.black666));
        }
        chip.setBackground(bg);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int lines = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int shownHeight = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (lines == 0 || lineWidth + spacing + w > maxWidth) {
                if (lines > 0) {
                    totalHeight += lineHeight + spacing;
                    if (lines <= foldLines) {
                        shownHeight = totalHeight;
                    }
                }
                lines++;
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += spacing + w;
                lineHeight = Math.max(lineHeight, h);
            }
        }
        if (lines > 0) {
            totalHeight += lineHeight;
            if (lines <= foldLines) {
                shownHeight = totalHeight;
            }
        }
        lineCount = lines;
        if (lines > foldLines && !foldReported && listener != null) {
            foldReported = true;
            post(() -> listener.onFoldShow(!folded, getChildCount()));
        }
        int height = (folded && lines > foldLines ? shownHeight - spacing : totalHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(Math.max(0, height), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int line = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
                line++;
            }
            boolean visible = !folded || line <= foldLines;
            child.setVisibility(visible ? VISIBLE : INVISIBLE);
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    public interface TagLayoutListener {
        void onFoldShow(boolean isExposeFold, int totalTags);

        void onSelectLimit(String message);

        void onTagClick(int position, boolean isSelected);

        void onExposeChanged(boolean isExposeFold, int rowNumber);

        void onSelectChanged(HashMap tagRecords);
    }
}
