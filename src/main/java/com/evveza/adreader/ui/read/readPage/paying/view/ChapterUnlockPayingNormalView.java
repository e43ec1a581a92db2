/*
 * Shows the paid-chapter unlock panel and runs its purchase flow: bindChapter compares the
 * chapter's balance with its price and hides the coin-package list and pay-method rows when the
 * balance covers the price. setRechargeList fills the package list, picks a default item and asks
 * Google Pay for a token for it. The buy button then either calls the listener's buyChapter
 * directly or starts startUnlockPayment: a server prepay request, then a Google Pay purchase whose
 * callbacks update the button text, send statistics and log a Facebook purchase. rechargeItems,
 * selectedIndex and productTokens are shared across these steps. bindChapter has to run before the
 * buy button does anything, and setRechargeList before a paid purchase can start.
 */
package com.evveza.adreader.ui.read.readPage.paying.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.Logger;
import com.lrz.coroutine.context.CoroutineExecutor;
import com.lrz.coroutine.flow.CoroutineFlowException;
import com.lrz.multi.MultiStore;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.bean.app.RechargeItemBean;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.pay.GooglePay;
import com.evveza.adreader.ui.read.VipDialogHelper;
import com.evveza.adreader.ui.read.readPage.unlock.PayingListener;
import com.evveza.adreader.ui.read.readPage.paging.ChapterPayInfoHolder;
import com.evveza.adreader.ui.read.ReadConfig;
import com.evveza.adreader.ui.recharge.RechargeAmountHolder;
import com.evveza.adreader.util.config.AppInfoHolder;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.common.ClickUtil;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.ui.recycle.YLRecycleAdapter;
import com.evveza.common.ui.recycle.inter.OnTimeClickListener;
import com.evveza.common.util.Util;
import com.evveza.data.conf.SubscribeConfig;
import com.evveza.data.conf.PayStateConfig;
import com.evveza.data.conf.BalanceConfig;
import com.evveza.data.conf.PurchaseLogConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 章节购买视图-普通版
 */
public class ChapterUnlockPayingNormalView extends RelativeLayout implements View.OnClickListener {

    /**
     * Set by bindChapter, even when its pay info is null; the buy button ignores clicks while this
     * is null, and refreshBalanceState and hasEnoughBalance read its pay info.
     */
    private ChapterPayInfoHolder chapterInfo;
    /**
     * Gets buyChapter with the auto-subscribe checkbox state, either straight from the buy button
     * when the balance is enough or after a successful Google Pay purchase; while null, neither
     * path notifies anyone.
     */
    private PayingListener payingListener;


    // 保存item数据
    private List<RechargeItemBean.ItemBean> rechargeItems = new ArrayList<>();
    // 当前选中的项
    private int selectedIndex = -1;
    // 请求到的预支付的token
    private Map<String, String> productTokens = new HashMap<>();

    /**
     * Created once in the constructor and used only by reportPurchase to log the Facebook purchase
     * event.
     */
    public AppEventsLogger fbLogger;

    /**
     * Clicking this row toggles selectCheckBox in onClick; bindChapter hides it when the chapter
     * price is zero or less.
     */
    LinearLayout subscribeLayout;

    TextView balanceText;       // 我的余额
    TextView priceText;         // 章节价格

    /**
     * Its checked state is passed to buyChapter on both purchase paths, and bindChapter checks it
     * again on every bind.
     */
    CheckBox selectCheckBox;    // 选择自动订阅状态
    TextView subscribeText;     // 自动订阅提示文字

    /**
     * ### 以下UI
     */
    RecyclerView rechargeRecycler;
    View topBgView;   // 视图上方背景
    View contentBgView; // 内容背景视图

    ImageView lockIcon;
    TextView lineTipText;   // 【或】
    View lineLeft;
    View lineRight;

    TextView itemTitleText;  // 金币套餐 标题
    TextView payWayTitleText;  // 支付方式 标题

    /**
     * Its text moves between pay_now and deal_in_process as the token and purchase callbacks
     * arrive; themes set its background and text colour.
     */
    TextView buyButton;     // 立即支付按钮
    /**
     * Shown or hidden together with the package list and the two titles, based on the same
     * balance-versus-price test.
     */
    FrameLayout payWayContainer;
    ImageView payWayIcon;

    /**
     * Built over the rechargeItems list object itself, so setRechargeList refills that list in
     * place and only notifies the adapter.
     */
    public YLRecycleAdapter<RechargeItemBean.ItemBean> rechargeAdapter;


