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

/**
 * Sends the same requests as RechargeOrderModelWithContext, but for productType 5. requestPrepay
 * here uses the application Context instead of a caller's.
 */
public class RechargeModel extends YLModel<RechargePresenter> {

    public List<RechargeItemBean.ItemBean> items = new ArrayList<>();
    public int selectedIndex = 0;
    public Map<String, String> tokens = new HashMap<>();
    public AppEventsLogger logger;

    /**
     * itemBean must be non-null. productType 5 must stay in step with the "5" filter in
     * loadItems, so an order names the same product type as the list it came from.
     */
    public void requestPrepay(RechargeItemBean.ItemBean itemBean, ApiListener listener) {
        final Map<String, String> params = new HashMap<>();
        params.put("charge_way", "7");
        params.put("pay_type", "7");
        params.put("trace", "");

        Map<String, Object> product = new HashMap<>();
        product.put("id", itemBean.id);
        product.put("productId", itemBean.productId);
        product.put("productName", itemBean.productName);
        product.put("productType", 5);
        product.put("cost", itemBean.cost);
        product.put("discount", itemBean.discount);
        product.put("amount", itemBean.amount);
        product.put("give", itemBean.give);
        params.put("product", Util.Gson.toJson(product));
        String url = ActionUrl.getUrl(Util.getApp(), 120, params);

        ApiEngine.postFormASync(Util.getApp(), url, params, listener, null, true);
    }


    /**
     * Unlike requestPrepay, this uses the Context passed in.
     */
    public void loadItems(Context context, ApiListener listener) {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", "1");
        param.put("productType", "5");
        String url = ActionUrl.getUrl(context, 119, param);
        ApiEngine.postFormASync(context, url, param, listener, null, true);
    }
}
