package mmad.bridge.core;

/**
 * Joins two texts into one; a null text counts as empty.
 */
final class TextJoiner {
    private TextJoiner() {
    }

    static String join(String first, String second) {
        return (first == null ? "" : first) + (second == null ? "" : second);
    }
}
