/*
 * Runtime permission checks built on ContextCompat.checkSelfPermission, plus two methods that
 * always throw UnsupportedOperationException. Each public check names a fixed permission set and
 * delegates to hasAllPermissions.
 */
package co.lorbemex.android.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class PermissionUtils {

    public static void unsupportedCall() {
        throw new UnsupportedOperationException("Light SDK doesn't support the in app call");
    }

    @SuppressWarnings("deprecation")
    public static boolean hasCameraAndStoragePermission(Context context) {
        return hasAllPermissions(context,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static boolean hasAllPermissions(Context context, String... permissions) {
        // Stops at the first permission not granted; an empty list gives true.
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(context, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Declared to return boolean but never returns; every call throws.
     */
    public static boolean unsupportedCallCheck() {
        throw new UnsupportedOperationException("Light SDK doesn't support the in app call");
    }

    @SuppressWarnings("deprecation")
    public static boolean hasCameraAudioStoragePermission(Context context) {
        return hasAllPermissions(context,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }
}
