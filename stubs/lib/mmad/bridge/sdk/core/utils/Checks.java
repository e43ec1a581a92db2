// Stand-in for the mmad bridge SDK core (not served / not rebuilt): only lets the app's code run.
package lib.mmad.bridge.sdk.core.utils;

public class Checks {
    private Checks() {
    }

    /** Throws a NullPointerException with the message when value is null. */
    public static void notNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    public static void reset() {
        // No check keeps state.
    }
}