    public ChapterUnlockPayingNormalView(Context context) {
        this(context, null);
    }

    public ChapterUnlockPayingNormalView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The logger is bound to this view's context, which is the reading screen's activity when
        // the view sits in it.
        fbLogger = AppEventsLogger.newLogger(getContext());

        // Inflates with this view as the parent, so every findViewById below looks inside the
        // inflated layout.
        LayoutInflater.from(context).inflate(R.layout.chapter_unlock_paying_normal_v2, this);

        subscribeLayout = findViewById(R.id.ll_subscribe);
        balanceText = findViewById(R.id.paying_balance);
        priceText = findViewById(R.id.paying_price);

        selectCheckBox = findViewById(R.id.iv_select_icon);
        subscribeText = findViewById(R.id.tv_subscribe);

        rechargeRecycler = findViewById(R.id.recyclerview);
        topBgView = findViewById(R.id.view_top_bg);
        contentBgView = findViewById(R.id.view_content_bg);

        lockIcon = findViewById(R.id.iv_lock);
        lineTipText = findViewById(R.id.tv_line_tip);
        lineLeft = findViewById(R.id.line_left);
        lineRight = findViewById(R.id.line_right);

        itemTitleText = findViewById(R.id.tv_item_title);
        payWayTitleText = findViewById(R.id.tv_pay_way_title);

        buyButton = findViewById(R.id.tv_buy_btn);
        payWayContainer = findViewById(R.id.fl_pay_way_container);
        payWayIcon = findViewById(R.id.iv_pay_way);

