/*
 * Picks the strongest way available for the user to confirm identity. Fingerprint wins when the
 * device runs API 23 or later, has the hardware and has at least one enrolled finger. Otherwise
 * the lock-screen credential is used when a confirm-credential intent can be built, and NONE is
 * returned when neither applies. isAuthAvailable builds on getAuthType, and isKeyguardAvailable
 * builds on createCredentialIntent.
 */
package co.lorbemex.android.app.request.verification.auth;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import androidx.annotation.Nullable;

import co.lorbemex.android.data.enums.LockType;

public final class DeviceAuthChecker {

    private Context context;

    /**
     * Init with the context
     */
    public DeviceAuthChecker(Context context) {
        // Keeps the application context, so the checker never holds on to a caller's Activity.
        this.context = context.getApplicationContext();
    }

    private boolean hasFingerprintSupport() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        try {
            FingerprintManager fm = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            if (fm != null && fm.isHardwareDetected() && fm.hasEnrolledFingerprints()) {
                return true;
            }
        } catch (SecurityException e) {
            return false;
        }

        return false;
    }

    public final LockType getAuthType() {
        if (hasFingerprintSupport()) {
            return LockType.FINGER_PRINT;
        }
        if (isKeyguardAvailable()) {
            return LockType.KEYGUARD;
        }

        return LockType.NONE;
    }

    public final boolean isAuthAvailable() {
        return getAuthType() != LockType.NONE;
    }

    public final boolean isKeyguardAvailable() {
        return createCredentialIntent() != null;
    }

    @Nullable
    public final Intent createCredentialIntent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (manager == null) {
                return null;
            }
            // The platform returns null here when no secure lock screen is set, which makes
            // isKeyguardAvailable false; below API 21 the result is always null.
            return manager.createConfirmDeviceCredentialIntent(null, null);
        }

        return null;
    }
}
