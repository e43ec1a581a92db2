package com.evveza.adreader.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Pop-up over selected page text with a "copy" action: copies the selected text to the clipboard
 * and hides itself.
 */
public class ReadCopySelectView extends LinearLayout {
    private CharSequence selectedText;

    public ReadCopySelectView(Context context) {
        this(context, null);
    }

    public ReadCopySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xE6222222);
        bg.setCornerRadius(6 * getResources().getDisplayMetrics().density);
        setBackground(bg);
        TextView copy = new TextView(context);
        copy.setText(android.R.string.copy);
        copy.setTextColor(Color.WHITE);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        copy.setPadding(padding, padding / 2, padding, padding / 2);
        copy.setOnClickListener(v -> copySelection());
        addView(copy);
    }

    public void setSelectedText(CharSequence text) {
        this.selectedText = text;
    }

    private void copySelection() {
        if (!TextUtils.isEmpty(selectedText)) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("text", selectedText));
                ToastUtil.show(getContext(), android.R.string.copy, Toast.LENGTH_SHORT);
            }
        }
        setVisibility(GONE);
    }
}
