/*
 * Maps dotted JSON keys such as after_hours.header and call.connecting to LocalizedString entries.
 * Each entry holds optional text, a type and an audio url.
 */
package co.lorbemex.android.clean.entity.localization;

import androidx.annotation.Nullable;

import co.lorbemex.android.libs.json.SerializedName2;

public class LocalizedStrings {

  /**
   * Static, so the parser can create entries without an enclosing LocalizedStrings instance.
   */
  public static final class LocalizedString {
    @Nullable
    @SerializedName2(value = "text")
    public String text;

    @SerializedName2(value = "type")
    private String type;

    @SerializedName2(value = "audio_url")
    public String audioUrl;
  }

  @Nullable
  @SerializedName2(value = "after_hours.header")
  public LocalizedString afterHoursHeader;

  @Nullable
  @SerializedName2(value = "after_hours.message")
  public LocalizedString afterHoursMessage;

  @SerializedName2(value = "call.connecting")
  public LocalizedString connecting;

  @SerializedName2(value = "call.holding")
  public LocalizedString holding;

  @SerializedName2(value = "call.record_a_call")
  public LocalizedString recording;
}
