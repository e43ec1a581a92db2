/*
 * Holds a single boxed Boolean flag that is fixed to false.
 */
package mmad.bridge.core;

public final class Flags {
    public static final Boolean disabled = Boolean.FALSE;
}
