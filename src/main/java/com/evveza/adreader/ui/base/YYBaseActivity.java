package com.evveza.adreader.ui.base;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;

/**
 * Screen template: a title bar (back button, title, an optional header icon that opens the
 * screen's help, an optional text button on the right) over the screen's own content layout.
 * onCreate builds the bar, inflates getContentResId() below it, sets the bar up (initBaseView)
 * and then calls init().
 */
public abstract class YYBaseActivity extends BaseActivity {
    protected View titleBar;
    protected ImageView backView;
    protected TextView titleView;
    protected ImageView headerIconView;
    protected TextView rightView;
    protected FrameLayout contentLayout;
    private boolean rightEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleBar = buildTitleBar();
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        contentLayout = new FrameLayout(this);
        root.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        if (getContentResId() != 0) {
            LayoutInflater.from(this).inflate(getContentResId(), contentLayout, true);
        }
        initBaseView();
        init();
    }

    private View buildTitleBar() {
        RelativeLayout bar = new RelativeLayout(this);
        bar.setBackgroundColor(Color.WHITE);
        backView = new ImageView(this);
        backView.setId(R.id.iv_back);
        backView.setImageResource(R.drawable.abc_ic_ab_back_material);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(dp(48), ViewGroup.LayoutParams.MATCH_PARENT);
        backLp.addRule(RelativeLayout.ALIGN_PARENT_START);
        bar.addView(backView, backLp);

        titleView = new TextView(this);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(ContextCompat.getColor(this, R.color.black222));
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(titleView, titleLp);

        LinearLayout end = new LinearLayout(this);
        end.setOrientation(LinearLayout.HORIZONTAL);
        end.setGravity(Gravity.CENTER_VERTICAL);
        headerIconView = new ImageView(this);
        headerIconView.setScaleType(ImageView.ScaleType.CENTER);
        headerIconView.setVisibility(View.GONE);
        end.addView(headerIconView, new LinearLayout.LayoutParams(dp(44), ViewGroup.LayoutParams.MATCH_PARENT));
        rightView = new TextView(this);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightView.setTextColor(ContextCompat.getColor(this, R.color.black333));
        rightView.setGravity(Gravity.CENTER);
        rightView.setPadding(dp(12), 0, dp(16), 0);
        rightView.setVisibility(View.GONE);
        end.addView(rightView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams endLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        endLp.addRule(RelativeLayout.ALIGN_PARENT_END);
        bar.addView(end, endLp);
        return bar;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Layout of the screen's content, inflated below the title bar.
     */
    public abstract int getContentResId();

    public abstract String getTitleName();

    /**
     * Sets up the screen once its content is in place.
     */
    public abstract void init();

    /**
     * The right-hand text button was tapped.
     */
    public void onEditClick() {
    }

    /**
     * Icon shown in the title bar that opens the screen's help; 0 for none.
     */
    protected int getHeaderIconResId() {
        return 0;
    }

    protected void onHelpClick() {
    }

    /**
     * Sets the title bar up: back closes the screen, the title is getTitleName(), the right text
     * button calls onEditClick and the header icon onHelpClick. Running it again resets the bar.
     */
    public void initBaseView() {
        backView.setOnClickListener(v -> onBackPressed());
        titleView.setText(getTitleName());
        rightView.setOnClickListener(v -> {
            if (rightEnabled) {
                onEditClick();
            }
        });
        int icon = getHeaderIconResId();
        if (icon != 0) {
            headerIconView.setImageResource(icon);
            headerIconView.setVisibility(View.VISIBLE);
            headerIconView.setOnClickListener(v -> onHelpClick());
        } else {
            headerIconView.setVisibility(View.GONE);
        }
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Text of the right-hand button; an empty text hides the button.
     */
    public void setRightText(String text) {
        rightView.setText(text);
        rightView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * disabled true greys the right-hand button out and ignores its taps (e.g. nothing to manage).
     */
    public void updateRightButton(boolean disabled) {
        rightEnabled = !disabled;
        rightView.setEnabled(!disabled);
        rightView.setAlpha(disabled ? 0.4f : 1f);
    }

    /**
     * Whether the title bar shows its right-hand text button.
     */
    public void setTitleBarFlag(boolean showRight) {
        rightView.setVisibility(showRight && !TextUtils.isEmpty(rightView.getText()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds the screen from scratch (e.g. after the account changed).
     */
    public void reloadPage() {
        recreate();
    }
}
