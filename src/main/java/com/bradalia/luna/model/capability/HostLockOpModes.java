/*
 * Four lock operating modes, each bound by Gson to its lowercase JSON name.
 */
package com.bradalia.luna.model.capability;

import com.google.gson.annotations.SerializedName;

public enum HostLockOpModes {
    @SerializedName("normal")
    NORMAL,

    @SerializedName("vacation")
    VACATION,

    @SerializedName("privacy")
    PRIVACY,

    @SerializedName("passage")
    PASSAGE
}
