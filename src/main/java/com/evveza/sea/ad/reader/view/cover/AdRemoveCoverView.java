package com.evveza.sea.ad.reader.view.cover;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The "remove ads" label over an ad's creative; a tap asks the reader for its remove-ads
 * dialog.
 */
public class AdRemoveCoverView extends FrameLayout {

    /**
     * Shows the reader's remove-ads dialog for the site.
     */
    public interface RemoveDialogListener {
        void showRemoveDialog(int siteId);
    }

    private RemoveDialogListener listener;
    private int siteId = 15;

    public AdRemoveCoverView(Context context) {
        this(context, null);
    }

    public AdRemoveCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView label = new TextView(context);
        label.setText("免广告");
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        label.setBackgroundColor(0x66000000);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        label.setPadding(pad * 2, pad, pad * 2, pad);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        addView(label, lp);
        label.setOnClickListener(v -> {
            if (listener != null) {
                listener.showRemoveDialog(siteId);
            }
        });
    }

    public void setRemoveDialogListener(RemoveDialogListener listener) {
        this.listener = listener;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }
}
