/*
 * Reads the device location setting and runtime location permissions, treating background location
 * as required only on API 29 and above.
 */
package com.bradalia.luna.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object LocationUtils {

    /**
     * Check if the location service is currently disabled on the [Context]-provided device.
     *
     * @return true if location is disabled, false otherwise.
     */
    @JvmStatic
    fun isLocationDisabled(context: Context): Boolean =
        Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE,
            Settings.Secure.LOCATION_MODE_OFF
        ) == Settings.Secure.LOCATION_MODE_OFF

    /**
     * Returns true only when fine location is granted and, where it applies, background location
     * too.
     */
    @JvmStatic
    fun isLocationPermissionGranted(context: Context): Boolean {
        val isFineLocationGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        // Below API 29 there is no separate background permission, so this counts as granted; e.g.
        // on API 28 only fine location decides.
        val isBackgroundLocationGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED

        return isFineLocationGranted && isBackgroundLocationGranted
    }

    @JvmStatic
    fun shouldShowRequestPermissionRationale(activity: Activity): Boolean {
        // Since && binds tighter than ||, this is true if fine location needs a rationale, or, on
        // API 29 and above, background location does.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION) ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    }
}
