package com.evveza.adreader.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.evveza.adreader.R;
import com.evveza.adreader.view.RefreshHeard;

/**
 * Small "loading" dialog shown while a page's data loads. It cannot be cancelled by tapping
 * outside; back closes it.
 */
public class LoadingDialog extends Dialog {
    private final Context host;

    /**
     * theme 0 uses the app's floating dialog style.
     */
    public LoadingDialog(Context context, int theme) {
        super(context, theme == 0 ? R.style.YYDialog2 : theme);
        host = context;
        setCanceledOnTouchOutside(false);
        RefreshHeard loading = new RefreshHeard(context);
        setContentView(loading);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
        setOnShowListener(d -> loading.start());
        setOnDismissListener(d -> loading.stop());
    }

    /**
     * Shows the dialog if its activity is still running.
     */
    public void showLoading() {
        if (!DialogViews.canShow(host) || isShowing()) {
            return;
        }
        try {
            show();
        } catch (RuntimeException ignored) {
            // The window went away between the check and show.
        }
    }

    public void showDialog() {
        showLoading();
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (RuntimeException ignored) {
                // The activity window is already gone.
            }
        }
    }
}
