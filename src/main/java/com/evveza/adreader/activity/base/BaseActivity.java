/*
 * Base activity that wires a screen into app-wide services. onCreate registers it with EventBus,
 * attaches a floating view and applies status-bar, night-mode and screenshot settings; onDestroy
 * undoes these in reverse. Login runs through a lazily created LoginPresenter whose callbacks
 * (loginResult, loginFail, logoutResult) save the user, broadcast bus codes and clear the
 * loginRequested/loginInProgress flags. The floating view follows a book id and show flag read
 * from AppSettingsCache on resume or pushed by speech events, with currentBookId as shared state.
 * Dialogs queue through a DialogManager, font scale is pinned at 1.0, and every start or finish
 * plays a slide animation.
 */
package com.evveza.adreader.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.BookStorePageActivity;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.core.login.LoginTypes;
import com.evveza.adreader.core.shelf.BookShelfManager;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.api.ReadApi;
import com.evveza.adreader.service.api.ShelfApi;
import com.evveza.adreader.service.event.SpeechFloatingViewEvent;
import com.evveza.adreader.service.event.SpeechRequestPermissionEvent;
import com.evveza.adreader.service.event.AppWelfareSignEvent;
import com.evveza.adreader.service.event.VipInfoEvent;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.ui.user.account.AccountManagerActivity;
import com.evveza.adreader.ui.user.account.LoginContract;
import com.evveza.adreader.ui.user.account.LoginEvents;
import com.evveza.adreader.ui.user.account.LoginPresenter;
import com.evveza.adreader.ui.user.login.NewLoginActivity;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.util.config.AppConfigManager;
import com.evveza.adreader.util.config.AppInfoHolder;
import com.evveza.adreader.view.FloatingView.FloatingView;
import com.evveza.adreader.view.recharge.RechargeDialogHelper;
import com.evveza.adreader.view.dlg.welfare.WelfareSignDialogHelper;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.eventbus.BusStringEvent;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.ui.manager.dialog.DialogManager;
import com.evveza.common.ui.manager.dialog.DialogTask;
import com.evveza.common.ui.manager.dialog.IDialogManager;
import com.evveza.common.util.Util;
import com.evveza.data.AppStateHolder;
import com.evveza.data.ee.UserSaveInfo;
import com.evveza.sea.ad.module.event.SpeechControlEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends FragmentActivity implements LoginContract.LoginView, IDialogManager {
    private static final String TAG = "BaseActivity";
    /**
     * Built with this activity; every IDialogManager method below delegates to it.
     */
    protected final DialogManager dialogManager = new DialogManager(this);

    /**
     * Book the floating view was last set for; a deleteBook speech event only acts when its id
     * matches this.
     */
    private int currentBookId;
    private boolean floatingShown;
    /**
     * Null until ensureAccountPresenter runs; released and set back to null in onDestroy.
     */
    protected LoginContract.LoginActions accountPresenter;
    /**
     * True from the end of onResume until onPause.
     */
    public boolean isRunning;
    public FloatingView floatingView;

    /**
     * Cleared on every login outcome: failure, success, status 2, or a failed 200/201 bus event.
     */
    protected boolean loginRequested;
    /**
     * Set by the default rechargeSuccess when a recharge bus code arrives outside WebViewActivity.
     */
    protected boolean rechargeSucceeded;
    /**
     * Set by showLoginDlg or userLoginEvent and sent as the source in the login statistics report.
     */
    protected String loginSource;
    protected boolean loginInProgress;

    /**
     * Releases the dialog manager as part of the IDialogManager contract.
     */
    @Override
    public void destroy() {
        dialogManager.destroy();
    }

    /**
     * The right-slide animation pairs with the left-slide played by each startActivity override.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Repeated calls keep the existing presenter, so its session survives until
     * resetAccountPresenter or onDestroy.
     */
    protected void ensureAccountPresenter() {
        if (accountPresenter == null) {
            accountPresenter = new LoginPresenter(this);
        }
    }

    public FloatingView getFloatingView() {
        return floatingView;
    }

    /**
     * Pins fontScale to 1.0 so the system text-size setting cannot change layouts; e.g. a scale of
     * 1.3 is reset to 1.0 and the configuration reapplied, while an existing 1.0 skips the update.
     */
    @NonNull
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources != null) {
            Configuration config = resources.getConfiguration();
            if (config != null && config.fontScale != 1.0f) {
                config.fontScale = 1.0f;
                resources.updateConfiguration(config, resources.getDisplayMetrics());
            }
        }
        return resources;
    }

    @Override
    public DialogFragment getShowDialog() {
        return dialogManager.getShowDialog();
    }

    public void hideFloatingView() {
        if (floatingView != null) {
            floatingView.hide();
        }
    }

    /**
     * Any resultCode other than 200 is ignored and leaves the login flags as they are.
     */
    public void loginByWeChat(int resultCode, String code) {
        if (resultCode == 200) {
            ensureAccountPresenter();
            accountPresenter.loginByWechat(code);
        }
    }

    /**
     * The toast is sent through runOnUi so it shows on the UI thread whatever thread reports the
     * failure; login type 7 also clears the presenter session.
     */
    @Override
    public void loginFail(boolean isPhone, int loginType, int status, String msg) {
        loginInProgress = false;
        loginRequested = false;
        YYHandler.getInstance().runOnUi(() -> showLoginFailToast(msg));
        if (loginType == 7) {
            resetAccountPresenter();
        }
    }

    private void showLoginFailToast(String msg) {
        showToast(msg);
    }

    /**
     * The trace is reported before the status check, so status 2 is logged too; that status opens
     * the cancel-withdraw page and returns without saving the user. Otherwise the user is saved,
     * the sex name and mapped login event are posted, the session cleared, teen users sent to the
     * book store, and the read config fetched.
     */
    @Override
    public void loginResult(UserSaveInfo userInfo, int loginType) {
        reportLoginTrace(userInfo, loginType);
        if (userInfo.getLoginStatus() == 2) {
            showCancelWithDrawEvent(userInfo.getUserId());
            loginInProgress = false;
            loginRequested = false;
            return;
        }
        AppSettingsCache.saveUserLogin(userInfo, LoginTypes.toAccountType(loginType));
        EventBus.getDefault().post(new BusStringEvent(1003, sexName(userInfo.sex)));
        int loginEvent = LoginEvents.mapLoginType(loginType);
        if (loginEvent > 0) {
            EventBus.getDefault().post(new BusBooleanEvent(loginEvent, true));
        }
        // Every registered activity receives 1001, including this one, which then calls
        // clearSession in onEventResult.
        EventBus.getDefault().post(new BusBooleanEvent(1001, true));

        resetAccountPresenter();
        loginInProgress = false;
        loginRequested = false;

        if (userInfo.teen) {
            startActivity(new Intent(this, BookStorePageActivity.class));
        }
        loadUserReadConfig();
    }

    /**
     * Example: type 3 is reported as "1" and type 7 as "3"; any type outside the listed cases is
     * sent unchanged.
     */
    private void reportLoginTrace(UserSaveInfo userInfo, int loginType) {
        // 将登录方式归并为统计上报的类型
        switch (loginType) {
            case 0:
            case 1:
                loginType = 0;
                break;
            case 2:
            case 3:
                loginType = 1;
                break;
            case 4:
                loginType = 2;
                break;
            case 7:
                loginType = 3;
                break;
            default:
                break;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userInfo.getUserId());
        map.put("state", String.valueOf(userInfo.getLoginStatus()));
        map.put("type", String.valueOf(loginType));
        map.put("isBind", String.valueOf(userInfo.bindState));
        Map<String, String> data = StatisticsManager.getInstance().buildParams(0, loginSource, map);
        StatisticsManager.getInstance().onEvent("35-1-11", "show", data);
    }

    /**
     * 加载用户阅读配置
     */
    private void loadUserReadConfig() {
        // A non-zero code, unparsable data or a network failure ends silently, keeping the
        // previously stored values.
        ReadApi.instance().getUserReadTaskConfig(new ApiListener() {
            @Override
            public void onResponse(ApiResponse result) {
                if (result.getCode() != 0) {
                    return;
                }
                UserReadCfg userReadCfg = (UserReadCfg) DensityUtil2.parseJson(result.getData(),
                        new TypeToken<UserReadCfg>() {
                        }.getType());
                if (userReadCfg == null) {
                    return;
                }
                // Set even when the coin-exchange object is null; only the stored ad count below
                // needs both nested objects.
                ReadConfig.getInstance().setCoinExchange(userReadCfg.getCoinExchange());
                //设置忽略激励视频次数
                if (userReadCfg.getCoinExchange() != null && userReadCfg.getCoinExchange().getExchangeFreeAds() != null) {
                    DefaultKV.getInstance(EvveZaApplication.getContext())
                            .putValue("key_coin_exc_ignore_ad_count", userReadCfg.getCoinExchange().getExchangeFreeAds().getUserDailyExchangeCnt());
                }
                //保存用户的书币数量
                if (userReadCfg.getAcct() != null) {
                    DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_user_coin_num", userReadCfg.getAcct().getCoins());
                }
                // Posted after the KV writes so listeners for 1106 read the new coin values.
                EventBus.getDefault().post(new BusStringEvent(1106, null));
            }

            @Override
            public void onFailure(int code, String tip) {

            }
        });
    }

    /**
     * On success code 106 is broadcast and only AccountManagerActivity closes itself; a non-empty
     * errTip is shown whether or not logout succeeded.
     */
    @Override
    public void logoutResult(boolean logout, int errCode, String errTip) {
        //退出登录
        if (logout) {
            EventBus.getDefault().post(new BusBooleanEvent(106, true));
            if (this instanceof AccountManagerActivity) {
                finish();
            }
        }
        if (TextUtils.isEmpty(errTip)) {
            return;
        }
        YYHandler.getInstance().runOnUi(() -> showLogoutToast(errTip));
    }

    private void showLogoutToast(String errTip) {
        showToast(errTip);
    }

    /**
     * Clears the session but keeps the presenter; onDestroy also releases it.
     */
    protected void resetAccountPresenter() {
        if (accountPresenter != null) {
            accountPresenter.clearSession();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void phoneCode(boolean isCodeSend, int errCode, String errTip) {

    }

    /**
     * Delivered on the main thread to each live instance registered in onCreate, which shows the
     * sign dialog in its own fragment manager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppWelfareSignEvent(AppWelfareSignEvent appWelfareSignEvent) {
        FragmentManager fm = getSupportFragmentManager();
        WelfareSignDialogHelper.getInstance().showSignDialog(fm, true,
                appWelfareSignEvent.getSignData(),
                appWelfareSignEvent.getSignDay(),
                appWelfareSignEvent.getReward(),
                appWelfareSignEvent.getSource(), null);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //刷新一些缓存中的数据
        AppInfoHolder.getInstance().updateDisplayMetrics(EvveZaApplication.getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置沉浸式通知栏
        setupStatusBar();
        // Paired with the unregister at the end of onDestroy; subclass @Subscribe methods are
        // registered by this call as well.
        EventBus.getDefault().register(this);
        floatingView = new FloatingView(this);
        floatingView.attach();
        //强制指定日间模式
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        //禁止所有类型的截屏
        AppBasicInfo info = AppConfigManager.getInstance().getAppBasicInfo();
        // With no app info or behavior config, the window stays without FLAG_SECURE.
        if (info != null && info.behaviorConf != null) {
            if (info.behaviorConf.isForbid("all")) {
                setScreenSecure(true);
            }
        }
    }

    /**
     * FLAG_SECURE keeps window content out of screenshots and non-secure displays; false clears it
     * again.
     */
    protected void setScreenSecure(boolean isSecure) {
        if (isSecure) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Session clearing and release run before super.onDestroy; unregistering last keeps events
     * flowing until the floating view is released.
     */
    @Override
    protected void onDestroy() {
        resetAccountPresenter();
        if (accountPresenter != null) {
            accountPresenter.release();
            accountPresenter = null;
        }
        super.onDestroy();
        if (floatingView != null) {
            floatingView.release();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventResult(BusBooleanEvent event) {
        // 200 and 201 are removed as sticky events so later registrations do not receive them
        // again; a false result clears loginRequested.
        switch (event.code) {
            case 200:
            case 201:
                EventBus.getDefault().removeStickyEvent(event);
                if (!event.success) {
                    loginRequested = false;
                }
                break;
            // 阅读币充值成功
            case 1101:
            case 1104:
            case 1102:
                // WebViewActivity gets webRefresh instead of rechargeSuccess, so its recharge flag
                // stays unset.
                if (this instanceof WebViewActivity) {
                    webRefresh();
                } else {
                    rechargeSuccess();
                }
                break;
            // Every login success posts 1001, so each registered activity clears its own presenter
            // session here.
            case 1001:
                if (accountPresenter != null) {
                    accountPresenter.clearSession();
                }
            default:
                break;
        }
    }

    /**
     * Empty hook; WebViewActivity overrides it to react to recharge codes.
     */
    protected void webRefresh() {

    }

    /**
     * Only the deleteBook action is handled; any exception while reading the event is printed and
     * dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechControlEvent(SpeechControlEvent event) {
        try {
            String eventType = event.getAction();
            if ("deleteBook".equals(eventType)) {
                YYHandler.getInstance().runOnUi(() -> handleBookDeleted(event));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turning off the cached float flag first makes refreshFloatingView read false and hide the
     * view.
     */
    private void handleBookDeleted(SpeechControlEvent event) {
        if (event.getBookId() == currentBookId) {
            AppSettingsCache.saveTtsFloatView(false);
            refreshFloatingView();
        }
    }

    @Override
    public void onPause() {
        isRunning = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // An exception thrown by super.onResume is printed and swallowed so the rest of the resume
        // still runs.
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isRunning = true;
        // ReadActivity skips the floating-view refresh; updateFloatingView also never shows it
        // there.
        if (!(this instanceof ReadActivity)) {
            refreshFloatingView();
        }
        // The hot-splash flag is consumed once here, so only the first activity resumed after it
        // was set pulls shelf books.
        if (EvveZaApplication.mIsHotSplash) {
            EvveZaApplication.mIsHotSplash = false;
            pullShelfBook();
        }
        if (accountPresenter != null) {
            accountPresenter.onResume();
        }
        setFloatViewTheme(ReadConfig.getInstance().getReadSettingInfo().getSkin());
    }

    /**
     * Reloads book id and show flag from the cache into the fields, never auto-playing.
     */
    private void refreshFloatingView() {
        currentBookId = AppSettingsCache.getTtsBookId();
        floatingShown = AppSettingsCache.isTtsFloatView();
        updateFloatingView(currentBookId, floatingShown, false);
    }

    /**
     * Hides the view when the flag is off, the id is not positive, or read mode is 3; e.g. id 0
     * with the flag on still hides it. A missing view is recreated before being set and shown.
     */
    private void updateFloatingView(int bookId, boolean isShowFloatingView, boolean needPlay) {
        if (!isShowFloatingView || bookId <= 0 || AppStateHolder.ReadModeManager.getReadMode() == 3) {
            if (floatingView != null) {
                floatingView.hide();
            }
        } else {
            if (this instanceof ReadActivity) {
                return;
            }
            if (floatingView == null) {
                floatingView = new FloatingView(this);
            }
            floatingView.setBook(bookId, needPlay);
            floatingView.show(bookId);
        }
    }

    /**
     * Event values overwrite the fields without touching the cache, so the next onResume reloads
     * the cached state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechFloatingEvent(SpeechFloatingViewEvent event) {
        if (this instanceof ReadActivity) {
            return;
        }
        try {
            currentBookId = event.getBookId();
            floatingShown = event.isShow();
            boolean needPlay = event.isNeedPlay();
            updateFloatingView(currentBookId, floatingShown, needPlay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tasks posted after the activity is finishing or destroyed are dropped.
     */
    @Override
    public void postDialog(DialogTask dialogTask) {
        if (!isDestroyed() && !isFinishing()) {
            dialogManager.postDialog(dialogTask);
        }
    }

    @Override
    public void removeAllDialog() {
        dialogManager.removeAllDialog();
    }

    @Override
    public void removeDialog(DialogTask dialogTask) {
        dialogManager.removeDialog(dialogTask);
    }

    /**
     * API 23 and up only: an opaque white status bar with LIGHT_STATUS_BAR so its icons draw dark;
     * older versions keep the default bar.
     */
    protected void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * A fast repeat click or no network stops the request before ChapterApi is called; only the
     * network case shows a toast.
     */
    protected void showRechargeDialog(String from, RechargeDialogHelper.RechargeListener listener) {
        if (ClickUtil.isFastDoubleClick(1)) {
            return;
        }
        if (!Util.Network.isConnected()) {
            showToast(getString(R.string.no_network_current));
            return;
        }
        ChapterApi.instance().startRechargeDialog(this, 1, from, listener);
    }

    /**
     * Default only records success; subclasses override to react to recharge codes 1101, 1102 and
     * 1104.
     */
    protected void rechargeSuccess() {
        rechargeSucceeded = true;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void loading(boolean show) {

    }

    /**
     * Does nothing when no floating view exists.
     */
    public void setFloatViewTheme(int theme) {
        if (floatingView != null) {
            floatingView.setFloatViewTheme(theme);
        }
    }

    /**
     * The requested visibility is overridden with GONE whenever the cached float flag is off; the
     * book is rebound without playing.
     */
    public void setFloatingViewVisibility(int visibility) {
        currentBookId = AppSettingsCache.getTtsBookId();
        if (null != floatingView) {
            floatingView.setVisibility(visibility);
            floatingView.setBook(currentBookId, false);
            if (!AppSettingsCache.isTtsFloatView()) {
                floatingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the requestPermission action re-reads the cached floating-view state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechGetPermissionEvent(SpeechRequestPermissionEvent event) {
        if (event.getAction().equals("requestPermission")) {
            refreshFloatingView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQueryVipInfoEvent(VipInfoEvent event) {

    }

    /**
     * Does nothing until the built-in book has been obtained; current shelf ids go to the server.
     * On success 21-1-1 is reported with errorCode 0 and ReadActivity opens with that book and a
     * trace; on failure the code and message are reported with book id 0.
     */
    private void pullShelfBook() {
        if (!AppSettingsCache.isBuiltinBookObtained()) {
            return;
        }
        List<Integer> bids = BookShelfManager.getInstance().getBookIds();
        ShelfApi.instance().getPullBook(this, bids, new ShelfApi.OnBookListener() {
            @Override
            public void openBook(int bookID) {
                HashMap<String, String> map = new HashMap<>();
                map.put("errorCode", String.valueOf(0));
                map.put("errorMsg", "");
                StatisticsManager.getInstance().onEvent("21-1-1", "show", StatisticsManager.getInstance().buildParams(bookID, "", map));

                //上报热启动时打开的书籍
                String trace = StatisticsManager.getInstance().buildTrace("21", "21-1-1", bookID + "");
                Map<String, Object> bookParams = new HashMap<>();
                bookParams.put("keyBookId", bookID);
                bookParams.put("keyIsTmpBookTrace", trace);
                DensityUtil2.launchActivity(BaseActivity.this, ReadActivity.class, bookParams);
            }

            @Override
            public void onOpenFail(int code, String msg) {
                HashMap<String, String> map = new HashMap<>();
                map.put("errorCode", String.valueOf(code));
                map.put("errorMsg", msg);
                StatisticsManager.getInstance().onEvent("21-1-1", "show", StatisticsManager.getInstance().buildParams(0, "", map));
            }
        });
    }

    /**
     * 1 maps to "girl", 2 to "boy", any other value to "unknown".
     */
    private String sexName(int sex) {
        if (sex == 1) {
            return "girl";
        }
        if (sex == 2) {
            return "boy";
        }
        return "unknown";
    }

    @Override
    public void switchLogin(Activity act, boolean showCode) {

    }

    @Override
    public void switchLoginDialog(Context context, boolean isCodeLogin) {

    }

    /**
     * Without a URL config nothing opens; otherwise the user id is appended as the abandonUserId
     * query parameter.
     */
    public void showCancelWithDrawEvent(String userId) {
        if (AppConfigManager.getInstance().getUrlConfig() == null) return;
        DensityUtil2.openWebView(this, AppConfigManager.getInstance().getUrlConfig().cancelAccountUrl + "?abandonUserId=" + userId, "放弃账号注销", "", "35-2-2");
    }

    /**
     * Records the source before the presenter exists so the later login report carries it.
     */
    public void showLoginDlg(String src) {
        loginSource = src;
        ensureAccountPresenter();
        if (accountPresenter != null) {
            accountPresenter.onLoginDialog(true);
        }
    }

    /**
     * Uses the application context so the toast does not hold this activity.
     */
    public void showToast(String msg) {
        ToastUtil.show(EvveZaApplication.getContext(), msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Creates the presenter before launching NewLoginActivity so results come back to this
     * instance with loginSource set.
     */
    public void userLoginEvent(String src) {
        loginSource = src;
        ensureAccountPresenter();
        NewLoginActivity.launch(this);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
