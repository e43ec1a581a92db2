package com.evveza.adreader.ui.read.readPage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.util.ImageLoader;

/**
 * The book's cover page (page type 3), shown before the first chapter: cover, name and author,
 * and a hint at the bottom on how to start reading (swipe left, or up in the scroll mode).
 */
public class CoverView extends FrameLayout {
    private final ImageView coverImage;
    private final TextView nameText;
    private final TextView authorText;
    private final TextView guideText;
    private int textColor = 0xFF333333;

    public CoverView(Context context) {
        this(context, null);
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int dp = (int) getResources().getDisplayMetrics().density;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        column.addView(coverImage, new LinearLayout.LayoutParams(150 * dp, 200 * dp));
        nameText = new TextView(context);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        nameText.setGravity(Gravity.CENTER);
        nameText.setPadding(24 * dp, 24 * dp, 24 * dp, 8 * dp);
        column.addView(nameText);
        authorText = new TextView(context);
        authorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        column.addView(authorText);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        guideText = new TextView(context);
        guideText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = 60 * dp;
        addView(guideText, lp);
    }

    /** Colours for the reader skin (6 is night); returns this view for chaining. */
    public CoverView setSkin(int skinTheme, int flipMode) {
        textColor = skinTheme == 6 ? 0xFF707070 : skinTheme == 5 ? 0xFFB4A79F : 0xFF333333;
        nameText.setTextColor(textColor);
        authorText.setTextColor(textColor);
        guideText.setTextColor(Color.argb(150, Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
        return this;
    }

    public void bindBook(BookShelfItem book, int flipMode) {
        if (book == null) {
            return;
        }
        nameText.setText(book.getBookName());
        authorText.setText(book.getAuthor());
        ImageLoader.loadImage(coverImage, book.getBookCover(), 4);
        guideText.setText(flipMode == 4 ? R.string.scroll_up_to_start_reading : R.string.scroll_left_to_start_reading);
    }

    public boolean isGuideShowing() {
        return guideText.getVisibility() == VISIBLE;
    }

    public void hideGuide() {
        guideText.setVisibility(GONE);
    }
}
