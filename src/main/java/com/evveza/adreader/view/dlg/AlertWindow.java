package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A notice view laid over the top of an activity's content (for example a message pushed while the
 * app is open). The one created last is AlertWindow.instance; the home screen shows it when it
 * appears and closes it when it goes away.
 */
public class AlertWindow {
    public static AlertWindow instance;

    private final Activity activity;
    private final View content;

    public AlertWindow(Activity activity, View content) {
        this.activity = activity;
        this.content = content;
        instance = this;
    }

    public void showView() {
        if (activity.isFinishing() || activity.isDestroyed() || content.getParent() != null) {
            return;
        }
        ViewGroup root = activity.findViewById(android.R.id.content);
        if (root == null) {
            return;
        }
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void closeView() {
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        if (instance == this) {
            instance = null;
        }
    }
}
