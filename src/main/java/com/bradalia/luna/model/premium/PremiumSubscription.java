/*
 * Holds one premium subscription read from a Gson JsonObject. The constructor copies up to six
 * optional string fields, and the getters expose them. isActive and isOwnedByMe derive flags from
 * status and userID, while equality and hashing rest on subscriptionID alone. The two nested
 * annotations only group known string values for the type and status fields.
 */
package com.bradalia.luna.model.premium;

import android.text.TextUtils;

import com.bradalia.luna.model.User;
import com.google.gson.JsonObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

public class PremiumSubscription {

    /**
     * SOURCE retention drops these annotations after compilation, so at run time the constants are
     * plain strings, and nothing here checks that type or status holds one of them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlanType {
        String LOCK = "lockAam";
        String DOORBELL = "doorbellDvr";
        String HEADER = "header";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PremiumStatus {
        String PAID = "paid";
        String CREATED = "created";
        String CANCELLED = "cancelled";
        String TRIAL = "trial";
        String TRIAL_EXPIRED = "trial_expired";
        String PAST_DUE = "past_due";
        String EXPIRED = "expired";
    }

    private String subscriptionID;
    private String status;
    private String deviceID;
    private String userID;
    private String expiresAt;
    private String type;

    /**
     * Every key is optional and matched by exact case, so a missing or differently cased key
     * leaves that field null and its getter returns null.
     */
    public PremiumSubscription(JsonObject jsonObject) {
        if (jsonObject.has("status")) {
            status = jsonObject.get("status").getAsString();
        }
        if (jsonObject.has("type")) {
            type = jsonObject.get("type").getAsString();
        }
        if (jsonObject.has("deviceID")) {
            deviceID = jsonObject.get("deviceID").getAsString();
        }
        if (jsonObject.has("userID")) {
            userID = jsonObject.get("userID").getAsString();
        }
        if (jsonObject.has("expiresAt")) {
            expiresAt = jsonObject.get("expiresAt").getAsString();
        }
        if (jsonObject.has("subscriptionID")) {
            subscriptionID = jsonObject.get("subscriptionID").getAsString();
        }
    }

    /**
     * Only "paid" counts, so "trial", "past_due" or a null status all give false; Objects.equals
     * keeps a null status from throwing.
     */
    public boolean isActive() {
        return Objects.equals(status, PremiumStatus.PAID);
    }

    public String getSubscriptionID() {
        return subscriptionID;
    }

    public String getStatus() {
        return status;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getUserID() {
        return userID;
    }

    public String getType() {
        return type;
    }

    /**
     * TextUtils.isEmpty rules out both null and "" before the comparison with the signed-in user's
     * ID, so a subscription without a userID is never reported as owned.
     */
    public boolean isOwnedByMe() {
        return !TextUtils.isEmpty(userID) && User.currentUser().getUserID().equals(userID);
    }

    @Override
    public String toString() {
        return "PremiumSubscription{" +
                "subscriptionID='" + subscriptionID + '\'' +
                ", status='" + status + '\'' +
                ", deviceID='" + deviceID + '\'' +
                ", userID='" + userID + '\'' +
                ", expiresAt='" + expiresAt + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PremiumSubscription that = (PremiumSubscription) o;
        // Identity rests on subscriptionID alone, matching hashCode, so two copies with different
        // status or expiry are equal and collapse into one entry in a set or as a map key.
        return subscriptionID.equals(that.subscriptionID);
    }

    @Override
    public int hashCode() {
        return subscriptionID.hashCode();
    }
}
