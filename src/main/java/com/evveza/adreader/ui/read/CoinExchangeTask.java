package com.evveza.adreader.ui.read;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Spends coins (action 102): type 6 buys offline-download / listen credits, other types ad-free
 * minutes. The callback gets the reply's data as JSON and what was bought (credits or minutes).
 */
public class CoinExchangeTask {

    public interface CoinExchangeCallback {
        void onExchangeSuccess(@NonNull String result, int amount);

        void onExchangeFailed(@NonNull String msg);
    }

    private final CoinExchangeCallback callback;

    public CoinExchangeTask(CoinExchangeCallback callback) {
        this.callback = callback;
    }

    public void exchange(Activity activity, String id, String trace, int coinNum, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id == null ? "" : id);
        params.put("trace", trace == null ? "" : trace);
        params.put("coins", String.valueOf(coinNum));
        params.put("type", String.valueOf(type));
        ApiEngine.postFormASync(activity, ActionUrl.getUrl(activity, 102, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    callback.onExchangeFailed(response.getMsg() == null ? "" : response.getMsg());
                    return;
                }
                String json = Util.Gson.toJson(response.getData());
                JsonObject data = Util.Gson.fromJson(json, JsonObject.class);
                int amount = 0;
                if (data != null) {
                    JsonElement value = data.get(type == 6 ? "credits" : "minutes");
                    amount = value != null && value.isJsonPrimitive() ? value.getAsInt() : 0;
                }
                callback.onExchangeSuccess(json, amount);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onExchangeFailed(msg == null ? "" : msg);
            }
        }, null, false);
    }
}
