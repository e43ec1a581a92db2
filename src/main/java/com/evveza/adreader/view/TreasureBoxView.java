package com.evveza.adreader.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Treasure chest floating on the main screen. Tapping the chest or its close mark takes the
 * chest off the screen and tells the host (a Listener context) through
 * onBoxDismiss.
 */
public class TreasureBoxView extends FrameLayout {

    public TreasureBoxView(Context context) {
        super(context);
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        ImageView chest = new ImageView(context);
        chest.setImageResource(android.R.drawable.btn_star_big_on);
        chest.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(chest, new LayoutParams(72 * dp, 72 * dp, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("\u00d7");
        close.setTextColor(Color.WHITE);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        close.setGravity(Gravity.CENTER);
        close.setBackgroundColor(0x80000000);
        addView(close, new LayoutParams(20 * dp, 20 * dp, Gravity.TOP | Gravity.END));
        chest.setOnClickListener(v -> dismiss());
        close.setOnClickListener(v -> dismiss());
    }

    private void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            parent.removeView(this);
            if (parent.getChildCount() == 0) {
                parent.setVisibility(View.GONE);
            }
        }
        if (getContext() instanceof Listener) {
            ((Listener) getContext()).onBoxDismiss();
        }
    }

    public interface Listener {
        void onBoxDismiss();
    }
}
