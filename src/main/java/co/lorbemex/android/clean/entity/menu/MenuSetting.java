/*
 * Wraps optional after-hours and lite SDK settings for a menu. Menu scans an array of these and
 * takes the last non-null entry of each kind.
 */
package co.lorbemex.android.clean.entity.menu;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import co.lorbemex.android.clean.entity.menu.setting.AfterHoursMenuSetting;
import co.lorbemex.android.clean.entity.menu.setting.LiteSdkMenuSetting;
import co.lorbemex.android.libs.json.SerializedName2;

public class MenuSetting {
  @SerializedName2(value = "after_hours")
  @Nullable
  public AfterHoursMenuSetting afterHoursMenuSetting;
  @SerializedName2(value = "lite_sdk")
  @Nullable
  public LiteSdkMenuSetting liteSdkMenuSetting;

  @Keep
  public MenuSetting() {
    // For json parsing
  }
}
