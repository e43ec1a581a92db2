package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.adreader.cache.StatisticsManager;

import java.util.HashMap;
import java.util.List;

/**
 * Shown when the user leaves the app: recommends the first book of the exit config (cover, name,
 * intro) with "exit" and "keep reading" buttons. Tapping the book passes its id and click trace to
 * clickJump; "add to shelf" appears for book entries.
 */
public final class ExitReadDialog {

    private ExitReadDialog() {
    }

    /**
     * Returns the dialog shown, or null when the list is empty or the activity is not running.
     */
    public static Dialog show(Activity activity, int cfgId, List<NewUserExitCfg.ListBeanX.ListBean> books, Listener listener) {
        if (books == null || books.isEmpty() || books.get(0) == null || !DialogViews.canShow(activity)) {
            return null;
        }
        NewUserExitCfg.ListBeanX.ListBean book = books.get(0);
        HashMap<String, String> ext = new HashMap<>();
        ext.put("cfgId", String.valueOf(cfgId));
        String trace = StatisticsManager.getInstance().buildTrace("30", "30-4-1", String.valueOf(book.getBookId()), ext);
        BaseCardDialog dialog = new BaseCardDialog(activity);
        ImageView cover = DialogViews.cover(activity);
        dialog.card.addView(cover);
        Glide.with(activity).load(book.getImageUrl()).into(cover);
        DialogViews.add(dialog.card, DialogViews.title(activity, book.getBookName()));
        TextView intro = DialogViews.message(activity, book.getBookIntro());
        intro.setMaxLines(4);
        DialogViews.add(dialog.card, intro);
        cover.setOnClickListener(v -> {
            dialog.dismiss();
            listener.clickJump(book.getBookId(), trace);
        });
        if (book.getBookId() > 0) {
            TextView add = DialogViews.button(activity, activity.getString(R.string.add_book_shelf), false);
            DialogViews.add(dialog.card, DialogViews.buttonRow(activity, add));
            add.setOnClickListener(v -> {
                dialog.dismiss();
                listener.clickAddBookToBookshelf();
            });
        }
        TextView exit = DialogViews.button(activity, activity.getString(R.string.exit_read_quit), false);
        TextView stay = DialogViews.button(activity, activity.getString(R.string.exit_read_stay), true);
        DialogViews.add(dialog.card, DialogViews.buttonRow(activity, exit, stay));
        exit.setOnClickListener(v -> {
            dialog.dismiss();
            listener.clickExitRead();
        });
        stay.setOnClickListener(v -> {
            dialog.dismiss();
            listener.clickExitCancel();
        });
        return dialog.showSafely() ? dialog : null;
    }

    public interface Listener {
        void clickAddBookToBookshelf();

        void clickExitCancel();

        void clickExitRead();

        void clickJump(int bookId, String biTrace);
    }
}
