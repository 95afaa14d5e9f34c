/*
 * Holds a single private enabled flag read from the JSON key enabled.
 */
package co.lorbemex.android.clean.entity.company;

import co.lorbemex.android.libs.json.SerializedName2;

public final class ActionOnlyCallSetting {
  @SerializedName2(value = "enabled")
  private boolean enabled;
}
