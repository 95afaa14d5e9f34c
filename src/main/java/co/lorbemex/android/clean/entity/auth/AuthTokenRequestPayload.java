/*
 * Holds an optional identifier, name and email under JSON keys of the same names. They are filled
 * by the parser through the empty constructor, or all three at once by the other constructor.
 */
package co.lorbemex.android.clean.entity.auth;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import co.lorbemex.android.libs.json.SerializedName2;

public class AuthTokenRequestPayload {
  @SerializedName2(value = "identifier")
  @Nullable
  public String identifier;
  @SerializedName2(value = "name")
  @Nullable
  public String name;
  @SerializedName2(value = "email")
  @Nullable
  public String email;

  @Keep
  public AuthTokenRequestPayload() {
    // For json parsing
  }

  /**
   * Stores each argument exactly as given, so any of the three fields may stay null.
   */
  public AuthTokenRequestPayload(@Nullable String identifier, @Nullable String name, @Nullable String email) {
    this.identifier = identifier;
    this.name = name;
    this.email = email;
  }
}
