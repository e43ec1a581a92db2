package com.evveza.common.http.base;

import java.util.Map;

/**
 * What was sent, and how it went: filled in by HttpEngine when passed as the request object.
 */
public class ApiLogBean {
    public String url;
    public Map<String, String> params;
    public long startTime;
    public long costMillis;
    public int httpCode;

    public ApiLogBean(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }
}
