/*
 * Declares a final class that has no fields or methods.
 */
package co.lorbemex.android.clean.executor;

public final class ExecutorConstants {
}
