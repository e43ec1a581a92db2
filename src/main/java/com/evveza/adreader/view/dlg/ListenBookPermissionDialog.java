package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.model.BookShelfItem;

/**
 * Asked when free listening ran out: watch a video to listen for unlockMinute minutes, or open
 * VIP. Each button goes to the listener (the video one with this dialog, which the host closes
 * once the reward arrives); closing the dialog otherwise reports onClose.
 */
public class ListenBookPermissionDialog extends BaseCardDialog {
    private boolean answered;

    private ListenBookPermissionDialog(Activity activity, BookShelfItem book, int unlockMinute, long requestTime, Listener listener) {
        super(activity);
        setCanceledOnTouchOutside(false);
        DialogViews.add(card, DialogViews.title(activity, activity.getString(R.string.listen_permission_title)));
        String bookName = book != null && book.getBookName() != null ? book.getBookName() : "";
        DialogViews.add(card, DialogViews.message(activity,
                activity.getString(R.string.listen_permission_content, unlockMinute, bookName)));
        TextView video = DialogViews.button(activity, activity.getString(R.string.listen_permission_video, unlockMinute), true);
        TextView vip = DialogViews.button(activity, activity.getString(R.string.vip_open), false);
        DialogViews.add(card, DialogViews.buttonRow(activity, video));
        DialogViews.add(card, DialogViews.buttonRow(activity, vip));
        video.setOnClickListener(v -> {
            answered = true;
            listener.clickRewardVideo(this);
        });
        vip.setOnClickListener(v -> {
            answered = true;
            dismiss();
            listener.clickOpenVipButton();
        });
        setOnDismissListener(d -> {
            if (!answered) {
                listener.onClose();
            }
        });
    }

    /**
     * requestTime is when listening was stopped for lack of permission (not shown).
     */
    public static ListenBookPermissionDialog showDialog(Activity activity, BookShelfItem book, int unlockMinute,
                                                        long requestTime, Listener listener) {
        ListenBookPermissionDialog dialog = new ListenBookPermissionDialog(activity, book, unlockMinute, requestTime, listener);
        dialog.showSafely();
        return dialog;
    }

    public interface Listener {
        void clickOpenVipButton();

        void clickRewardVideo(ListenBookPermissionDialog dialog);

        void onClose();
    }
}
