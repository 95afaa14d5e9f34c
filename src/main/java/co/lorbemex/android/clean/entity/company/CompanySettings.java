/*
 * Holds company-level settings parsed from JSON: the display name, chat timeout, contact details,
 * languages and several nested feature settings. getEnabledLanguages filters the parsed languages
 * down to those whose enabled flag is true. It caches that result in a transient field, so later
 * calls return the same array without filtering again.
 */
package co.lorbemex.android.clean.entity.company;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.common.util.Filter;
import co.lorbemex.android.libs.json.SerializedName2;

import java.util.ArrayList;

public class CompanySettings {
  @SerializedName2(value = "display_name")
  public String name;
  @SerializedName2(value = "chat_timeout")
  private int chatTimeout;
  @SerializedName2(value = "support_email")
  public String supportEmail;
  @SerializedName2(value = "phone_number")
  public String phoneNumber;
  @SerializedName2(value = "languages")
  private Language[] languages;
  /**
   * Transient so the parser skips it; it is null until getEnabledLanguages first runs, then it
   * holds the filtered array.
   */
  private transient Language[] enabledLanguages;
  @SerializedName2(value = "after_hours")
  @Nullable
  public AfterHoursSetting afterHoursSetting;
  @SerializedName2(value = "faq_settings")
  public FaqSetting faqSetting;
  @SerializedName2(value = "action_only_call_settings")
  private ActionOnlyCallSetting actionOnlyCallSetting;
  @SerializedName2(value = "lite_sdk_settings")
  @Nullable
  public LiteSdkSetting liteSdkSetting;

  @NonNull
  public final Language[] getEnabledLanguages() {
    // The filter runs only once, so changes to languages after the first call do not show in the
    // result.
    if (enabledLanguages == null) {
      Filter<Language> filter = new Filter<Language>() {
        @Override
        public final boolean test(Language value) {
          return value.enabled;
        }
      };
      ArrayList<Language> list = new ArrayList<>();
      // languages must be non-null here, because the loop iterates it without a check.
      for (Language language : languages) {
        if (filter.test(language)) {
          list.add(language);
        }
      }
      // For example, entries en (enabled), fr (disabled) and es (enabled) give [en, es], keeping
      // the input order.
      enabledLanguages = list.toArray(new Language[0]);
    }

    return enabledLanguages;
  }
}
