/*
 * Holds a redirect option name and its data string. hasOption is true for any non-empty option,
 * and isPhone only for the exact string phone.
 */
package co.lorbemex.android.clean.entity.menu;

import android.text.TextUtils;

import androidx.annotation.Keep;

import co.lorbemex.android.libs.json.SerializedName2;

public class MenuContactOption {
  @SerializedName2(value = "option")
  public String option;
  @SerializedName2(value = "data")
  public String data;

  @Keep
  public MenuContactOption() {
    // For json parsing
  }

  public final boolean hasOption() {
    return !TextUtils.isEmpty(option);
  }

  public final boolean isPhone() {
    return "phone".equals(option);
  }
}
