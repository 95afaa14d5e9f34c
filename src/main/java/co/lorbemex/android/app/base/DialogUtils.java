/*
 * Declares a final class with no members, so it has no behaviour.
 */
package co.lorbemex.android.app.base;

public final class DialogUtils {
}
