package com.evveza.sea.api.model;

import java.io.Serializable;
import java.util.Map;

/**
 * The app an ad downloads, as the download dialog shows it.
 */
public class ApiAppInfo implements Serializable {
    /** Where the info comes from (network or icon), kept as the network sent it. */
    public String source = "";
    public String appName = "";
    public String authorName = "";
    public String versionName = "";
    public String permissionsUrl = "";
    public String privacyAgreement = "";
    public String packageName = "";
    public Map<String, String> permissionsMap;

    public ApiAppInfo() {
    }

    public ApiAppInfo(String source, String appName, String authorName, String versionName,
                      String permissionsUrl, String privacyAgreement, String packageName,
                      Map<String, String> permissionsMap) {
        this.source = source;
        this.appName = appName;
        this.authorName = authorName;
        this.versionName = versionName;
        this.permissionsUrl = permissionsUrl;
        this.privacyAgreement = privacyAgreement;
        this.packageName = packageName;
        this.permissionsMap = permissionsMap;
    }
}
