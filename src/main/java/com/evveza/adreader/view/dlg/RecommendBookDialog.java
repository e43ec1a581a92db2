package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;
import com.evveza.adreader.cache.StatisticsManager;

import java.util.List;

/**
 * Recommend pop-up of the shelf: one book of the recommend config (the one at index), or an
 * activity picture when the entry has no book. Book entries offer "add to shelf" and "read" (the
 * latter as "add and read" unless the entry opens the reader directly); a tap on the cover opens
 * the book, a tap on a picture follows its link. Every action closes the dialog and goes to the
 * listener with the entry, its index and the click trace.
 */
public class RecommendBookDialog extends BaseCardDialog {

    private RecommendBookDialog(Activity activity, BookShelfRecommend._$5Bean.ListBeanXXX book, int index, Listener listener) {
        super(activity);
        String trace = StatisticsManager.getInstance().buildTrace("20", "20-20-1", String.valueOf(book.getBookId()));
        ImageView cover = DialogViews.cover(activity);
        card.addView(cover);
        boolean isBook = book.getBookId() > 0;
        Glide.with(activity).load(isBook ? book.getBookCover() : book.getImageUrl()).into(cover);
        if (isBook) {
            DialogViews.add(card, DialogViews.title(activity, book.getBookName()));
            DialogViews.add(card, DialogViews.message(activity, book.getAuthor()));
            TextView intro = DialogViews.message(activity, book.getIntro());
            intro.setMaxLines(4);
            DialogViews.add(card, intro);
            TextView add = DialogViews.button(activity, activity.getString(R.string.add_book_shelf), false);
            TextView read = DialogViews.button(activity, activity.getString(R.string.read), true);
            DialogViews.add(card, DialogViews.buttonRow(activity, add, read));
            add.setOnClickListener(v -> {
                dismiss();
                listener.onAddToShelf(book, index, trace);
            });
            read.setOnClickListener(v -> {
                dismiss();
                if (book.isReadDirect) {
                    listener.onBookClick(book, index, trace);
                } else {
                    listener.onAddAndRead(book, index, trace);
                }
            });
            cover.setOnClickListener(v -> {
                dismiss();
                listener.onBookClick(book, index, trace);
            });
        } else {
            cover.setLayoutParams(new LinearLayout.LayoutParams(DialogViews.dp(activity, 260), DialogViews.dp(activity, 200)));
            View.OnClickListener jump = v -> {
                dismiss();
                if (!TextUtils.isEmpty(book.getJumpUrl())) {
                    listener.onJumpClick(book, index, trace);
                }
            };
            cover.setOnClickListener(jump);
            TextView close = DialogViews.button(activity, activity.getString(android.R.string.cancel), false);
            DialogViews.add(card, DialogViews.buttonRow(activity, close));
            close.setOnClickListener(v -> dismiss());
        }
    }

    /**
     * Shows entry index of config; returns null (nothing shown) when there is no such entry or the
     * activity is no longer running.
     */
    public static RecommendBookDialog show(Activity activity, BookShelfRecommend._$5Bean config, int index, Listener listener) {
        if (config == null || listener == null || !DialogViews.canShow(activity)) {
            return null;
        }
        List<BookShelfRecommend._$5Bean.ListBeanXXX> list = config.getList();
        if (list == null || index < 0 || index >= list.size() || list.get(index) == null) {
            return null;
        }
        RecommendBookDialog dialog = new RecommendBookDialog(activity, list.get(index), index, listener);
        return dialog.showSafely() ? dialog : null;
    }

    public interface Listener {
        void onAddToShelf(BookShelfRecommend._$5Bean.ListBeanXXX book, int index, String trace);

        void onBookClick(BookShelfRecommend._$5Bean.ListBeanXXX book, int index, String trace);

        void onAddAndRead(BookShelfRecommend._$5Bean.ListBeanXXX book, int index, String trace);

        void onJumpClick(BookShelfRecommend._$5Bean.ListBeanXXX book, int index, String trace);
    }
}
