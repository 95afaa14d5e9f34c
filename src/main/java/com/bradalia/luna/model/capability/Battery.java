package com.bradalia.luna.model.capability;

import com.google.gson.annotations.SerializedName;

/**
 * Denotes different battery types supported by hardware
 */
public enum Battery {
    /**
     * Wire names match the constant names; UNKNOWN has no explicit serialized name.
     */
    @SerializedName("AA") AA, @SerializedName("CR123") CR123, UNKNOWN
}
