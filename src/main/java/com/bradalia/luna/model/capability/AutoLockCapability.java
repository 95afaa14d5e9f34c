package com.bradalia.luna.model.capability;

import com.google.gson.annotations.SerializedName;

/**
 * Denotes the different capabilities of the lock for auto lock.
 */
public enum AutoLockCapability {
    /**
     * UNKNOWN is the only value without a lowercase wire name.
     */
    @SerializedName("timed") TIMED, @SerializedName("instant") INSTANT, @SerializedName(
            "enabled") ENABLED, @SerializedName("none") NONE, UNKNOWN
}
