/*
 * Holds a nonce string and a boxed call id, read from the JSON keys nonce and call_id or set
 * together by the two-argument constructor.
 */
package co.lorbemex.android.clean.entity.auth;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import co.lorbemex.android.libs.json.SerializedName2;

public class InAppIvrAuthNonce {
  @SerializedName2(value = "nonce")
  @NonNull
  private String nonce;
  @SerializedName2(value = "call_id")
  @NonNull
  private Integer callId;

  @Keep
  public InAppIvrAuthNonce() {
    // For json parsing
  }

  public InAppIvrAuthNonce(@NonNull String nonce, @NonNull Integer callId) {
    this.nonce = nonce;
    this.callId = callId;
  }
}
