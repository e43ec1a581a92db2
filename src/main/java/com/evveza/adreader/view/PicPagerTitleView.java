/*
 * Supplies one title tab for a MagicIndicator CommonNavigator. The navigator calls onSelected and
 * onDeselected to switch the text between the selected and normal color, size and weight. It reads
 * the getContent bounds to place its indicator under the text rather than across the whole tab.
 * Colors and sizes come only from the setters and start at 0, so they must be set before the first
 * callback.
 */
package com.evveza.adreader.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evveza.adreader.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

/**
 * 描述 图文混排导航栏item样式
 */
public class PicPagerTitleView extends LinearLayout implements IMeasurablePagerTitleView {
    private View rootView;
    private TextView titleView;
    /**
     * 不选中的颜色
     */
    protected int normalColor;
    /**
     * 不选中的字号
     */
    protected int normalSize;

    /**
     * 选中的颜色
     */
    protected int selectedColor;
    /**
     * 选中的字号
     */
    protected int selectedSize;

    public PicPagerTitleView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PicPagerTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PicPagerTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // inflate with this as root adds the layout to this LinearLayout and returns this view, so
        // titleView is found inside it.
        rootView = inflate(context, R.layout.view_pic_mac_title, this);
        titleView = rootView.findViewById(R.id.tv_title);
    }

    public void setBold(boolean isBold) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        //恢复原始颜色和大小
        titleView.setTextColor(normalColor);
        titleView.setTextSize(normalSize);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * Entering and leaving do nothing, so the style changes at once on select and deselect instead
     * of blending during a swipe.
     */
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onSelected(int index, int totalCount) {
        //设置选中样式
        titleView.setTextColor(selectedColor);
        titleView.setTextSize(selectedSize);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = titleView.getPaint().getFontMetrics();
        float textHeight = (metrics.bottom - metrics.top);
        // Vertical centre of the title plus half the font's full line height. Example: a 60px
        // title with a 30px font height gives 45, and getContentTop gives 15.
        return (int) ((titleView.getHeight() / 2) + (textHeight / 2));
    }

    @Override
    public int getContentLeft() {
        Rect result = new Rect();
        // getTextBounds measures only the drawn glyphs, so the indicator fits the text. Example:
        // title left 10, width 100 and text width 40 give left 40 and right 80.
        titleView.getPaint().getTextBounds(titleView.getText().toString(), 0, titleView.getText().length(), result);
        int width = result.width();
        return ((titleView.getLeft() + ((titleView.getWidth() / 2)) - (width / 2)));
    }

    @Override
    public int getContentRight() {
        Rect result = new Rect();
        titleView.getPaint().getTextBounds(titleView.getText().toString(), 0, titleView.getText().length(), result);
        int width = result.width();
        return ((titleView.getLeft() + ((titleView.getWidth() / 2)) + (width / 2)));
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics metrics = titleView.getPaint().getFontMetrics();
        float textHeight = (metrics.bottom - metrics.top);
        // Like getContentBottom, this uses only the title's height, taking the title's own top as
        // 0.
        return (int) ((titleView.getHeight() / 2) - (textHeight / 2));
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getNormalSize() {
        return normalSize;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public int getSelectedSize() {
        return selectedSize;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setNormalSize(int normalSize) {
        this.normalSize = normalSize;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setSelectedSize(int selectedSize) {
        this.selectedSize = selectedSize;
    }

    public void setText(CharSequence s) {
        titleView.setText(s);
    }
}
