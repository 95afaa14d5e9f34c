/*
 * Lists the ways a lock may report position detection, mapping JSON strings to constants and
 * sending anything unrecognised to UNKNOWN.
 */
package com.bradalia.luna.model.capability;

import com.google.gson.annotations.SerializedName;

public enum LockPositionDetection {
    @SerializedName("accelerometer") ACCELEROMETER,
    @SerializedName("automatic") AUTOMATIC,
    @SerializedName("mechanicalEncoder") MECHANICAL_ENCODER,
    @SerializedName("magneticEncoder") MAGENETIC_ENCODER,
    UNKNOWN;

    /**
     * Matching is exact and case-sensitive, so "Automatic" yields UNKNOWN; a null argument makes
     * the string switch throw.
     */
    public static LockPositionDetection valueOfPosition(String type) {
        switch (type) {
            case "mechanicalEncoder":
                return MECHANICAL_ENCODER;
            case "magneticEncoder":
                return MAGENETIC_ENCODER;
            case "accelerometer":
                return ACCELEROMETER;
            case "automatic":
                return AUTOMATIC;
            default:
                return UNKNOWN;
        }
    }
}
