/*
 * Holds one public boolean read from the JSON key enable_in_app, which is false until the parser
 * sets it.
 */
package co.lorbemex.android.clean.entity.company;

import androidx.annotation.Keep;

import co.lorbemex.android.libs.json.SerializedName2;

public class AfterHoursSetting {
  @SerializedName2(value = "enable_in_app")
  public boolean isEnabled;

  @Keep
  public AfterHoursSetting() {
    // For JSON parsing
  }
}
