/*
 * Builds a Gson JsonObject that describes one auto-unlock analytics event. with creates the
 * builder and stores the event name under "event"; each setter adds a single property and returns
 * this so calls can be chained. build returns the same object the setters wrote to, not a copy.
 * The nested @StringDef annotations limit the string arguments to the listed constants during lint
 * checks, and their SOURCE retention means they are absent at runtime.
 */
package com.bradalia.luna.autounlock;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.google.gson.JsonObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AutoUnlockMetrics {
    public static final String AUTO_UNLOCK_INFO = "au_info";

    public JsonObject metricsJson = new JsonObject();

    /**
     * The only place "event" is set, so each event needs its own builder from this factory.
     */
    public static AutoUnlockMetrics with(@AutoUnlockMetricsEvent @NonNull String event) {
        AutoUnlockMetrics metrics = new AutoUnlockMetrics();
        metrics.metricsJson.addProperty("event", event);

        return metrics;
    }

    /**
     * What is the lock type (Lock, Lock Pro, ...)
     */
    public AutoUnlockMetrics setLockType(@NonNull String lockType) {
        // Calling any setter twice keeps only the later value, because addProperty replaces a
        // member with the same key.
        metricsJson.addProperty("au_lock_type", lockType);

        return this;
    }

    /**
     * How was this attempt triggered (Location, Bluetooth, AU Setup)
     */
    public AutoUnlockMetrics source(@NonNull @AutoUnlockSource String source) {
        metricsJson.addProperty("au_source", source);
        return this;
    }

    /**
     * Did the attempt pass
     */
    public AutoUnlockMetrics setSuccess(boolean isSuccess) {
        // Stored as the strings "Success" or "Failure", not as a JSON boolean.
        metricsJson.addProperty("au_result", isSuccess ? "Success" : "Failure");
        return this;
    }

    /**
     * The failure type, if it exists
     */
    public AutoUnlockMetrics setFailureType(@NonNull @AutoUnlockFailure String failureType) {
        metricsJson.addProperty("au_problem_category", failureType);

        return this;
    }

    /**
     * The cancellation type if it exists
     */
    public AutoUnlockMetrics setCancelType(@NonNull @AutoUnlockCancel String cancelType) {
        metricsJson.addProperty("au_cancel_type", cancelType);

        return this;
    }

    /**
     * The user's description of the problem
     */
    public AutoUnlockMetrics setUserDescription(@NonNull String userDescription) {
        metricsJson.addProperty("au_user_description", userDescription);
        return this;
    }

    /**
     * Whether the user enabled or disabled AU
     */
    public AutoUnlockMetrics setEnabled(boolean isAutoUnlockEnabled) {
        // Stored as a JSON boolean, unlike au_result, which holds text.
        metricsJson.addProperty("au_enabled", Boolean.valueOf(isAutoUnlockEnabled));
        return this;
    }

    @CheckResult
    public JsonObject build() {
        return metricsJson;
    }

    /**
     * Allowed values for source(); each string is written as-is into au_source.
     */
    @StringDef({
            AutoUnlockSource.LOCATION_SOURCE,
            AutoUnlockSource.BLE_SOURCE,
            AutoUnlockSource.WIFI_SOURCE,
            AutoUnlockSource.SETUP
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface AutoUnlockSource {
        String LOCATION_SOURCE = "Location";
        String BLE_SOURCE = "Bluetooth";
        String WIFI_SOURCE = "Wifi";
        String SETUP = "AutoUnlockSetup";
    }

    /**
     * Allowed values for setFailureType, written into au_problem_category.
     */
    @StringDef({
            AutoUnlockFailure.INCORRECT_MODE_CHANGE,
            AutoUnlockFailure.NO_AU_WHEN_EXPECTED,
            AutoUnlockFailure.SPURIOUS_UNLOCK,
            AutoUnlockFailure.DELAYED_AUTO_UNLOCK,
            AutoUnlockFailure.OTHER
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface AutoUnlockFailure {
        String INCORRECT_MODE_CHANGE = "Unexpected_Home_Away_Switch";
        String NO_AU_WHEN_EXPECTED = "Did_Not_Unlock_When_Expected";
        String SPURIOUS_UNLOCK = "Unlocked_When_Not_Expected";
        String DELAYED_AUTO_UNLOCK = "Unlocked_Too_Late";
        String OTHER = "Other";
    }

    /**
     * Allowed values for setCancelType, written into au_cancel_type.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            AutoUnlockCancel.BLE_OPERATION_ERROR,
            AutoUnlockCancel.DEVICE_REBOOT,
            AutoUnlockCancel.TIMED_OUT
    })
    public @interface AutoUnlockCancel {
        String BLE_OPERATION_ERROR = "BLEOperationError";
        String DEVICE_REBOOT = "DeviceReboot";
        String TIMED_OUT = "TimedOut";
    }

    /**
     * Allowed event names for with; the constant order in the annotation differs from the
     * declaration order, which has no effect on the check.
     */
    @StringDef({
            AutoUnlockMetricsEvent.ATTEMPT_COMPLETED,
            AutoUnlockMetricsEvent.INITIATED_UNLOCK_ATTEMPT,
            AutoUnlockMetricsEvent.ENABLED_STATUS_CHANGED,
            AutoUnlockMetricsEvent.REPORT_PROBLEM
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface AutoUnlockMetricsEvent {
        String INITIATED_UNLOCK_ATTEMPT = "AutoUnlockInitiateUnlockAttempt";
        String ATTEMPT_COMPLETED = "AutoUnlockUnlockAttemptCompleted";
        String ENABLED_STATUS_CHANGED = "AutoUnlockEnabledStatusChanged";
        String REPORT_PROBLEM = "AutoUnlockReportProblem";
    }
}
