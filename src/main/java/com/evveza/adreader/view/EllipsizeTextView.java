package com.evveza.adreader.view;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that cuts text longer than its max lines with "…" followed by a suffix, leaving room at
 * the end of the last line for the suffix (and for reserveWidth pixels more, e.g. a "more" button
 * laid over it). When it cuts, the callback gets the number of lines shown and the gap in pixels
 * between the last line and the view's bottom.
 */
public class EllipsizeTextView extends AppCompatTextView {
    /**
     * No initializers: TextView's constructor already calls setText before they would run.
     */
    private CharSequence fullText;
    private CharSequence suffix;
    private int reserveWidth;
    private boolean cutting;
    private EllipsizeCallBack callBack;

    public EllipsizeTextView(Context context) {
        super(context);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEllipsizeCallBack(EllipsizeCallBack callBack) {
        this.callBack = callBack;
    }

    public void setEllipsizeText(CharSequence suffix, int reserveWidth) {
        this.suffix = suffix == null ? "" : suffix;
        this.reserveWidth = Math.max(0, reserveWidth);
        super.setText(fullText == null ? "" : fullText, BufferType.NORMAL);
        requestLayout();
    }

    public void setEllipsizeSuffix(CharSequence suffix, int reserveWidth) {
        setEllipsizeText(suffix, reserveWidth);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!cutting) {
            fullText = text == null ? "" : text;
        }
        super.setText(text, type);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        if (fullText != null && !cutting) {
            super.setText(fullText, BufferType.NORMAL);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        int maxLines = getMaxLines();
        if (fullText == null || cutting || layout == null || maxLines <= 0 || maxLines == Integer.MAX_VALUE
                || layout.getLineCount() <= maxLines) {
            return;
        }
        int lastLine = maxLines - 1;
        int lastStart = layout.getLineStart(lastLine);
        CharSequence suffix = this.suffix == null ? "" : this.suffix;
        float available = layout.getWidth() - getPaint().measureText(suffix, 0, suffix.length()) - reserveWidth;
        CharSequence rest = fullText.subSequence(Math.min(lastStart, fullText.length()), fullText.length());
        int newline = TextUtils.indexOf(rest, '\n');
        if (newline >= 0) {
            rest = rest.subSequence(0, newline) + "\u2026";
        }
        CharSequence lastLineText = TextUtils.ellipsize(rest, getPaint(), Math.max(0, available), TextUtils.TruncateAt.END);
        SpannableStringBuilder cut = new SpannableStringBuilder(fullText.subSequence(0, Math.min(lastStart, fullText.length())));
        cut.append(lastLineText).append(suffix);
        cutting = true;
        super.setText(cut, BufferType.NORMAL);
        cutting = false;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (callBack != null) {
            Layout cutLayout = getLayout();
            int gap = 0;
            if (cutLayout != null) {
                int shown = Math.min(maxLines, cutLayout.getLineCount());
                gap = getMeasuredHeight() - getPaddingTop() - cutLayout.getLineBottom(shown - 1);
            }
            callBack.onEllipsize(maxLines, Math.max(0, gap));
        }
    }

    public interface EllipsizeCallBack {
        void onEllipsize(int lines, int extra);
    }
}
