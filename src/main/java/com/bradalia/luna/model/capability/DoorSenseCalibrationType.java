/*
 * Names how door sensing is calibrated, read from JSON by Gson or from a raw string by a lookup
 * method.
 */
package com.bradalia.luna.model.capability;

import com.google.gson.annotations.SerializedName;

public enum DoorSenseCalibrationType {
    @SerializedName("automatic") AUTOMATIC, @SerializedName("magnetic") MAGNETIC, UNKNOWN;

    /**
     * The match is exact and case-sensitive, so "Magnetic" gives UNKNOWN. A null argument throws
     * NullPointerException from the string switch.
     */
    public static DoorSenseCalibrationType valueOfDoorSenseCalibrationType(String doorSenseCalibrationType) {
        switch (doorSenseCalibrationType) {
            case "magnetic":
                return MAGNETIC;
            case "automatic":
                return AUTOMATIC;
            default:
                return UNKNOWN;
        }
    }
}
