package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.widget.TextView;

import com.evveza.adreader.R;

/**
 * Two-button confirmation with a message: OK and cancel each close the dialog and tell the
 * callback; closing it otherwise (back) reports onClose.
 */
public class ConfirmDialog extends BaseCardDialog {
    private boolean answered;

    private ConfirmDialog(Activity activity, Callback callback, String content) {
        super(activity);
        DialogViews.add(card, DialogViews.message(activity, content));
        TextView cancel = DialogViews.button(activity, activity.getString(android.R.string.cancel), false);
        TextView ok = DialogViews.button(activity, activity.getString(R.string.ok), true);
        DialogViews.add(card, DialogViews.buttonRow(activity, cancel, ok));
        cancel.setOnClickListener(v -> {
            answered = true;
            dismiss();
            if (callback != null) {
                callback.cancelClick();
            }
        });
        ok.setOnClickListener(v -> {
            answered = true;
            dismiss();
            if (callback != null) {
                callback.okClick();
            }
        });
        setOnDismissListener(d -> {
            if (!answered && callback != null) {
                callback.onClose();
            }
        });
    }

    public static ConfirmDialog create(Activity activity, Callback callback, String content) {
        return new ConfirmDialog(activity, callback, content);
    }

    public interface Callback {
        void okClick();

        void cancelClick();

        void onClose();
    }
}
