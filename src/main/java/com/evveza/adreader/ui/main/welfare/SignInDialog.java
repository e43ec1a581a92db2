package com.evveza.adreader.ui.main.welfare;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.event.AppWelfareSignEvent;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.adreader.view.dlg.DialogViews;
import com.evveza.adreader.view.dlg.base.BaseDialog;
import com.evveza.adreader.view.dlg.base.DialogManager;
import com.evveza.common.eventbus.SignSuccessEvent;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.data.conf.SignConf;
import com.evveza.sea.ad.bean.sign.SignData;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * The seven-day sign-in popup of the main screen: the seven days' prizes with the days already
 * signed, and a button that signs in for today (action 115). A successful sign is recorded for the
 * user, announced (SignSuccessEvent) and shown in the sign result dialog (AppWelfareSignEvent).
 */
public class SignInDialog extends BaseDialog {
    private static final String KEY_SIGN_DATA = "sign_data";
    private static final String SIGN_TAG = "seven_sign_award";

    /**
     * Hears when the popup has gone, however it was closed.
     */
    public interface OnCancelListener {
        void onCancel();
    }

    private SignData signData;
    private OnCancelListener cancelListener;
    private boolean signing;

    public static SignInDialog show(FragmentManager fm, SignData signData) {
        SignInDialog dialog = new SignInDialog();
        Bundle args = new Bundle();
        args.putString(KEY_SIGN_DATA, DensityUtil2.toJson(signData));
        dialog.setArguments(args);
        dialog.show(fm, SignInDialog.class.getName());
        return dialog;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        String json = args == null ? null : args.getString(KEY_SIGN_DATA);
        signData = TextUtils.isEmpty(json) ? null : DensityUtil2.fromJson(json, SignData.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout card = DialogViews.card(context);
        DialogViews.add(card, DialogViews.title(context, getString(R.string.welfare_sign_title)));
        if (signData == null) {
            // Nothing to show (the popup was restored without its data).
            dismissDialog();
            return card;
        }
        boolean signedToday = signData.getIsTodaySign() == 1;
        DialogViews.add(card, prizeRow(context, signedToday));

        TextView close = DialogViews.button(context, getString(R.string.got_it), false);
        close.setOnClickListener(v -> dismissDialog());
        if (signedToday) {
            DialogViews.add(card, DialogViews.buttonRow(context, close));
        } else {
            TextView sign = DialogViews.button(context, getString(R.string.sign_in_now), true);
            sign.setOnClickListener(v -> signIn());
            DialogViews.add(card, DialogViews.buttonRow(context, close, sign));
        }
        HashMap<String, String> extra = new HashMap<>();
        extra.put("levelId", String.valueOf(signData.getLevelId()));
        StatisticsManager.getInstance().report("30-8-2", "show",
                StatisticsManager.getInstance().buildParams(0, "", extra));
        return card;
    }

    /**
     * One cell per prize day: the day and its prize; days already signed are filled.
     */
    private View prizeRow(Context context, boolean signedToday) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(0, DialogViews.dp(context, 12), 0, DialogViews.dp(context, 4));
        List<SignData.Prize> prizes = signData.getPrizes();
        if (prizes == null) {
            return row;
        }
        int lastSigned = signedToday ? signData.getLevelId() : signData.getLevelId() - 1;
        for (int i = 0; i < prizes.size(); i++) {
            SignData.Prize prize = prizes.get(i);
            int day = prize.getLevelId() > 0 ? prize.getLevelId() : i + 1;
            boolean signed = day <= lastSigned;
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            String reward = TextUtils.isEmpty(prize.getTitle())
                    ? getString(R.string.sign_in_reward, prize.getAmount()) : prize.getTitle();
            cell.setText(getString(R.string.sign_in_day, day) + "\n" + reward);
            int padding = DialogViews.dp(context, 4);
            cell.setPadding(0, padding, 0, padding);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(DialogViews.dp(context, 6));
            int theme = ContextCompat.getColor(context, R.color.color_theme);
            if (signed) {
                bg.setColor(theme);
                cell.setTextColor(ContextCompat.getColor(context, R.color.color_white));
            } else {
                bg.setStroke(DialogViews.dp(context, 1), day == signData.getLevelId() ? theme
                        : ContextCompat.getColor(context, R.color.color_d9d9d9));
                cell.setTextColor(ContextCompat.getColor(context, R.color.black666));
            }
            if (day == signData.getLevelId()) {
                cell.setTypeface(Typeface.DEFAULT_BOLD);
            }
            cell.setBackground(bg);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            if (i > 0) {
                lp.leftMargin = DialogViews.dp(context, 4);
            }
            row.addView(cell, lp);
        }
        return row;
    }

    /**
     * Signs in for today; on success the popup closes and the result dialog follows.
     */
    private void signIn() {
        if (signing) {
            return;
        }
        signing = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("levelId", String.valueOf(signData.getLevelId()));
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 115, params);
        ApiEngine.postFormASyncWithTag(SIGN_TAG, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                signing = false;
                if (response.getCode() != 0) {
                    showFailure(response.getMsg());
                    return;
                }
                SignResult result = DensityUtil2.fromJson(response.getData(), SignResult.class);
                onSigned(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                signing = false;
                showFailure(msg);
            }
        }, true);
    }

    private void onSigned(SignResult result) {
        String userId = AppSettingsCache.getUserId();
        int day = result != null && result.getLevelId() > 0 ? result.getLevelId() : signData.getLevelId();
        SignConf.getRecord(userId).levelId = day;
        SignConf.saveRecord(userId);
        String reward = result != null && result.amount > 0
                ? EvveZaApplication.getContext().getString(R.string.sign_in_reward, result.amount) : "";
        EventBus.getDefault().post(new SignSuccessEvent());
        EventBus.getDefault().post(new AppWelfareSignEvent(result != null ? result : signData, day, reward, "sign_dialog"));
        dismissDialog();
    }

    private void showFailure(String msg) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        ToastUtil.show(context, TextUtils.isEmpty(msg) ? getString(R.string.sign_in_failed) : msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
        DialogManager.getInstance().onDialogDismissed();
    }

    /**
     * The reply of a sign: the new sign state and the coins credited.
     */
    static class SignResult extends SignData {
        int amount;
    }
}
