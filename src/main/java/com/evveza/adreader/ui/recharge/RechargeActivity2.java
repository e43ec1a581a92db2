/*
 * Runs the recharge flow as an MVP screen: RechargePresenter owns the product list and purchase
 * steps, and this activity renders them and forwards input. initView shows the loading layout,
 * puts the user id in the tips text, lays the presenter's items out in a two-column grid, and
 * routes item taps to selectItem and the button to startRecharge. Each onResume registers
 * GooglePay listeners and queries purchases. A confirmed payment then posts a bus event, refreshes
 * the balance and shows a toast. initView and the click handlers use presenter without a null
 * check, while the payment callbacks check it first.
 */
package com.evveza.adreader.ui.recharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsLogger;
import com.gyf.immersionbar.ImmersionBar;
import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.context.CoroutineExecutor;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.app.RechargeItemBean;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.service.pay.GooglePay;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.ui.mvp.YLBaseActivity;
import com.evveza.common.ui.recycle.YLRecycleAdapter;
import com.evveza.common.ui.recycle.inter.OnTimeClickListener;
import com.evveza.common.util.Util;

import org.greenrobot.eventbus.EventBus;

public class RechargeActivity2 extends YLBaseActivity<RechargePresenter> {

    /**
     * Same value as RechargeActivity's constant, so callers handling either screen can compare
     * against 11.
     */
    public static final int RESULT_RECHARGE_SUCCESS = 11;
    public YLRecycleAdapter<RechargeItemBean.ItemBean> adapter;
    public TextView coinNumText;
    private RecyclerView recyclerView;
    public LinearLayout loadingLayout;
    private TextView rechargeButton;

    /**
     * The view is dropped; only the position and bean reach the presenter, which tracks the
     * selection.
     */
    private void onItemClick(View view, int position, RechargeItemBean.ItemBean itemBean) {
        presenter.selectItem(position, itemBean);
    }

    /**
     * Sets the result without finishing, so the caller receives 11 once the user leaves the
     * screen.
     */
    private void showRechargeSuccess() {
        ToastUtil.showToast(Util.getApp(), Util.Str.getSafeStr(R.string.recharge_success), Toast.LENGTH_SHORT);
        setResult(RESULT_RECHARGE_SUCCESS);
    }

    private void onPaymentSuccess() {
        // Broadcast the completed payment to other screens
        EventBus.getDefault().post(new BusBooleanEvent(1101, Boolean.TRUE));
        // The null check lets a late payment callback arrive after the presenter is gone without
        // throwing.
        if (presenter != null) {
            presenter.refreshBalance();
        }
        // The event and balance refresh run on the calling thread; only the toast is moved to
        // Dispatcher.MAIN.
        CoroutineExecutor.execute(Dispatcher.MAIN,
                () -> ToastUtil.showToast(Util.getApp(), Util.Str.getSafeStr(R.string.recharge_success), Toast.LENGTH_SHORT));
    }

    /**
     * Target of GooglePay's static refresh listener; it does nothing while there is no presenter.
     */
    private void refreshPresenter() {
        if (presenter == null) {
            return;
        }
        presenter.refreshBalance();
    }

    /**
     * Same rules as in RechargeActivity: night only when settings exist and isNight is true, which
     * sets the mask, the bar colours and the icon shade.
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

    public static void startForResult(DialogFragment dialogFragment, int requestCode) {
        Intent intent = new Intent(dialogFragment.getContext(), RechargeActivity2.class);
        dialogFragment.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity context) {
        Intent intent = new Intent(context, RechargeActivity2.class);
        context.startActivity(intent);
    }

    /**
     * Toasts and sets the result on Dispatcher.MAIN; unlike onPaymentSuccess it posts no event and
     * leaves the balance alone.
     */
    public void onRechargeSuccess() {
        CoroutineExecutor.execute(Dispatcher.MAIN, () -> showRechargeSuccess());
    }

    public void setButtonText(String text) {
        if (rechargeButton != null) {
            rechargeButton.setText(text);
        }
    }

    @Override
    public void initView(View viewRoot) {
        findViewById(R.id.iv_back).setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                finish();
            }
        });

        loadingLayout = findViewById(R.id.ll_loading);
        loadingLayout.setVisibility(View.VISIBLE);
        coinNumText = findViewById(R.id.tv_coin_num);
        TextView userIdTextView = findViewById(R.id.tv_tips);
        userIdTextView.setText(getResources().getString(R.string.recharge_tips, AppSettingsCache.getUserId()));

        // The adapter is built on presenter.getItems() at creation, so presenter must already
        // exist when initView runs.
        adapter = new YLRecycleAdapter<>()
                .itemCreator((context, group, viewType) -> new RechargeProductHolder(context, group))
                .setDataList(presenter.getItems())
                .clickListener((view, position, itemBean) -> {
                    onItemClick(view, position, itemBean);
                });
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // Two columns, so for example six products fill three rows; setHasFixedSize tells
        // RecyclerView that content changes do not resize it.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        rechargeButton = findViewById(R.id.tv_recharge_btn);
        rechargeButton.setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                // When offline the presenter is not called and only the no-network toast appears.
                if (Util.Network.isConnected()) {
                    presenter.startRecharge();
                } else {
                    ToastUtil.showToast(Util.getApp(), R.string.no_network_current, Toast.LENGTH_SHORT);
                }
            }
        });
        applyNightTheme();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateContentView(LayoutInflater inflate) {
        // Inflating with a null parent ignores the root's layout params, hence the lint
        // suppression.
        return inflate.inflate(R.layout.activity_recharge, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so purchases are queried again each time the screen returns to the
        // foreground, with the success listener set on the instance first.
        GooglePay.getInstance(this)
                .setSuccessListener(() -> onPaymentSuccess())
                .queryPurchases();
        // This listener is set statically on GooglePay, not on the instance used above.
        GooglePay.setRefreshListener(() -> refreshPresenter());
        AppEventsLogger.activateApp(Util.getApp());
    }
}
