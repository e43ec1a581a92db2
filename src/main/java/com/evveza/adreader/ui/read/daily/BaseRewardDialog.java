package com.evveza.adreader.ui.read.daily;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.common.util.Util;
import com.evveza.sea.ad.core.callback.listener.AdEventListener;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.reward.handle.RewardHandle;

/**
 * A daily reward pop-up: the reward (durationType 1: freeTime minutes; 2: the rest of the day or
 * two hours) is granted after the reward video (site 14) was watched to the end. Subclasses say
 * what is granted, how it is stored and how it is announced.
 */
public abstract class BaseRewardDialog extends DialogFragment implements AdEventListener {
    public static final int REWARD_SITE = 14;

    protected int durationType;
    protected int freeTime;
    /** When a two-hour reward granted now would end. */
    protected long rewardEndTime;
    protected ImageView bgImage;
    protected ImageView topImage;
    protected ImageView iconImage;
    protected TextView titleText;
    protected TextView descText;
    protected TextView actionButton;
    private boolean rewarded;
    private Runnable onDismiss;

    protected abstract void showRewardToast(boolean isRewardValid);

    protected abstract void saveRewardExpiry();

    /** The navigation bar colour for the reader skin. */
    protected abstract int getThemeColor(int theme);

    /** "1" ad-free time, "2" VIP time. */
    protected abstract String getDialogType();

    public void setOnDismissListener(Runnable onDismiss) {
        this.onDismiss = onDismiss;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            freeTime = args.getInt("gift_duration");
            durationType = args.getInt("gift_duration_type");
        }
        rewardEndTime = System.currentTimeMillis() + 2 * 60 * 60 * 1000L;
    }

    /** The minutes granted: freeTime, or up to the end of the day, or two hours. */
    protected int getRewardMinutes() {
        if (durationType == 1) {
            return freeTime;
        }
        if (durationType == 2) {
            if (rewardEndTime < Util.Time.getCurrentSpecifyTimeMills(22)) {
                long dayEnd = Util.Time.getCurrentSpecifyTimeMills(24);
                return (int) ((dayEnd - System.currentTimeMillis()) / 60000L);
            }
            return 120;
        }
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int dp = (int) getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(context);
        bgImage = new ImageView(context);
        bgImage.setScaleType(ImageView.ScaleType.FIT_XY);
        root.addView(bgImage, new FrameLayout.LayoutParams(300 * dp, 340 * dp));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.setPadding(20 * dp, 20 * dp, 20 * dp, 20 * dp);
        topImage = new ImageView(context);
        topImage.setId(R.id.daily_reward_top_img);
        column.addView(topImage);
        iconImage = new ImageView(context);
        column.addView(iconImage, new LinearLayout.LayoutParams(120 * dp, 120 * dp));
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleText.setGravity(Gravity.CENTER);
        column.addView(titleText);
        descText = new TextView(context);
        descText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        descText.setGravity(Gravity.CENTER);
        column.addView(descText);
        actionButton = new TextView(context);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setText(R.string.watch_video);
        actionButton.setPadding(0, 10 * dp, 0, 10 * dp);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = 16 * dp;
        column.addView(actionButton, lp);
        root.addView(column, new FrameLayout.LayoutParams(300 * dp, ViewGroup.LayoutParams.WRAP_CONTENT));
        actionButton.setOnClickListener(v -> playReward());
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setNavigationBarColor(getResources().getColor(
                    getThemeColor(ReadConfig.getInstance().getReadSettingInfo().getSkin())));
        }
    }

    private void playReward() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        RewardHandle handle = new RewardHandle(REWARD_SITE, 0, 0, getDialogType());
        handle.setRewardListener(this);
        handle.showAd(activity);
    }

    @Override
    public void onReward(Context context, AdRequest2 adRequest) {
        rewarded = true;
        saveRewardExpiry();
    }

    @Override
    public void onAdClose(boolean isRewardAd, boolean fromClose) {
        showRewardToast(rewarded);
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismiss != null) {
            onDismiss.run();
        }
    }
}
