/*
 * Holds navigation arguments for the move from manual serial entry to the scan-result screen: a
 * serial string and a validation flag, kept in a map and copied into a Bundle when getArguments is
 * read. The factory always stores the serial key, even for null, while the flag is optional and
 * defaults to false.
 */
package com.bradalia.luna.ui.setup.barcode;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

import java.util.HashMap;

public class ManualSerialNumberEntryFragmentDirections {

    @NonNull
    public static ActionManualSerialToScanResult actionManualSerialToScanResult(@Nullable String scannedSerialNumber) {
        return new ActionManualSerialToScanResult(scannedSerialNumber);
    }

    public static class ActionManualSerialToScanResult implements NavDirections {
        /**
         * Raw map keyed by argument name; whether a key is present, not only its value, affects
         * getArguments and equals.
         */
        public final HashMap arguments = new HashMap();

        public ActionManualSerialToScanResult(@Nullable String scannedSerialNumber) {
            this.arguments.put("scanned_serial_number", scannedSerialNumber);
        }

        @NonNull
        public ActionManualSerialToScanResult setScannedSerialNumber(@Nullable String scannedSerialNumber) {
            this.arguments.put("scanned_serial_number", scannedSerialNumber);
            return this;
        }

        @NonNull
        public ActionManualSerialToScanResult setIsValidationSuccess(boolean isValidationSuccess) {
            this.arguments.put("is_validation_success", isValidationSuccess);
            return this;
        }

        @SuppressWarnings("unchecked")
        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Always true for instances built by the constructor, which stores the key even for
            // null, so the failure path puts a null string into the Bundle.
            if (arguments.containsKey("scanned_serial_number")) {
                String scannedSerialNumber = (String)arguments.get("scanned_serial_number");
                __result.putString("scanned_serial_number", scannedSerialNumber);
            }
            if (arguments.containsKey("is_validation_success")) {
                boolean isValidationSuccess = (boolean)arguments.get("is_validation_success");
                __result.putBoolean("is_validation_success", isValidationSuccess);
            } else {
                // An unset flag is written as false so the destination always finds the key.
                __result.putBoolean("is_validation_success", false);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action__manual_serial_to_scan_result;
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public String getScannedSerialNumber() {
            return (String) arguments.get("scanned_serial_number");
        }

        @SuppressWarnings("unchecked")
        public boolean getIsValidationSuccess() {
            // Boolean.TRUE.equals returns false for an absent key instead of failing on unboxing a
            // null.
            return Boolean.TRUE.equals(arguments.get("is_validation_success"));
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionManualSerialToScanResult that = (ActionManualSerialToScanResult) object;
            // Equal only with the same keys present, the same serial (null-safe), the same flag
            // and the same action id.
            if (arguments.containsKey("scanned_serial_number") != that.arguments.containsKey("scanned_serial_number")) {
                return false;
            }
            if (getScannedSerialNumber() != null ? !getScannedSerialNumber().equals(that.getScannedSerialNumber()) : that.getScannedSerialNumber() != null) {
                return false;
            }
            if (arguments.containsKey("is_validation_success") != that.arguments.containsKey("is_validation_success")) {
                return false;
            }
            if (getIsValidationSuccess() != that.getIsValidationSuccess()) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Combines the same three values equals compares, so equal objects hash alike; a null
            // serial with a false flag gives 31*(31*1+0)+0 = 961, then 961*31 + actionId = 29791 +
            // actionId.
            int result = 1;
            result = 31 * result + (getScannedSerialNumber() != null ? getScannedSerialNumber().hashCode() : 0);
            result = 31 * result + (getIsValidationSuccess() ? 1 : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionManualSerialToScanResult(actionId=" + getActionId() + "){"
                    + "scannedSerialNumber=" + getScannedSerialNumber()
                    + ", isValidationSuccess=" + getIsValidationSuccess()
                    + "}";
        }
    }
}
