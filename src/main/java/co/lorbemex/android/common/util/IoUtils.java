/*
 * Reads whole streams as UTF-8 text and closes resources while ignoring close errors.
 */
package co.lorbemex.android.common.util;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stream helpers.
 */
public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Reads the whole stream as UTF-8 text; null for a null stream or a failed read.
     */
    @Nullable
    public static String readString(@Nullable InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 only at the end of the stream, so a short read just loops again.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded only once all have been read, so a multibyte character split
            // across two buffer reads still decodes correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A read failure discards what was read so far and returns null; the stream is not
            // closed here in either case.
            return null;
        }
    }

    @Nullable
    public static String readText(@Nullable InputStream in) {
        // Gives the same result as readString.
        return readString(in);
    }

    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
