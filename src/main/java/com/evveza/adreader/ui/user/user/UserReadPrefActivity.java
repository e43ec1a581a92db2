package com.evveza.adreader.ui.user.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.ui.base.YYBaseActivity;
import com.evveza.adreader.util.Gender;
import com.evveza.common.eventbus.BusStringEvent;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;
import com.evveza.data.ee.UserSaveInfo;
import com.evveza.data.store.UserInfoStore;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * The reading preference: books for boys or for girls. A choice is sent to the server (action 33,
 * sex 2 boy / 1 girl), then kept for the user and announced with BusStringEvent 1003 (the sex
 * name), on which the store pages reload.
 */
public class UserReadPrefActivity extends YYBaseActivity {
    private static final String KEY_SEX = "sex";

    private String currentSex;
    private TextView boyView;
    private TextView girlView;
    private boolean saving;

    public static void launch(Activity activity, String sex) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, UserReadPrefActivity.class);
        intent.putExtra(KEY_SEX, sex);
        activity.startActivity(intent);
    }

    @Override
    public int getContentResId() {
        return 0;
    }

    @Override
    public String getTitleName() {
        return getString(R.string.read_pref_title);
    }

    @Override
    public void init() {
        currentSex = getIntent().getStringExtra(KEY_SEX);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = Util.Size.dp2px(24);
        root.setPadding(padding, Util.Size.dp2px(32), padding, padding);
        contentLayout.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView tip = new TextView(this);
        tip.setText(R.string.read_pref_tip);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tip.setTextColor(ContextCompat.getColor(this, R.color.black666));
        tip.setGravity(Gravity.CENTER);
        root.addView(tip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        boyView = option(root, R.string.read_pref_boy);
        boyView.setOnClickListener(v -> choose(Gender.BOY));
        girlView = option(root, R.string.read_pref_girl);
        girlView.setOnClickListener(v -> choose(Gender.GIRL));
        showChoice();
    }

    private TextView option(LinearLayout root, int text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        view.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.Size.dp2px(56));
        lp.topMargin = Util.Size.dp2px(20);
        root.addView(view, lp);
        return view;
    }

    private void showChoice() {
        style(boyView, Gender.BOY.getName().equals(currentSex));
        style(girlView, Gender.GIRL.getName().equals(currentSex));
    }

    private void style(TextView view, boolean chosen) {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(Util.Size.dp2px(28));
        int theme = ContextCompat.getColor(this, R.color.color_theme);
        if (chosen) {
            bg.setColor(theme);
            view.setTextColor(Color.WHITE);
        } else {
            bg.setColor(Color.WHITE);
            bg.setStroke(Util.Size.dp2px(1), theme);
            view.setTextColor(theme);
        }
        view.setBackground(bg);
    }

    private void choose(Gender gender) {
        if (saving || gender.getName().equals(currentSex)) {
            return;
        }
        saving = true;
        int sex = gender == Gender.GIRL ? 1 : 2;
        HashMap<String, String> params = new HashMap<>();
        params.put("sex", String.valueOf(sex));
        HashMap<String, String> extra = new HashMap<>();
        extra.put("sex", gender.getName());
        StatisticsManager.getInstance().report("2-1-16", "click", extra);
        String url = ActionUrl.getUrl(EvveZaApplication.getContext(), 33, params);
        ApiEngine.postFormASyncWithTag("user_read_pref", url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                saving = false;
                if (response.getCode() != 0) {
                    showToast(response.getMsg());
                    return;
                }
                saveChoice(gender, sex);
            }

            @Override
            public void onFailure(int code, String msg) {
                saving = false;
                showToast(getString(R.string.no_network_current));
            }
        }, true);
    }

    private void saveChoice(Gender gender, int sex) {
        AppSettingsCache.saveSexType(gender.getName());
        UserSaveInfo info = UserInfoStore.getUserInfo();
        if (info != null) {
            info.sex = sex;
            UserInfoStore.saveUserInfo(info);
        }
        currentSex = gender.getName();
        if (!isFinishing()) {
            showChoice();
        }
        EventBus.getDefault().post(new BusStringEvent(1003, gender.getName()));
    }
}
