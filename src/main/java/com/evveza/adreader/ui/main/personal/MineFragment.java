/*
 * Drives the personal tab. On view creation it builds a presenter, binds views and click handlers,
 * and asks for personal info. The presenter answers through onPersonalInfoLoaded or loadError,
 * which switch to the main thread to redraw the user, coin and VIP rows or to stop the pull-down
 * refresh. Each time the page becomes visible, through onResume or onHiddenChanged, it reloads the
 * info, measures the cache size off the main thread and redraws the night-mode switch. Toggling
 * night mode edits and saves the shared read settings, then notifies the floating view and event
 * listeners. onDetach cancels the tagged request and drops the presenter.
 */
package com.evveza.adreader.ui.main.personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lrz.coroutine.Dispatcher;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.block.BlockConfig;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.dialog.CashDialogListener;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.event.JSMessageEvent;
import com.evveza.adreader.service.event.ReloadWebViewEvent;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.main.personal.bean.PersonalInfo;
import com.evveza.adreader.ui.message.MessageListActivity;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.ui.recharge.RechargeActivity;
import com.evveza.adreader.ui.user.account.AccountActivity;
import com.evveza.adreader.ui.user.account.AccountManagerActivity;
import com.evveza.adreader.ui.user.login.NewLoginActivity;
import com.evveza.adreader.ui.user.user.UserReadPrefActivity;
import com.evveza.adreader.util.config.AppConfigManager;
import com.evveza.adreader.util.CacheSizeUtil;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.view.AppRefreshHeaderView;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.adreader.view.floating.FloatingViewManager;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.base.YYBasePageFragment;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.eventbus.BusStringEvent;
import com.evveza.common.eventbus.RefreshPersonalEvent;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.io.FILE;
import com.evveza.common.ui.recycle.inter.OnTimeClickListener;
import com.evveza.common.util.Util;
import com.evveza.data.AppStateHolder;
import com.evveza.sea.ad.test.AdDebugActivity;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends YYBasePageFragment implements PersonalContract.PersonalView {

    private View rootView;//根布局

    private AppCompatTextView vipDetailText;//vip的到期时间

    /**
     * Set by PersonalPresenterImpl's constructor through setPresenter and set back to null in
     * onDetach, so code that can run after detach must check it.
     */
    private PersonalContract.PersonalPresenter presenter;//数据Presenter
    /**
     * Last successfully loaded data; it stays null until the first load succeeds, which is what
     * showLoadError and the open methods test.
     */
    private PersonalInfo personalInfo;//个人页面数据

    private SmartRefreshLayout refreshLayout = null;//刷新布局
    private TextView cleanSizeText;//清理空间textView
    private RelativeLayout cleanContainer;//清理空间布局
    private ImageView lightSwitchButton;//晚间模式切换按钮
    private ImageView userPicView;//用户头像
    private TextView userNameText;//用户名
    private TextView userIdText;//用户id
    private TextView userCoinText;//用户金币余额



    /**
     * The arguments are an empty Bundle, so nothing is passed in; all data is fetched after the
     * view is created.
     */
    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getResId() {
        return R.layout.module_fragment_main_personal_new;
    }

    @Override
    protected void onLazyLoad() {

    }

    boolean needsRefresh = false;
    @Override
    public void onResume() {
        super.onResume();
        // Runs the visible-page refresh only when the fragment isn't hidden, since a hidden tab is
        // refreshed later by onHiddenChanged(false); it relies on rootView and presenter set in
        // onViewCreated.
        if (!isHidden()) {
            // 刷新状态栏字体颜色
            updateStatusBarMode();
            // 刷新缓存大小
            refreshCacheSize();
            // 刷新夜间模式图标
            updateNightModeIcon();
            // 刷新个人中心信息
            this.presenter.fetchPersonalInfo();
            onPageShown();

            // The reading-preference label is reread from the settings cache on every resume, so a
            // change made on the preference screen shows on return.
            TextView readHobby = rootView.findViewById(R.id.tv_read_hobby);
            readHobby.setText(AppSettingsCache.getSexLabel());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Same refresh as onResume for a tab switch, minus the preference label; hiding only calls
        // onPageHidden.
        if (!hidden) {
            // 刷新夜间模式图标
            updateNightModeIcon();
            // 刷新个人中心信息
            this.presenter.fetchPersonalInfo();

            // 刷新状态栏字体颜色
            updateStatusBarMode();
            // 刷新缓存大小
            refreshCacheSize();
            // 页面显示
            onPageShown();
        } else {
            onPageHidden();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onPageHidden();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The constructor calls setPresenter(this), which fills the presenter field; it must run
        // before initViews, which fetches through that presenter.
        new PersonalPresenterImpl(this);
        if (getActivity() == null) {
            return;
        }
        rootView = view;
        initViews();
        bindClickListeners();
    }

    @Override
    public void onDetach() {
        if (this.presenter != null) {
            // Cancels the pending request by its tag; nulling the presenter turns onRefreshEvent
            // into a no-op.
            this.presenter.cancel();
            this.presenter = null;
        }
        // Pairs with the register call in initViews.
        FloatingViewManager.getInstance().unregister(this);
        super.onDetach();
    }

    /**
     * Long-press handler for the avatar; returning true consumes the long press, so the avatar's
     * click handler, which opens login, does not also run.
     */
    private static boolean openAdDebug(View v) {
        AdDebugActivity.start(v.getContext());
        return true;
    }

    // 打开登录
    private void openLogin(){
        // Users already bound to an account get no login screen.
        if (AppSettingsCache.isUserBound()) {
            return;
        }
        NewLoginActivity.launch(getActivity());
    }

    // 跳转个人账户管理页面
    private void openAccountManager(){
        if (getActivity() == null) {
            return;
        }
        // Needs loaded URLs, since the account screen takes the cancel and bind-phone URLs from
        // them; before the first load the tap does nothing.
        if (this.personalInfo == null || this.personalInfo.urls == null) {
            return;
        }
        StatisticsManager.getInstance().trackEvent("2-1-17", "click", new HashMap<>());
        AccountManagerActivity.launch(getActivity(), this.personalInfo.urls.cancelUrl, this.personalInfo.urls.bindPhoneUrl);
    }

    /**
     * recordTimeIfAllowed stores the current time here only when an activity exists, the config
     * isn't restricted, read mode isn't 4 and at least 3000 ms have passed; e.g. stored 10000 and
     * now 12500 leaves 10000, now 13000 stores 13000.
     */
    private long lastClickTime = 0;
    // 距上次记录超过3秒时记录当前时间
    private void recordTimeIfAllowed() {

        FragmentActivity activity = getActivity();
        long currentTime = System.currentTimeMillis();
        if (activity == null || AppConfigManager.getInstance().isRestricted() || (currentTime - lastClickTime < 3000) || AppStateHolder.ReadModeManager.getReadMode() == 4) {
        } else {
            lastClickTime = currentTime;
        }
    }

    private void onClearCacheClick() {
        showClearDataDialog();
        StatisticsManager.getInstance().trackEvent("2-9-1", "click", new HashMap<>());
    }

    // 打开帮助与反馈 webview 页面
    private void openHelpAndReport() {
        if (getActivity() == null) {
            return;
        }
        AppBasicInfo appBasicInfo = AppConfigManager.getInstance().getAppBasicInfo();
        // When the loaded data has no report URL, the one from the app's basic config is written
        // into personalInfo, so later taps reuse it until the next load replaces the object.
        if (this.personalInfo != null && this.personalInfo.urls != null && TextUtils.isEmpty(this.personalInfo.urls.reportUrl) && appBasicInfo != null && appBasicInfo.urLs != null) {
            this.personalInfo.urls.reportUrl = appBasicInfo.urLs.reportUrl;
        }
        // Gives up silently if neither source supplied a URL.
        if (this.personalInfo == null || this.personalInfo.urls == null || TextUtils.isEmpty(this.personalInfo.urls.reportUrl)) {
            return;
        }
        StatisticsManager.getInstance().trackEvent("2-1-8", "click", new HashMap<>());
        DensityUtil2.openWebPageWithMode(getActivity(), this.personalInfo.urls.reportUrl, Util.Str.getSafeStr(R.string.help_and_report), "noRefresh", "", "2-1-8");
    }

    // 打开关于我们 webview 页面
    private void openAboutUs() {
        if (getActivity() == null) {
            return;
        }
        if (this.personalInfo == null || this.personalInfo.urls == null || TextUtils.isEmpty(this.personalInfo.urls.aboutUsUrl)) {
            return;
        }
        // Copies the config's about-page red-dot value into the settings cache whenever the two
        // differ, so afterwards they compare equal; an empty config value leaves the cache
        // untouched.
        if (!TextUtils.isEmpty(AppConfigManager.getInstance().getAboutRedDotValue())){
            if (!AppConfigManager.getInstance().getAboutRedDotValue().equals(AppSettingsCache.getPersonAboutRedDot())) {
                AppSettingsCache.savePersonAboutRedDot(AppConfigManager.getInstance().getAboutRedDotValue());
            }
        }
        StatisticsManager.getInstance().trackEvent("2-1-10", "click", new HashMap<>());
        DensityUtil2.openWebPage(getActivity(), this.personalInfo.urls.aboutUsUrl, Util.Str.getSafeStr(R.string.about_us), "", "2-1-10");
    }

    // 打开阅读偏好页面
    private void openReadHobby() {
        if (getActivity() == null) {
            return;
        }
        // Opens only after data with a non-empty readPrefUrl has loaded; the preference screen is
        // then given the sex type from the settings cache.
        if (this.personalInfo == null || this.personalInfo.urls == null || TextUtils.isEmpty(this.personalInfo.urls.readPrefUrl)) {
            return;
        }

        StatisticsManager.getInstance().trackEvent("2-1-15", "click", new HashMap<>());
        String sex = AppSettingsCache.getSexType(getActivity());

        UserReadPrefActivity.launch(getActivity(), sex);

    }

    // 打开用户信息页面
    private void openUserInfo() {
        // Requires user info with coins and the URL set. The VIP end date defaults to an empty
        // string and the VIP type to 0 when the data has no vip block; numbers reach
        // AccountActivity as strings, e.g. a balance of 120 becomes "120".
        PersonalInfo.Data.UserInfo userInfo = this.personalInfo == null || this.personalInfo.data == null ? null : this.personalInfo.data.userInfo;
        if (userInfo == null || userInfo.coins == null || this.personalInfo == null || this.personalInfo.urls == null) {
            return;
        }
        String vipEndTime = this.personalInfo.vip != null ? this.personalInfo.vip.vipEndDate : "";//vip到期时间
        StatisticsManager.getInstance().trackEvent("2-1-4", "click", new HashMap<>());
        AccountActivity.launch(getContext(), personalInfo.data.userInfo.coins.balance + "", personalInfo.data.userInfo.coins.coinNum + "",
                vipEndTime, this.personalInfo.urls.rechargeUrl, this.personalInfo.urls.coinListUrl, this.personalInfo.urls.cosListUrl, this.personalInfo.urls.vipUrl, personalInfo.vip != null ? personalInfo.vip.vipType : 0);
    }

    // 请求数据
    public void requestData() {
        presenter.fetchPersonalInfo();
    }

    /**
     *  显示清理空间对话框
     */
    private void showClearDataDialog() {
        // The dialog is created and shown only if the child fragment manager finds no fragment
        // under this lookup tag.
        String tag = "CONFIRM_DIALOGFRAGMENT_CLEAR_DATA";
        CashDialogListener confirmDialogFragment = (CashDialogListener) getChildFragmentManager().findFragmentByTag(tag);
        if (confirmDialogFragment == null) {
            confirmDialogFragment = CashDialogListener.newInstance("tag_clear_data", "", "", true);
            confirmDialogFragment.show(getChildFragmentManager(), "tag_clear_data");
        }
    }

    /**
     * Returns an empty string until initViews has bound the label.
     */
    public String getCacheSizeText() {
        if (cleanSizeText != null) {
            return cleanSizeText.getText().toString();
        }
        return "";
    }

    /**
     * 重置缓存显示为已清理
     */
    public void resetCacheSize() {
        // Disabling the container stops another clear tap while nothing is cached;
        // refreshCacheSize enables it again once the size is above zero.
        if (cleanSizeText != null) {
            cleanSizeText.setText(getString(R.string.already_clean));
            cleanContainer.setEnabled(false);
        }
    }

    // 获取当前是否是夜间模式
    public boolean isNightMode() {
        // Returns false without a context or without saved read settings, so a first-run user
        // counts as day mode.
        Context context = getContext();
        if (context == null) {
            return false;
        }
        ReadSettingInfo readSettingInfo = ReadConfig.getInstance().getReadSettingInfo();
        return readSettingInfo != null && readSettingInfo.isNight();
    }

    // 页面回到前台后被调用
    private void onPageShown() {
    }

    // 页面隐藏后被调用
    private void onPageHidden() {
    }

    // 在个人页面数据加载成功的回调中调用
    private void refreshUi() {
        if (getActivity() == null) {
            return;
        }
        // Ends the pull-down animation, then redraws the user, coin and VIP views from
        // personalInfo; each updater returns early when parts are missing.
        refreshLayout.finishRefresh();
        updateUserInfoView();
        updateCoinDisplay();
        updateVipViews();
    }

    public void refreshData() {
        this.presenter.fetchPersonalInfo();
    }

    /**
     * 重新加载界面数据
     */
    public void reloadData() {
        this.presenter.fetchPersonalInfo();
    }

    // 刷新个人中心信息和VIP信息
    public void refreshAll() {
        this.presenter.fetchPersonalInfo();
        UserApi.instance().getUserVipInfo(EvveZaApplication.getContext(), 0, null);
    }

    // 重新加载界面数据，action 为 personal 时通知网页重新加载
    public void reloadForAction(String action) {
        this.presenter.fetchPersonalInfo();
        if ("personal".equals(action)) {
            EventBus.getDefault().post(new ReloadWebViewEvent("event_reload_webview"));
        }
    }

    @Override
    public void onPersonalInfoLoaded(PersonalInfo personalInfo) {
        // The data is stored before the activity check, so it is kept even when the fragment has
        // no activity and the redraw is skipped; the redraw is posted to the main dispatcher
        // because views may only change there.
        this.personalInfo = personalInfo;
        if (getActivity() == null) {
            return;
        }
        com.lrz.coroutine.context.CoroutineExecutor.execute(Dispatcher.MAIN, this::refreshUi);
    }

    @Override
    public void loadError(int code, String msg) {
        if (getActivity() == null) {
            return;
        }
        // The error is shown through the UI handler because views must be touched on the main
        // thread.
        YYHandler.getInstance().runOnUi(() -> showLoadError(msg));
    }

    private void showLoadError(String msg) {
        // Marks the refresh as failed. A toast appears only when no data has ever loaded, so a
        // failed refresh over data already shown stays silent; an empty msg falls back to a
        // generic wait message.
        refreshLayout.finishRefresh(false);
        if (this.personalInfo == null) {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.showToast(getActivity(), msg, Toast.LENGTH_SHORT);
            }else{
                ToastUtil.showToast(getActivity(), Util.Str.getSafeStr(R.string.err_get_config_wait), Toast.LENGTH_SHORT);
            }
        }
    }

    // 刷新缓存大小
    private void refreshCacheSize() {
        // The cache size is measured in a high-priority background task and posted back to the UI
        // thread to update the label.
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new PriorityRunnable(Priority.HIGH) {

            @Override
            public void run() {
                long cacheSize = CacheSizeUtil.getCacheSize(EvveZaApplication.getContext());
                YYHandler.getInstance().runOnUi(() ->{
                    showCacheSize(cacheSize);
                });
            }

            private void showCacheSize(long cacheSize) {
                // Example: 0 bytes shows the already-clean text and disables the container; any
                // positive size shows the formatted size and enables it.
                if (cacheSize > 0) {
                    // 有缓存数据
                    cleanSizeText.setText(FILE.FormatFileSize(cacheSize));
                    cleanContainer.setEnabled(true);
                } else {
                    // 已经清理为空
                    cleanSizeText.setText(getString(R.string.already_clean));
                    cleanContainer.setEnabled(false);
                }
            }
        });
    }

    // 页面可见时将状态栏设为浅色模式
    private void updateStatusBarMode() {
        if (this.getActivity() == null) {
            return;
        }
        // The light status bar is set only while the tab is visible, so a hidden tab can't change
        // the bar of the tab being shown.
        if (!isHidden()) {
            Util.App.setStatusBarLightMode(this.getActivity(), true);
        }
    }

    private void initViews() {
        AppCompatTextView vipDetailView = rootView.findViewById(R.id.vip_detail_tv);
        this.vipDetailText = vipDetailView;
        this.refreshLayout = rootView.findViewById(R.id.personal_scrollview_refreshLayout);
        this.refreshLayout.setRefreshHeader(new AppRefreshHeaderView(getActivity(), 0));
        this.refreshLayout.setEnableAutoLoadMore(false);
        // Load-more is disabled and its callback is empty, so only pull-down refresh applies; a
        // refresh fetches personal info and asks UserApi for VIP info with no callback.
        this.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // 执行下拉刷新的操作
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // 刷新个人中心信息
                MineFragment.this.presenter.fetchPersonalInfo();
                // 刷新VIP信息
                UserApi.instance().getUserVipInfo(EvveZaApplication.getContext(), 0, null);
            }

            // 执行加载更多的操作
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }
        });

        // 获取控件
        this.cleanSizeText = rootView.findViewById(R.id.tv_clean_size);
        this.cleanContainer = rootView.findViewById(R.id.rl_clean_container);
        this.lightSwitchButton = rootView.findViewById(R.id.iv_light_switch_btn);
        this.userPicView = rootView.findViewById(R.id.iv_personal_user_pic);
        // A long press on the avatar opens the ad debug screen; its plain click, bound later,
        // opens login.
        this.userPicView.setOnLongClickListener(MineFragment::openAdDebug);
        this.userNameText = rootView.findViewById(R.id.tv_personal_user_name);
        this.userIdText = rootView.findViewById(R.id.tv_personal_user_id);
        this.userCoinText = rootView.findViewById(R.id.tv_personal_user_coin);

        // 将当前fragment 注册到 FloatingViewManager
        FloatingViewManager.getInstance().register(this);
        // First data request, made as soon as the views exist.
        this.presenter.fetchPersonalInfo();
    }

    /**
     * Reads isNightMode on each call, so the icon follows the saved settings; it needs initViews
     * to have bound the button.
     */
    private void updateNightModeIcon() {
        /**
         * 根据白天和夜间模式，设置 lightSwitchButton 按钮的图标
         */
        this.lightSwitchButton.setImageResource(isNightMode() ? R.drawable.vector_switch_sel : R.drawable.vector_switch_nor);
    }

    //切换夜间模式
    public void toggleNightMode() {
        Context context = getContext();
        // Returns without a context or when ClickUtil reports a fast double click, so a quick
        // second tap doesn't flip the mode back.
        if (context == null || ClickUtil.isFastDoubleClick()) {
            return;
        }
        ReadSettingInfo readSettingInfo = ReadConfig.getInstance().getReadSettingInfo();
        boolean needNewSetting = readSettingInfo == null;
        // With no saved settings, builds defaults stamped with the app version: font 17, line
        // space 40, day mode, flip mode 1, skin 3, close-screen 1.
        if (needNewSetting) {
            readSettingInfo = new ReadSettingInfo();
            readSettingInfo.setVersion(DensityUtil2.getAppVersion(getContext()));
            readSettingInfo.setFontSize(17);
            readSettingInfo.setLineSpace(40);
            readSettingInfo.setNight(false);
            readSettingInfo.setFlipPageMode(1);
            readSettingInfo.setSkin(3);
            readSettingInfo.setCloseScreenTime(1);
        }
        if (needNewSetting) {
            try {
                // New settings also take the current system screen brightness and mark brightness
                // as system-driven; if the setting is missing, both stay as constructed.
                readSettingInfo.setBrightness(android.provider.Settings.System.getInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS));
                readSettingInfo.setSystemBrightness(true);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Flip, then save. First-run trace: the defaults give night=false, this makes it true, the
        // saved settings are now night, the icon shows selected and the night event id is tracked.
        readSettingInfo.setNight(!readSettingInfo.isNight());//设为当前状态的反状态
        readSettingInfo.save();
        // 更新图标
        updateNightModeIcon();

        if (readSettingInfo.isNight()) {
            StatisticsManager.getInstance().trackEvent("2-1-7", "click", new HashMap<>());
        } else {
            StatisticsManager.getInstance().trackEvent("2-1-20", "click", new HashMap<>());
        }

        // 更新悬浮窗主题并发送夜间模式变化事件
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity.getFloatingView() != null){
                // The floating view theme is 6 for night and 3 for day; this is skipped when the
                // host isn't MainActivity or has no floating view.
                mainActivity.getFloatingView().setFloatViewTheme(readSettingInfo.isNight() ? 6 : 3);
            }

        }
        // Posted whatever the host activity, so JS message listeners always learn that night mode
        // changed.
        EventBus.getDefault().post(new JSMessageEvent(JSMessageEvent.JSEvent.UPDATE_NIGHT_MODE));
    }

    // 收到刷新事件时重新请求个人中心信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshPersonalEvent event) {
        // The presenter is null after onDetach, so events that arrive then are ignored.
        if (this.presenter != null) {
            this.presenter.fetchPersonalInfo();
        }
    }

    //更新用户信息
    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    private void updateUserInfoView() {
        if (this.personalInfo == null || this.personalInfo.data == null || this.personalInfo.data.userInfo == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        PersonalInfo.Data.UserInfo userInfo = this.personalInfo.data.userInfo;
        // loginState 1 gets the avatar and nickname; any other value is treated as a guest.
        if (userInfo.loginState == 1) {
            // An empty avatar URL loads the default photo through Glide too, so both paths get the
            // same circle crop; the default photo also serves as placeholder and error image.
            if (TextUtils.isEmpty(userInfo.avatarUrl)) {
                Glide.with(getActivity())
                        .load(R.drawable.person_default_photo)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .error(R.drawable.person_default_photo)
                        .placeholder(R.drawable.person_default_photo)
                        .into(this.userPicView);
            } else {
                Glide.with(getActivity())
                        .load(userInfo.avatarUrl)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .error(R.drawable.person_default_photo)
                        .placeholder(R.drawable.person_default_photo)
                        .into(this.userPicView);
            }
            this.userNameText.setText(userInfo.nickname);
            // String.format uses the default locale, as the suppressed lint warning notes.
            this.userIdText.setText(String.format("Today's Read %d minutes", this.personalInfo.data.readMinutes));
        } else {
            this.userPicView.setImageResource(R.drawable.person_default_photo);
            // The guest name is the tourist label followed directly by guestId; the second line
            // becomes a log-in prompt.
            this.userNameText.setText(this.userNameText.getContext().getString(R.string.tourist).concat(userInfo.guestId));
            this.userIdText.setText(this.getString(R.string.click_to_logIn));
        }
    }

    //更新用户金币数据
    @SuppressLint("SetTextI18n")
    private void updateCoinDisplay() {
        if (this.personalInfo == null || this.personalInfo.data == null || this.personalInfo.data.userInfo == null || this.personalInfo.data.userInfo.coins == null) {
            return;
        }

        // The balance is shown as text; coinNum goes to DefaultKV under key_user_coin_num, and the
        // balance string is posted on the bus under code 2100 for subscribers.
        this.userCoinText.setText(this.personalInfo.data.userInfo.coins.balance + "");
        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_user_coin_num", this.personalInfo.data.userInfo.coins.coinNum);

        EventBus.getDefault().post(new BusStringEvent(2100,this.personalInfo.data.userInfo.coins.balance + ""));
    }

    @Override
    public void setPresenter(PersonalContract.PersonalPresenter presenter) {
        this.presenter = presenter;
    }


    //更新vip信息
    public void updateVipViews() {

        // The VIP flag comes from the settings cache, not from personalInfo.
        boolean isVip = AppSettingsCache.isVipValid();

        BlockConfig config = AppConfigManager.getInstance().getBlockConfig();
        // With no block config the account row is shown; otherwise the config decides from the VIP
        // flag.
        boolean specialNormalBlockConfig = false;
        if (config != null) {
            specialNormalBlockConfig = AppConfigManager.getInstance().getBlockConfig().isNormalMyPageVip(isVip);
        } else {
            specialNormalBlockConfig = true;
        }

        View accountLayout = this.rootView.findViewById(R.id.rl_account_container);
        if (accountLayout != null) {
            accountLayout.setVisibility(specialNormalBlockConfig ? View.VISIBLE : View.GONE);
        }
        if (isVip) {
            // The end date shows only when it contains a space, and then only its part before the
            // first space; e.g. "D T" gives "EXP DATE D". A VIP with no such date still sees the
            // label, empty.
            boolean shouldShowDate = this.personalInfo != null && this.personalInfo.vip != null && this.personalInfo.vip.vipEndDate != null && this.personalInfo.vip.vipEndDate.contains(" ");
            this.vipDetailText.setText(shouldShowDate ? "EXP DATE " + this.personalInfo.vip.vipEndDate.split(" ")[0] : "");
            this.vipDetailText.setVisibility(View.VISIBLE);
        } else {
            this.vipDetailText.setVisibility(View.GONE);
        }
    }

    /**
     * Every tap goes through OnTimeClickListener; avatar, name and id all lead to openLogin, which
     * does nothing for bound users.
     */
    private void bindClickListeners(){
        // 用户基本信息栏
        // 点击打开用户信息
        rootView.findViewById(R.id.person_user_info).setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                openUserInfo();
            }
        });

        //账户管理容器点击
        rootView.findViewById(R.id.rl_account_manager_container).setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                openAccountManager();
            }
        });

        // My messages: the list the tab's red dot tells of
        rootView.findViewById(R.id.rl_message_container).setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                startActivity(new Intent(v.getContext(), MessageListActivity.class));
            }
        });

        // 阅读偏好容器点击
        rootView.findViewById(R.id.rl_read_hobby_container).setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                openReadHobby();
            }
        });

        //晚间模式切换按钮点击
        this.lightSwitchButton.setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                toggleNightMode();
            }
        });

        //清理空间容器点击
        this.cleanContainer.setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                onClearCacheClick();
            }
        });

        //帮助与反馈容器点击
        rootView.findViewById(R.id.rl_help_container).setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                openHelpAndReport();
            }
        });

        //关于我们
        rootView.findViewById(R.id.rl_about_container).setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                openAboutUs();
            }
        });

        //用户头像---打开登录activity
        this.userPicView.setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                openLogin();
            }
        });

        //用户名称---打开登录activity
        this.userNameText.setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                openLogin();
            }
        });

        //用户id---打开登录activity
        this.userIdText.setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                openLogin();
            }
        });
        //充值容器点击---跳转到充值页面
        rootView.findViewById(R.id.ll_recharge_container).setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                // Guards against a tap that arrives after the fragment has left its activity.
                if (getActivity() == null) {
                    return;
                }
                RechargeActivity.start(getActivity());
            }
        });
    }
}
