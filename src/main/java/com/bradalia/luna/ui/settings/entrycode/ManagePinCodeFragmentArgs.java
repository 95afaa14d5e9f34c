/*
 * Holds the navigation arguments for a PIN-code management screen in a map keyed by argument name.
 * fromBundle reads and checks an incoming Bundle, toBundle writes the same keys back out, and the
 * nested Builder assembles an instance from code. lockID and pinCodeType are required non-null
 * strings. The three invite-flow booleans fall back to defaults when absent: isInviteFlow to
 * false, the other two to true. The getters, equals, hashCode and toString all read through the
 * same map, so whatever fromBundle or the Builder stored there is what every other method sees.
 */
package com.bradalia.luna.ui.settings.entrycode;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ManagePinCodeFragmentArgs implements NavArgs {
    /**
     * Values are stored as Objects under their bundle key names and cast back to String or boolean
     * by the getters.
     */
    public final HashMap arguments = new HashMap();

    /**
     * Only fromBundle uses this, and it fills the map itself.
     */
    private ManagePinCodeFragmentArgs() {
    }

    public ManagePinCodeFragmentArgs(HashMap argumentsMap) {
        // Copies the entries, so later puts into the passed map, such as a Builder's, do not
        // change this instance.
        this.arguments.putAll(argumentsMap);
    }

    /**
     * Throws IllegalArgumentException when a required string is missing or null, and fills in
     * defaults for missing booleans. For example, a bundle holding only lockID and pinCodeType
     * gives isInviteFlow false, isEntryCodeOnlyInviteFlow true and isPinOnlyInviteFlow true.
     */
    @NonNull
    public static ManagePinCodeFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ManagePinCodeFragmentArgs __result = new ManagePinCodeFragmentArgs();
        // The class loader is set before the first read because a Bundle may unparcel its contents
        // lazily on first access.
        bundle.setClassLoader(ManagePinCodeFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("lockID")) {
            String lockID;
            lockID = bundle.getString("lockID");
            // A key that is present but holds null is rejected just like a missing key.
            if (lockID == null) {
                throw new IllegalArgumentException("Argument \"lockID\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("lockID", lockID);
        } else {
            throw new IllegalArgumentException("Required argument \"lockID\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("isInviteFlow")) {
            boolean isInviteFlow;
            isInviteFlow = bundle.getBoolean("isInviteFlow");
            __result.arguments.put("isInviteFlow", isInviteFlow);
        } else {
            __result.arguments.put("isInviteFlow", false);
        }
        if (bundle.containsKey("isEntryCodeOnlyInviteFlow")) {
            boolean isEntryCodeOnlyInviteFlow;
            isEntryCodeOnlyInviteFlow = bundle.getBoolean("isEntryCodeOnlyInviteFlow");
            __result.arguments.put("isEntryCodeOnlyInviteFlow", isEntryCodeOnlyInviteFlow);
        } else {
            __result.arguments.put("isEntryCodeOnlyInviteFlow", true);
        }
        if (bundle.containsKey("isPinOnlyInviteFlow")) {
            boolean isPinOnlyInviteFlow;
            isPinOnlyInviteFlow = bundle.getBoolean("isPinOnlyInviteFlow");
            __result.arguments.put("isPinOnlyInviteFlow", isPinOnlyInviteFlow);
        } else {
            __result.arguments.put("isPinOnlyInviteFlow", true);
        }
        // pinCodeType is checked after lockID, so a bundle missing both reports lockID.
        if (bundle.containsKey("pinCodeType")) {
            String pinCodeType;
            pinCodeType = bundle.getString("pinCodeType");
            if (pinCodeType == null) {
                throw new IllegalArgumentException("Argument \"pinCodeType\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("pinCodeType", pinCodeType);
        } else {
            throw new IllegalArgumentException("Required argument \"pinCodeType\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @Override 
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ManagePinCodeFragmentArgs that = (ManagePinCodeFragmentArgs) object;
        if (this.arguments.containsKey("lockID") != that.arguments.containsKey("lockID")) {
            return false;
        }
        if (getLockID() != null ? !getLockID().equals(that.getLockID()) : that.getLockID() != null) {
            return false;
        }
        if (this.arguments.containsKey("isInviteFlow") != that.arguments.containsKey("isInviteFlow")) {
            return false;
        }
        if (getIsInviteFlow() != that.getIsInviteFlow()) {
            return false;
        }
        if (this.arguments.containsKey("isEntryCodeOnlyInviteFlow") != that.arguments.containsKey("isEntryCodeOnlyInviteFlow")) {
            return false;
        }
        if (getIsEntryCodeOnlyInviteFlow() != that.getIsEntryCodeOnlyInviteFlow()) {
            return false;
        }
        if (this.arguments.containsKey("isPinOnlyInviteFlow") != that.arguments.containsKey("isPinOnlyInviteFlow")) {
            return false;
        }
        if (getIsPinOnlyInviteFlow() != that.getIsPinOnlyInviteFlow()) {
            return false;
        }
        if (this.arguments.containsKey("pinCodeType") != that.arguments.containsKey("pinCodeType")) {
            return false;
        }
        if (getPinCodeType() != null ? !getPinCodeType().equals(that.getPinCodeType()) : that.getPinCodeType() != null) {
            return false;
        }
        return true;
    }

    public boolean getIsEntryCodeOnlyInviteFlow() {
        return (boolean)arguments.get("isEntryCodeOnlyInviteFlow");
    }

    public boolean getIsInviteFlow() {
        return (boolean)arguments.get("isInviteFlow");
    }

    public boolean getIsPinOnlyInviteFlow() {
        return (boolean)arguments.get("isPinOnlyInviteFlow");
    }

    @NonNull 
    public String getLockID() {
        return (String) arguments.get("lockID");
    }

    @NonNull 
    public String getPinCodeType() {
        return (String) arguments.get("pinCodeType");
    }

    @Override 
    public int hashCode() {
        int result = 1;
        result = 31 * result + (getLockID() != null ? getLockID().hashCode() : 0);
        result = 31 * result + (getIsInviteFlow() ? 1 : 0);
        result = 31 * result + (getIsEntryCodeOnlyInviteFlow() ? 1 : 0);
        result = 31 * result + (getIsPinOnlyInviteFlow() ? 1 : 0);
        result = 31 * result + (getPinCodeType() != null ? getPinCodeType().hashCode() : 0);
        return result;
    }

    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("lockID")) {
            String lockID = (String) arguments.get("lockID");
            __result.putString("lockID", lockID);
        }
        if (arguments.containsKey("isInviteFlow")) {
            boolean isInviteFlow = (boolean) arguments.get("isInviteFlow");
            __result.putBoolean("isInviteFlow", isInviteFlow);
        } else {
            __result.putBoolean("isInviteFlow", false);
        }
        if (arguments.containsKey("isEntryCodeOnlyInviteFlow")) {
            boolean isEntryCodeOnlyInviteFlow = (boolean) arguments.get("isEntryCodeOnlyInviteFlow");
            __result.putBoolean("isEntryCodeOnlyInviteFlow", isEntryCodeOnlyInviteFlow);
        } else {
            __result.putBoolean("isEntryCodeOnlyInviteFlow", true);
        }
        if (arguments.containsKey("isPinOnlyInviteFlow")) {
            boolean isPinOnlyInviteFlow = (boolean) arguments.get("isPinOnlyInviteFlow");
            __result.putBoolean("isPinOnlyInviteFlow", isPinOnlyInviteFlow);
        } else {
            __result.putBoolean("isPinOnlyInviteFlow", true);
        }
        if (arguments.containsKey("pinCodeType")) {
            String pinCodeType = (String) arguments.get("pinCodeType");
            __result.putString("pinCodeType", pinCodeType);
        }
        return __result;
    }

    @Override 
    public String toString() {
        return "ManagePinCodeFragmentArgs{"
            + "lockID=" + getLockID()
            + ", isInviteFlow=" + getIsInviteFlow()
            + ", isEntryCodeOnlyInviteFlow=" + getIsEntryCodeOnlyInviteFlow()
            + ", isPinOnlyInviteFlow=" + getIsPinOnlyInviteFlow()
            + ", pinCodeType=" + getPinCodeType()
            + "}";
    }

    /**
     * Starts either from a copy of an existing instance or from the two required strings. The
     * setters chain, and build takes a snapshot of the map.
     */
    public static class Builder {
        public final HashMap arguments = new HashMap();

        public Builder(ManagePinCodeFragmentArgs original) {
            // Copies the entries, so setters on this builder leave the original instance
            // unchanged.
            this.arguments.putAll(original.arguments);
        }

        /**
         * Both required strings are checked for null before use, matching the rule in fromBundle.
         * A throw here discards the half-filled builder.
         */
        public Builder(@NonNull String lockID, @NonNull 
                String pinCodeType) {
            if (lockID == null) {
                throw new IllegalArgumentException("Argument \"lockID\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("lockID", lockID);
            if (pinCodeType == null) {
                throw new IllegalArgumentException("Argument \"pinCodeType\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("pinCodeType", pinCodeType);
        }

        @NonNull
        public ManagePinCodeFragmentArgs build() {
            ManagePinCodeFragmentArgs result = new ManagePinCodeFragmentArgs(arguments);
            return result;
        }

        /**
         * Reads only what this builder's map holds. A value is present here only if it was copied
         * from an original or set on this builder.
         */
        public boolean getIsEntryCodeOnlyInviteFlow() {
            return (boolean) arguments.get("isEntryCodeOnlyInviteFlow");
        }

        public boolean getIsInviteFlow() {
            return (boolean) arguments.get("isInviteFlow");
        }

        public boolean getIsPinOnlyInviteFlow() {
            return (boolean) arguments.get("isPinOnlyInviteFlow");
        }

        @NonNull
        public String getLockID() {
            return (String) arguments.get("lockID");
        }

        @NonNull
        public String getPinCodeType() {
            return (String) arguments.get("pinCodeType");
        }

        @NonNull
        public Builder setIsEntryCodeOnlyInviteFlow(boolean isEntryCodeOnlyInviteFlow) {
            this.arguments.put("isEntryCodeOnlyInviteFlow", isEntryCodeOnlyInviteFlow);
            return this;
        }

        @NonNull
        public Builder setIsInviteFlow(boolean isInviteFlow) {
            this.arguments.put("isInviteFlow", isInviteFlow);
            return this;
        }

        @NonNull
        public Builder setIsPinOnlyInviteFlow(boolean isPinOnlyInviteFlow) {
            this.arguments.put("isPinOnlyInviteFlow", isPinOnlyInviteFlow);
            return this;
        }

        @NonNull
        public Builder setLockID(@NonNull String lockID) {
            if (lockID == null) {
                throw new IllegalArgumentException("Argument \"lockID\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("lockID", lockID);
            return this;
        }

        @NonNull
        public Builder setPinCodeType(@NonNull String pinCodeType) {
            if (pinCodeType == null) {
                throw new IllegalArgumentException("Argument \"pinCodeType\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("pinCodeType", pinCodeType);
            return this;
        }
    }
}
