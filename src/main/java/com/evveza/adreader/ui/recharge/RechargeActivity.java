/*
 * Hosts the recharge screen around an embedded RechargeFragment and shows the user's VIP state
 * above it. onCreate inflates the layout, and initViews installs the fragment with this activity
 * as its StateCallback, wires the buttons, shows the loading layout and applies the night theme.
 * Only then does loadVipInfo request VIP data, because the refresh it triggers writes to view
 * fields that initViews assigns. The fragment reports back through StateCallback: button text,
 * hiding the loading layout, and recharge success. On success the activity sets result 11 and
 * reloads the VIP banner.
 */
package com.evveza.adreader.ui.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.gyf.immersionbar.ImmersionBar;
import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.context.CoroutineExecutor;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.adreader.view.recharge.RechargeDialogHelper;
import com.evveza.common.ui.recycle.inter.OnTimeClickListener;
import com.evveza.common.util.Util;

public class RechargeActivity extends BaseActivity implements RechargeFragment.StateCallback {
    /**
     * Result code passed to setResult on success, so a DialogFragment that used startForResult
     * sees 11 as resultCode alongside its own requestCode.
     */
    public static final int RESULT_RECHARGE_SUCCESS = 11;

    View vipStateLayout;
    TextView vipStateTitle;
    TextView vipStateSubtitle;
    LinearLayout loadingLayout;
    TextView rechargeButton;

    /**
     * Night mode holds only when read settings exist and say so; null settings fall back to day.
     * Example: isNight true shows the mask, colours the status bar readMenu and gives ImmersionBar
     * light icons on a readMenu navigation bar.
     */
    private void applyNightTheme() {
        ReadSettingInfo readSettingInfo = ReadConfig.getInstance().getReadSettingInfo();
        boolean isNight = readSettingInfo != null && readSettingInfo.isNight();
        if (isNight) {
            findViewById(R.id.main_mask).setVisibility(View.VISIBLE);
            DensityUtil2.setStatusBarColor(R.color.readMenu, this);
        } else {
            findViewById(R.id.main_mask).setVisibility(View.GONE);
            DensityUtil2.setStatusBarColor(R.color.color_white, this);
        }
        ImmersionBar.with(this)
                .statusBarDarkFont(!isNight)
                .navigationBarDarkIcon(!isNight)
                .navigationBarColor(!isNight ? R.color.color_white : R.color.readMenu)
                .autoDarkModeEnable(true)
                .init();
    }

    /**
     * Starting from the DialogFragment rather than its activity sends the result back to that
     * fragment's onActivityResult.
     */
    public static void startForResult(DialogFragment dialogFragment, int requestCode) {
        Intent intent = new Intent(dialogFragment.getContext(), RechargeActivity.class);
        dialogFragment.startActivityForResult(intent, requestCode);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        context.startActivity(intent);
    }

    private void loadVipInfo() {
        // The second argument 0 is passed through unchanged, and the callback's code decides
        // whether the banner is refreshed.
        UserApi.instance().getUserVipInfo(this, 0, (code, o) -> {
            onVipInfoLoaded(code, o);
        });
    }

    /**
     * Reads AppSettingsCache, not the response object, so the banner shows whatever the cache
     * holds at the moment it runs; a valid VIP gets the end time formatted into the subtitle.
     */
    private void refreshVipState() {
        if (AppSettingsCache.isVipValid()) {
            vipStateLayout.setBackgroundResource(R.drawable.img_vip_opened_bg);
            vipStateTitle.setText(R.string.vip_state_title_open_vip);
            vipStateSubtitle.setText(Util.Str.getSafeStr(R.string.vip_state_sub_title_open_vip, AppSettingsCache.getVipEndTime()));
        } else {
            vipStateLayout.setBackgroundResource(R.drawable.img_vip_normal_bg);
            vipStateTitle.setText(R.string.vip_state_title_not_open_vip);
            vipStateSubtitle.setText(R.string.just_go);
        }
    }

    private void onVipInfoLoaded(int code, Object o) {
        // Only code 0 refreshes the banner; any other code leaves it as it was, and the payload o
        // is never read.
        switch (code) {
            case 0:
                CoroutineExecutor.execute(Dispatcher.MAIN, () -> refreshVipState());
                break;
            default:
                break;
        }
    }

    /**
     * setResult does not finish the activity, so the user stays here, sees the dialog, and the
     * result reaches the caller only when the screen closes.
     */
    private void handleRechargeSuccess() {
        ToastUtil.showToast(Util.getApp(), Util.Str.getSafeStr(R.string.recharge_success), Toast.LENGTH_SHORT);
        setResult(RESULT_RECHARGE_SUCCESS);
        RechargeDialogHelper.showRechargeDialog(this, false);
        loadVipInfo();
    }

    @Override
    public void onRechargeSuccess() {
        CoroutineExecutor.execute(Dispatcher.MAIN, () -> handleRechargeSuccess());
    }

    @Override
    public void showLoading(String text) {
        // The null checks cover callbacks that arrive before initViews has assigned the fields,
        // since commitNowAllowingStateLoss runs the fragment's setup synchronously.
        if (rechargeButton != null) {
            rechargeButton.setText(text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initViews();
        loadVipInfo();
    }

    @Override
    public void showLoadError() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    public void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                finish();
            }
        });

        RechargeFragment fragment = RechargeFragment.newInstance();
        fragment.setStateCallback(this);
        // Committing now, rather than later, attaches the fragment before the recharge button's
        // listener can call onRechargeClick on it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment)
                .commitNowAllowingStateLoss();

        loadingLayout = findViewById(R.id.ll_loading);
        vipStateLayout = findViewById(R.id.rl_vip_state);
        vipStateTitle = findViewById(R.id.tv_vip_state_title);
        vipStateSubtitle = findViewById(R.id.tv_vip_state_subtitle);
        loadingLayout.setVisibility(View.VISIBLE);

        rechargeButton = findViewById(R.id.tv_recharge_btn);
        rechargeButton.setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                // With no connection the fragment is never asked to start a recharge; only the
                // toast is shown.
                if (Util.Network.isConnected()) {
                    fragment.onRechargeClick();
                } else {
                    ToastUtil.showToast(Util.getApp(), R.string.no_network_current, Toast.LENGTH_SHORT);
                }
            }
        });
        applyNightTheme();
    }
}
