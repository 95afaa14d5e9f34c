/*
 * Describes an end user with an id, identifier, name and email. It is parsed from JSON, or built
 * through constructors that replace null strings with empty ones.
 */
package co.lorbemex.android.clean.entity.enduser;

import androidx.annotation.IntRange;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.libs.json.SerializedName2;

public class EndUser {
  @SerializedName2(value = "id")
  @IntRange(from = 1)
  private int id;
  @SerializedName2(value = "identifier")
  @Nullable
  public String identifier;
  @SerializedName2(value = "name")
  @NonNull
  public String name;
  @SerializedName2(value = "email")
  @Nullable
  public String email;

  @Keep
  public EndUser() {
    // For json parsing
  }

  public EndUser(int id,
                 @Nullable String identifier,
                 @NonNull String name,
                 @Nullable String email) {
    this.id = id;
    // Null identifier, name and email become empty strings, so all three fields are non-null right
    // after construction even though two parameters are marked nullable.
    this.identifier = identifier == null ? "" : identifier;
    this.name = name == null ? "" : name;
    this.email = email == null ? "" : email;
  }

  public EndUser(@Nullable String identifier,
                 @NonNull String name,
                 @Nullable String email) {
    // Delegates with id 0 and the same null-to-empty handling.
    this(0, identifier, name, email);
  }
}
