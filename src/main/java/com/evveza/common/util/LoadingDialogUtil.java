package com.evveza.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One non-cancelable loading dialog per activity (spinner plus message), built in code.
 */
public class LoadingDialogUtil {
    private static final Map<Context, WeakReference<Dialog>> dialogs = new WeakHashMap<>();

    private LoadingDialogUtil() {
    }

    public static void showLoading(Context context, String message) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        WeakReference<Dialog> ref = dialogs.get(activity);
        Dialog dialog = ref != null ? ref.get() : null;
        if (dialog == null) {
            dialog = create(activity, message);
            dialogs.put(activity, new WeakReference<>(dialog));
        } else {
            TextView text = dialog.findViewById(android.R.id.message);
            if (text != null) {
                text.setText(message);
            }
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void hideLoading(Context context) {
        if (context == null) {
            return;
        }
        WeakReference<Dialog> ref = dialogs.remove(context);
        Dialog dialog = ref != null ? ref.get() : null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    private static Dialog create(Activity activity, String message) {
        float density = activity.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        content.setBackground(background);

        ProgressBar progressBar = new ProgressBar(activity);
        content.addView(progressBar);

        TextView text = new TextView(activity);
        text.setId(android.R.id.message);
        text.setTextColor(Color.WHITE);
        text.setText(message);
        text.setPadding(0, (int) (10 * density), 0, 0);
        content.addView(text);

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
