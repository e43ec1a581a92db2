// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
package com.anythink.core.api;

public class ATAdStatusInfo {
    private final ATAdInfo topAdInfo;

    /** topAdInfo: the ready ad's info, or null when none is ready. */
    public ATAdStatusInfo(ATAdInfo topAdInfo) {
        this.topAdInfo = topAdInfo;
    }

    public ATAdInfo getATTopAdInfo() {
        return topAdInfo;
    }
}
