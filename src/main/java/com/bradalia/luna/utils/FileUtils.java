package com.bradalia.luna.utils;

/**
 * File helpers.
 */
public final class FileUtils {

    private static final long ONE_KB = 1024;
    private static final long ONE_MB = ONE_KB * ONE_KB;
    private static final long ONE_GB = ONE_KB * ONE_MB;

    private FileUtils() {
    }

    /** A size in whole units, rounded down: "3 GB", "12 MB", "512 KB" or "100 bytes". */
    public static String byteCountToDisplaySize(long size) {
        if (size / ONE_GB > 0) {
            return size / ONE_GB + " GB";
        } else if (size / ONE_MB > 0) {
            return size / ONE_MB + " MB";
        } else if (size / ONE_KB > 0) {
            return size / ONE_KB + " KB";
        }
        return size + " bytes";
    }
}
