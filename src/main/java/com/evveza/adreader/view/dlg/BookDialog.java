package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.shelf.BookShelfRecommend;

/**
 * Pop-up recommending one popular book (cover, name, author, intro). "Read" and a tap on the
 * cover pass the book to the listener and close the dialog.
 */
public class BookDialog extends BaseCardDialog {

    private BookDialog(Activity activity, BookShelfRecommend._$6Bean.ListBeanXXXX book, OnBookClickListener listener) {
        super(activity);
        ImageView cover = DialogViews.cover(activity);
        card.addView(cover);
        Glide.with(activity).load(book.getBookCover()).into(cover);
        DialogViews.add(card, DialogViews.title(activity, book.getBookName()));
        DialogViews.add(card, DialogViews.message(activity, book.getAuthor()));
        TextView intro = DialogViews.message(activity, book.getIntro());
        intro.setMaxLines(4);
        DialogViews.add(card, intro);
        TextView close = DialogViews.button(activity, activity.getString(android.R.string.cancel), false);
        TextView read = DialogViews.button(activity, activity.getString(R.string.read), true);
        DialogViews.add(card, DialogViews.buttonRow(activity, close, read));
        close.setOnClickListener(v -> dismiss());
        View.OnClickListener open = v -> {
            dismiss();
            if (listener != null) {
                listener.onBookClick(book);
            }
        };
        read.setOnClickListener(open);
        cover.setOnClickListener(open);
    }

    /**
     * Shows the dialog for book; returns null (nothing shown) without a book or a running activity.
     */
    public static BookDialog show(Activity activity, BookShelfRecommend._$6Bean.ListBeanXXXX book, OnBookClickListener listener) {
        if (book == null || !DialogViews.canShow(activity)) {
            return null;
        }
        BookDialog dialog = new BookDialog(activity, book, listener);
        return dialog.showSafely() ? dialog : null;
    }

    public interface OnBookClickListener {
        void onBookClick(BookShelfRecommend._$6Bean.ListBeanXXXX book);
    }
}
