package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.widget.TextView;

import com.evveza.adreader.R;

/**
 * Offered on opening a book whose reading progress in the cloud shelf is further than the local
 * one: jump to the cloud position (chapterName) or stay.
 */
public class CloudyProgressDialog extends BaseCardDialog {

    public CloudyProgressDialog(Activity activity, String chapterName, OnJumpListener listener) {
        super(activity);
        DialogViews.add(card, DialogViews.title(activity, activity.getString(R.string.cloudy_progress_title)));
        DialogViews.add(card, DialogViews.message(activity, activity.getString(R.string.cloudy_progress_content,
                chapterName == null ? "" : chapterName)));
        TextView stay = DialogViews.button(activity, activity.getString(android.R.string.cancel), false);
        TextView jump = DialogViews.button(activity, activity.getString(R.string.cloudy_progress_jump), true);
        DialogViews.add(card, DialogViews.buttonRow(activity, stay, jump));
        stay.setOnClickListener(v -> dismiss());
        jump.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onJump();
            }
        });
    }

    public interface OnJumpListener {
        void onJump();
    }
}
