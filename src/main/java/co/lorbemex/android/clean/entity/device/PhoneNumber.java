/*
 * Holds a phone number split into country code, number and region code, parsed from JSON or set
 * through the constructor.
 */
package co.lorbemex.android.clean.entity.device;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import co.lorbemex.android.libs.json.SerializedName2;

public class PhoneNumber {
  @SerializedName2(value = "country_code")
  public String countryCode;
  @SerializedName2(value = "phone_number")
  public String phoneNumber;
  @SerializedName2(value = "region_code")
  public String regionCode;

  @Keep
  public PhoneNumber() {
    // For Json parsing
  }

  public PhoneNumber(@NonNull String countryCode, @NonNull String phoneNumber, @NonNull String regionCode) {
    this.countryCode = countryCode;
    this.phoneNumber = phoneNumber;
    this.regionCode = regionCode;
  }

  /**
   * Complete only when none of the three parts is null or empty; for example, country code "1",
   * any number and region code "" gives false.
   */
  public final boolean isComplete() {
    return !(TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(regionCode));
  }
}
