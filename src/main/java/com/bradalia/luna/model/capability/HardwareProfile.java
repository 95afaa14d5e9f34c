/*
 * Lists device hardware kinds by their JSON names, and "bridge" is also read as BRIDGE.
 */
package com.bradalia.luna.model.capability;

import com.google.gson.annotations.SerializedName;

public enum HardwareProfile {
    @SerializedName("lock") LOCK,
    @SerializedName("keypad") KEYPAD,
    // "bridge" is also accepted when parsing
    @SerializedName(value="connect", alternate="bridge") BRIDGE,
    @SerializedName("doorbell") DOORBELL,
    @SerializedName("camera") CAMERA,
}
