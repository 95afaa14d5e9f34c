/*
 * Holds two constant boolean flags, one true and one false, set in a static initializer.
 */
package co.lorbemex.android;

/**
 * Build-time feature flags.
 */
public final class BuildFlags {

    public static final boolean enabled;
    public static final boolean disabled;

    static {
        enabled = true;
        disabled = false;
    }

}
