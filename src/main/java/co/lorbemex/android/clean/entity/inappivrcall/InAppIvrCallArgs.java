/*
 * Carries a call id and a flag telling whether the call was started from a link. Both are read
 * from the JSON keys call_id and link or passed to the constructor.
 */
package co.lorbemex.android.clean.entity.inappivrcall;

import androidx.annotation.Keep;

import co.lorbemex.android.libs.json.SerializedName2;

public class InAppIvrCallArgs {
  @SerializedName2(value = "call_id")
  public int callId;
  @SerializedName2(value = "link")
  public boolean isStartedFromLink;

  @Keep
  public InAppIvrCallArgs() {

  }

  public InAppIvrCallArgs(int callId, boolean isStartedFromLink) {
    this.callId = callId;
    this.isStartedFromLink = isStartedFromLink;
  }
}
