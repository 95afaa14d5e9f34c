package com.bradalia.ble2;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LockActionResult {

    /**
     * SOURCE retention: these annotations mark the allowed strings for tooling only. Nothing
     * checks them at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultType {
        String SUCCESS_NO_ISSUES = "SUCCESS_NO_ISSUES";
        String SUCCESS_NEEDS_CALIBRATION = "SUCCESS_NEEDS_CALIBRATION";
        String FAILED = "FAILED";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorString {
        /**
         * The lock operation failed because we didn't see a lock status from the lock
         */
        String NO_LOCK_STATUS_ERROR = "NO_LOCK_STATUS_ERROR";
        /**
         * The lock operation failed because we didn't see an operate command response from the lock
         */
        String NO_OPERATE_COMMAND_RESPONSE_ERROR = "NO_OPERATE_COMMAND_RESPONSE_ERROR";
        /**
         * The lock operation failed because it timed out
         */
        String TIMEOUT = "TIMEOUT";
        /**
         * The lock operation failed for some unknown reason
         */
        String UNKNOWN_ERROR = "UNKNOWN_ERROR";
    }

    @ResultType public String result;
    public String errorString;

    public LockActionResult(@ResultType String result, @ErrorString String errorString) {
        this.result = result;
        this.errorString = errorString;
    }

    public String getStringForLogging() {
        // Switching on a String throws NullPointerException when result is null. FAILED and
        // SUCCESS_NEEDS_CALIBRATION prefer the error string and fall back to result when it is
        // null or empty. Unknown results are returned unchanged.
        switch (result) {
            case LockActionResult.ResultType.FAILED:
            case LockActionResult.ResultType.SUCCESS_NEEDS_CALIBRATION:
                return TextUtils.isEmpty(errorString) ? result : errorString;

            case LockActionResult.ResultType.SUCCESS_NO_ISSUES:
                return "Success";

            default:
                return result;
        }
    }

    @Override
    public String toString() {
        // Replaces a null errorString in the field itself, not just in the output.
        if (errorString == null) {
            errorString = "";
        }
        return result + " " + errorString;
    }

    public interface ResultCallback {
        void onLockActionResult(LockAction lockAction, LockActionResult lockActionResult);
    }
}
