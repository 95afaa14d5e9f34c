package com.bradalia.luna.model.capability;

import com.google.gson.annotations.SerializedName;

/**
 * Denotes the different types of calibration
 */
public enum Calibration {
    /**
     * Wire names are camelCase, so "multiTurn" maps to MULTI_TURN.
     */
    @SerializedName("singleTurn") SINGLE_TURN, @SerializedName(
            "multiTurn") MULTI_TURN, UNKNOWN
}
