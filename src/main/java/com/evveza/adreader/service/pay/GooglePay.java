package com.evveza.adreader.service.pay;

import android.app.Activity;

import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;
import com.evveza.stub.billing.PlayBilling;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Google Play payment of an order the server created unpaid (the prepay JSON: order_id,
 * product_id, amount, token). The store's purchase is sent to the server (action 118, Google's
 * pay notice: order, product and purchase token must agree); only when the server accepts it is
 * the purchase consumed and reported as bought. Purchases left owned (e.g. the app died while
 * verifying) are verified again by {@link #queryPurchases()}.
 */
public final class GooglePay {
    private static final GooglePay INSTANCE = new GooglePay();
    private static Runnable refreshListener;

    private Activity activity;
    private PrepayTokenCallback tokenCallback;
    private PurchaseResultCallback purchaseCallback;
    private Runnable successListener;

    /** Told the store token of a product that is already bought but not consumed (null if none). */
    public interface PrepayTokenCallback {
        void onPrepayToken(Map data);
    }

    /** The course of one payment; both name sets the screens use are served. */
    public interface PurchaseResultCallback {
        /** The server accepted the purchase. */
        default void onPurchased() {
            onSuccess();
        }

        default void onSuccess() {
        }

        /** The store took the payment; data holds product_id and token while the server checks it. */
        default void onProcessing(Map<String, String> data) {
            onTokenReceived(data);
        }

        default void onTokenReceived(Map<String, String> data) {
        }

        default void onCancelled() {
            onCancel();
        }

        default void onCancel() {
        }

        void onError(int code, String msg);
    }

    public static GooglePay getInstance(Activity activity) {
        if (activity != null) {
            INSTANCE.activity = activity;
        }
        return INSTANCE;
    }

    /** Told after a verified purchase changed the balance (null to stop). */
    public static void setRefreshListener(Runnable listener) {
        refreshListener = listener;
    }

    public GooglePay setTokenCallback(PrepayTokenCallback callback) {
        this.tokenCallback = callback;
        return this;
    }

    public GooglePay setPurchaseCallback(PurchaseResultCallback callback) {
        this.purchaseCallback = callback;
        return this;
    }

    public GooglePay setSuccessListener(Runnable listener) {
        this.successListener = listener;
        return this;
    }

    public void queryToken(String productId, String type) {
        PrepayTokenCallback callback = tokenCallback;
        PlayBilling.getInstance().startConnection(() -> {
            Map<String, String> data = new HashMap<>();
            data.put("product_id", productId);
            data.put("token", null);
            for (PlayBilling.Purchase purchase : PlayBilling.getInstance().queryPurchases(type)) {
                if (purchase.productId.equals(productId)) {
                    data.put("token", purchase.purchaseToken);
                }
            }
            if (callback != null) {
                callback.onPrepayToken(data);
            }
        });
    }

    /** Pays the order of the prepay JSON. */
    public void pay(String prepayJson, String type) {
        PurchaseResultCallback callback = purchaseCallback;
        JsonObject prepay = Util.Gson.fromJson(prepayJson, JsonObject.class);
        if (prepay == null || !prepay.has("product_id") || !prepay.has("order_id")) {
            if (callback != null) {
                callback.onError(-1, "no order");
            }
            return;
        }
        String productId = prepay.get("product_id").getAsString();
        String orderId = prepay.get("order_id").getAsString();
        PlayBilling.getInstance().startConnection(() -> PlayBilling.getInstance().launchPurchase(activity, productId, type,
                orderId, (code, purchase) -> {
                    if (code == PlayBilling.USER_CANCELED) {
                        if (callback != null) {
                            callback.onCancelled();
                        }
                    } else if (code != PlayBilling.OK || purchase == null) {
                        if (callback != null) {
                            callback.onError(code, "purchase failed");
                        }
                    } else {
                        if (callback != null) {
                            Map<String, String> data = new HashMap<>();
                            data.put("product_id", productId);
                            data.put("token", purchase.purchaseToken);
                            callback.onProcessing(data);
                        }
                        verify(purchase, callback);
                    }
                }));
    }

    /** Verifies the purchases still owned (bought but never confirmed by the server). */
    public void queryPurchases() {
        PlayBilling.getInstance().startConnection(() -> {
            for (PlayBilling.Purchase purchase : PlayBilling.getInstance().queryPurchases("inapp")) {
                verify(purchase, null);
            }
        });
    }

    /** Sends the purchase to the server; consumed and reported only when the server accepts it. */
    private void verify(PlayBilling.Purchase purchase, PurchaseResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", purchase.accountTag == null ? "" : purchase.accountTag);
        params.put("product_id", purchase.productId);
        params.put("purchaseToken", purchase.purchaseToken);
        ApiEngine.postFormASync(Util.getApp(), ActionUrl.getUrl(Util.getApp(), 118, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    if (callback != null) {
                        callback.onError(response.getCode(), response.getMsg());
                    }
                    return;
                }
                PlayBilling.getInstance().consume(purchase.purchaseToken);
                if (callback != null) {
                    callback.onPurchased();
                }
                if (successListener != null) {
                    successListener.run();
                }
                if (refreshListener != null) {
                    refreshListener.run();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The purchase stays owned, so the next queryPurchases verifies it again.
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        }, null, true);
    }
}
