package com.bradalia.luna.utils;

import java.util.Locale;

/**
 * Formats values for logs and display.
 */
public final class FormatUtils {

    private FormatUtils() {
    }

    /** A byte count in binary units with one decimal, e.g. "1.5 KiB" or "512 B". */
    public static String humanReadableByteCount(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        int exponent = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.1f %siB", bytes / Math.pow(1024, exponent), "KMGTPE".charAt(exponent - 1));
    }
}
