/*
 * Holds an in-app flag from JSON. It reports the SDK as enabled only when both that flag and the
 * build-wide BuildFlags.enabled switch are true.
 */
package co.lorbemex.android.clean.entity.company;

import androidx.annotation.Keep;

import co.lorbemex.android.BuildFlags;
import co.lorbemex.android.libs.json.SerializedName2;

public class LiteSdkSetting {
  @SerializedName2(value = "enable_in_app")
  private boolean isEnabledInApp;

  @Keep
  public LiteSdkSetting() {
    // For Json parsing
  }

  public final boolean isSdkEnabled() {
    return BuildFlags.enabled && isEnabledInApp;
  }
}
