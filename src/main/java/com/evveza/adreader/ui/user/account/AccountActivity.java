/*
 * Shows the user's account screen: balances and VIP expiry passed in through intent extras by
 * launch, the user id from AppSettingsCache, and entries that open the recharge screen and record
 * lists. onCreate sets the layout, applies night-mode colours, then init copies the extras into
 * views and calls updateVipViews to show or hide the VIP rows by block config. The key constants
 * tie launch and init together. onBusStringEvent keeps the balance text and its stored extra in
 * step, and a completed recharge closes the screen.
 */
package com.evveza.adreader.ui.user.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.gyf.immersionbar.ImmersionBar;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.block.BlockConfig;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.ui.recharge.RechargeActivity;
import com.evveza.adreader.ui.record.RecordListActivity;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.util.config.AppConfigManager;
import com.evveza.common.ClickUtil;
import com.evveza.common.eventbus.BusStringEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountActivity extends BaseActivity {
    private TextView ybView;

    private ConstraintLayout vipLayout;
    private TextView vipRecordView;
    private View vipLine;
    private Group coinGroup;

    String rechargeUrl;
    String cosListUrl;
    String coinListUrl;
    String openVipUrl;

    /**
     * Extra keys written by launch and read back by init; changing a key on only one side makes
     * that value arrive as null.
     */
    static final String ybKey = "key_yb";
    static final String coinKey = "key_coin";
    static final String vipEndTimeKey = "key_vip_end_time";
    static final String rechargeUrlKey = "recharge_url";
    static final String coinListUrlKey = "coin_list_url";
    static final String cosListUrlKey = "cos_list_url";
    static final String openVipUrlKey = "open_vip_url";

    /**
     * Must run after setContentView because it looks up views; the view fields it fills are used
     * later by updateVipViews and onBusStringEvent.
     */
    private void init(){
        Intent intent = getIntent();
        rechargeUrl = intent.getStringExtra(rechargeUrlKey);
        coinListUrl = intent.getStringExtra(coinListUrlKey);
        cosListUrl = intent.getStringExtra(cosListUrlKey);
        openVipUrl = intent.getStringExtra(openVipUrlKey);

        String yb = intent.getStringExtra(ybKey);
        String coin = intent.getStringExtra(coinKey);
        final String vipEndTime = intent.getStringExtra(vipEndTimeKey);
        // The expiry is non-empty only when launch passed one and userMember was not 1, so those
        // users see "Not activated" and the open label.
        boolean isVip = !TextUtils.isEmpty(vipEndTime);

        ((TextView)findViewById(R.id.tv_account_id)).setText(AppSettingsCache.getUserId());

        ybView = findViewById(R.id.tv_yb);
        TextView coinView = findViewById(R.id.tv_coin);
        TextView vipEndView = findViewById(R.id.tv_vip_end);
        TextView vipButton = findViewById(R.id.tv_open_vip);

        vipLayout = findViewById(R.id.cl_vip);
        vipRecordView = findViewById(R.id.tv_vip_record);
        vipLine = findViewById(R.id.vip_line_v);

        coinGroup = findViewById(R.id.coin_group);

        ybView.setText(yb);
        coinView.setText(coin);
        vipEndView.setText(TextUtils.isEmpty(vipEndTime) ? "Not activated" : vipEndTime);

        if (isVip) {
            vipButton.setText(R.string.vip_renew);
        } else {
            vipButton.setText(R.string.vip_open);
        }
        // The value compared is the app name from DensityUtil2; when it equals "Sample Reader" the
        // cash-list entry and its divider are hidden, otherwise both are set visible explicitly.
        String region = DensityUtil2.getAppName();
        if ("Sample Reader".equals(region)) {
            findViewById(R.id.tv_cash_list).setVisibility(View.GONE);
            findViewById(R.id.v_g2_line2).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_cash_list).setVisibility(View.VISIBLE);
            findViewById(R.id.v_g2_line2).setVisibility(View.VISIBLE);
        }
        updateVipViews();
    }

    private void updateVipViews() {
        if (AppConfigManager.getInstance().getBlockConfig() != null) {
            AppConfigManager.getInstance().getBlockConfig().isNormalRecharge();
        }

        // With no block config the VIP card, its record entry and the divider are all shown;
        // otherwise isNormalMyAccountVip, given whether the cached VIP is still valid, decides
        // each of the three with the same argument, so they show or hide together.
        BlockConfig blockConfig = AppConfigManager.getInstance().getBlockConfig();
        if (blockConfig == null) {
            vipLayout.setVisibility(View.VISIBLE);
            vipRecordView.setVisibility(View.VISIBLE);
            vipLine.setVisibility(View.VISIBLE);
        } else {
            boolean vipValid = AppSettingsCache.isVipValid();
            vipLayout.setVisibility(AppConfigManager.getInstance().getBlockConfig().isNormalMyAccountVip(vipValid) ? View.VISIBLE : View.GONE);
            vipRecordView.setVisibility(AppConfigManager.getInstance().getBlockConfig().isNormalMyAccountVip(vipValid) ? View.VISIBLE : View.GONE);
            vipLine.setVisibility(AppConfigManager.getInstance().getBlockConfig().isNormalMyAccountVip(vipValid) ? View.VISIBLE : View.GONE);
        }

        if (AppConfigManager.getInstance().getBlockConfig() != null) {
            AppConfigManager.getInstance().getBlockConfig().isCoinGroupShow();
        }
        // The coin group stays hidden whatever the config says
        coinGroup.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // applyNightMode looks up main_mask, so the layout must be set before it runs.
        applyNightMode();
        init();
    }

    /**
     * In night mode the full-screen mask is shown and the status bar takes the readMenu colour,
     * otherwise the mask is hidden and the bar is white; ImmersionBar then uses dark status text
     * and navigation icons only in day mode, with the navigation bar colour matching.
     */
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
     * Packs the values into extras and starts the screen; a userMember of 1 drops the expiry, so
     * the screen treats the user as not VIP.
     */
    public static void launch(Context context, String yb, String coin, String vipEndTime,
                              String rechargeUrl, String coinListUrl, String cosListUrl,
                              String openVipUrl, int userMember){
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra(ybKey, yb);
        intent.putExtra(coinKey, coin);

        if (userMember == 1) {
            vipEndTime = null;
        }

        // A non-empty expiry is cut at its first space and prefixed, so "X Y" becomes "EXP DATE
        // X"; a string of only spaces splits into zero elements and is passed on unchanged.
        if (!TextUtils.isEmpty(vipEndTime)) {
            String[] times = vipEndTime.split(" ");
            if (times.length > 0) {
                vipEndTime = "EXP DATE " + times[0];
            }
        }
        intent.putExtra(vipEndTimeKey, vipEndTime);
        intent.putExtra(rechargeUrlKey, rechargeUrl);
        intent.putExtra(coinListUrlKey, coinListUrl);
        intent.putExtra(cosListUrlKey, cosListUrl);
        intent.putExtra(openVipUrlKey, openVipUrl);

        context.startActivity(intent);
    }

    /**
     * A finished recharge closes this screen rather than keeping the balances captured at launch.
     */
    @Override
    protected void rechargeSuccess() {
        finish();
    }

    /**
     * For code 2100 with non-empty text, the text is taken as the new yb value: it is written back
     * into the intent extra so later reads of the intent see it, and into ybView once init has
     * created it. Other codes and empty text are ignored.
     */
    @Subscribe(priority = 99, threadMode = ThreadMode.MAIN)
    public void onBusStringEvent(BusStringEvent event) {
        if (event.code == 2100 && !TextUtils.isEmpty(event.event)) {
            getIntent().putExtra(ybKey, event.event);
            if (ybView != null)
                ybView.setText(event.event);
        }
    }

    /**
     * Taps within ClickUtil's fast double-click window are dropped. Record lists open with a type
     * number per entry: 1 for tv_recharge_list, 2 for tv_cons_list, 0 for tv_vip_record and 4 for
     * tv_withdraw_record; most entries send their statistics event first.
     */
    public void onClick(View view) {
        if (ClickUtil.isFastDoubleClick()) return;

        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_yb_group) {
            StatisticsManager.getInstance().trackEvent("2-3-1", "click", new HashMap<>());
            RechargeActivity.start(this);
        } else if (view.getId() == R.id.tv_recharge_list) {
            StatisticsManager.getInstance().trackEvent("2-3-2", "click", new HashMap<>());
            RecordListActivity.launch(this, 1);
        } else if (view.getId() == R.id.tv_cons_list) {
            StatisticsManager.getInstance().trackEvent("2-3-3", "click", new HashMap<>());
            RecordListActivity.launch(this, 2);
        } else if (view.getId() == R.id.tv_coin_group) {
            // No action for the coin and cash entries
        } else if (view.getId() == R.id.tv_coin_list) {

        } else if (view.getId() == R.id.tv_cash_list) {

        } else if (view.getId() == R.id.cl_vip) {
            // The VIP card opens the recharge screen as well, without a statistics event.
            RechargeActivity.start(getActivity());
        } else if (view.getId() == R.id.tv_vip_record) {
            StatisticsManager.getInstance().trackEvent("2-3-9", "click", new HashMap<>());
            RecordListActivity.launch(this, 0);
        } else if (view.getId() == R.id.tv_withdraw_record) {
            RecordListActivity.launch(this, 4);
        }
    }
}
