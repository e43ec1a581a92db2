package com.evveza.adreader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.AppBasicInfo;

import java.util.HashMap;

/**
 * One tab of the main screen's bottom bar: an icon over a title, with a red dot and a notice
 * mark. The icon and title come from android:src and android:text in the layout. A checked tab
 * is drawn selected (the icon's state list, the theme colour for the title). Show and click are
 * reported under the key given to setReportInfo.
 */
public class ToolBar extends LinearLayout {
    private final BiViewHelper bi = new BiViewHelper();
    private ImageView iconView;
    private TextView titleView;
    private View redDot;
    private TextView noticeView;
    private AppBasicInfo.TabConfListBean tabConf;
    private String lottiePath = "";

    public ToolBar(Context context) {
        this(context, null);
    }

    public ToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        Drawable icon = null;
        CharSequence title = null;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
            icon = ta.getDrawable(0);
            title = ta.getText(1);
            ta.recycle();
        }
        buildViews(context, icon, title);
        setChecked(false);
    }

    private void buildViews(Context context, Drawable icon, CharSequence title) {
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        FrameLayout iconBox = new FrameLayout(context);
        iconView = new ImageView(context);
        iconView.setImageDrawable(icon);
        iconBox.addView(iconView, new FrameLayout.LayoutParams(24 * dp, 24 * dp, Gravity.CENTER));
        redDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        redDot.setBackground(dot);
        redDot.setVisibility(GONE);
        iconBox.addView(redDot, new FrameLayout.LayoutParams(7 * dp, 7 * dp, Gravity.TOP | Gravity.END));
        noticeView = new TextView(context);
        noticeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        noticeView.setTextColor(Color.WHITE);
        GradientDrawable noticeBg = new GradientDrawable();
        noticeBg.setCornerRadius(6 * dp);
        noticeBg.setColor(Color.RED);
        noticeView.setBackground(noticeBg);
        noticeView.setPadding(3 * dp, 0, 3 * dp, 0);
        noticeView.setText("N");
        noticeView.setVisibility(GONE);
        iconBox.addView(noticeView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        addView(iconBox, new LayoutParams(30 * dp, 28 * dp));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(title);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
        iconView.setSelected(checked);
        titleView.setTextColor(checked ? ContextCompat.getColor(getContext(), R.color.color_theme)
                : ContextCompat.getColor(getContext(), R.color.black666));
    }

    /**
     * Takes the remote config of a configurable tab and shows its name (the layout's title stays
     * when it has none); lottiePath names the tab's animation asset (empty when the tab has none).
     * The tab keeps both for its owner to read back.
     */
    public void setTabConf(AppBasicInfo.TabConfListBean tab, String lottiePath) {
        this.tabConf = tab;
        if (tab != null && !TextUtils.isEmpty(tab.name)) {
            titleView.setText(tab.name);
        }
        this.lottiePath = lottiePath == null ? "" : lottiePath;
        setTag(tab);
    }

    public AppBasicInfo.TabConfListBean getTabConf() {
        return tabConf;
    }

    public String getLottiePath() {
        return lottiePath;
    }

    public void setRedDotVisibility(int visibility) {
        redDot.setVisibility(visibility);
    }

    /**
     * Method name kept as the callers spell it.
     */
    public void setNoticeVisiblity(int visibility) {
        noticeView.setVisibility(visibility);
    }

    public void setReportInfo(String key, int id, String trace, HashMap<String, String> map) {
        bi.set(key, id, trace, map);
    }

    public void reportShow() {
        bi.reportShow();
    }

    public String reportClick() {
        return bi.reportClick();
    }
}
