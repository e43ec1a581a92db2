/*
 * Hosts the sign-in screen, whose Google and Facebook buttons hand off to NewLoginPresenter after
 * a network check. Activity results come back through onActivityResult: request 201 is Google
 * sign-in, whose task goes to the presenter, and every result is then passed to
 * LoginCallbackManager. When the presenter reports success, onLoginSuccess stores the user, posts
 * login events over EventBus, refreshes the reading config and closes the screen. The status bar,
 * navigation bar and a mask view follow the reader's night mode.
 */
package com.evveza.adreader.ui.user.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.BookStorePageActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.core.login.LoginTypes;
import com.evveza.adreader.service.api.ReadApi;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.ui.user.account.LoginEvents;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.eventbus.BusStringEvent;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.ui.mvp.YLBaseActivity;
import com.evveza.common.ui.recycle.inter.OnTimeClickListener;
import com.evveza.common.util.Util;
import com.evveza.data.ee.UserSaveInfo;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class NewLoginActivity extends YLBaseActivity<NewLoginPresenter> {
    /**
     * Null until initView binds it; showLoading and hideLoading check for that.
     */
    public LinearLayout loadingLayout;

    private void applyStatusBar() {
        ReadSettingInfo readSettingInfo = ReadConfig.getInstance().getReadSettingInfo();
        // Missing read settings count as day mode.
        boolean isNight = readSettingInfo != null && readSettingInfo.isNight();
        if (isNight) {
            findViewById(R.id.main_mask).setVisibility(View.VISIBLE);
            DensityUtil2.setBarColor(R.color.readMenu, this);
        } else {
            findViewById(R.id.main_mask).setVisibility(View.GONE);
            DensityUtil2.setBarColor(R.color.color_white, this);
        }

        // Dark status and navigation icons are used only in day mode, where the bars are white.
        ImmersionBar.with(this)
                .statusBarDarkFont(!isNight)
                .navigationBarDarkIcon(!isNight)
                .navigationBarColor(isNight?R.color.readMenu:R.color.color_white)
                .autoDarkModeEnable(true)
                .init();
    }

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, NewLoginActivity.class));
    }

    /**
     * Writes only to app-wide state (ReadConfig, DefaultKV, EventBus) with the application context
     * rather than the activity, and onLoginSuccess calls finish() right after starting it. A
     * non-zero code, unparsable data or a transport failure leaves stored values unchanged.
     */
    private void fetchReadConfig() {
        ReadApi.instance().getUserReadTaskConfig(new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    return;
                }
                Type type = new TypeToken<UserReadCfg>() {
                }.getType();
                UserReadCfg info = DensityUtil2.fromJsonType(response.getData(), type);
                if (info == null) {
                    return;
                }
                ReadConfig.getInstance().setCoinExchange(info.getCoinExchange());

                // The daily exchange count is stored only when both nested objects exist; the coin
                // balance likewise needs getAcct().
                if (info.getCoinExchange() != null && info.getCoinExchange().getExchangeFreeAds() != null) {
                    DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_coin_exc_ignore_ad_count", info.getCoinExchange().getExchangeFreeAds().getUserDailyExchangeCnt());
                }

                if (info.getAcct() != null) {
                    DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_user_coin_num", info.getAcct().getCoins());
                }

                // Posted after each successful parse, whether or not either value was stored.
                EventBus.getDefault().post(new BusStringEvent(1106,null));
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    public void onLoginSuccess(UserSaveInfo userInfo, int loginReqType) {
        hideLoading();
        // Login status 2 skips all saving and events and only closes the screen; any other status
        // saves the user, posts events and refreshes config before closing.
        if (userInfo.getLoginStatus() != 2) {
            HashMap<String, String> lables = new HashMap<>();
            // Request type 8 is labelled 1 in the report, and every other type 2.
            lables.put("type", loginReqType == 8 ? "1" : "2");
            StatisticsManager.getInstance().report("80-1-3", "show", StatisticsManager.getInstance().buildParams(0, "", lables));
            AppSettingsCache.saveUserLogin(userInfo, LoginTypes.fromRequestType(loginReqType));
            // Event 1003 carries the gender name; for example sex 2 gives boy.
            EventBus.getDefault().post(new BusStringEvent(1003, genderName(userInfo.sex)));
            // Ids of 0 or below from LoginEvents.mapLoginType post no platform event; event 1001
            // is posted either way.
            int loginEventId = LoginEvents.mapLoginType(loginReqType);
            if (loginEventId > 0)
                EventBus.getDefault().post(new BusBooleanEvent(loginEventId, true));
            EventBus.getDefault().post(new BusBooleanEvent(1001, true));
            // Teen accounts also open the book store page, started before this activity finishes.
            if (userInfo.teen) {
                Intent intent = new Intent(this, BookStorePageActivity.class);
                startActivity(intent);
            }
            fetchReadConfig();
        }
        finish();
    }

    /**
     * 1 maps to girl, 2 to boy, and any other value to unknown.
     */
    private String genderName(int sex) {
        if (sex == 1) {
            return "girl";
        } else if (sex == 2) {
            return "boy";
        }
        return "unknown";
    }

    @Override
    public void initView(View root) {
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        findViewById(R.id.iv_back).setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ll_login_google).setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                // Offline taps show a toast and return before both the presenter call and the
                // click report; the Facebook button does the same.
                if (!Util.Network.isConnected()) {
                    ToastUtil.showToastRes(Util.getApp(), R.string.no_network_current, 0);
                    return;
                }
                presenter.loginWithGoogle();
                StatisticsManager.getInstance().report("80-1-1", "click", StatisticsManager.getInstance().buildParams(0, "", new HashMap<>()));
            }
        });
        findViewById(R.id.ll_login_facebook).setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                if (!Util.Network.isConnected()) {
                    ToastUtil.showToastRes(Util.getApp(), R.string.no_network_current, 0);
                    return;
                }
                presenter.loginWithFacebook();
                StatisticsManager.getInstance().report("80-1-2", "click", StatisticsManager.getInstance().buildParams(0, "", new HashMap<>()));
            }
        });
        // Runs after the views are bound because it looks up the mask view; both button show
        // events are reported each time the view is set up.
        applyStatusBar();
        StatisticsManager.getInstance().report("80-1-1", "show", StatisticsManager.getInstance().buildParams(0, "", new HashMap<>()));
        StatisticsManager.getInstance().report("80-1-2", "show", StatisticsManager.getInstance().buildParams(0, "", new HashMap<>()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Google result shows a toast only on success or cancel, and no toast on any other
        // failure, but the task is always handed to the presenter.
        if (requestCode == 201) {
            Task<GoogleSignInAccount> signInTask = GoogleSignIn.getSignedInAccountFromIntent(data);
            if (signInTask.isSuccessful()) {
                ToastUtil.showToastRes(Util.getApp(), R.string.login_success, Toast.LENGTH_SHORT);
            } else if (signInTask.isCanceled()){
                ToastUtil.showToastRes(Util.getApp(), R.string.cancel_login, Toast.LENGTH_SHORT);
            }
            presenter.handleGoogleSignIn(signInTask);
        }
        // Runs for every request code, including 201, so the callback manager sees the Google
        // result too.
        LoginCallbackManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        // Inflated with no parent, hence the lint suppression.
        return inflater.inflate(R.layout.activity_login_new, null);
    }

    public void showLoading() {
        if (loadingLayout == null) {
            return;
        }
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (loadingLayout == null) {
            return;
        }
        loadingLayout.setVisibility(View.GONE);
    }
}
