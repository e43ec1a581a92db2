package com.evveza.adreader.view.dlg.base;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evveza.adreader.R;

/**
 * Base of the app's dialog fragments: a floating, untitled dialog over a dimmed screen. show()
 * does nothing once the fragment manager has saved its state (the dialog would be lost anyway),
 * and tells DialogManager that a dialog is up; subclasses tell it about the dismissal in
 * onDismiss.
 */
public class BaseDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.YYDialog2);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        if (manager.isStateSaved() || manager.isDestroyed()) {
            return;
        }
        DialogManager.getInstance().onDialogShown();
        super.show(manager, tag);
    }

    /**
     * Closes the dialog, also after the host has saved its state.
     */
    public void dismissDialog() {
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
