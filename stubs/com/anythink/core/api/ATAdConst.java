// Stand-in for TopOn/AnyThink (not served / not rebuilt): only lets the app's code run.
package com.anythink.core.api;

public class ATAdConst {
    public static class CURRENCY {
        public static final String USD = "USD";
    }
}
