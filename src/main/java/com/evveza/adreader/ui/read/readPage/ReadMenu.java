package com.evveza.adreader.ui.read.readPage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.adreader.R;

/**
 * The reader's bottom menu, opened by a tap in the page centre: chapter jumps, bookmark, listen,
 * and the settings (text size, line spacing, skin, flip mode). The screen acts on each button
 * through the {@link Listener}.
 */
public class ReadMenu extends LinearLayout {
    public static final int ACTION_PREV_CHAPTER = 1;
    public static final int ACTION_NEXT_CHAPTER = 2;
    public static final int ACTION_CATALOG = 3;
    public static final int ACTION_BOOKMARK = 4;
    public static final int ACTION_LISTEN = 5;
    public static final int ACTION_FONT_SMALLER = 6;
    public static final int ACTION_FONT_BIGGER = 7;
    public static final int ACTION_SPACING = 8;
    public static final int ACTION_SKIN = 9;
    public static final int ACTION_FLIP_MODE = 10;

    public interface Listener {
        void onMenuAction(int action);
    }

    private Listener listener;

    public ReadMenu(Context context) {
        this(context, null);
    }

    public ReadMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xF2FFFFFF);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        addView(row(context,
                new int[]{ACTION_PREV_CHAPTER, ACTION_CATALOG, ACTION_BOOKMARK, ACTION_LISTEN, ACTION_NEXT_CHAPTER},
                new int[]{R.string.read_menu_prev, R.string.read_menu_catalog, R.string.read_menu_bookmark,
                        R.string.read_menu_listen, R.string.read_menu_next}));
        addView(row(context,
                new int[]{ACTION_FONT_SMALLER, ACTION_FONT_BIGGER, ACTION_SPACING, ACTION_SKIN, ACTION_FLIP_MODE},
                new int[]{R.string.read_menu_font_smaller, R.string.read_menu_font_bigger, R.string.read_menu_spacing,
                        R.string.read_menu_skin, R.string.read_menu_flip}));
        setVisibility(GONE);
    }

    private LinearLayout row(Context context, int[] actions, int[] labels) {
        LinearLayout row = new LinearLayout(context);
        int height = (int) (44 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < actions.length; i++) {
            TextView button = new TextView(context);
            button.setText(labels[i]);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            button.setTextColor(0xFF333333);
            int action = actions[i];
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onMenuAction(action);
                }
            });
            row.addView(button, new LayoutParams(0, height, 1));
        }
        return row;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
