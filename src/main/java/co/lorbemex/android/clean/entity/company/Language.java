/*
 * Pairs a language string from the JSON key lang with an enabled flag. CompanySettings keeps only
 * the entries whose flag is true.
 */
package co.lorbemex.android.clean.entity.company;

import androidx.annotation.Keep;

import co.lorbemex.android.libs.json.SerializedName2;

public class Language {
  @SerializedName2(value = "lang")
  public String language;
  @SerializedName2(value = "enabled")
  public boolean enabled;

  @Keep
  public Language() {
    // For json parsing
  }

  public Language(String language, boolean enabled) {
    this.language = language;
    this.enabled = enabled;
  }
}
