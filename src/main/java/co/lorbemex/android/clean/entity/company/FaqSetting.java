/*
 * Holds FAQ settings from JSON. It reports the FAQ as available only when the enabled flag is true
 * and the url is neither null nor empty.
 */
package co.lorbemex.android.clean.entity.company;

import android.text.TextUtils;

import androidx.annotation.Keep;

import co.lorbemex.android.libs.json.SerializedName2;

public class FaqSetting {
  @SerializedName2(value = "enabled")
  private boolean isEnabled;
  @SerializedName2(value = "url")
  public String url;

  @Keep
  public FaqSetting() {
    // For JSON parsing
  }

  public final boolean isAvailable() {
    return isEnabled && !TextUtils.isEmpty(url);
  }
}
