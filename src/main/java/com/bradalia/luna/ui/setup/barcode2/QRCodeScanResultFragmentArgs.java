/*
 * Holds the arguments the scan-result screen receives: a serial number and a validation flag.
 * `fromBundle` parses an incoming Bundle, such as one from `ActionScannerToResult.getArguments`.
 * The serial key is required and the flag defaults to false. `toBundle` writes the same keys back
 * out. `Builder` starts from an existing instance or from a serial, and `build` passes its map to
 * the public constructor, which copies the entries.
 */
package com.bradalia.luna.ui.setup.barcode2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class QRCodeScanResultFragmentArgs implements NavArgs {
  public final HashMap arguments = new HashMap();

  /**
   * Only `fromBundle` uses this, and it fills the empty map itself.
   */
  private QRCodeScanResultFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public QRCodeScanResultFragmentArgs(@NonNull HashMap argumentsMap) {
    // Copying via `putAll` keeps the instance independent of later changes to the caller's map,
    // such as a `Builder` that goes on being edited after `build`.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static QRCodeScanResultFragmentArgs fromBundle(@NonNull Bundle bundle) {
    QRCodeScanResultFragmentArgs __result = new QRCodeScanResultFragmentArgs();
    // Values unparcelled from the Bundle are resolved with this class's loader.
    bundle.setClassLoader(QRCodeScanResultFragmentArgs.class.getClassLoader());
    // The check is on key presence only, so a key mapped to null passes and stores a null serial.
    if (bundle.containsKey("scanned_serial_number")) {
      String scannedSerialNumber;
      scannedSerialNumber = bundle.getString("scanned_serial_number");
      __result.arguments.put("scanned_serial_number", scannedSerialNumber);
    } else {
      // A Bundle lacking the serial key cannot be turned into arguments at all.
      throw new IllegalArgumentException("Required argument \"scanned_serial_number\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("is_validation_success")) {
      boolean isValidationSuccess;
      isValidationSuccess = bundle.getBoolean("is_validation_success");
      __result.arguments.put("is_validation_success", isValidationSuccess);
    } else {
      // The flag is always present in maps made here, so equality with a builder-made instance
      // depends on whether that builder set the flag.
      __result.arguments.put("is_validation_success", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getScannedSerialNumber() {
    return (String) arguments.get("scanned_serial_number");
  }

  @SuppressWarnings("unchecked")
  public boolean getIsValidationSuccess() {
    // This gives false both for an absent key and for a non-true value, with no unboxing.
    return Boolean.TRUE.equals(arguments.get("is_validation_success"));
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("scanned_serial_number")) {
      String scannedSerialNumber = (String) arguments.get("scanned_serial_number");
      __result.putString("scanned_serial_number", scannedSerialNumber);
    }
    if (arguments.containsKey("is_validation_success")) {
      // Only the boolean setter or `fromBundle` put this key, so the value is a non-null Boolean.
      boolean isValidationSuccess = (boolean) arguments.get("is_validation_success");
      __result.putBoolean("is_validation_success", isValidationSuccess);
    } else {
      __result.putBoolean("is_validation_success", false);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    QRCodeScanResultFragmentArgs that = (QRCodeScanResultFragmentArgs) object;
    // Presence of each key is compared as well as its value, so an unset flag differs from an
    // explicit false.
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
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // The hash uses the same scheme as the action class without the action id. A serial "A" (hash
    // 65) with a false flag gives 31*(31+65)+0=2976.
    result = 31 * result + (getScannedSerialNumber() != null ? getScannedSerialNumber().hashCode() : 0);
    result = 31 * result + (getIsValidationSuccess() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "QRCodeScanResultFragmentArgs{"
        + "scannedSerialNumber=" + getScannedSerialNumber()
        + ", isValidationSuccess=" + getIsValidationSuccess()
        + "}";
  }

  /**
   * `Builder` lets callers change arguments before building; it has its own map.
   */
  public static class Builder {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(QRCodeScanResultFragmentArgs original) {
      // Entries are copied, so edits to the builder leave `original` unchanged.
      this.arguments.putAll(original.arguments);
    }

    /**
     * The flag key is left unset here; built arguments read it as false, and `toBundle` writes
     * false.
     */
    public Builder(@Nullable String scannedSerialNumber) {
      this.arguments.put("scanned_serial_number", scannedSerialNumber);
    }

    @NonNull
    public QRCodeScanResultFragmentArgs build() {
      // The constructor copies the map, so the builder can keep being changed or reused without
      // altering results already built.
      QRCodeScanResultFragmentArgs result = new QRCodeScanResultFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setScannedSerialNumber(@Nullable String scannedSerialNumber) {
      this.arguments.put("scanned_serial_number", scannedSerialNumber);
      return this;
    }

    @NonNull
    public Builder setIsValidationSuccess(boolean isValidationSuccess) {
      this.arguments.put("is_validation_success", isValidationSuccess);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getScannedSerialNumber() {
      return (String) arguments.get("scanned_serial_number");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsValidationSuccess() {
      return Boolean.TRUE.equals(arguments.get("is_validation_success"));
    }
  }
}
