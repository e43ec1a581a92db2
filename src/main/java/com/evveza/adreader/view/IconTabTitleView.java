package com.evveza.adreader.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

/**
 * Tab title drawn as an icon: the normal icon while the tab is not selected, the selected icon
 * while it is.
 */
public class IconTabTitleView extends AppCompatImageView implements IMeasurablePagerTitleView {
    private final int normalIcon;
    private final int selectedIcon;

    public IconTabTitleView(Context context, int normalIcon, int selectedIcon) {
        super(context);
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setAdjustViewBounds(true);
        setImageResource(normalIcon);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setImageResource(selectedIcon);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setImageResource(normalIcon);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public int getContentLeft() {
        return getLeft() + getPaddingLeft();
    }

    @Override
    public int getContentTop() {
        return getPaddingTop();
    }

    @Override
    public int getContentRight() {
        return getRight() - getPaddingRight();
    }

    @Override
    public int getContentBottom() {
        return getHeight() - getPaddingBottom();
    }
}
