package com.evveza.sea.ad.base.response.app;

import com.evveza.sea.api.model.ApiAppInfo;

import java.util.Map;

/**
 * The app an SDK ad downloads; the same info as {@link ApiAppInfo}.
 */
public class YYAdAppInfo extends ApiAppInfo {

    public YYAdAppInfo() {
    }

    public YYAdAppInfo(String source, String appName, String authorName, String versionName,
                       String permissionsUrl, String privacyAgreement, String packageName,
                       Map<String, String> permissionsMap) {
        super(source, appName, authorName, versionName, permissionsUrl, privacyAgreement, packageName, permissionsMap);
    }
}
