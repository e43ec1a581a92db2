// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
// Never produced here (the stand-in always fills); kept for the listeners' signatures.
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
