/*
 * Helpers for the disk cache: choosing a compression format from a url's extension, naming the
 * cache file for a key, writing a bitmap to a file and hashing strings into cache keys.
 */
package co.lorbemex.android.libs.image;

import android.graphics.Bitmap;
import android.webkit.MimeTypeMap;

import co.lorbemex.android.common.util.IoUtils;
import co.lorbemex.android.libs.log.LogFacade;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class ImageUtils {

    public static Bitmap.CompressFormat compressFormatFor(String imageUrl) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(imageUrl);
        // Only extensions ending in "jpg" give JPEG; "photo.jpg" maps to JPEG while "photo.jpeg",
        // "photo.webp" or no extension map to PNG.
        return extension.endsWith("jpg") ? Bitmap.CompressFormat.JPEG :
                Bitmap.CompressFormat.PNG;
    }

    public static File cacheFileFor(File dir, String key, Bitmap.CompressFormat format) {
        String formatName = format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
        // Example: key "abc" with PNG gives dir/abc.png; any other format gets ".jpg".
        return new File(dir, key + formatName);
    }

    public static boolean saveBitmap(
            Bitmap bitmap,
            File file,
            Bitmap.CompressFormat format
    ) {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            // Quality 100; true is returned once the stream opens without an IOException, whatever
            // compress returns.
            bitmap.compress(format, 100, stream);
            LogFacade.debug("Succeed to write a bitmap to file: %s", file.getAbsolutePath());
            return true;
        } catch (IOException ie) {
            LogFacade.warn(ie, "saveTempFile failed");
            return false;
        } finally {
            IoUtils.closeQuietly(stream);
        }
    }


    public static String md5(String in) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            digest.update(in.getBytes());
            StringBuilder output = new StringBuilder();
            // Each byte is masked to 0..255 and padded to two hex digits, e.g. 0x0A becomes "0a",
            // giving a 32-character key.
            for (byte b : digest.digest()) {
                String h = Integer.toHexString(0xFF & b);
                if (h.length() == 1) {
                    output.append("0");
                }
                output.append(h);
            }
            return output.toString();
        } catch (NoSuchAlgorithmException n) {
            // The fallback key is the decimal String.hashCode, which can be negative.
            return String.valueOf(in.hashCode());
        }
    }

}
