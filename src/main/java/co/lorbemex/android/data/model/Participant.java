/*
 * A session participant, such as an agent, either decoded from JSON or built from a single full
 * name. getDisplayName prefers firstName over name. Equality compares id, both names and the
 * avatar URL with null-safe checks and ignores joinTime.
 */
package co.lorbemex.android.data.model;

import co.lorbemex.android.libs.json.SerializedName2;

public final class Participant {

    @SerializedName2("id") public int id;
    @SerializedName2("name") private String name;
    @SerializedName2("first_name") private String firstName;
    @SerializedName2("avatar_url") public String avatarUrl;
    @SerializedName2("joined_timestamp") public long joinTime;

    public Participant() {
    }

    public Participant(int id, String fullName, String avatarUrl) {
        this.id = id;
        this.name = fullName;
        // The full name fills both name fields, so getDisplayName returns it unchanged.
        this.firstName = fullName;
        this.avatarUrl = avatarUrl;
    }

    public String getDisplayName() {
        // Falls back to name only when firstName is null; an empty firstName is still returned.
        return firstName != null ? firstName : name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Participant)) {
            return false;
        }

        Participant that = (Participant) o;
        // Two nulls count as equal for each string field; for example, the same id, names and
        // avatar with different joinTime values still compare equal.
        return this.id == that.id
                && ((this.name == null && that.name == null)
                        || (name != null
                                && this.name.equals(that.name)))
                && ((this.firstName == null && that.firstName == null)
                        || (firstName != null
                                && this.firstName.equals(that.firstName)))
                && ((this.avatarUrl == null && that.avatarUrl == null)
                        || (this.avatarUrl != null
                                && this.avatarUrl.equals(that.avatarUrl)));
    }
}
