/*
 * Builds the two form POSTs behind the recharge list for productType 1 and sends each through
 * ApiEngine. loadRechargeItems fetches the product list with action 119. createOrder serialises
 * the chosen item to JSON under "product" and posts it with action 120. Neither method reads or
 * writes the four public fields.
 */
package com.evveza.adreader.ui.recharge;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;
import com.evveza.adreader.bean.app.RechargeItemBean;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.ui.mvp.YLModel;
import com.evveza.common.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeOrderModelWithContext extends YLModel<RechargePresenter> {

    public List<RechargeItemBean.ItemBean> itemList = new ArrayList<>();
    public int selectedIndex = 0;
    public Map<String, String> requestParams = new HashMap<>();
    public AppEventsLogger analyticsLogger;

    /**
     * itemBean must be non-null, because each field is read directly; productType 1 matches the
     * filter in loadRechargeItems.
     */
    public void createOrder(Context context, RechargeItemBean.ItemBean itemBean, ApiListener listener) {
        final Map<String, String> params = new HashMap<>();
        params.put("charge_way", "7");
        params.put("pay_type", "7");
        params.put("trace", "");

        Map<String, Object> product = new HashMap<>();
        product.put("id", itemBean.id);
        product.put("productId", itemBean.productId);
        product.put("productName", itemBean.productName);
        product.put("productType", 1);
        product.put("cost", itemBean.cost);
        product.put("discount", itemBean.discount);
        product.put("amount", itemBean.amount);
        product.put("give", itemBean.give);
        params.put("product", Util.Gson.toJson(product));
        String url = ActionUrl.getUrl(context, 120, params);

        // The caller's Context is used for both the URL and the request.
        ApiEngine.postFormASync(context, url, params, listener, null, true);
    }


    public void loadRechargeItems(Context context, ApiListener listener) {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", "1");
        // Both type and productType are sent as the string "1".
        param.put("productType", "1");
        String url = ActionUrl.getUrl(context, 119, param);
        ApiEngine.postFormASync(context, url, param, listener, null, true);
    }
}
