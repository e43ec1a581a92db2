package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.widget.TextView;

import com.evveza.adreader.R;

/**
 * "Delete the selected books?" confirmation. create() takes a listener for the confirm only;
 * show() takes one for every outcome (OK, cancel, closed otherwise) and shows the dialog at once.
 */
public class DeleteConfirmDialog extends BaseCardDialog {
    private boolean answered;

    private DeleteConfirmDialog(Activity activity, OnDialogClickListener listener) {
        super(activity);
        DialogViews.add(card, DialogViews.message(activity, activity.getString(R.string.book_shelf_delete_dialog_content)));
        TextView cancel = DialogViews.button(activity, activity.getString(android.R.string.cancel), false);
        TextView ok = DialogViews.button(activity, activity.getString(R.string.ok), true);
        DialogViews.add(card, DialogViews.buttonRow(activity, cancel, ok));
        cancel.setOnClickListener(v -> {
            answered = true;
            dismiss();
            listener.cancelClick();
        });
        ok.setOnClickListener(v -> {
            answered = true;
            dismiss();
            listener.okClick();
        });
        setOnDismissListener(d -> {
            if (!answered) {
                listener.onClose();
            }
        });
    }

    public static DeleteConfirmDialog create(Activity activity, OnConfirmListener listener) {
        return new DeleteConfirmDialog(activity, new OnDialogClickListener() {
            @Override
            public void okClick() {
                listener.onConfirm();
            }

            @Override
            public void cancelClick() {
            }

            @Override
            public void onClose() {
            }
        });
    }

    public static DeleteConfirmDialog show(Activity activity, OnDialogClickListener listener) {
        DeleteConfirmDialog dialog = new DeleteConfirmDialog(activity, listener);
        dialog.showSafely();
        return dialog;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnDialogClickListener {
        void okClick();

        void cancelClick();

        void onClose();
    }
}
