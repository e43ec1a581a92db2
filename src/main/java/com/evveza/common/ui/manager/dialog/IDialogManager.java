package com.evveza.common.ui.manager.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * A queue of dialogs shown one at a time.
 */
public interface IDialogManager {
    void postDialog(DialogTask dialogTask);

    void removeDialog(DialogTask dialogTask);

    void removeAllDialog();

    /**
     * The dialog fragment showing now, or null.
     */
    DialogFragment getShowDialog();

    void destroy();
}
