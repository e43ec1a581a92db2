/*
 * Shows which Google and Facebook accounts are bound to the logged-in user and offers logout. On
 * create it finishes when UserInfoStore holds no user, applies night-mode colours, and fills the
 * binding rows from the stored user info. As a LoginView it receives login results and failures
 * and posts them to the UI thread. As an EventBus subscriber it refreshes rows, re-enables the
 * Google entry, or closes itself according to event codes. The logout row is shown only for
 * accountType 1.
 */
package com.evveza.adreader.ui.user.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.eventbus.BusStringEvent;
import com.evveza.data.ee.UserSaveInfo;
import com.evveza.data.store.UserInfoStore;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountManagerActivity extends BaseActivity implements LoginContract.LoginView {
    TextView googleStateView;
    TextView facebookStateView;

    String cancelUrl;
    String bindPhoneUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);
        // finish() does not end onCreate, so the remaining steps still run; refreshBindings
        // returns early on a null user, leaving the rows as laid out.
        if (UserInfoStore.getUserInfo()  == null) {
            finish();
        }
        applyNightMode();
        facebookStateView = findViewById(R.id.tv_facebook_state);
        googleStateView = findViewById(R.id.tv_google_state);
        // Read from extras written by launch under the same keys.
        cancelUrl = getIntent().getStringExtra(cancelUrlKey);
        bindPhoneUrl = getIntent().getStringExtra(bindPhoneUrlKey);
        refreshBindings();
    }

    /**
     * Rebuilds both rows from the stored info, so an empty account resets its row to the
     * no_binding text, unlike applyUserInfo.
     */
    private void refreshBindings() {
        final UserSaveInfo info = UserInfoStore.getUserInfo();
        if (info == null) return;
        setFacebookAccount(info.facebookAccount);
        setGoogleAccount(info.googleAccount);
        findViewById(R.id.tv_logout_account).setVisibility(info.accountType == 1 ? View.VISIBLE : View.GONE);
    }

    static final String cancelUrlKey = "account_cancel_url";
    static final String bindPhoneUrlKey = "bind_phone_url";
    public static void launch(Context context, String account_cancel_url, String bindPhoneUrl) {
        Intent intent = new Intent(context, AccountManagerActivity.class);
        intent.putExtra(cancelUrlKey, account_cancel_url);
        intent.putExtra(bindPhoneUrlKey, bindPhoneUrl);
        context.startActivity(intent);
    }


    private void applyNightMode(){
        ReadSettingInfo readSettingInfo = ReadConfig.getInstance().getReadSettingInfo();
        if (null != readSettingInfo && readSettingInfo.isNight()) {
            findViewById(R.id.main_mask).setVisibility(View.VISIBLE);
            DensityUtil2.setStatusBarColor(R.color.readMenu, this);
        } else {
            findViewById(R.id.main_mask).setVisibility(View.GONE);
            DensityUtil2.setStatusBarColor(R.color.color_white, this);
        }
        ImmersionBar.with(this)
                .statusBarDarkFont(!readSettingInfo.isNight())
                .navigationBarDarkIcon(!readSettingInfo.isNight())
                .navigationBarColor(!readSettingInfo.isNight() ? R.color.color_white : R.color.readMenu)
                .autoDarkModeEnable(true)
                .init();
    }

    /**
     * Re-enables the Google entry so the user can try again, then shows the message.
     */
    private void onLoginFailed(String msg) {
        findViewById(R.id.tv_google).setEnabled(true);
        showToast(msg);
    }

    @Override
    public void loginFail(boolean fromLogin, int loginType, int code, String msg) {
        // Views may only be touched on the UI thread, so the failure is posted there through
        // YYHandler.
        YYHandler.getInstance().runOnUi(() -> { onLoginFailed(msg); });
    }

    @Override
    public void loginResult(UserSaveInfo info, int loginType) {
        super.loginResult(info, loginType);
        // The BaseActivity handling runs first; the view update is then posted to the UI thread.
        YYHandler.getInstance().runOnUi(() -> { applyUserInfo(info); });
    }

    /**
     * Only non-empty accounts overwrite their rows, so a result without a Google account keeps
     * whatever that row already shows; the logout row is recomputed every time.
     */
    private void applyUserInfo(UserSaveInfo info) {
        if (!TextUtils.isEmpty(info.googleAccount)) {
            setGoogleAccount(info.googleAccount);
        }
        if (!TextUtils.isEmpty(info.facebookAccount)) {
            setFacebookAccount(info.facebookAccount);
        }
        findViewById(R.id.tv_logout_account).setVisibility(info.accountType == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * A bound account is shown in the darker colour; an empty or null one shows the no_binding
     * text in the lighter colour. setGoogleAccount follows the same rule.
     */
    private void setFacebookAccount(String email) {
        if (!TextUtils.isEmpty(email)) {
            facebookStateView.setTextColor(getResources().getColor(R.color.black222));
        } else {
            facebookStateView.setTextColor(getResources().getColor(R.color.black999));
        }
        facebookStateView.setText(TextUtils.isEmpty(email) ? getString(R.string.no_binding) : email);
    }

    private void setGoogleAccount(String email) {
        if (!TextUtils.isEmpty(email)) {
            googleStateView.setTextColor(getResources().getColor(R.color.black222));
        } else {
            googleStateView.setTextColor(getResources().getColor(R.color.black999));
        }
        googleStateView.setText(TextUtils.isEmpty(email) ? getString(R.string.no_binding) : email);
    }

    /**
     * Taps within ClickUtil's double-click window are ignored; Facebook and Google taps show a
     * toast and stop when that account is already bound.
     */
    public void onClick(View view) {
        if (ClickUtil.isFastDoubleClick()) return;
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_facebook) {
            if (!TextUtils.isEmpty(UserInfoStore.getUserInfo().facebookAccount)) {
                showToast(getResources().getString(R.string.has_bind_facebook));
                return;
            }
        } else if (view.getId() == R.id.tv_google) {
            if (!TextUtils.isEmpty(UserInfoStore.getUserInfo().googleAccount)) {
                showToast(getResources().getString(R.string.has_bind_google));
                return;
            }
        } else if (view.getId() == R.id.tv_logout_account) {
            StatisticsManager.getInstance().trackEvent("2-4-4", "click", new HashMap<>());
            // The account presenter is set up before AccountHelper.logoutAccount is called.
            ensureAccountPresenter();
            AccountHelper.logoutAccount();

        }
    }

    /**
     * Codes handled on the main thread: 101 with failure re-enables Google; 1002 posts event 106
     * and closes; 103 with success shows the stored nickname in the Facebook row if present; 102,
     * 100 and 104 with success reload rows from the store. These three are what
     * LoginEvents.mapLoginType returns for types 0, 2 and 4. 1001 resets the presenter.
     */
    @Override
    @Subscribe(priority = 99, threadMode = ThreadMode.MAIN)
    public void onEventResult(BusBooleanEvent event) {
        if (event.code == 101) {
            if (!event.success) {
                findViewById(R.id.tv_google).setEnabled(true);
            }
        } else if (event.code == 1002) {
            EventBus.getDefault().post(new BusBooleanEvent(106, true));
            finish();
        } else if (event.code == 103 ||
                event.code == 101) {
            if (event.success) {
                UserSaveInfo info = UserInfoStore.getUserInfo();
                if (info == null || TextUtils.isEmpty(info.nickName)) return;
                setFacebookAccount(info.nickName);
            }
        } else if (event.code == 102 ||
                event.code == 100 ||
                event.code == 104) {
            if (event.success) {
                refreshBindings();
            }
        } else if (event.code == 1001) {
            resetAccountPresenter();
        }
    }

    @Subscribe(priority = 80, threadMode = ThreadMode.POSTING)
    public void onBusStringEvent(BusStringEvent event) {

    }
}