        // subscribeLayout is the only view routed to this class's onClick; the buy button and the
        // list items have their own listeners.
        subscribeLayout.setOnClickListener(this);
        // An empty handler still makes the content background consume taps, so touches on the
        // panel do not reach the page underneath.
        findViewById(R.id.view_content_bg).setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                // 拦截点击，触摸事件不向下传递
            }
        });

        // Item clicks go to selectRechargeItem with the adapter position, and each row is drawn by
        // RechargeAmountHolder from the shared list.
        rechargeAdapter = new YLRecycleAdapter<RechargeItemBean.ItemBean>()
                .itemCreator((context1, parent, viewType) -> new RechargeAmountHolder(context1, parent))
                .setDataList(rechargeItems)
                .clickListener((view, pos, item) -> onRechargeItemClick(view, pos, item));
        rechargeRecycler.setAdapter(rechargeAdapter);
        rechargeRecycler.setHasFixedSize(true);
        // Packages scroll horizontally in one row.
        rechargeRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        // TextView 监听
        buyButton.setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {

                // The network check comes first, so offline taps only show a toast and never reach
                // the purchase logic.
                if (!Util.Network.isConnected()) {
                    ToastUtil.showRes(Util.getApp(), R.string.no_network_current, Toast.LENGTH_SHORT);
                    return;
                }

                if (chapterInfo == null) return;

                // Equal values count as enough: balance 30 and price 30 buy the chapter directly
                // without going through Google Pay.
                if (chapterInfo.getPayInfo().getBalance() >= chapterInfo.getPayInfo().getPrice()) {
                    if (payingListener != null) {
                        payingListener.buyChapter(selectCheckBox.isChecked());
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", "5");
                    // The statistics event marks the balance path with type "5"; the other
                    // outcomes of the same event use types 1 to 4 below.
                    StatisticsManager.getInstance().onEvent("80-3-3", "click", StatisticsManager.getInstance().buildParams(0, "", map));
                } else {
                    // Otherwise the balance is short and the currently selected coin package is
                    // bought.
                    startUnlockPayment();
                }
            }
        });
    }

    /**
     * 请求商品的支付token，结果通过回调返回
     */
    private void launchProductPurchase(Context context, String productId, GooglePay.PrepayTokenCallback callback) {
        // Casts the view's context to Activity. Any exception is only logged, so the callback
        // never fires and no token is stored for that product.
        try {
            GooglePay.getInstance((Activity) context)
                    .setTokenCallback(callback)
                    .queryToken(productId, "inapp");
        } catch (Exception e) {
            Logger.error("GooglePay", "", e);
        }
    }

    /**
     * Divides the cost by 200.0 and drops the last character of the resulting decimal text.
     * reportPurchase uses the result as a JSON field and also parses it back to a number for the
     * logged purchase value.
     */
    private String formatPrice(int cost) {
        String diamond = String.valueOf(cost / 200.0);
        return diamond.substring(0, diamond.length() - 1);
    }

    /**
     * If starting the purchase throws, a toast shows the exception message and none of the
     * purchase callbacks run.
     */
    private void startGooglePayment(Context context, String jsonObjStr, GooglePay.PurchaseResultCallback callback) {
        try {
            GooglePay.getInstance((Activity) context)
                    .setPurchaseCallback(callback)
                    .pay(jsonObjStr, "inapp");
        } catch (Exception e) {
            ToastUtil.show(Util.getApp(), getResources().getString(R.string.recharge_err_colon, e.getMessage()), Toast.LENGTH_SHORT);
        }
    }

    private void onRechargeItemClick(View view, int position, RechargeItemBean.ItemBean data) {
        selectRechargeItem(position, data);
    }

    // 更新订单请求状态
    private void showDealInProcess() {
        // Called once a token arrives, to tell the user the order is being handled.
        buyButton.setText(getResources().getString(R.string.deal_in_process));
    }

    /**
     * Stores whatever came back under the item's productId, including null when the result map or
     * its "token" entry is missing. startUnlockPayment later reads this entry for the same
     * productId.
     */
    private void onPayTokenReceived(RechargeItemBean.ItemBean item, Map map) {
        String token = null;
        if (map != null) {
            token = (String) map.get("token");
        }

        productTokens.put(item.productId, token);
        // The button text changes only for a non-empty token, and the change is posted to the main
        // thread because the callback may arrive on another thread.
        if (!TextUtils.isEmpty(token)) {
            CoroutineExecutor.execute(Dispatcher.MAIN, () -> {
                showDealInProcess();
            });
        }
    }

    private void notifyAdapterChanged() {
        rechargeAdapter.notifyDataSetChange();
    }

    /**
     * Clearing first means the map holds at most the token of the item most recently requested, so
     * switching packages discards the previous product's token.
     */
    private void requestPayToken(RechargeItemBean.ItemBean itemBean) {
        productTokens.clear();
        launchProductPurchase(getContext(), itemBean.productId, (result) -> {
            onPayTokenReceived(itemBean, result);
        });
    }

    /**
     * Re-tapping the already selected index, or a null item, returns early, so no second token
     * request or click event is sent.
     */
    private void selectRechargeItem(int index, RechargeItemBean.ItemBean data) {
        if (data == null || selectedIndex == index) {
            return;
        }

        selectedIndex = index;

        for (RechargeItemBean.ItemBean tmp : rechargeItems) {
            // Marks by id rather than by position: the tapped item gets isDft 1 and every other
            // item gets 2, so items that share an id are all marked selected.
            tmp.isDft = data.id == tmp.id ? 1 : 2;
        }
        rechargeAdapter.notifyDataSetChange();

        if (buyButton != null) {
            // Reset to pay_now because a token for the previous selection may have switched the
            // text to processing.
            buyButton.setText(buyButton.getResources().getString(R.string.pay_now));
        }

        // The token request starts at selection time, so it is usually stored by the time the user
        // taps the buy button.
        requestPayToken(data);

        HashMap<String, String> map = new HashMap<>();
        map.put("ids", String.valueOf(data.id));
        StatisticsManager.getInstance().onEvent("80-3-2", "click", StatisticsManager.getInstance().buildParams(0, "", map));
    }

    /**
     * Public prepay request for one package. The fixed form fields and the product map are posted
     * asynchronously to the action URL that ActionUrl builds from code 120, and the listener
     * receives the result.
     */
    public void requestPrepay(RechargeItemBean.ItemBean itemBean, ApiListener apiListener) {

        Map<String, String> params = new HashMap<>();
        params.put("charge_way", "7");
        params.put("pay_type", "7");
        params.put("trace", "");

        Map product = new HashMap();
        product.put("id", itemBean.id);
        product.put("productId", itemBean.productId);
        product.put("productName", itemBean.productName);
        product.put("productType", 1);
        product.put("cost", itemBean.cost);
        product.put("discount", itemBean.discount);
        product.put("amount", itemBean.amount);
        product.put("give", itemBean.give);

        // The whole product map is sent as a single JSON string field named "product" inside the
        // form parameters.
        params.put("product", Util.Gson.toJson(product));

        String url = ActionUrl.getUrl(Util.getApp(), 120, params);
        ApiEngine.postFormASync(Util.getApp(), url, params, apiListener, null, true);
    }

    /**
     * Reports the completed purchase of the currently selected package. The Facebook purchase
     * event is sent only while PurchaseLogConfig says no purchase has been logged yet, so on one
     * device only the first successful purchase reaches it.
     */
    private void reportPurchase(String orderId) {
        if (rechargeItems.size() > 0) {

            // Only the upper bound is checked here; selectedIndex is set from 0 upward by
            // setRechargeList before any purchase can reach this method.
            if (selectedIndex >= rechargeItems.size()) {
                return;
            }

            RechargeItemBean.ItemBean itemBean = rechargeItems.get(selectedIndex);
            if (itemBean == null) {
                return;
            }

            // Currency and content type are fixed to USD and "product"; the JSON details are
            // attached as the content parameter.
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD");
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userId", AppSettingsCache.getUserId());
                jsonObject.put("oaid", AppInfoHolder.getInstance().getDeviceInfo().getOaid());
                jsonObject.put("rechargeType", "googlePay");
                jsonObject.put("orderId", orderId);
                jsonObject.put("levelId", itemBean.id);
                jsonObject.put("cost", formatPrice(itemBean.cost));
                jsonObject.put("amount", itemBean.amount);
                jsonObject.put("give", itemBean.give);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, jsonObject.toString());

            Currency currency = Currency.getInstance("USD");

            MultiStore store = MultiStore.INSTANCE;
            if (!store.get(PurchaseLogConfig.class).isPurchaseLogged()) {
                fbLogger.logPurchase(BigDecimal.valueOf(Double.parseDouble(formatPrice(itemBean.cost))), currency, params);
                // The flag is set right after logging, so later successful purchases skip the
                // Facebook event even within the same session.
                store.get(PurchaseLogConfig.class).setPurchaseLogged(true);
            }
        }
    }

    /**
     * Joins all package ids with commas for the show event; for example, ids 3, 5 and 9 give
     * "3,5,9", and an empty list gives an empty string.
     */
    private void reportShowRechargeItems() {
        String ids = "";
        for (RechargeItemBean.ItemBean itemBean : rechargeItems) {
            if (TextUtils.isEmpty(ids)) {
                ids = String.valueOf(itemBean.id);
            } else {
                ids += "," + itemBean.id;
            }
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("ids", ids);
        StatisticsManager.getInstance().onEvent("80-3-2", "show", StatisticsManager.getInstance().buildParams(0, "", map));
    }

    /**
     * Re-reads the balance from BalanceConfig into the bound pay info, then repeats bindChapter's
     * visibility switch and balance text. The price text is left as it is, and the button is set
     * back to pay_now. Used after the VIP dialog reports a new subscription.
     */
    private void refreshBalanceState() {
        if (chapterInfo == null || buyButton == null) {
            return;
        }
        DLChapterPayInfo chapterPayInfo = chapterInfo.getPayInfo();
        if (chapterPayInfo == null) {
            return;
        }
        chapterPayInfo.setBalance(MultiStore.INSTANCE.get(BalanceConfig.class).getBalance());

        // Example: a stored balance of 50 against price 40 hides the package list, its title, the
        // pay-method row and its title.
        boolean isEnough = chapterPayInfo.getBalance() >= chapterPayInfo.getPrice();

        rechargeRecycler.setVisibility(isEnough ? GONE : VISIBLE);
        itemTitleText.setVisibility(isEnough ? GONE : VISIBLE);
        payWayContainer.setVisibility(isEnough ? GONE : VISIBLE);
        payWayTitleText.setVisibility(isEnough ? GONE : VISIBLE);
        buyButton.setText(buyButton.getResources().getString(R.string.pay_now));

        String str = getResources().getString(R.string.balance_coin_yue, chapterPayInfo.getBalance());
        balanceText.setText(str); // 我的余额
    }

    /**
     * 是否够买章节（余额满足该章节）
     */
    public boolean hasEnoughBalance() {
        // Returns false when nothing is bound yet or the pay info is null; otherwise it uses the
        // same balance >= price test as the buy button.
        if (chapterInfo == null || chapterInfo.getPayInfo() == null) {
            return false;
        }
        DLChapterPayInfo chapter = chapterInfo.getPayInfo();
        return chapter.getBalance() >= chapter.getPrice();
    }

    /**
     * 发起章节解锁的支付流程
     */
    public void startUnlockPayment() {
        // Does nothing before setRechargeList has supplied a list; after that, selectedIndex
        // always points inside it.
        if (rechargeItems.size() <= 0 || selectedIndex >= rechargeItems.size()) {
            return;
        }
        RechargeItemBean.ItemBean selectedBean = rechargeItems.get(selectedIndex);
        if (selectedBean == null) { return; }

        // The listener drives the rest of the flow: a failure shows a toast, and a response starts
        // the Google Pay purchase.
        requestPrepay(selectedBean, new ApiListener() {

            @Override
            public void onFailure(int statusCode, String desc) {
                // Posted to the main thread because the HTTP callback may come from a background
                // thread.
                CoroutineExecutor.execute(Dispatcher.MAIN, () -> {
                    ToastUtil.show(Util.getApp(), Util.Str.getSafeStr(R.string.recharge_error_and_try), Toast.LENGTH_SHORT);
                });
            }

            @Override
            public void onResponse(ApiResponse result) {
                try {
                    // The response data arrives as Gson's LinkedTreeMap and is wrapped in a
                    // JSONObject only to read the "prepay" string, which is then parsed as a JSON
                    // map.
                    JSONObject data = new JSONObject((LinkedTreeMap) result.getData());
                    Map<String, Object> prepay = Util.Gson.fromJson(data.getString("prepay"), new TypeToken<Map<String, Object>>() {
                    }.getType());
                    // The product id, amount and stored token are added to the server's prepay
                    // fields before the combined JSON is handed to GooglePay.pay.
                    prepay.put("product_id", selectedBean.productId);
                    prepay.put("amount", selectedBean.amount);
                    // This is null if the token query for this product has not returned yet,
                    // failed, or was cleared by another selection.
                    prepay.put("token", productTokens.get(selectedBean.productId));

                    // The callback object keeps selectedBean and prepay, so the outcome is
                    // reported for the package chosen when the buy button was tapped.
                    startGooglePayment(getContext(), Util.Gson.toJson(prepay), new GooglePay.PurchaseResultCallback() {

                        @Override
                        public void onSuccess() {
                            // The chapter is bought through the listener with the current
                            // auto-subscribe choice, and PayStateConfig records that the user has
                            // paid.
                            if (payingListener != null) {
                                payingListener.buyChapter(selectCheckBox.isChecked());
                            }
                            MultiStore.INSTANCE.get(PayStateConfig.class).setPaid(true);


                            CoroutineExecutor.execute(Dispatcher.MAIN, () -> {
                                // The button text returns to pay_now on the main thread once the
                                // purchase completes.
                                showPayNowText();
                            });
                            HashMap<String, String> map = new HashMap<>();
                            map.put("type", "2");
                            StatisticsManager.getInstance().onEvent("80-3-3", "click", StatisticsManager.getInstance().buildParams(0, "", map));

                            // The order id comes from the server's prepay map; if that key is
                            // absent, String.valueOf turns it into the text "null".
                            reportPurchase(String.valueOf(prepay.get("order_id")));

                        }

                        @Override
                        public void onError(int code, String str) {
                            // On error the user sees a retry toast, and a statistics event with
                            // type "3" is sent.
                            ToastUtil.show(Util.getApp(), Util.Str.getSafeStr(R.string.recharge_error_and_try), Toast.LENGTH_SHORT);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("type", "3");
                            StatisticsManager.getInstance().onEvent("80-3-3", "click", StatisticsManager.getInstance().buildParams(0, "", map));
                        }

                        @Override
                        public void onTokenReceived(Map<String, String> tokenResult) {
                            // A token reported during the purchase replaces everything stored,
                            // keyed by the product_id the callback gives.
                            productTokens.clear();
                            productTokens.put(tokenResult.get("product_id"), tokenResult.get("token"));
                            if (!TextUtils.isEmpty(tokenResult.get("token"))) {
                                CoroutineExecutor.execute(Dispatcher.MAIN, () -> {
                                    showProcessingText();
                                });
                            }
                        }

                        // 用户取消支付
                        @Override
                        public void onCancel() {
                            // A cancel sends the type "4" event, then decides on the main thread
                            // between a toast and the VIP dialog.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("type", "4");
                            StatisticsManager.getInstance().onEvent("80-3-3", "click", StatisticsManager.getInstance().buildParams(0, "", map));
                            CoroutineExecutor.execute(Dispatcher.MAIN, () -> {
                                checkPayFlowDialog();
                            });
                        }

                        private void showProcessingText() {
                            if (buyButton != null) {
                                buyButton.setText(getResources().getString(R.string.deal_in_process));
                            }
                        }

                        private void showPayNowText() {
                            if (buyButton != null) {
                                buyButton.setText(buyButton.getResources().getString(R.string.pay_now));
                            }
                        }

                        private void checkPayFlowDialog() {
                            // Falls back to the cancel toast if any one of these holds: no current
                            // book, the VIP dialog is not allowed, subscriptions are disabled, or
                            // the context cannot provide a fragment manager.
                            if (ReadConfig.getInstance().getBook() == null || ReadConfig.getInstance().canShowVipDialog() == false || !SubscribeConfig.isEnabled() || !(getContext() instanceof FragmentActivity)) {
                                ToastUtil.show(Util.getApp(), Util.Str.getSafeStr(R.string.user_cancel), Toast.LENGTH_SHORT);
                            } else {
                                VipDialogHelper.show(((FragmentActivity) getContext()).getSupportFragmentManager()).setOnDismissListener(isSubNowVip -> {
                                    onVipDialogDismissed(isSubNowVip);
                                });
                                // After the dialog is shown once, the permission flag is cleared,
                                // so later cancels show the toast while the flag stays false.
                                ReadConfig.getInstance().setCanShowVipDialog(false);
                            }
                        }

                        private void onVipDialogDismissed(Boolean isSubNowVip) {
                            // The dismiss result is a nullable Boolean; only an explicit true (the
                            // user subscribed) triggers a balance refresh.
                            if (isSubNowVip != null && isSubNowVip) {
                                refreshBalanceState();
                            }
                        }
                    });
                } catch (JSONException e) {
                    // A missing or malformed "prepay" field is rethrown as a
                    // CoroutineFlowException that carries the retry message.
                    throw new CoroutineFlowException(Util.Str.getSafeStr(R.string.recharge_error_and_try), e);
                }
            }
        });

        // The type "1" event is sent as soon as the prepay request is queued, before any server
        // response arrives.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");
        StatisticsManager.getInstance().onEvent("80-3-3", "click", StatisticsManager.getInstance().buildParams(0, "", map));
    }


    /**
     * 切换皮肤
     */
    public void applySkinTheme(int skinTheme) {
        // Every value starts as transparent or 0, so a theme number without a case leaves the
        // views transparent and setBackgroundResource(0) or setImageResource(0) clears their
        // drawables.
        int subTextColor = Color.TRANSPARENT;
        int contentBgColor = Color.TRANSPARENT;
        int uiTextColor = Color.TRANSPARENT;
        int subscribeSelectBgRes = 0;
        int topBgRes = 0;
        int lockIconRes = 0;
        int tipTextColor = Color.TRANSPARENT;
        int lineColor = Color.TRANSPARENT;
        int itemTextColor = Color.TRANSPARENT;
        int buyBtnBgRes = 0;
        int payContainerBgRes = 0;
        int payIconRes = 0;

        // Themes 2 and 7 share one palette, and so do 4 and 8; each case sets text colours, line
        // colours and the drawable resources for that palette.
        switch (skinTheme) {
            case 1:   // 普通绿
                subTextColor = 0xa5262c1f;
                uiTextColor = getResources().getColor(R.color.color_theme);
                subscribeSelectBgRes = R.drawable.setting_checkbox_selector_green;
                contentBgColor = 0xffd7e3cb;
                uiTextColor = 0xffd7e3cb;
                topBgRes = R.drawable.shape_mask_unlock_chapter_green;
                lockIconRes = R.drawable.vector_unlock_chapter_lock_green;
                tipTextColor = 0x59262c1f;
                lineColor = 0x19262c1f;
                itemTextColor = 0xff262c1f;
                buyBtnBgRes = R.drawable.shape_a5262c1f_20dp;
                payContainerBgRes = R.drawable.shape_bg_pay_google_green;
                payIconRes = R.drawable.vector_pay_google_green;
                break;
            case 2: // 砂纸
            case 7:
                subTextColor = 0xa5462e0c;
                uiTextColor = getResources().getColor(R.color.color_theme);
                subscribeSelectBgRes = R.drawable.setting_checkbox_selector_parchment;
                contentBgColor = 0xfff5e6c5;
                uiTextColor = 0xfff5e6c5;
                topBgRes = R.drawable.shape_mask_unlock_chapter_parchment;
                lockIconRes = R.drawable.vector_unlock_chapter_lock_parchment;
                tipTextColor = 0x59462e0c;
                lineColor = 0x19462e0c;
                itemTextColor = 0xff462e0c;
                buyBtnBgRes = R.drawable.shape_a5462e0c_20dp;
                payContainerBgRes = R.drawable.shape_bg_pay_google_parchment;
                payIconRes = R.drawable.vector_pay_google_parchment;
                break;
            case 3: // 普通灰
                subTextColor = 0xa5222222;
                uiTextColor = getResources().getColor(R.color.color_theme);
                subscribeSelectBgRes = R.drawable.setting_checkbox_selector_gray;
                contentBgColor = 0xfff6f6f6;
                uiTextColor = 0xfff6f6f6;
                topBgRes = R.drawable.shape_mask_unlock_chapter_gray;
                lockIconRes = R.drawable.vector_unlock_chapter_lock_gray;
                tipTextColor = 0x59222222;
                lineColor = 0x19222222;
                itemTextColor = 0xff222222;
                buyBtnBgRes = R.drawable.shape_a5222222_20dp;
                payContainerBgRes = R.drawable.shape_bg_pay_google_gray;
                payIconRes = R.drawable.vector_pay_google_gray;
                break;
            case 4: // 普通粉
            case 8:
                subTextColor = 0xa54d1a23;
                uiTextColor = getResources().getColor(R.color.color_theme);
                subscribeSelectBgRes = R.drawable.setting_checkbox_selector_pink;

                contentBgColor = 0xfffde4e1;
                uiTextColor = 0xfffde4e1;
                topBgRes = R.drawable.shape_mask_unlock_chapter_pink;
                lockIconRes = R.drawable.vector_unlock_chapter_lock_pink;
                tipTextColor = 0x594d1a23;
                lineColor = 0x194d1a23;
                itemTextColor = 0xff4d1a23;
                buyBtnBgRes = R.drawable.shape_a54d1a23_20dp;
                payContainerBgRes = R.drawable.shape_bg_pay_google_pink;
                payIconRes = R.drawable.vector_pay_google_pink;
                break;
            case 5: // 普通褐
                subTextColor = 0xa5b4a79f;
                subscribeSelectBgRes = R.drawable.setting_checkbox_selector_brown;
                contentBgColor = 0xff352f2c;
                uiTextColor = 0xff352f2c;
                topBgRes = R.drawable.shape_mask_unlock_chapter_brown;
                lockIconRes = R.drawable.vector_unlock_chapter_lock_brown;
                tipTextColor = 0x59b4a79f;
                lineColor = 0x19b4a79f;
                itemTextColor = 0xffb4a79f;
                buyBtnBgRes = R.drawable.shape_a5b4a79f_20dp;
                payContainerBgRes = R.drawable.shape_bg_pay_google_brown;
                payIconRes = R.drawable.vector_pay_google_brown;
                break;
            case 6: // 夜间
                subTextColor = 0xa5707070;
                subscribeSelectBgRes = R.drawable.setting_checkbox_selector_night;
                uiTextColor = 0xff161616;
                contentBgColor = 0xff161616;
                topBgRes = R.drawable.shape_mask_unlock_chapter_night;
                lockIconRes = R.drawable.vector_unlock_chapter_lock_night;
                tipTextColor = 0x59707070;
                lineColor = 0x19707070;
                itemTextColor = 0xff707070;
                buyBtnBgRes = R.drawable.shape_a5707070_20dp;
                payContainerBgRes = R.drawable.shape_bg_pay_google_night;
                payIconRes = R.drawable.vector_pay_google_night;
                break;
        }

        // The subscribe hint and the balance text use the muted colour, and the checkbox
        // background takes the theme's selector.
        subscribeText.setTextColor(subTextColor);
        balanceText.setTextColor(subTextColor);
        selectCheckBox.setBackgroundResource(subscribeSelectBgRes);

        topBgView.setBackgroundResource(topBgRes);
        contentBgView.setBackgroundColor(contentBgColor);

        lockIcon.setImageResource(lockIconRes);

        // 分割线
        lineTipText.setTextColor(tipTextColor);
        lineLeft.setBackgroundColor(lineColor);
        lineRight.setBackgroundColor(lineColor);

        // The list title, the pay-method title and the chapter price share the theme's main text
        // colour.
        itemTitleText.setTextColor(itemTextColor);
        payWayTitleText.setTextColor(itemTextColor);
        priceText.setTextColor(itemTextColor);

        buyButton.setBackgroundResource(buyBtnBgRes);
        buyButton.setTextColor(uiTextColor);
        payWayContainer.setBackgroundResource(payContainerBgRes);
        payWayIcon.setImageResource(payIconRes);

        // The adapter is notified so the package rows redraw with the new theme.
        rechargeAdapter.notifyDataSetChange();
    }

    /**
     * 绑定章节信息
     */
    public void bindChapter(ChapterPayInfoHolder chapterInfoHolder, boolean isCloseVideoUnlocking) {
        // The holder is stored before the null check, so the buy button works on a bound chapter
        // even if its pay info is missing.
        this.chapterInfo = chapterInfoHolder;

        DLChapterPayInfo chapterPayInfo = chapterInfoHolder.getPayInfo();
        if (chapterPayInfo == null) {
            return;
        }

        // Same test as the buy button; for example, balance 10 and price 25 make the package list,
        // its title and the pay-method rows visible.
        boolean isEnough = chapterPayInfo.getBalance() >= chapterPayInfo.getPrice();
        rechargeRecycler.setVisibility(isEnough ? GONE : VISIBLE);
        itemTitleText.setVisibility(isEnough ? GONE : VISIBLE);
        payWayContainer.setVisibility(isEnough ? GONE : VISIBLE);
        payWayTitleText.setVisibility(isEnough ? GONE : VISIBLE);

        String str = getResources().getString(R.string.balance_coin_yue, chapterPayInfo.getBalance());
        balanceText.setText(str); // 我的余额。

        priceText.setText(getResources().getString(R.string.cur_chapter_price, chapterPayInfo.getPrice()));

        // A chapter with price 0 or below hides the price line, and the subscribe row is hidden
        // below for the same reason.
        if (chapterPayInfo.getPrice() <= 0) {
            findViewById(R.id.paying_price_container).setVisibility(View.GONE);
        } else {
            findViewById(R.id.paying_price_container).setVisibility(View.VISIBLE);
        }
        // Auto-subscribe is checked again on every bind, whatever the user chose for an earlier
        // chapter.
        selectCheckBox.setChecked(true);

        if (chapterPayInfo.getPrice() <= 0) {
            subscribeLayout.setVisibility(View.GONE);
        } else {
            subscribeLayout.setVisibility(View.VISIBLE);
            // The subscribe-row show event is sent only when that row is actually visible.
            StatisticsManager.getInstance().onEvent("12-11-10", "show", new HashMap<>());
        }

        StatisticsManager.getInstance().onEvent("80-3-1", "show", StatisticsManager.getInstance().buildParams(0, "", new HashMap<>()));
    }

    @Override
    public void onClick(View v) {
        // Fast repeat taps are dropped, and in the reading screen a base-mode dialog check can
        // consume the click before the toggle runs.
        if (ClickUtil.isFastDoubleClick()) return;

        if (getContext() instanceof ReadActivity && ((ReadActivity) getContext()).checkAndShowBaseModeDilog()) {
            return;
        }

        if (v.getId() == R.id.ll_subscribe) {
            // The whole row toggles the checkbox, and the event id sent depends on its new state.
            selectCheckBox.setChecked(!selectCheckBox.isChecked());
            if (selectCheckBox.isChecked()) {
                StatisticsManager.getInstance().onEvent("12-11-9", "click", new HashMap<>());
            } else {
                StatisticsManager.getInstance().onEvent("12-11-8", "click", new HashMap<>());
            }
        }
    }

    public void setTopMargin(int top) {

    }

    public void setListener(PayingListener listener) {
        // Can be set before or after bindChapter; the listener is read only when a purchase
        // completes.
        this.payingListener = listener;
    }

    public void setRechargeList(List<RechargeItemBean.ItemBean> list) {
        // A null or empty list is ignored, so the previous packages and selection stay in place.
        if (list == null || list.size() <= 0) {
            return;
        }

        // Refills the list the adapter already holds instead of replacing it, so the adapter sees
        // the new items.
        rechargeItems.clear();
        rechargeItems.addAll(list);

        boolean noSelected = true;

        // The first item already flagged isDft == 1 becomes the selection; for example, flags
        // 2,1,1 select index 1.
        for (int i = 0; i < rechargeItems.size(); i++) {
            RechargeItemBean.ItemBean item = rechargeItems.get(i);
            if (item != null && item.isDft == 1) {
                noSelected = false;
                selectedIndex = i;
                break;
            }
        }

        // With no flagged item, index 0 is selected and flagged, so the list always has one
        // highlighted package.
        if (noSelected) {
            selectedIndex = 0;
            rechargeItems.get(0).isDft = 1;
        }

        // The adapter refresh is posted to the main thread so this method can be called from a
        // background callback.
        CoroutineExecutor.execute(Dispatcher.MAIN, () -> {
            notifyAdapterChanged();
        });
        // A token is requested for the default package right away, clearing any earlier token, so
        // a buy tap without changing the selection already has a token to send.
        requestPayToken(list.get(selectedIndex));

        // The show event lists every package id that was just loaded.
        reportShowRechargeItems();
    }
}
