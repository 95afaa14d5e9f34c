/*
 * Builds the navigation actions that lead away from the barcode scanner screen. There are two: a
 * plain action to manual entry, and an action to the result screen that carries a scanned serial
 * number and a validation flag. Arguments live in a raw HashMap under the same string keys that
 * `QRCodeScanResultFragmentArgs.fromBundle` reads back. `getArguments` copies them into a Bundle
 * and writes false for the flag when it was never set, so the receiving side always finds both
 * keys.
 */
package com.bradalia.luna.ui.setup.barcode2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.bradalia.luna.R;

import java.util.HashMap;

public class BarcodeScannerFragmentV2Directions {
  @NonNull
  public static NavDirections actionScannerToManual() {
    // `ActionOnlyNavDirections` carries only the action id, with no arguments.
    return new ActionOnlyNavDirections(R.id.action__scanner_to_manual);
  }

  @NonNull
  public static ActionScannerToResult actionScannerToResult(@Nullable String scannedSerialNumber) {
    // The serial key is stored even when the value is null, so `getArguments` always puts it in
    // the Bundle and the receiver's required-key check passes.
    return new ActionScannerToResult(scannedSerialNumber);
  }

  public static class ActionScannerToResult implements NavDirections {
    /**
     * Values are either a String or a Boolean; the flag key stays absent until
     * `setIsValidationSuccess` is called.
     */
    public final HashMap arguments = new HashMap();

    public ActionScannerToResult(@Nullable String scannedSerialNumber) {
      this.arguments.put("scanned_serial_number", scannedSerialNumber);
    }

    @NonNull
    public ActionScannerToResult setScannedSerialNumber(@Nullable String scannedSerialNumber) {
      this.arguments.put("scanned_serial_number", scannedSerialNumber);
      return this;
    }

    @NonNull
    public ActionScannerToResult setIsValidationSuccess(boolean isValidationSuccess) {
      // The primitive is autoboxed to Boolean in the map.
      this.arguments.put("is_validation_success", isValidationSuccess);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("scanned_serial_number")) {
        // The value may be null; `putString` stores the null, and the key is still present for the
        // receiver.
        String scannedSerialNumber = (String) arguments.get("scanned_serial_number");
        __result.putString("scanned_serial_number", scannedSerialNumber);
      }
      if (arguments.containsKey("is_validation_success")) {
        // The stored value is a Boolean, because only the boolean setter writes this key, so
        // unboxing here cannot meet null.
        boolean isValidationSuccess = (boolean) arguments.get("is_validation_success");
        __result.putBoolean("is_validation_success", isValidationSuccess);
      } else {
        // Defaulting to false keeps the Bundle identical whether or not the flag was set, e.g.
        // `{scanned_serial_number, is_validation_success=false}`.
        __result.putBoolean("is_validation_success", false);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action__scanner_to_result;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public String getScannedSerialNumber() {
      return (String) arguments.get("scanned_serial_number");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsValidationSuccess() {
      if (!arguments.containsKey("is_validation_success")) {
        // An unset flag reads as false, matching the default written by `getArguments`.
        return false;
      }
      return (boolean) arguments.get("is_validation_success");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionScannerToResult that = (ActionScannerToResult) object;
      // Key presence is compared before values, so an action whose flag was set to false is not
      // equal to one where it was never set, even though their Bundles and hash codes match.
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
      int result = 1;
      // This folds the fields in order with multiplier 31. For a null serial and a true flag: 1
      // becomes 31*1+0=31, then 31*31+1=962, then 31*962 plus the action id.
      result = 31 * result + (getScannedSerialNumber() != null ? getScannedSerialNumber().hashCode() : 0);
      result = 31 * result + (getIsValidationSuccess() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionScannerToResult(actionId=" + getActionId() + "){"
          + "scannedSerialNumber=" + getScannedSerialNumber()
          + ", isValidationSuccess=" + getIsValidationSuccess()
          + "}";
    }
  }
}
