package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;

/**
 * AppCompatTextView that reports bi events (BiView).
 */
public class YYBiTextView extends AppCompatTextView implements BiView {
    private final BiViewHelper bi = new BiViewHelper();

    public YYBiTextView(Context context) {
        super(context);
    }

    public YYBiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYBiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BiViewHelper biHelper() {
        return bi;
    }

    public void setBiParams(String key, int id, String trace, HashMap<String, String> map) {
        bi.set(key, id, trace, map);
    }

    /**
     * Called as the tab's panel opens (the tab's own click listener does not report): reports the
     * tab's click.
     */
    public void collapse() {
        bi.reportClick();
    }
}
