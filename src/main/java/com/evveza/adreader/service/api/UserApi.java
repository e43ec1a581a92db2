package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.event.VipInfoEvent;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;
import com.evveza.data.conf.BalanceConfig;
import com.google.gson.JsonObject;
import com.lrz.multi.MultiData;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The user's VIP state, coin balance and public IP. Each result is stored where the app reads it
 * (VIP end time in {@link AppSettingsCache}, balance in {@link BalanceConfig}, IP in
 * {@link DefaultKV}) before the listener, if any, is called on the main thread.
 */
public class UserApi {
    /** DefaultKV key of the public IP the server saw. */
    public static final String KEY_USER_IP = "key_user_ip";
    /** Stored as the end time when the user has no VIP, so an old end time stops counting. */
    private static final String NO_VIP_END_TIME = "1970-01-01 00:00:00";

    /** The result code and the reply's data (null on failure). */
    public interface OnResultListener {
        void onResult(int code, Object data);
    }

    private static volatile UserApi instance;

    public static UserApi instance() {
        if (instance == null) {
            synchronized (UserApi.class) {
                if (instance == null) {
                    instance = new UserApi();
                }
            }
        }
        return instance;
    }

    private static Context context(Context context) {
        return context != null ? context : Util.getApp();
    }

    /**
     * Fetches the VIP state (action 14; bookId is the book being read, 0 for none), stores the end
     * time and posts {@link VipInfoEvent}.
     */
    public void getUserVipInfo(Context context, int bookId, OnResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        fetch(context, "user_vip_info", 14, params, listener, data -> {
            String end = ShelfApi.strOf(data, "vipEndTime");
            boolean vip = ShelfApi.intOf(data, "isVip") == 1;
            AppSettingsCache.saveVipEndTime(vip && !end.isEmpty() ? end : NO_VIP_END_TIME);
            EventBus.getDefault().post(new VipInfoEvent());
        });
    }

    /**
     * Fetches the coin account (action 98) and stores the balance. from names the screen asking
     * (0 app start / login, 31 recharge page, 33 after a recharge).
     */
    public void getUserAccountInfo(Context context, OnResultListener listener, int from) {
        Map<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(from));
        fetch(context, "user_account_info", 98, params, listener, data -> {
            if (data.has("balance")) {
                MultiData.INSTANCE.get(BalanceConfig.class).setBalance(ShelfApi.intOf(data, "balance"));
            }
        });
    }

    /**
     * Posts the action; a reply with code 0 and a JSON object as data is stored first, then the
     * listener, if any, gets the code and the data (null on failure).
     */
    private static void fetch(Context context, String tag, int action, Map<String, String> params,
                              OnResultListener listener, Consumer<JsonObject> store) {
        String url = ActionUrl.getUrl(context(context), action, params);
        ApiEngine.postFormASyncWithTag(tag, url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    JsonObject data = ShelfApi.toJsonObject(response.getData());
                    if (data != null) {
                        store.accept(data);
                    }
                }
                if (listener != null) {
                    listener.onResult(response.getCode(), response.getData());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.onResult(code, null);
                }
            }
        }, true);
    }

    /** Asks the server which IP it sees (action 50) and keeps it under {@link #KEY_USER_IP}. */
    public void getUserIp(Context context) {
        Context ctx = context(context);
        Map<String, String> params = new HashMap<>();
        String url = ActionUrl.getUrl(ctx, 50, params);
        ApiEngine.postFormASyncWithTag("user_ip", url, params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    return;
                }
                JsonObject data = ShelfApi.toJsonObject(response.getData());
                if (data != null && data.has("ip")) {
                    DefaultKV.getInstance(ctx).putValue(KEY_USER_IP, ShelfApi.strOf(data, "ip"));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        }, true);
    }
}
