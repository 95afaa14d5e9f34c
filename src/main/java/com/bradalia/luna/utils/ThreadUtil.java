/*
 * Returns the names of methods on the current thread's stack, chosen by their depth below these
 * helpers.
 */
package com.bradalia.luna.utils;

public final class ThreadUtil {
    public static String getBackStackedMethodNameAt(int position) {
        StackTraceElement[] stackTrace;
        stackTrace = Thread.currentThread().getStackTrace();
        // A position deeper than the stack makes this throw ArrayIndexOutOfBoundsException.
        return stackTrace[position + 2].getMethodName();
    }

    public static String getCallingMethodName() {
        return getBackStackedMethodNameAt(2);
    }

    public static String getCurrentMethodName() {
        return getBackStackedMethodNameAt(1);
    }
}
