/*
 * Lets a vertical RecyclerView list have its scrolling switched off and on without changing how
 * items are laid out.
 */
package com.evveza.adreader.ui.read.quit;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

// 自定义 LinearLayoutManager，支持垂直滚动开关
public class CustomLinearLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = true; // 默认允许滚动

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, boolean scrollEnabled) {
        super(context);
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold. Setting the flag cannot enable vertical scrolling for a
        // horizontal orientation, because the base check still returns false.
        return scrollEnabled && super.canScrollVertically();
    }

    public void setScrollEnabled(boolean enabled) {
        // Takes effect the next time RecyclerView asks whether it can scroll; nothing here
        // requests a relayout.
        this.scrollEnabled = enabled;
    }
}
