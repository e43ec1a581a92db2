package com.evveza.sea.ad.core.dispatch.report;

import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.core.bean.AdContent;
import com.evveza.sea.ad.ed.callback.AdController;

import java.util.HashMap;

/**
 * Reports the reader pool's request outcomes per source.
 */
public final class RequestReporter {
    static final String EVENT = "ad_pool_request";

    private RequestReporter() {
    }

    private static HashMap<String, String> params(AdContent content, int siteId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("siteId", String.valueOf(siteId));
        if (content != null) {
            params.put("cp", content.info.cp);
            params.put("placeId", content.info.placeId);
            params.put("level", String.valueOf(content.info.level));
        }
        return params;
    }

    public static void reportError(AdContent content, int code, String msg, int siteId) {
        HashMap<String, String> params = params(content, siteId);
        params.put("code", String.valueOf(code));
        params.put("msg", msg == null ? "" : msg);
        AdManager.reportStatEvent(EVENT, "error", params);
    }

    public static void reportSuccess(AdContent content, int siteId) {
        AdManager.reportStatEvent(EVENT, "success", params(content, siteId));
    }

    public static void reportBelowFloor(AdController ad, int siteId) {
        HashMap<String, String> params = params(ad.getAdInfo().getRequest().adContent, siteId);
        params.put("ecpm", String.valueOf(ad.getAdInfo().getEcpm()));
        AdManager.reportStatEvent(EVENT, "below_floor", params);
    }

    public static void reportAboveFloor(AdController ad, int siteId) {
        HashMap<String, String> params = params(ad.getAdInfo().getRequest().adContent, siteId);
        params.put("ecpm", String.valueOf(ad.getAdInfo().getEcpm()));
        AdManager.reportStatEvent(EVENT, "above_floor", params);
    }
}
