/*
 * Holds the person an entry code belongs to: an id, first and last name and an optional phone.
 * Instances are built from explicit values, copied from a User, or made by the master-PIN factory,
 * and the nested Gson adapter reads and writes them as JSON objects. equals and hashCode both use
 * all four fields, so two instances built from the same data compare equal and hash alike.
 */
package com.bradalia.luna.model.entrycode;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bradalia.luna.model.User;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Objects;

import org.unbescape.html.HtmlEscape;

public class EntryCodeUser {
    /**
     * Fixed id given to the user that createMasterPinUser builds.
     */
    private static final String MASTER_PIN_USER = "masterpin";

    public final String firstName;
    public final String lastName;
    /**
     * Under Gson's reflective mapping this field takes the key "id", the same key the nested
     * adapter writes.
     */
    @SerializedName("id")
    public final String  userId;
    /**
     * The only non-final field, so phone is the one value that can change after construction;
     * changing it also changes equals and hashCode, which matters while the object sits in a
     * hash-based collection.
     */
    @Nullable
    public       String  phone;

    public EntryCodeUser(String firstName, String lastName, @Nullable String userId, @Nullable String phone) {
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
    }

    /**
     * Copies the four values from the User getters once; later changes to the User are not
     * reflected here.
     */
    public EntryCodeUser(User user) {
        this.userId = user.getUserID();
        this.firstName = user.getFirstName();
        this.lastName = user.getLastName();
        this.phone = user.getPhoneNumber();
    }

    /**
     * Produces null names and phone with userId set to "masterpin", so any two master-PIN users
     * compare equal.
     */
    public static EntryCodeUser createMasterPinUser() {
        return new EntryCodeUser(null,null,MASTER_PIN_USER, null);
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EntryCodeUser that = (EntryCodeUser) o;

        if (!Objects.equals(userId, that.userId)) return false;
        if (!Objects.equals(firstName, that.firstName)) return false;
        if (!Objects.equals(lastName, that.lastName)) return false;
        return Objects.equals(phone, that.phone);
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    @Nullable
    public String getPhone() {
        return phone;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals, in the same order, with the usual 31
        // multiplier; a null field contributes 0.
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        return result;
    }

    @Nullable
    public boolean isUnverifiedUser() {
        // True whenever phone is non-null, including an empty string.
        return phone != null;
    }

    @Override
    public String toString() {
        return "EntryCodeUser{" +
                "userId='" + userId + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }

    public static class EntryCodeUserTypeAdapter extends TypeAdapter<EntryCodeUser> {

        @Override
        public EntryCodeUser read(JsonReader reader) throws IOException {
            // A key absent from the object leaves its variable null, so any field of the result
            // can be null.
            String first = null;
            String last = null;
            String userId = null;
            String phone = null;
            reader.beginObject();

            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "firstName":
                        // Names are HTML-unescaped on read, e.g. "Tom &amp; Ann" becomes "Tom &
                        // Ann"; write emits them as stored, without escaping.
                        first = HtmlEscape.unescapeHtml(reader.nextString());
                        break;
                    case "lastName":
                        last = HtmlEscape.unescapeHtml(reader.nextString());
                        break;
                    // "id" is the key that write emits; the others are also accepted.
                    case "id": case "userID": case "user":
                        userId = reader.nextString();
                        break;
                    case "phone":
                        phone = reader.nextString();
                        break;
                    default:
                        // Unrecognised keys are skipped together with any nested value, so extra
                        // fields in the payload do not break parsing.
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            return new EntryCodeUser(first, last, userId, phone);
        }

        @Override
        public void write(com.google.gson.stream.JsonWriter writer, EntryCodeUser value) throws IOException {
            writer.beginObject();
            writer.name("id").value(value.userId);
            writer.name("firstName").value(value.firstName);
            writer.name("lastName").value(value.lastName);
            // A null or empty phone is left out, and read then leaves phone null, so an empty
            // phone comes back as null after a round trip.
            if (!TextUtils.isEmpty(value.phone)) {
                writer.name("phone").value(value.phone);
            }
            writer.endObject();
        }
    }
}
