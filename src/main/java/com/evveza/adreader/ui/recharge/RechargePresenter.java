/*
 * Drives the recharge screen: it loads the Google Play tier list, tracks which tier is selected
 * and runs a two-step purchase through GooglePay. Selecting a tier, either on load or by a tap,
 * requests a prepay token for its product and keeps it in the model's token map. startRecharge
 * then asks the server for a prepay payload, merges in the product id, amount and stored token,
 * and launches the in-app purchase. The purchase callbacks update the fragment's loading state,
 * mark the account as paid, refresh the balance and report statistics. The model's items,
 * selectedIndex, tokens and logger are shared across these steps, and initData fills the items and
 * creates the logger.
 */
package com.evveza.adreader.ui.recharge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.lrz.coroutine.CoroutineLog;
import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.flow.CoroutineFlowException;
import com.lrz.coroutine.handler.CoroutineRunner;
import com.lrz.multi.MultiData;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.RechargeItemBean;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.cache.StatisticsManager;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.pay.GooglePay;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.adreader.util.config.AppInfoHolder;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.common.eventbus.BusStringEvent;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.ui.mvp.YLPresenter;
import com.evveza.common.util.Util;
import com.evveza.data.conf.BalanceConfig;
import com.evveza.data.conf.PayStateConfig;
import com.evveza.data.conf.PurchaseLogConfig;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargePresenter extends YLPresenter<RechargeFragment, RechargeModel> {

    /**
     * Reads the string through the presenter's context, so both ui and context must still be
     * attached.
     */
    private void showProcessingTip() {
        ui.showLoading(getContext().getString(R.string.deal_in_process));
    }

    private void postProcessingTip() {
        doUI(() -> {
            showProcessingTip();
        });
    }

    /**
     * The context is cast to Activity; a failed cast or any exception from pay ends in the catch,
     * which shows the exception message in a recharge error toast.
     */
    private void launchInAppPurchase(Context context, String largeJson, GooglePay.PurchaseResultCallback callback) {
        try {
            GooglePay.getInstance((Activity) context)
                    .setPurchaseCallback(callback).pay(largeJson, "inapp");
        } catch (Exception e) {
            String message = context.getResources().getString(R.string.recharge_err_colon, e.getMessage());
            ToastUtil.show(Util.getApp(), message, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Uses the same cast, but failures here are only logged, so the user sees no error and no
     * token callback arrives.
     */
    private void launchPurchase(Context context, String productId, GooglePay.PrepayTokenCallback callback) {
        try {
            GooglePay.getInstance((Activity) context)
                    .setTokenCallback(callback).queryToken(productId, "inapp");
        } catch (Exception e) {
            CoroutineLog.error("GooglePay", "", e);
        }
    }

    /**
     * Picks the first item whose isDft is 1, skipping null entries; if none is marked, the first
     * item is marked and selected, so selectedIndex points at an item whenever the list is
     * non-empty.
     */
    private void selectDefaultItem(List<RechargeItemBean.ItemBean> items) {
        if (items == null || items.size() <= 0) {
            return;
        }
        boolean bFind = false;
        for (int i = 0; i < items.size(); i++) {
            RechargeItemBean.ItemBean itemBean = items.get(i);
            if (itemBean != null && itemBean.isDft == 1) {
                bFind = true;
                model.selectedIndex = i;
                break;
            }
        }

        if (bFind == false) {
            items.get(0).isDft = 1;
            model.selectedIndex = 0;
        }
    }

    /**
     * Divides the cost by 200.0 and removes the last character of the resulting decimal string;
     * logPurchaseEvent uses this text as the logged cost and parses it back for the purchase
     * amount.
     */
    private String formatCostYuan(int cost) {
        String sAmount = String.valueOf(cost / 200.0);
        return sAmount.substring(0, sAmount.length() - 1);
    }

    /**
     * Stores the token under the item's product id even when it is null or missing, so
     * startRecharge later sends whatever is stored; the processing tip is shown only for a
     * non-empty token.
     */
    private void onPrepayToken(RechargeItemBean.ItemBean currentItemBean, Map data) {
        String token = null;
        if (data != null) {
            token = (String) data.get("token");
        }
        getTokens().put(currentItemBean.productId, token);
        if (token != null && token.length() > 0) {
            CoroutineRunner.execute(Dispatcher.MAIN, () -> postProcessingTip());
        }
    }

    private void startItemPurchase(RechargeItemBean.ItemBean itemBean) {
        String prefix = getContext().getResources().getString(R.string.just_go);
        String showTips;
        // Under 30 days, days % 30 equals the day count, so 7 days shows 7; from 30 days up, whole
        // months are shown, so 90 gives 3 and 45 gives 1.
        if (itemBean.days < 30) {
            showTips = Util.Str.getSafeStr(R.string.vip_button_desc_day, "US$" + RechargeProductHolder.formatPrice(itemBean.cost), (itemBean.days % 30));
        } else {
            showTips = Util.Str.getSafeStr(R.string.vip_button_desc_month, "US$" + RechargeProductHolder.formatPrice(itemBean.cost), (itemBean.days / 30));
        }

        ui.showLoading(showTips);

        // Clearing first leaves only the most recently selected product able to hold a token when
        // startRecharge reads the map.
        getTokens().clear();
        launchPurchase(ui.getActivity(), itemBean.productId, new GooglePay.PrepayTokenCallback() {
            @Override
            public void onPrepayToken(Map data) {
                RechargePresenter.this.onPrepayToken(itemBean, data);
            }
        });
    }

    /**
     * Logs the currently selected item, not the product reported by the purchase, and returns
     * early when selectedIndex is out of range.
     */
    private void logPurchaseEvent(String orderId){
        if(model.items.size()<=0 || model.selectedIndex>=model.items.size()){
            return;
        }
        RechargeItemBean.ItemBean currentItemBean = model.items.get(model.selectedIndex);
        if(currentItemBean == null){
            return;
        }

        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD");
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");

        // The order and tier details travel as one JSON string parameter; if a JSONException
        // occurs, the partly filled object is still logged.
        JSONObject content = new JSONObject();
        try {
            content.put("userId", AppSettingsCache.getUserId());
            content.put("oaid", AppInfoHolder.getInstance().getDeviceInfo().getOaid());
            content.put("rechargeType", "googlePay");
            content.put("orderId", orderId);
            content.put("levelId", currentItemBean.id);
            content.put("cost", formatCostYuan(currentItemBean.cost));
            content.put("amount", currentItemBean.amount);
            content.put("give", currentItemBean.give);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, content.toString());

        Currency currency = Currency.getInstance("USD");
        // PurchaseLogConfig works as a one-time flag: once it is set, later purchases skip
        // logPurchase.
        if(!MultiData.INSTANCE.get(PurchaseLogConfig.class).isLogged()){

            model.logger.logPurchase(BigDecimal.valueOf(Double.parseDouble(formatCostYuan(currentItemBean.cost))),currency,params);
            MultiData.INSTANCE.get(PurchaseLogConfig.class).setLogged(true);
        }
    }

    /**
     * Joins the ids with commas, so ids 3, 5 and 9 give "3,5,9", and reports them as a show event.
     */
    private void logItemsShown() {
        String ids = "";
        HashMap<String, String> map;
        for (RechargeItemBean.ItemBean itemBean : model.items) {
            if (TextUtils.isEmpty(ids)) {
                ids = String.valueOf(itemBean.id);
            } else {
                ids = ids + "," + itemBean.id;
            }
        }
        map = new HashMap<>();
        map.put("ids", ids);
        StatisticsManager.getInstance().report("80-2-1", "show", StatisticsManager.getInstance().buildExtra(0, "", map));
    }

    /**
     * On code 0, reads the balance from BalanceConfig and posts it as a string event with code
     * 2100 on the main dispatcher; any other code posts nothing.
     */
    public void refreshBalance() {
        UserApi.instance().getUserAccountInfo(EvveZaApplication.getContext(), (code, response) -> {
            if (code == 0) {
                BalanceConfig balanceConfig = MultiData.INSTANCE.get(BalanceConfig.class);
                CoroutineRunner.execute(Dispatcher.MAIN, () -> {
                    EventBus.getDefault().post(new BusStringEvent(2100, "" + balanceConfig.getBalance()));
                });
            }
        }, 31);
    }

    /**
     * Returns the live model list, not a copy; the fragment's adapter holds this same instance.
     */
    public List<RechargeItemBean.ItemBean> getItems() {
        return model.items;
    }

    public Map<String, String> getTokens() {
        return model.tokens;
    }

    public void selectItem(int index, RechargeItemBean.ItemBean itemBean) {
        // Tapping the already selected index returns here, so no new token is requested and no
        // click is reported.
        if (itemBean == null || model.selectedIndex == index) {
            return;
        }
        model.selectedIndex = index;
        for (RechargeItemBean.ItemBean item : model.items) {
            // Every item is flagged by id, 1 for the match and 2 for the rest; the holders style a
            // card as selected only when the flag is 1.
            item.isDft = (itemBean.id == item.id) ? 1 : 2;
        }
        ui.adapter.notifyDataSetChange();
        startItemPurchase(itemBean);
        HashMap<String, String> map;
        map = new HashMap<>();
        map.put("ids", String.valueOf(itemBean.id));
        StatisticsManager.getInstance().report("80-2-1", "click", StatisticsManager.getInstance().buildExtra(0, "", map));
    }

    @Override
    protected void initData() {
        //load recharge amount.
        model.loadItems(ui.getContext(), new ApiListener() {
            private void onLoadFailed() {
                ui.showLoadError();
            }

            private void showLoadErrorNow(){
                ui.showLoadError();
            }

            private void postLoadError(){
                doUI(()->{
                    showLoadErrorNow();
                });
            }

            private void refreshAdapter() {
                if (ui == null) {
                    return;
                }
                ui.adapter.notifyDataSetChange();
            }

            @Override
            public void onFailure(int code, String msg) {
                doUI(() -> {
                    onLoadFailed();
                });
            }

            @Override
            public void onResponse(ApiResponse response) {
                CoroutineRunner.execute(Dispatcher.MAIN, () -> {
                    postLoadError();
                });

                // Only a code 0 response with a non-empty googleList replaces the items; otherwise
                // the previous list stays.
                if (response.getCode() == 0) {
                    RechargeItemBean rechargAmountBean = (RechargeItemBean) DensityUtil2.jsonToObject(response.getData(), RechargeItemBean.class);
                    if (rechargAmountBean != null) {
                        List<RechargeItemBean.ItemBean> items = rechargAmountBean.googleList;
                        if (items != null && items.size() > 0) {
                            model.items.clear();
                            model.items.addAll(rechargAmountBean.googleList);
                            // selectDefaultItem has to run before the token request below, which
                            // reads model.selectedIndex.
                            selectDefaultItem(model.items);
                            doUI(()->{
                                refreshAdapter();
                            });
                            // The default tier's token is requested right after loading, so a
                            // recharge that starts at once can use it.
                            startItemPurchase(model.items.get(model.selectedIndex));

                            logItemsShown();
                        }
                    }
                }
            }
        });

        // The logger is created here, and only logPurchaseEvent uses it, after a purchase
        // completes.
        model.logger = AppEventsLogger.newLogger(getContext());

        refreshBalance();
    }

    @Override
    protected void initIntentData() {

    }

    public void startRecharge() {
        // An empty list or out-of-range selection returns before any request or statistics report.
        if (model.items.size() <= 0 || model.selectedIndex >= model.items.size()) {
            return;
        }
        RechargeItemBean.ItemBean currentItemBean = model.items.get(model.selectedIndex);
        if (currentItemBean == null) {
            return;
        }
        model.requestPrepay(currentItemBean, new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                CoroutineRunner.execute(Dispatcher.MAIN, () -> {
                    ToastUtil.show(Util.getApp(), Util.Str.getSafeStr(R.string.recharge_error_and_try), Toast.LENGTH_SHORT);
                });
            }

            @Override
            public void onResponse(ApiResponse response) {
                try {
                    // The response data is cast to a Gson LinkedTreeMap whose "prepay" field holds
                    // a JSON string; that string is parsed into a map, extended and handed to
                    // GooglePay as JSON.
                    JSONObject obj = new JSONObject((LinkedTreeMap) response.getData());
                    String prepay = obj.getString("prepay");
                    Map data = (Map) Util.Gson.fromJson(prepay, new TypeToken<Map<String, Object>>() {
                    }.getType());
                    data.put("product_id", currentItemBean.productId);
                    data.put("amount", currentItemBean.amount);
                    // The token is null if the token query failed or has not returned yet.
                    data.put("token", getTokens().get(currentItemBean.productId));
                    launchInAppPurchase(ui.getActivity(), Util.Gson.toJson(data), new GooglePay.PurchaseResultCallback() {
                        private void showProcessingMessage() {
                            ui.showLoading(getContext().getString(R.string.deal_in_process));
                        }

                        private void postProcessingMessage() {
                            doUI(() -> {
                                showProcessingMessage();
                            });
                        }

                        private void onPurchaseSucceeded() {
                            ui.hideLoading();
                            ui.showLoading(getContext().getResources().getString(R.string.recharge));
                        }

                        private void postPurchaseSucceeded() {
                            doUI(() -> {
                                onPurchaseSucceeded();
                            });
                        }

                        @Override
                        public void onProcessing(Map<String, String> data) {
                            // Replaces all stored tokens with the single token GooglePay reports
                            // for this purchase.
                            getTokens().clear();
                            getTokens().put(data.get("product_id"), data.get("token"));

                            CoroutineRunner.execute(Dispatcher.MAIN, () -> postProcessingMessage());
                        }

                        @Override
                        public void onPurchased() {
                            CoroutineRunner.execute(Dispatcher.MAIN, () -> postPurchaseSucceeded());

                            PayStateConfig payStateConfig = MultiData.INSTANCE.get(PayStateConfig.class);
                            payStateConfig.setPaid(true);

                            //充值成功后刷新余额
                            refreshBalance();

                            // Event 80-2-2 uses type 1 when the prepay request is sent, 2 on
                            // purchase, 3 on error and 4 on cancel.
                            StatisticsManager.getInstance().report("80-2-2", "click", StatisticsManager.getInstance().buildExtra(0, "", new HashMap<String, String>() {{
                                put("type", "2");
                            }}));

                            //Log purchase
                            logPurchaseEvent(String.valueOf(data.get("order_id")));
                        }

                        @Override
                        public void onCancelled() {
                            ToastUtil.show(Util.getApp(), Util.Str.getSafeStr(R.string.user_cancel), Toast.LENGTH_SHORT);
                            StatisticsManager.getInstance().report("80-2-2", "click", StatisticsManager.getInstance().buildExtra(0, "", new HashMap<String, String>() {{
                                put("type", "4");
                            }}));
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            ToastUtil.show(Util.getApp(), Util.Str.getSafeStr(R.string.recharge_error_and_try), Toast.LENGTH_SHORT);
                            StatisticsManager.getInstance().report("80-2-2", "click", StatisticsManager.getInstance().buildExtra(0, "", new HashMap<String, String>() {{
                                put("type", "3");
                            }}));
                        }
                    });
                } catch (JSONException e) {
                    // A malformed prepay payload is rethrown as CoroutineFlowException carrying
                    // the retry message.
                    throw new CoroutineFlowException(Util.Str.getSafeStr(R.string.recharge_error_and_try), e);
                }
            }
        });
        // Reported as soon as the prepay request is issued, before any response arrives.
        StatisticsManager.getInstance().report("80-2-2", "click", StatisticsManager.getInstance().buildExtra(0, "", new HashMap<String, String>() {{
            put("type", "1");
        }}));
    }
}
