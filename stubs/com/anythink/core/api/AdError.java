// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// An SDK error: a code and its description.
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
