package com.bradalia.luna.model;

import androidx.annotation.Nullable;

/**
 * An invitation of a person to a lock or doorbell, as the server lists it. The person is named by
 * an identifier such as "phone:+15550100" or "email:a@b.example".
 */
public class Invitation {

    private static final String PHONE_PREFIX = "phone:";

    public String deviceID;
    public String Name;
    public String identifier;
    public String type;
    public String rule;

    /** The invited phone number, or null when the person was invited by another identifier. */
    @Nullable
    public String getPhoneNumber() {
        return identifier != null && identifier.startsWith(PHONE_PREFIX)
                ? identifier.substring(PHONE_PREFIX.length()) : null;
    }

    /** The identifier under which the person is stored in the database (see User#getBestIdentifier). */
    public String getDatabaseIdentifier() {
        return identifier;
    }
}
