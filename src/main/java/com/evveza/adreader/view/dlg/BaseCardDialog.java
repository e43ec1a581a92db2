package com.evveza.adreader.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.evveza.adreader.R;

/**
 * Dialog holding a DialogViews card, centred over a dimmed screen.
 */
class BaseCardDialog extends Dialog {
    protected final LinearLayout card;
    private final Context host;

    BaseCardDialog(Context context) {
        super(context, R.style.YYDialog2);
        host = context;
        card = DialogViews.card(context);
        setContentView(card, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Shows the dialog unless its activity is finishing or gone.
     */
    public boolean showSafely() {
        if (!DialogViews.canShow(host)) {
            return false;
        }
        try {
            show();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
