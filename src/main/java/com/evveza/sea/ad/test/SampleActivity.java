/*
 * Hosts a manual test screen for loading and showing ads. The screen is built from a form holding
 * a platform spinner, app key, place id, extra key/value rows and a layout spinner. loadAdConfig
 * turns the form into a shared AdContent2 and fetches the matching AdSdkAdapter, and onClick then
 * sends a typed AdRequest2 through that adapter for the chosen ad format. Load callbacks hand each
 * result to a show method, which attaches it to adContentGroup and shows adRootContainer. Every
 * close path (ad callbacks, back press, the close button) goes through triggerCloseClick, which
 * clears the container and hides the root again. The last self-rendered or template view is kept
 * in floatingAd so activity pause and resume reach it.
 */
package com.evveza.sea.ad.test;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.anythink.core.api.ATSDK;
import com.anythink.debug.api.ATDebuggerUITest;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.evveza.common.YYLog;
import com.evveza.common.YYScreenUtil;
import com.evveza.common.toast.YYToast;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.ed.callback.AdController;
import com.evveza.sea.ad.ed.callback.AdReporter;
import com.evveza.sea.ad.ed.eg.activity.ActivityAd;
import com.evveza.sea.ad.ed.eg.activity.ActivityCallback;
import com.evveza.sea.ad.ed.eg.fullscreen.FullScreenAdCallback;
import com.evveza.sea.ad.ed.eg.fullscreen.FullScreenAdHost;
import com.evveza.sea.ad.ed.eg.insert.InsertAdCallback;
import com.evveza.sea.ad.ed.eg.insert.InsertAdHost;
import com.evveza.sea.ad.ed.eg.insert.InsertAdListener;
import com.evveza.sea.ad.nativead.view.NativeAdView2;
import com.evveza.sea.ad.nativead.view.NativeClickViewBinder;
import com.evveza.sea.ad.ed.callback.data.AdEventListener;
import com.evveza.sea.ad.ed.callback.data.AdUtils;
import com.evveza.sea.ad.nativead.reward.RewardAdContract;
import com.evveza.sea.ad.nativead.reward.RewardAdInterface;
import com.evveza.sea.ad.nativead.reward.RewardAdListener;
import com.evveza.sea.ad.ed.eg.splash.SplashAd;
import com.evveza.sea.ad.ed.eg.splash.SplashAdRegistry;
import com.evveza.sea.ad.ed.eg.splash.SplashListener;
import com.evveza.sea.ad.ed.eg.template.TemplateAd;
import com.evveza.sea.ad.ed.eg.template.TemplateAdRegistry;
import com.evveza.sea.ad.ed.eg.template.TemplateListener;
import com.evveza.sea.ad.core.bean.AdContent;
import com.evveza.sea.ad.data.bean.AdContent2;
import com.evveza.sea.ad.ed.request.AdRequest2;
import com.evveza.sea.ad.core.slot.AdSlot;
import com.evveza.sea.ad.ed.view.AdView;
import com.evveza.sea.ad.nativead.view2.NativeAdListener;
import com.evveza.sea.ad.core.view.callback.AdViewCallback;
import com.evveza.sea.ad.base.AdSdkAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the load and tool buttons that onCreate wires up, so onClick
 * tells them apart by view id.
 */
