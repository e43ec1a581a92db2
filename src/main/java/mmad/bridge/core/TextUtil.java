/*
 * Combines two strings by passing both, in order, to TextJoiner.join.
 */
package mmad.bridge.core;

public final class TextUtil {
    private TextUtil() {
    }

    public static String combine(String first, String second) {
        return TextJoiner.join(first, second);
    }
}
