/*
 * Carries two required string arguments, a doorbell id and a user id, for a navigation
 * destination, keeping them in one map keyed by their Bundle key names. fromBundle reads and
 * checks both keys from an incoming Bundle, and toBundle writes whichever keys are present back
 * out. The nested Builder assembles the same map from plain strings and passes it to the copying
 * constructor. equals, hashCode and toString all read through the two getters, so they see exactly
 * what the map holds.
 */
package com.bradalia.luna.ui.settings.accessManagement.doorbell.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class DoorbellAccessLevelFragmentArgs implements NavArgs {
    /**
     * Keys are the Bundle key names "doorbellId" and "userId"; the getters cast each stored value
     * to String.
     */
    public final HashMap values;

    /**
     * Starts empty; only fromBundle calls it, and it fills the map before returning the instance.
     */
    private DoorbellAccessLevelFragmentArgs() {
        this.values = new HashMap();
    }

    /**
     * Copies the entries instead of keeping the caller's map, so a Builder that passes its own map
     * to build() and is then changed by a setter does not alter args it already built.
     */
    public DoorbellAccessLevelFragmentArgs(HashMap map) {
        HashMap copy = new HashMap();
        this.values = copy;
        copy.putAll(map);
    }

    @NonNull
    public static DoorbellAccessLevelFragmentArgs fromBundle(@NonNull Bundle b) {
        DoorbellAccessLevelFragmentArgs __result = new DoorbellAccessLevelFragmentArgs();
        // Makes the Bundle use this class's class loader when it unparcels its contents.
        b.setClassLoader(DoorbellAccessLevelFragmentArgs.class.getClassLoader());
        // Checks run in a fixed order, doorbellId first, so a Bundle missing both keys reports
        // doorbellId. A missing key and a key present with a null value throw
        // IllegalArgumentException with different messages; the method returns only when both
        // strings are non-null.
        if (b.containsKey("doorbellId")) {
            String doorbellId = b.getString("doorbellId");
            if (doorbellId != null) {
                __result.values.put("doorbellId", doorbellId);
                if (b.containsKey("userId")) {
                    String userId = b.getString("userId");
                    if (userId != null) {
                        __result.values.put("userId", userId);
                        return __result;
                    }
                    throw new IllegalArgumentException("Argument \"userId\" is marked as non-null but was passed a null value.");
                }
                throw new IllegalArgumentException("Required argument \"userId\" is missing and does not have an android:defaultValue");
            }
            throw new IllegalArgumentException("Argument \"doorbellId\" is marked as non-null but was passed a null value.");
        }
        throw new IllegalArgumentException("Required argument \"doorbellId\" is missing and does not have an android:defaultValue");
    }

    @NonNull
    public String getDoorbellId() {
        // HashMap.get gives null rather than throwing when the key is absent from the map.
        return (String) this.values.get("doorbellId");
    }

    @NonNull
    public String getUserId() {
        return (String) this.values.get("userId");
    }

    @NonNull
    public Bundle toBundle() {
        // Writes only keys present in the map, so args from fromBundle or the two-string Builder
        // produce a Bundle with both keys, which fromBundle accepts again.
        Bundle __result = new Bundle();
        if (this.values.containsKey("doorbellId")) {
            __result.putString("doorbellId", (String) this.values.get("doorbellId"));
        }
        if (this.values.containsKey("userId")) {
            __result.putString("userId", (String) this.values.get("userId"));
        }
        return __result;
    }

    @Override
    public boolean equals(Object object) {
        boolean equal = true;
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        DoorbellAccessLevelFragmentArgs that = (DoorbellAccessLevelFragmentArgs) object;
        // Presence is compared before the values because an absent key and a key mapped to null
        // both read as null through the getter.
        if (this.values.containsKey("doorbellId") != that.values.containsKey("doorbellId")) {
            return false;
        }
        if (getDoorbellId() != null) {
            if (!getDoorbellId().equals(that.getDoorbellId())) {
                return false;
            }
        } else if (that.getDoorbellId() != null) {
            return false;
        }
        if (this.values.containsKey("userId") != that.values.containsKey("userId")) {
            return false;
        }
        if (getUserId() != null) {
            // The comparison of the last key becomes the result directly, which is why equal
            // starts out true.
            equal = getUserId().equals(that.getUserId());
        } else if (that.getUserId() != null) {
            equal = false;
        }
        return equal;
    }

    @Override
    public int hashCode() {
        int doorbellIdHash;
        int userIdHash = 0;
        if (getDoorbellId() != null) {
            doorbellIdHash = getDoorbellId().hashCode();
        } else {
            doorbellIdHash = 0;
        }
        // Folds the two hashes with multiplier 31, a null counting as 0: for string hashes 5 and
        // 7, (31 + 5) * 31 + 7 = 1123, and with both null the result is 961.
        int result = (1 * 31) + doorbellIdHash;
        if (getUserId() != null) {
            userIdHash = getUserId().hashCode();
        }
        return (result * 31) + userIdHash;
    }

    @Override
    public String toString() {
        return "DoorbellAccessLevelFragmentArgs{doorbellId=" + getDoorbellId() + ", userId=" + getUserId() + "}";
    }

    /**
     * Keeps its own map of the two values; because build() copies that map, one Builder can
     * produce several independent instances.
     */
    public static class Builder {
        public final HashMap values;

        /**
         * Starts from a copy of an existing instance's entries, so the setters here leave that
         * instance unchanged.
         */
        public Builder(DoorbellAccessLevelFragmentArgs original) {
            HashMap map = new HashMap();
            this.values = map;
            map.putAll(original.values);
        }

        /**
         * Both strings are checked in order, doorbellId first, and a null throws
         * IllegalArgumentException, so a constructed Builder always holds both keys.
         */
        public Builder(@NonNull String doorbellId, @NonNull String userId) {
            HashMap map = new HashMap();
            this.values = map;
            if (doorbellId != null) {
                map.put("doorbellId", doorbellId);
                if (userId != null) {
                    map.put("userId", userId);
                    return;
                }
                throw new IllegalArgumentException("Argument \"userId\" is marked as non-null but was passed a null value.");
            }
            throw new IllegalArgumentException("Argument \"doorbellId\" is marked as non-null but was passed a null value.");
        }

        @NonNull
        public DoorbellAccessLevelFragmentArgs build() {
            return new DoorbellAccessLevelFragmentArgs(this.values);
        }

        @NonNull
        public Builder setDoorbellId(@NonNull String doorbellId) {
            if (doorbellId != null) {
                this.values.put("doorbellId", doorbellId);
                return this;
            }
            throw new IllegalArgumentException("Argument \"doorbellId\" is marked as non-null but was passed a null value.");
        }

        @NonNull
        public Builder setUserId(@NonNull String userId) {
            if (userId != null) {
                this.values.put("userId", userId);
                return this;
            }
            throw new IllegalArgumentException("Argument \"userId\" is marked as non-null but was passed a null value.");
        }

        @NonNull
        public String getDoorbellId() {
            return (String) this.values.get("doorbellId");
        }

        @NonNull
        public String getUserId() {
            return (String) this.values.get("userId");
        }
    }
}
