/*
 * Sends a one-time event for a pixel to the Facebook Graph events endpoint, and only when the
 * backend asks for it. report checks, in order, the server flag, that pixel id and token are
 * non-empty, a 24-hour window since install, and a persisted "already reported" flag. Once all
 * pass, it marks the state as reported and calls sendReport. sendReport builds a one-element event
 * list with user id, app id, IP and user agent, serializes it into the form field "data" and posts
 * it asynchronously, ignoring the outcome.
 */
package com.evveza.adreader.ui.recharge;

import android.text.TextUtils;

import com.evveza.adreader.bean.FaceBookReportBean;
import com.evveza.adreader.cache.AppSettingsCache;
import com.evveza.adreader.util.DensityUtil2;
import com.evveza.common.YYLog;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiLogBean;
import com.evveza.common.net.YYNet;
import com.evveza.common.util.Util;
import com.evveza.common.util.YYPhoneUtil;
import com.evveza.data.AppStateHolder;
import com.evveza.data.conf.FaceBookReportState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FaceBookReportManager {

    public static final String DEFAULT_EVENT_NAME = "Lead";

    public static void report(boolean openReport, String pixelId, String pixelToken, String eventName) {
        if (!openReport) {
            YYLog.logE("FaceBookReportManager", "后端返回不需要上报。。。");
            return;
        }
        if (TextUtils.isEmpty(pixelId) || TextUtils.isEmpty(pixelToken)) {
            YYLog.logE("FaceBookReportManager", "pixelId或pixelToken为空。。。");
            return;
        }
        // Both sides are in seconds. For example, an install 90000 s ago exceeds 86400 (24 h) and
        // nothing is sent; 3600 s ago passes.
        if ((System.currentTimeMillis() / 1000) - DensityUtil2.getInstallTime() > 24 * 60 * 60) {
            YYLog.logE("FaceBookReportManager", "安装时间超过24小时。。。");
            return;
        }
        if (FaceBookReportState.isReported()) {
            YYLog.logE("FaceBookReportManager", "已经上报过了。。。");
            return;
        }
        // A null or empty event name falls back to "Lead".
        if (TextUtils.isEmpty(eventName)) {
            eventName = DEFAULT_EVENT_NAME;
        }
        YYLog.logE("FaceBookReportManager", "发起Facebook上报。。。eventName:" + eventName + " pixelId:" + pixelId);
        // The flag is set before the request goes out, so a failed send is not retried on a later
        // call.
        FaceBookReportState.markReported();
        sendReport(eventName, pixelId, pixelToken);
    }

    /**
     * 发送上报信息
     * */
    public static void sendReport(String eventName, String pixelId, String pixelToken) {

        // 构造请求参数
        HashMap<String, String> params = new HashMap<String, String>();
        List<FaceBookReportBean> data = new ArrayList<>();
        FaceBookReportBean bean = new FaceBookReportBean();
        bean.setEvent_name(eventName);
        // Event time is Unix seconds narrowed to int.
        bean.setEvent_time((int) (System.currentTimeMillis() / 1000));
        bean.setAction_source("website");
        bean.setEvent_source_url("https://marketing.example");

        // 额外参数
        FaceBookReportBean.CustomBean customBean = new FaceBookReportBean.CustomBean();
        List<String> contentIds = new ArrayList<>();
        // contentIds holds the user id first, then the app id.
        contentIds.add(AppSettingsCache.getUserId());
        contentIds.add(DensityUtil2.getAppId());
        customBean.setContentIds(contentIds);
        bean.setCustom_data(customBean);

        // 用户数据
        FaceBookReportBean.UserReportData userData = new FaceBookReportBean.UserReportData();
        userData.setClient_ip_address(YYNet.getIp());
        userData.setClient_user_agent(YYPhoneUtil.getUserAgent(Util.getApp(), AppStateHolder.ReadModeManager.getUserAgentValue()));
        bean.setUser_data(userData);

        // 完善body
        data.add(bean);
        params.put("data", Util.Gson.toJson(data));

        // 发请求
        String url = String.format("https://graph.facebook.com/v18.0/%s/events?access_token=%s", pixelId, pixelToken);
        final ApiLogBean apiLogBean = new ApiLogBean(url, params);
        // Both callbacks are empty and any thrown exception is swallowed, so the caller never
        // learns whether the post succeeded.
        try {
            HttpEngine.getInstance().postFormASync(Util.getApp(), url, params, apiLogBean, new HttpEngine.ASyncResponseListener() {
                @Override
                public void onResponse(Object result, Object req) {
                }

                @Override
                public void onFailure(int status, String msg, Object req) {
                }
            });
        } catch (Exception ignored) {
        }
    }
}
