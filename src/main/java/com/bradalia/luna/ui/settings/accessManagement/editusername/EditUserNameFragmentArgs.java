/*
 * Carries two required string arguments for a navigation destination, stored under the Bundle keys
 * "lock_extras_key" and "user_extras_key" in one map. fromBundle validates both keys and fills the
 * map, and toBundle turns the map back into a Bundle. The nested Builder builds the same map from
 * two strings and hands it to the copying constructor. Equality, hashing and the string form are
 * all computed through the two getters from that shared map.
 */
package com.bradalia.luna.ui.settings.accessManagement.editusername;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class EditUserNameFragmentArgs implements NavArgs {
    /**
     * Holds the two Bundle keys as map keys; both getters cast the stored values to String.
     */
    public final HashMap values;

    /**
     * Gives an empty map; within this class only fromBundle uses it and fills the map before
     * handing the instance out.
     */
    private EditUserNameFragmentArgs() {
        this.values = new HashMap();
    }

    /**
     * Copies the given entries so that later changes to the source map, such as a Builder's setter
     * calls after build(), do not reach this instance.
     */
    public EditUserNameFragmentArgs(HashMap map) {
        HashMap copy = new HashMap();
        this.values = copy;
        copy.putAll(map);
    }

    @NonNull
    public static EditUserNameFragmentArgs fromBundle(@NonNull Bundle b) {
        EditUserNameFragmentArgs __result = new EditUserNameFragmentArgs();
        // Points the Bundle at this class's class loader before any value is read.
        b.setClassLoader(EditUserNameFragmentArgs.class.getClassLoader());
        // lock_extras_key is checked before user_extras_key, so when both are missing the error
        // names lock_extras_key. Absent keys and keys holding null each throw
        // IllegalArgumentException with their own message; success needs both strings non-null.
        if (b.containsKey("lock_extras_key")) {
            String lockExtrasKey = b.getString("lock_extras_key");
            if (lockExtrasKey != null) {
                __result.values.put("lock_extras_key", lockExtrasKey);
                if (b.containsKey("user_extras_key")) {
                    String userExtrasKey = b.getString("user_extras_key");
                    if (userExtrasKey != null) {
                        __result.values.put("user_extras_key", userExtrasKey);
                        return __result;
                    }
                    throw new IllegalArgumentException("Argument \"user_extras_key\" is marked as non-null but was passed a null value.");
                }
                throw new IllegalArgumentException("Required argument \"user_extras_key\" is missing and does not have an android:defaultValue");
            }
            throw new IllegalArgumentException("Argument \"lock_extras_key\" is marked as non-null but was passed a null value.");
        }
        throw new IllegalArgumentException("Required argument \"lock_extras_key\" is missing and does not have an android:defaultValue");
    }

    @NonNull
    public String getLockExtrasKey() {
        // Yields null when the key is absent, because HashMap.get does not throw.
        return (String) this.values.get("lock_extras_key");
    }

    @NonNull
    public String getUserExtrasKey() {
        return (String) this.values.get("user_extras_key");
    }

    @NonNull
    public Bundle toBundle() {
        // Copies across only the keys the map contains; an instance from fromBundle or from the
        // two-string Builder yields both keys, so the Bundle round-trips through fromBundle.
        Bundle __result = new Bundle();
        if (this.values.containsKey("lock_extras_key")) {
            __result.putString("lock_extras_key", (String) this.values.get("lock_extras_key"));
        }
        if (this.values.containsKey("user_extras_key")) {
            __result.putString("user_extras_key", (String) this.values.get("user_extras_key"));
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
        EditUserNameFragmentArgs that = (EditUserNameFragmentArgs) object;
        // Key presence must match first, because a missing key and a key with a null value look
        // alike through the getter.
        if (this.values.containsKey("lock_extras_key") != that.values.containsKey("lock_extras_key")) {
            return false;
        }
        if (getLockExtrasKey() != null) {
            if (!getLockExtrasKey().equals(that.getLockExtrasKey())) {
                return false;
            }
        } else if (that.getLockExtrasKey() != null) {
            return false;
        }
        if (this.values.containsKey("user_extras_key") != that.values.containsKey("user_extras_key")) {
            return false;
        }
        if (getUserExtrasKey() != null) {
            // The final key's comparison is the answer, so equal stays true only when this branch
            // agrees.
            equal = getUserExtrasKey().equals(that.getUserExtrasKey());
        } else if (that.getUserExtrasKey() != null) {
            equal = false;
        }
        return equal;
    }

    @Override
    public int hashCode() {
        int lockExtrasKeyHash;
        int userExtrasKeyHash = 0;
        if (getLockExtrasKey() != null) {
            lockExtrasKeyHash = getLockExtrasKey().hashCode();
        } else {
            lockExtrasKeyHash = 0;
        }
        // Combines with multiplier 31 and null as 0: hashes 5 and 7 give (31 + 5) * 31 + 7 = 1123,
        // while both null gives 961.
        int result = (1 * 31) + lockExtrasKeyHash;
        if (getUserExtrasKey() != null) {
            userExtrasKeyHash = getUserExtrasKey().hashCode();
        }
        return (result * 31) + userExtrasKeyHash;
    }

    @Override
    public String toString() {
        return "EditUserNameFragmentArgs{lockExtrasKey=" + getLockExtrasKey() + ", userExtrasKey=" + getUserExtrasKey() + "}";
    }

    /**
     * Accumulates the two values in its own map; build() copies it, so repeated builds give
     * independent instances.
     */
    public static class Builder {
        public final HashMap values;

        /**
         * Copies the entries of an existing instance, leaving that instance untouched by the
         * setters.
         */
        public Builder(EditUserNameFragmentArgs original) {
            HashMap map = new HashMap();
            this.values = map;
            map.putAll(original.values);
        }

        /**
         * Rejects a null for either argument with IllegalArgumentException, checking
         * lock_extras_key first, so any Builder that is created holds both keys.
         */
        public Builder(@NonNull String lockExtrasKey, @NonNull String userExtrasKey) {
            HashMap map = new HashMap();
            this.values = map;
            if (lockExtrasKey != null) {
                map.put("lock_extras_key", lockExtrasKey);
                if (userExtrasKey != null) {
                    map.put("user_extras_key", userExtrasKey);
                    return;
                }
                throw new IllegalArgumentException("Argument \"user_extras_key\" is marked as non-null but was passed a null value.");
            }
            throw new IllegalArgumentException("Argument \"lock_extras_key\" is marked as non-null but was passed a null value.");
        }

        @NonNull
        public EditUserNameFragmentArgs build() {
            return new EditUserNameFragmentArgs(this.values);
        }

        @NonNull
        public Builder setLockExtrasKey(@NonNull String lockExtrasKey) {
            if (lockExtrasKey != null) {
                this.values.put("lock_extras_key", lockExtrasKey);
                return this;
            }
            throw new IllegalArgumentException("Argument \"lock_extras_key\" is marked as non-null but was passed a null value.");
        }

        @NonNull
        public Builder setUserExtrasKey(@NonNull String userExtrasKey) {
            if (userExtrasKey != null) {
                this.values.put("user_extras_key", userExtrasKey);
                return this;
            }
            throw new IllegalArgumentException("Argument \"user_extras_key\" is marked as non-null but was passed a null value.");
        }

        @NonNull
        public String getLockExtrasKey() {
            return (String) this.values.get("lock_extras_key");
        }

        @NonNull
        public String getUserExtrasKey() {
            return (String) this.values.get("user_extras_key");
        }
    }
}