public class SampleActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Matched in onCreate against both the labels and the codes of cpPlatforms to pick the
     * platform spinner's first position.
     */
    String defaultCpName = "GOOGLE";
    /**
     * Placed in the app key field at startup; loadAdConfig reads the field, not this value, so
     * later edits win.
     */
    String defaultAppKey = "YOUR_ADMOB_APP_ID";
    String defaultPlaceId = "YOUR_ADMOB_PLACE_ID";

    final int defaultBannerStyle = 230;

    AdSdkAdapter adManager;
    /**
     * Fixed extras merged into every config after the user's rows, so a row with the same key is
     * overwritten by the value here.
     */
    Map<String, String> extraParams = new HashMap<String, String>() {{
        put("mgPlaceId", "YOUR_MG_PLACE_ID");
    }};

    // 快捷选择Place Id
    LinkedHashMap<String, String> placeIdPresets = new LinkedHashMap<String, String>() {{
        // Keys are the place-id spinner labels; choosing one writes its value into the place id
        // field without rebuilding the config.
        put("Admob-插屏", "YOUR_ADMOB_INTERSTITIAL_PLACE_ID");
        put("Admob-激励视频", "YOUR_ADMOB_REWARD_PLACE_ID");
    }};

    // 广告平台名称和平台code的映射，key为平台名称，用于展示和选择
    LinkedHashMap<String, String> cpPlatforms = new LinkedHashMap<String, String>() {{
        // Key is the label shown in the spinner; value is the code stored as cpCode and passed to
        // getOrCreateSdk.
        put("GOOGLE", "admob");
        put("PANGLE", "pangle");
        put("TOPON", "topon");
        put("Mintegral", "Mintegral");
        put("liftoff", "liftoff");
    }};

    // 布局样式名称和样式ID的映射，key为样式名称，用于展示和选择
    LinkedHashMap<String, Integer> layoutStyles = new LinkedHashMap<String, Integer>() {{
        // Values are handed to setLayoutId when a template or self-rendered ad is drawn; the
        // field's starting value 402 matches this first entry.
        put("突出样式", 402);
        put("电商样式1", 410);
        put("电商样式2", 411);
        put("电商样式3", 412);
        put("电商样式4", 413);
        put("电商样式5", 414);
        put("普通Banner样式", 230);
        put("普通Banner电商样式", 231);
        put("20:3 Banner样式", 301);
        put("20:3 Banner电商样式", 303);
        put("双Banner样式", 302);
        put("双Banner电商样式", 304);
    }};
    List<NewAdContentExtraView> extraViews = new ArrayList<>();
    // 当前选择的广告平台code
    String selectedCpCode = "";
    // 当前选择的广告平台名称
    String selectedCpName = "";
    // 当前选择的布局样式名称
    String selectedLayoutName = "";
    // 当前选择的布局样式ID
    int selectedLayoutId = 402;
    /**
     * Read and trimmed by loadAdConfig each time the config is rebuilt.
     */
    EditText appKeyInput;
    EditText placeIdInput;
    /**
     * Holds zero or more NewAdContentExtraView rows; loadAdConfig scans only its direct children.
     */
    LinearLayout extraFieldGroup;
    /**
     * Every shown ad is attached here, and onCloseAdClick empties it.
     */
    RelativeLayout adContentGroup;
    ViewGroup adCoverGroup;
    /**
     * Its visibility doubles as the "ad is on screen" flag that onBackPressed checks.
     */
    ViewGroup adRootContainer;
    /**
     * Ad close callbacks and back press use performClick on this button, so all of them share the
     * teardown in onCloseAdClick.
     */
    ImageView adCloseButton;
    /**
     * Stays null until loadAdConfig first runs; each load in onClick wraps it in a new AdContent.
     */
    AdContent2 adRequestConfig;
    /**
     * Holds the most recent view from showFloatingAd or showSelfRenderAd; it stays set after the
     * container is cleared, so later pause and resume still reach that view.
     */
    AdView floatingAd;

    /**
     * Registers the reward listener that drives playback; only onAdClosed tears the ad container
     * down, while errors and rewards just show a toast.
     */
    private void showRewardVideo(RewardAdContract adImpl) {
        adImpl.setRewardListener(this, new RewardAdListener() {
            @Override
            public void onRewardError(int code, String msg) {
                showToast("激励视频广告 播放错误，错误码: " + code + " 错误信息: " + msg);
            }

            @Override
            public void onAdDismissed() {

            }

            @Override
            public void onAdDestroyed() {

            }

            @Override
            public void onStartDownload() {

            }

            @Override
            public void onAdLoaded(AdController response) {
                // Inside the anonymous class, this is the listener itself, so the listener is
                // passed along with the loaded response.
                AdUtils.bindResponse(this, response);
            }

            @Override
            public void onReward() {
                showToast("激励视频广告 产生激励: ");
            }

            @Override
            public void onError(int code, String msg) {
                showToast("激励视频广告 错误，错误码: " + code + " 错误信息: " + msg);
            }

            @Override
            public void onAdClosed(AdController response) {
                showToast("激励视频广告 关闭: ");
                // Goes through the close button so the container is cleared and hidden the same
                // way as a manual close.
                triggerCloseClick();
            }

            @Override
            public void onAdClicked(AdController response) {
                showToast("激励视频广告 点击: ");
            }

            @Override
            public void onAdExposed(AdController response) {
                showToast("激励视频广告 曝光: ");
            }
        });
    }

    /**
     * The root is made visible before binding so the splash appears over the form, then the ad
     * binds into adContentGroup.
     */
    private void showSplashAd(SplashAd adImpl) {
        adRootContainer.setVisibility(View.VISIBLE);
        adImpl.bind(adContentGroup, new SplashListener() {

            @Override
            public void onAdDismissed() {

            }

            @Override
            public void onError(int code, String msg) {
                showToast("开屏广告 错误，错误码: " + code + " 错误信息: " + msg);
            }

            @Override
            public void onAdClosed(AdController response) {
                showToast("开屏广告 关闭: ");
                // Closing the splash clears the container and hides the root by the same path as
                // the close button.
                triggerCloseClick();
            }

            @Override
            public void onAdClicked(AdController response) {
                showToast("开屏广告 点击: ");
            }

            @Override
            public void onAdExposed(AdController response) {
                showToast("开屏广告 曝光: ");
            }

            @Override
            public void onStartDownload() {

            }

            @Override
            public void onAdLoaded(AdController response) {
                AdUtils.bindResponse(this, response);
            }

            @Override
            public void onAdDestroyed() {

            }
        });
    }

    /**
     * Draws a template ad into adContentGroup with the layout id chosen in the layout spinner at
     * call time. Its event listener is set only once onViewReady delivers the view.
     */
    private void showFloatingAd(TemplateAd adImpl) {
        adImpl.attachTo(adContentGroup);
        adImpl.setLayoutId(selectedLayoutId);
        adImpl.renderTemplate(this, new NativeAdListener() {
            @Override
            public void onViewReady(AdViewCallback view) {
                // Stored so onPause and onResume are forwarded to this view.
                floatingAd = view;
                view.addToParent(adContentGroup);
                view.setEventListener(new TemplateListener() {

                    @Override
                    public void onAdLoaded(AdController response) {
                        AdUtils.bindResponse(this, response);
                    }

                    @Override
                    public void onAdDismissed() {

                    }

                    @Override
                    public void onError(int code, String msg) {
                        showToast("加载浮层广告 错误，错误码: " + code + " 错误信息: " + msg);
                    }

                    @Override
                    public void onAdClosed(AdController response) {
                        // Unlike the other formats, closing this template ad shows a toast but
                        // leaves the container visible until it is closed by hand.
                        showToast("广告关闭");
                    }

                    @Override
                    public void onStartDownload() {

                    }

                    @Override
                    public void onAdClicked(AdController response) {
                        showToast("广告点击");
                    }

                    @Override
                    public void onAdExposed(AdController response) {
                        showToast("广告曝光");
                    }

                    @Override
                    public void onAdDestroyed() {

                    }
                });
            }
        });
    }

    /**
     * Logs under tag AD_TEST and shows a short toast; callers reach it through showToast so the
     * toast is raised on the UI thread.
     */
    private void logToast(String text) {
        YYLog.logE("AD_TEST", text);
        YYToast.showToast(SampleActivity.this, text, Toast.LENGTH_SHORT, false);
    }

    /**
     * 弹Anythink广告调试窗
     */
    private void showAdDebuggerUi() {
        ATDebuggerUITest.showDebuggerUI(SampleActivity.this);
    }

    // 打开Google的广告调试窗口
    private void openAdInspector() {
        // The close callback is empty, so nothing runs when the inspector is dismissed.
        MobileAds.openAdInspector(SampleActivity.this, new OnAdInspectorClosedListener() {
            @Override
            public void onAdInspectorClosed(@Nullable AdInspectorError adInspectorError) {

            }
        });
    }

    /**
     * 弹AppLovin广告调试窗
     */
    private void showAppLovinDebugger() {
        AppLovinSdk.getInstance(this).showMediationDebugger();
    }

    private void showInterstitialAd(InsertAdHost resp) {
        // Load callbacks may arrive off the UI thread, so the view work is posted with
        // runOnUiThread; it runs at once if already on that thread.
        runOnUiThread(() -> showInsertTemplateAd(resp));
    }

    private void showNativeAdResponse(NativeAdView2 resp) {
        // Shared by every self-rendered format and by the floating format.
        runOnUiThread(() -> showSelfRenderBanner(resp));
    }

    private void showAdInfoDialog(AdController response) {
        // Not cancelable, so the user must pick a button; the positive button hands the response
        // to onAdDialogChoice, the negative one just dismisses.
        new AlertDialog.Builder(this)
                .setTitle("广告信息")
                .setMessage(buildAdInfoText(response))
                .setCancelable(false)
                .setPositiveButton("去展示", (dialog, which) -> onAdDialogChoice(response, dialog, which))
                .setNegativeButton("关闭", (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void showRewardAd(RewardAdContract rewardVideoImpl) {
        runOnUiThread(() -> showRewardVideo(rewardVideoImpl));
    }

    private void showSplashResponse(SplashAd resp) {
        runOnUiThread(() -> showSplashAd(resp));
    }

    private void showBannerAd(TemplateAd resp) {
        // Visibility is set on the calling thread before the render is posted to the UI thread.
        adRootContainer.setVisibility(View.VISIBLE);
        runOnUiThread(() -> showFloatingAd(resp));
    }

    private void initAnythinkSdk() {
        // Starts the Anythink SDK with fixed credentials, then opens its debugger 500 ms later.
        // The delay is posted through a view's queue, so it runs on the UI thread after init
        // returns.
        ATSDK.init(getApplication(), "YOUR_TOPON_APP_ID", "YOUR_TOPON_APP_KEY");
        adRootContainer.postDelayed(() -> showAdDebuggerUi(), 500L);
    }

    private String buildAdInfoText(AdController ad) {
        // Builds four label/value lines, each ending in a newline, from getAdInfo; e.g. a CP name
        // "admob" and place id "p1" give "广告CP：admob\nPlace Id：p1\n" followed by the two network
        // lines.
        String info = "广告CP：" + ad.getAdInfo().getAdCpName() + "\n"
                + "Place Id：" + ad.getAdInfo().getPlaceId() + "\n"
                + "Network CP：" + ad.getAdInfo().getNetworkCpName() + "\n"
                + "Network PlaceId：" + ad.getAdInfo().getNetworkPlaceId() + "\n";
        return info;
    }

    /**
     * 缓存配置参数，供后续加载使用
     */
    private void loadAdConfig() {
        // The platform code comes from the spinner state, not the form, so it must be set by the
        // spinner callback before this runs.
        String cpCode = selectedCpCode;
        String appKey = appKeyInput.getText().toString().trim();
        String placeId = placeIdInput.getText().toString().trim();
        adRequestConfig = new AdContent2();
        // These values are fixed for every test request; placeId is blanked here and then replaced
        // by the trimmed form value below.
        adRequestConfig.rankType = -1;
        adRequestConfig.adType = 2;
        adRequestConfig.title = "";
        adRequestConfig.retryCount = 0;
        adRequestConfig.pageSize = 1;
        adRequestConfig.placeId = "";
        adRequestConfig.enabled = 1;
        adRequestConfig.mode = 1;
        adRequestConfig.cpCode = cpCode;
        adRequestConfig.appKey = appKey;
        adRequestConfig.placeId = placeId;
        // A fresh map each time, so rows deleted from the form since the last call do not linger.
        adRequestConfig.extras = new HashMap<>();
        // Only direct children of the group that are NewAdContentExtraView become extras; any
        // other child views are skipped.
        for (int i = 0; i < extraFieldGroup.getChildCount(); i++) {
            View child = extraFieldGroup.getChildAt(i);
            if (child instanceof NewAdContentExtraView) {
                NewAdContentExtraView extraView = (NewAdContentExtraView) child;
                String key = extraView.getExtraKey();
                String value = extraView.getExtraValue();
                // Rows with an empty key or an empty value after trimming are dropped, and a later
                // row with the same key replaces an earlier one.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    adRequestConfig.extras.put(key, value);
                }
            }
        }
        // Applied last: if a row uses the key "mgPlaceId", the value from extraParams replaces the
        // row's value.
        adRequestConfig.extras.putAll(extraParams);
        // A null result makes onClick refuse every button with a configuration error toast.
        adManager = AdManager.getSdkHelper().getOrCreateSdk(adRequestConfig.cpCode, adRequestConfig.appKey);
    }

    private void triggerCloseClick() {
        // Runs onCloseAdClick synchronously, so callers must be on the UI thread; the splash
        // unregister path posts to it for that reason.
        adCloseButton.performClick();
    }

    /**
     * 修改广告配置，从UI获取参数并缓存在内存，供点击加载广告时使用
     */
    private void applyCustomConfig(View view) {
        // 读取配置界面的控件内容，保存到内存
        loadAdConfig();
        // The toast reports the platform and layout names held in memory, not values read back
        // from the new config.
        YYToast.showToast(SampleActivity.this, "配置修改成功，使用广告商: " + selectedCpName + " 使用布局: " + selectedLayoutName
                , Toast.LENGTH_LONG, false);
    }

    private void addExtraField(View view) {
        // Each click appends one empty key/value row; it only affects requests once the config is
        // rebuilt.
        View child = new NewAdContentExtraView(this, null);
        extraFieldGroup.addView(child);
    }

    private void onCloseAdClick(View view) {
        // Removes every ad view and hides the root, which also makes back press leave the screen
        // again.
        adContentGroup.removeAllViews();
        adRootContainer.setVisibility(View.GONE);
    }

    private void showToast(String text) {
        // Wraps logToast in runOnUiThread so ad callbacks on any thread can report.
        runOnUiThread(() -> {
            logToast(text);
        });
    }

    // 注册监听器并且去展示广告
    private void showInsertTemplateAd(InsertAdHost insertAdImpl) {
        // Registers the interstitial listener, which is what shows the ad; closing it clears the
        // container like the other formats.
        insertAdImpl.setInsertListener(this, new InsertAdListener() {

            @Override
            public void onError(int code, String msg) {
                showToast("插屏模板广告 错误，错误码: " + code + " 错误信息: " + msg);
            }

            @Override
            public void onAdClosed(AdController response) {
                showToast("插屏模板广告 关闭: ");
                triggerCloseClick();
            }

            @Override
            public void onAdClicked(AdController response) {
                showToast("插屏模板广告 点击: ");
            }

            @Override
            public void onAdExposed(AdController response) {
                showToast("插屏模板广告 曝光: ");
            }

            @Override
            public void onStartDownload() {

            }

            @Override
            public void onAdDismissed() {

            }

            @Override
            public void onAdLoaded(AdController response) {
                AdUtils.bindResponse(this, response);
            }

            @Override
            public void onAdDestroyed() {

            }
        });
    }

    private void showSelfRenderAd(AdViewCallback template) {
        // Stored for lifecycle forwarding before it is attached, then its event listener is
        // installed.
        floatingAd = template;
        template.addToParent(adContentGroup);
        Log.d("register", "showNativeAdView : addToParent");
        template.setEventListener(new AdEventListener() {
            @Override
            public void onError(int code, String msg) {
                showToast("自渲染广告 错误，错误码: " + code + " 错误信息: " + msg);
            }

            @Override
            public void onAdClosed(AdController response) {
                showToast("自渲染广告 关闭: ");
                triggerCloseClick();
            }

            @Override
            public void onAdClicked(AdController response) {
                showToast("自渲染广告 点击: ");
            }

            @Override
            public void onAdExposed(AdController response) {
                showToast("自渲染广告 曝光: ");
            }

            @Override
            public void onAdLoaded(AdController response) {
                AdUtils.bindResponse(this, response);
            }

            @Override
            public void onAdDismissed() {

            }

            @Override
            public void onAdDestroyed() {

            }

            @Override
            public void onStartDownload() {

            }
        });

    }

    private void showSelfRenderBanner(NativeAdView2 resp) {
        // The root is shown, the native ad is attached, and the layout id from the spinner is
        // applied before rendering. The rendered view then goes to showSelfRenderAd.
        adRootContainer.setVisibility(View.VISIBLE);
        resp.attachTo(adContentGroup);
        resp.setLayoutId(selectedLayoutId);
        resp.renderNative(this, nativeView -> {
            showSelfRenderAd(nativeView);
        });
    }

    // 弹窗里面选择是否去展示
    private void onAdDialogChoice(AdController response, DialogInterface dialog, int which) {
        // Dispatches on the response's runtime type; a response that is neither a reward nor an
        // interstitial is ignored, and the dialog still closes.
        if (response instanceof RewardAdContract) {
            showRewardAd((RewardAdContract) response);
        } else if (response instanceof InsertAdHost) {
            showInterstitialAd((InsertAdHost) response);
        }
    }

    @Override
    public void onBackPressed() {
        // While an ad is on screen, back closes the ad instead of leaving the activity.
        if (adRootContainer.getVisibility() == View.VISIBLE) {
            triggerCloseClick();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 加载广告
     */
    @Override
    public void onClick(View v) {
        // Checked before the id dispatch, so the debugger tool buttons are also blocked while no
        // adapter exists.
        if (adManager == null) {
            YYToast.showToast(SampleActivity.this, "配置错误，找不到该广告商，请检查配置", Toast.LENGTH_LONG, false);
            return;
        }
        // Built only for its session id, which every request below shares.
        AdSlot request = new AdSlot.AdRequestConfigBuilder()
                .setCount(5)
                .build();

        // Each branch sets its own request type code on AdRequest2 and calls the matching adapter
        // load method.
        int id = v.getId();

        // 加载开屏广告
        if (id == R.id.yy_test_mix_splash_ad) {
            // The splash request is sized to the full screen in pixels from YYScreenUtil.
            int sizeWidth = YYScreenUtil.getWidth(this);
            int sizeHeight = YYScreenUtil.getHeight(this);
            AdRequest2 request2 = new AdRequest2.AdRequestBuilder()
                    .setRequestAdType(10)
                    .setSize(sizeWidth, sizeHeight)
                    .setSessionId(request.sessionId)
                    .setAdContent(new AdContent(adRequestConfig))
                    .build();
            adManager.loadSplash(this, request2, new SplashAdRegistry() {
                @Override
                public void register(SplashAd response) {
                    // Registering a splash response is what displays it.
                    showSplashResponse(response);
                }

                @Override
                public void onLoadError(int errorCode, String errorMessage, AdRequest2 request) {
                    showToast("加载开屏广告 错误，错误码: " + errorCode + " 错误信息: " + errorMessage);
                }

                @Override
                public void unregister(SplashAd response) {
                    // Unregister closes the container; it is posted because triggerCloseClick must
                    // run on the UI thread.
                    runOnUiThread(() -> triggerCloseClick());
                }

                @Override
                public void onResult(AdController result) {
                    // Every format reports results and failures through AdReporter, passing its
                    // own callback object.
                    AdReporter.reportResult(this, result);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, AdRequest2 request) {

                    AdReporter.reportFailure(this, errorCode, errorMessage, request);
                }
            });
        }
        // Draw视频广告(模板)
        else if (id == R.id.yy_test_mix_draw_module_ad) {
            // Draw template: register is empty, so a loaded ad only produces the report callbacks
            // and nothing is displayed.
            AdRequest2 request2 = new AdRequest2.AdRequestBuilder()
                    .setRequestAdType(14)
                    .setSessionId(request.sessionId)
                    .setAdContent(new AdContent(adRequestConfig))
                    .build();
            adManager.loadDrawTemplate(this, request2, new TemplateAdRegistry() {

                @Override
                public void onLoadError(int errorCode, String errorMessage, AdRequest2 request) {
                    showToast("加载Draw视频广告 (模板) 错误，错误码: " + errorCode + " 错误信息: " + errorMessage);
                }

                @Override
                public void register(TemplateAd response) {
                }

                @Override
                public void onResult(AdController result) {
                    AdReporter.reportResult(this, result);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, AdRequest2 request) {
                    AdReporter.reportFailure(this, errorCode, errorMessage, request);

                }
            });
        }
        // 信息流广告(模板)
        else if (id == R.id.yy_test_mix_feed_module_ad) {
            AdRequest2 request2 = new AdRequest2.AdRequestBuilder()
                    .setRequestAdType(15)
                    .setSessionId(request.sessionId)
                    .setAdContent(new AdContent(adRequestConfig))
                    .build();
            // Feed template: like the draw template, nothing is displayed on register.
            adManager.loadFeedTemplate(this, request2, new TemplateAdRegistry() {

                @Override
                public void onLoadError(int errorCode, String errorMessage, AdRequest2 request) {
                    showToast("加载信息流广告 (模板) 错误，错误码: " + errorCode + " 错误信息: " + errorMessage);
                }

                @Override
                public void register(TemplateAd response) {
                }

                @Override
                public void onResult(AdController result) {
                    AdReporter.reportResult(this, result);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, AdRequest2 request) {
                    AdReporter.reportFailure(this, errorCode, errorMessage, request);
                }
            });
        }
        // Banner广告(模板)
        else if (id == R.id.yy_test_mix_banner_module_ad) {
            AdRequest2 request2 = new AdRequest2.AdRequestBuilder()
                    .setRequestAdType(16)
                    .setSessionId(request.sessionId)
                    .setAdContent(new AdContent(adRequestConfig))
                    .build();

            adManager.loadBannerTemplate(this, request2, new TemplateAdRegistry() {

                @Override
                public void register(TemplateAd response) {
                    // Banner template is the only template format whose registered ad is shown,
                    // through showBannerAd.
                    showBannerAd(response);
                }

                @Override
                public void onLoadError(int errorCode, String errorMessage, AdRequest2 request) {
                    showToast("加载Banner广告 (模板) 错误，错误码: " + errorCode + " 错误信息: " + errorMessage);
                }

                @Override
                public void onResult(AdController result) {
                    AdReporter.reportResult(this, result);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, AdRequest2 request) {
                    AdReporter.reportFailure(this, errorCode, errorMessage, request);
                }
            });
        }
        // 全屏视频广告(模板)
        else if (id == R.id.yy_test_mix_full_screen_ad) {
            AdRequest2 request2 = new AdRequest2.AdRequestBuilder()
                    .setRequestAdType(12)
                    .setSessionId(request.sessionId)
                    .setAdContent(new AdContent(adRequestConfig))
                    .build();
            // Full-screen: onFullScreenShow is empty, so only errors and reports are visible.
            adManager.loadFullScreen(this, request2, new FullScreenAdCallback() {

                @Override
                public void onLoadError(int errorCode, String errorMessage, AdRequest2 request) {
                    showToast("加载全屏视频广告 (模板) 错误，错误码: " + errorCode + " 错误信息: " + errorMessage);
                }

                @Override
                public void onFullScreenShow(FullScreenAdHost response) {

                }

                @Override
                public void onResult(AdController result) {
                    AdReporter.reportResult(this, result);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, AdRequest2 request) {
                    AdReporter.reportFailure(this, errorCode, errorMessage, request);
                }
            });
        }
        // 激励视频广告(模板)
        else if (id == R.id.yy_test_mix_reward_ad) {
            AdRequest2 request2 = new AdRequest2.AdRequestBuilder()
                    .setRequestAdType(11)
                    .setSessionId(request.sessionId)
                    .setAdContent(new AdContent(adRequestConfig))
                    .build();
            adManager.loadReward(this, request2, new RewardAdInterface() {

                @Override
                public void bindRewardAd(RewardAdContract response) {
                    // Reward loads ask first through the info dialog; the ad plays only if the
                    // user picks the positive button.
                    showAdInfoDialog(response);
                }

                @Override
                public void onLoadError(int errorCode, String errorMessage, AdRequest2 request) {
                    showToast("加载激励视频广告 (模板) 错误，错误码: " + errorCode + " 错误信息: " + errorMessage);
                }

                @Override
                public void onResult(AdController result) {
                    AdReporter.reportResult(this, result);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, AdRequest2 request) {
                    AdReporter.reportFailure(this, errorCode, errorMessage, request);
                }
            });
        }
        // 插屏激励视频广告
        else if (id == R.id.yy_test_mix_insert_reward_ad) {
            // Uses the same request type as the reward branch but a different load method, and it
            // plays without the dialog.
            AdRequest2 request2 = new AdRequest2.AdRequestBuilder()
                    .setRequestAdType(11)
                    .setSessionId(request.sessionId)
                    .setAdContent(new AdContent(adRequestConfig))
                    .build();
            adManager.loadInsertReward(this, request2, new RewardAdInterface() {

                @Override
                public void bindRewardAd(RewardAdContract response) {
                    showRewardAd(response);
                }

                @Override
                public void onLoadError(int errorCode, String errorMessage, AdRequest2 request) {
                    showToast("加载激励视频广告 (模板) 错误，错误码: " + errorCode + " 错误信息: " + errorMessage);
                }

                @Override
                public void onResult(AdController result) {
                    AdReporter.reportResult(this, result);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, AdRequest2 request) {
                    AdReporter.reportFailure(this, errorCode, errorMessage, request);
                }
            });
        }
        // 插屏模板
        else if (id == R.id.yy_test_mix_insert_module_ad) {
            // Interstitial template also sets way 2 and goes through the info dialog before
            // showing.
            AdRequest2 request2 = new AdRequest2.AdRequestBuilder()
                    .setRequestAdType(13)
                    .setWay(2)
                    .setSessionId(request.sessionId)
                    .setAdContent(new AdContent(adRequestConfig))
                    .build();
            adManager.loadInsertTemplate(this, request2, new InsertAdCallback() {

                @Override
                public void onInsertShow(InsertAdHost response) {
                    showAdInfoDialog(response);
                }

                @Override
                public void onLoadError(int errorCode, String errorMessage, AdRequest2 request) {
                    showToast("加载插屏广告 (模板) 错误，错误码: " + errorCode + " 错误信息: " + errorMessage);
                }

                @Override
                public void onResult(AdController result) {
                    AdReporter.reportResult(this, result);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, AdRequest2 request) {
                    AdReporter.reportFailure(this, errorCode, errorMessage, request);
                }
            });
        }
        // Draw广告(自渲染)
        else if (id == R.id.yy_test_mix_draw_ad) {
            AdRequest2 request2 = new AdRequest2.AdRequestBuilder()
                    .setRequestAdType(62)
                    .setSessionId(request.sessionId)
                    .setAdContent(new AdContent(adRequestConfig))
                    .build();
            adManager.loadDrawNative(this, request2, new NativeClickViewBinder() {

                @Override
                public void bindClickViews(@NonNull List<NativeAdView2> adResponses) {
                    // Only the first ad of the delivered list is shown, so the list must hold at
                    // least one entry.
                    NativeAdView2 response = adResponses.get(0);
                    showNativeAdResponse(response);
                }

                @Override
                public void onLoadError(int errorCode, String errorMessage, AdRequest2 request) {
                    showToast("加载Draw广告 (自渲染) 错误，错误码: " + errorCode + " 错误信息: " + errorMessage);
                }

                @Override
                public void onResult(AdController result) {
                    AdReporter.reportResult(this, result);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, AdRequest2 request) {
                    AdReporter.reportFailure(this, errorCode, errorMessage, request);
                }
            });
        }
        // 信息流广告(自渲染)
        else if (id == R.id.yy_test_mix_feed_ad) {
            // The self-rendered feed request asks for a fixed 690 by 338 size instead of the
            // screen size.
            int width = 690;
            int height = 338;

            AdRequest2 request2 = new AdRequest2.AdRequestBuilder()
                    .setRequestAdType(63)
                    .setSessionId(request.sessionId)
                    .setSize(width, height)
                    .setAdContent(new AdContent(adRequestConfig))
                    .build();
            adManager.loadFeedNative(this, request2, new NativeClickViewBinder() {

                @Override
                public void bindClickViews(@NonNull List<NativeAdView2> adResponses) {
                    NativeAdView2 response = adResponses.get(0);
                    showNativeAdResponse(response);
                }

                @Override
                public void onLoadError(int errorCode, String errorMessage, AdRequest2 request) {
                    showToast("加载信息流广告 (自渲染) 错误，错误码: " + errorCode + " 错误信息: " + errorMessage);
                }

                @Override
                public void onResult(AdController result) {
                    AdReporter.reportResult(this, result);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, AdRequest2 request) {
                    AdReporter.reportFailure(this, errorCode, errorMessage, request);
                }
            });
        }
        // 信息流混出广告(自渲染)
        else if (id == R.id.yy_test_mix_feed_prod_ad) {
            AdRequest2 request2 = new AdRequest2.AdRequestBuilder()
                    .setRequestAdType(66)
                    .setSessionId(request.sessionId)
                    .setAdContent(new AdContent(adRequestConfig))
                    .build();
            // Mixed feed: rendered through the same path as the other self-rendered formats, with
            // its own request type.
            adManager.loadFeedProdNative(this, request2, new NativeClickViewBinder() {

                @Override
                public void bindClickViews(@NonNull List<NativeAdView2> adResponses) {
                    NativeAdView2 response = adResponses.get(0);
                    showNativeAdResponse(response);
                }

                @Override
                public void onLoadError(int errorCode, String errorMessage, AdRequest2 request) {
                    showToast("加载信息流混出广告 (自渲染) 错误，错误码: " + errorCode + " 错误信息: " + errorMessage);
                }

                @Override
                public void onResult(AdController result) {
                    AdReporter.reportResult(this, result);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, AdRequest2 request) {
                    AdReporter.reportFailure(this, errorCode, errorMessage, request);
                }
            });
        }
        // 插屏广告(自渲染)
        else if (id == R.id.yy_test_mix_insert_ad) {
            AdRequest2 request2 = new AdRequest2.AdRequestBuilder()
                    .setRequestAdType(61)
                    .setSessionId(request.sessionId)
                    .setAdContent(new AdContent(adRequestConfig))
                    .build();
            // Self-rendered interstitial: shown in the container, not through the interstitial
            // listener path.
            adManager.loadInsertNative(this, request2, new NativeClickViewBinder() {

                @Override
                public void bindClickViews(@NonNull List<NativeAdView2> adResponses) {
                    NativeAdView2 response = adResponses.get(0);
                    showNativeAdResponse(response);
                }

                @Override
                public void onLoadError(int errorCode, String errorMessage, AdRequest2 request) {
                    showToast("加载插屏广告 (自渲染) 错误，错误码: " + errorCode + " 错误信息: " + errorMessage);
                }

                @Override
                public void onResult(AdController result) {
                    AdReporter.reportResult(this, result);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, AdRequest2 request) {
                    AdReporter.reportFailure(this, errorCode, errorMessage, request);
                }
            });
        }
        // 贴片广告(自渲染)
        else if (id == R.id.yy_test_mix_patch_ad) {
            AdRequest2 request2 = new AdRequest2.AdRequestBuilder()
                    .setRequestAdType(60)
                    .setSessionId(request.sessionId)
                    .setAdContent(new AdContent(adRequestConfig))
                    .build();
            // Patch ad: the first delivered ad is drawn with the spinner layout id.
            adManager.loadPatchNative(this, request2, new NativeClickViewBinder() {

                @Override
                public void bindClickViews(@NonNull List<NativeAdView2> adResponses) {
                    NativeAdView2 response = adResponses.get(0);
                    showNativeAdResponse(response);
                }

                @Override
                public void onLoadError(int errorCode, String errorMessage, AdRequest2 request) {
                    showToast("加载贴片广告 (自渲染) 错误，错误码: " + errorCode + " 错误信息: " + errorMessage);
                }

                @Override
                public void onResult(AdController result) {
                    AdReporter.reportResult(this, result);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, AdRequest2 request) {
                    AdReporter.reportFailure(this, errorCode, errorMessage, request);
                }
            });
        }
        // Banner广告(自渲染)
        else if (id == R.id.yy_test_mix_banner_ad) {
            AdRequest2 request2 = new AdRequest2.AdRequestBuilder()
                    .setRequestAdType(67)
                    .setSessionId(request.sessionId)
                    .setAdContent(new AdContent(adRequestConfig))
                    .build();
            // Self-rendered banner: the same single-ad display path, separate from the banner
            // template branch.
            adManager.loadBannerNative(this, request2, new NativeClickViewBinder() {

                @Override
                public void bindClickViews(@NonNull List<NativeAdView2> adResponses) {
                    NativeAdView2 response = adResponses.get(0);
                    showNativeAdResponse(response);
                }

                @Override
                public void onLoadError(int errorCode, String errorMessage, AdRequest2 request) {
                    showToast("加载Banner自渲染广告 (自渲染) 错误，错误码: " + errorCode + " 错误信息: " + errorMessage);
                }

                @Override
                public void onResult(AdController result) {
                    AdReporter.reportResult(this, result);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, AdRequest2 request) {
                    AdReporter.reportFailure(this, errorCode, errorMessage, request);
                }
            });
        }
        // Web广告 （百度内容信息流）
        else if (id == R.id.yy_test_mix_bd_web_ad) {
            AdRequest2 request2 = new AdRequest2.AdRequestBuilder()
                    .setRequestAdType(68)
                    .setSessionId(request.sessionId)
                    .setAdContent(new AdContent(adRequestConfig))
                    .build();
            // Web ad: delivered as native ad views and shown through the self-rendered path.
            adManager.loadBdWeb(this, request2, new NativeClickViewBinder() {

                @Override
                public void bindClickViews(@NonNull List<NativeAdView2> adResponses) {
                    NativeAdView2 response = adResponses.get(0);
                    showNativeAdResponse(response);
                }

                @Override
                public void onLoadError(int errorCode, String errorMessage, AdRequest2 request) {
                    showToast("加载Web广告 (百度内容信息流) 错误，错误码: " + errorCode + " 错误信息: " + errorMessage);
                }

                @Override
                public void onResult(AdController result) {
                    AdReporter.reportResult(this, result);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, AdRequest2 request) {
                    AdReporter.reportFailure(this, errorCode, errorMessage, request);
                }
            });
        }
        // 浮层广告
        else if (id == R.id.yy_test_mix_floating_ad) {
            AdRequest2 request2 = new AdRequest2.AdRequestBuilder()
                    .setRequestAdType(69)
                    .setSessionId(request.sessionId)
                    .setAdContent(new AdContent(adRequestConfig))
                    .build();
            adManager.loadFloating(this, request2, new ActivityAd() {

                @Override
                public void bindActivityCallback(ActivityCallback template) {
                    // The floating ad's callback object goes through the same self-render display
                    // as NativeAdView2 results.
                    showNativeAdResponse(template);
                }

                @Override
                public void onLoadError(int errorCode, String errorMessage, AdRequest2 request) {
                    showToast("加载浮层广告 错误，错误码: " + errorCode + " 错误信息: " + errorMessage);
                }

                @Override
                public void onResult(AdController result) {
                    AdReporter.reportResult(this, result);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, AdRequest2 request) {
                    AdReporter.reportFailure(this, errorCode, errorMessage, request);
                }
            });
        }
        // Anythink工具按钮
        else if (id == R.id.yy_test_tools) {
            // These three branches open debugging tools and make no ad request.
            initAnythinkSdk();
        }
        // 开启Admob调试窗口
        else if (id == R.id.yy_test_admob_tools) {
            openAdInspector();

        }
        // 开启AppLovin调试窗口
        else if (id == R.id.yy_test_applovin_tools) {
            showAppLovinDebugger();
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Wires up the form, spinners and buttons. The adapter comes from the spinner selection
        // callback, which calls loadAdConfig.
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below.
        setContentView(R.layout.yy_test_mix);

        // 去掉状态栏
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .init();

        TextView env = findViewById(R.id.yy_test_env);
        env.setText("环境：prod");

        TextView deviceIdText = findViewById(R.id.yy_test_device_id);
        // Shows the ids AdManager reports, for matching against platform-side logs.
        deviceIdText.setText("设备ID：" + AdManager.getDeviceId2());

        TextView userIdText = findViewById(R.id.yy_test_user_id);
        userIdText.setText("用户ID：" + AdManager.getUserId2());

        // 选择当前默认的广告平台
        int selectCp = 0;
        // Counts entries until defaultCpName matches a label or a code. "GOOGLE" matches the first
        // label, giving 0; "pangle" would match the second code, giving 1.
        boolean isValid = false;
        for (Map.Entry<String, String> entry : cpPlatforms.entrySet()) {
            if (defaultCpName.equals(entry.getValue()) || defaultCpName.equals(entry.getKey())) {
                isValid = true;
                break;
            }
            selectCp++;
        }
        // With no match the loop runs to the entry count, 5, so the index is reset to 0 and a
        // warning toast is shown.
        if (!isValid) {
            YYToast.showToast(SampleActivity.this, "初始selectCp变量赋值错误，请检查赋值。", Toast.LENGTH_LONG, false);
            selectCp = 0;
        }
        // Spinner选择广告平台
        String[] dataCp = cpPlatforms.keySet().toArray(new String[0]);
        // Spinner positions line up with dataCp, which keeps the insertion order of cpPlatforms.
        Spinner spinnerCp = findViewById(R.id.yy_test_spinner_cp);
        ArrayAdapter<String> adapterCp = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dataCp);
        adapterCp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCp.setAdapter(adapterCp);
        spinnerCp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCpName = dataCp[position];
                selectedCpCode = cpPlatforms.get(selectedCpName);
                // Changing the platform rebuilds the whole config, so the current app key, place
                // id and extra rows are read at this moment.
                loadAdConfig();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // 需要赋值，是初始广告平台
        spinnerCp.setSelection(selectCp);

        // Spinner选择布局样式
        String[] dataLayout = layoutStyles.keySet().toArray(new String[0]);
        Spinner spinnerLayout = findViewById(R.id.yy_test_spinner_layout);
        ArrayAdapter<String> adapterLayout = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dataLayout);
        adapterLayout.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLayout.setAdapter(adapterLayout);
        spinnerLayout.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedLayoutName = dataLayout[position];
                // The local variable hides the field, hence the qualified assignment below; the
                // null check keeps unboxing from failing if the label is not in the map.
                Integer selectedLayoutId = layoutStyles.get(selectedLayoutName);
                if (selectedLayoutId != null) {
                    // Only stored here; it takes effect when the next template or self-rendered ad
                    // is drawn, not when the config is rebuilt.
                    SampleActivity.this.selectedLayoutId = selectedLayoutId;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 配置广告
        View customConfig = findViewById(R.id.yy_test_custom_config);
        // The config button rebuilds the config from the form and confirms with a toast.
        customConfig.setOnClickListener(this::applyCustomConfig);
        appKeyInput = findViewById(R.id.yy_test_edit_app_key);
        appKeyInput.setText(defaultAppKey);
        placeIdInput = findViewById(R.id.yy_test_edit_place_id);
        placeIdInput.setText(defaultPlaceId);
        extraFieldGroup = findViewById(R.id.yy_test_extra_group);
        // 添加额外字段的按钮
        View addButton = findViewById(R.id.yy_test_extra_add);
        // Each press adds one extra row to the group.
        addButton.setOnClickListener(this::addExtraField);

        // 广告容器
        adContentGroup = findViewById(R.id.yy_test_mix_ad_view_group);

        // 遮罩层
        adCoverGroup = findViewById(R.id.yy_test_mix_ad_view_group_cover);

        // 广告根布局
        adRootContainer = findViewById(R.id.yy_test_mix_ad_view_group_root);
        adCloseButton = findViewById(R.id.yy_test_mix_ad_view_group_close);
        // The single teardown point that every close path reaches through performClick.
        adCloseButton.setOnClickListener(this::onCloseAdClick);
        ViewGroup mixBtnGroup = findViewById(R.id.yy_test_mix_group);
        // Only direct Button children of the group get this activity as listener; nested buttons
        // are not reached.
        for (int i = 0; i < mixBtnGroup.getChildCount(); i++) {
            View child = mixBtnGroup.getChildAt(i);
            if (child instanceof Button) {
                child.setOnClickListener(this);
            }
        }

        // Spinner选择广告位
        String[] dataPlaceId = placeIdPresets.keySet().toArray(new String[0]);
        Spinner placeIdSpinner = findViewById(R.id.yy_test_spinner_placeid);
        ArrayAdapter<String> adapterPlaceId = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dataPlaceId);
        adapterPlaceId.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        placeIdSpinner.setAdapter(adapterPlaceId);
        placeIdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only fills the text field; the new place id is used after the config is rebuilt.
                // Spinners also report their initial selection, so the first preset can replace
                // the default text.
                placeIdInput.setText(placeIdPresets.get(dataPlaceId[position]));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Resets the status bar that onCreate hid.
        super.onDestroy();
        // 恢复正常的状态栏
        ImmersionBar.with(this).reset();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the last shown ad view, if any.
        if (floatingAd != null) {
            floatingAd.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to the same view that received the pause.
        if (floatingAd != null) {
            floatingAd.onResume();
        }
    }

    /**
     * 额外参数的一组控件View，额外参数可能会有多个，有key值和value值，这里封装成一个View，方便管理
     */
    public static class NewAdContentExtraView extends LinearLayout {

        /**
         * Trimmed text from these fields is what loadAdConfig reads through the getters.
         */
        TextView keyText;
        TextView valueText;

        /**
         * Inflates the row layout into this LinearLayout, then finds its fields and remove button
         * inside it.
         */
        public NewAdContentExtraView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            inflate(context, R.layout.yy_test_extra, this);
            keyText = findViewById(R.id.yy_test_extra_key);
            valueText = findViewById(R.id.yy_test_extra_value);
            View extraRemove = findViewById(R.id.yy_test_extra_remove);
            extraRemove.setOnClickListener(this::onRemoveClick);
        }

        /**
         * Removing the row from its parent drops it from the next config build; a row with no
         * parent is left alone.
         */
        private void onRemoveClick(View view) {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }
        }

        /**
         * Trimmed, so a key of only spaces is treated as empty and the row is skipped.
         */
        public String getExtraKey() {
            return keyText.getText().toString().trim();
        }

        public String getExtraValue() {
            return valueText.getText().toString().trim();
        }
    }

}
