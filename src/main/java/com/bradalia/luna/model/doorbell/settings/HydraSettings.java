/*
 * Hydra doorbell settings that Gson serializes straight from this object. The accessors translate
 * UI enums to and from stored raw numbers. Night-vision brightness is stored as 20, 40 or 60 and
 * read back in bands. Night vision on or off is stored as an ALS threshold of 10 or 0. The power
 * profile is stored as 0 or -1.
 */
package com.bradalia.luna.model.doorbell.settings;

import androidx.annotation.IntRange;

import com.bradalia.luna.constants.GsonSingleton;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class HydraSettings extends CommonDoorbellSettings {

    @SerializedName ("nightModeAlsThreshold")
    private int nightModeAlsThreshold;
    @SerializedName ("irLedBrightness")
    private int nightVisionBrightness;
    @SerializedName ("powerProfilePreset")
    private int powerProfile = POWER_PROFILE_MODE_DEFAULT;
    private int pirSensitivity;

    public MarsBrightness getNightVisionBrightness() {
        // Reading bands: up to 20 is LOW, 21 to 40 is MEDIUM, and above is HIGH. OFF is never
        // returned, so a stored 0 reads as LOW.
        if (nightVisionBrightness <= 20) {
            return MarsBrightness.LOW;
        } else if (nightVisionBrightness <= 40) {
            return MarsBrightness.MEDIUM;
        }
        return MarsBrightness.HIGH;
    }

    @Override
    @IntRange(from = 0, to = 100)
    public int getPirSensitivity() {
        return pirSensitivity;
    }

    public void setPirSensitivity(@IntRange(from = 0, to = 100) int sensitivity) {
        pirSensitivity = sensitivity;
    }

    public HydraPowerProfile getPowerProfile() {
        // Only -1 reads as CUSTOM. Every other stored value, for example 2, reads as LOW.
        if (powerProfile == POWER_PROFILE_MODE_CUSTOM) {
            return HydraPowerProfile.CUSTOM;
        }
        return HydraPowerProfile.LOW;
    }

    public boolean isNightVisionEnabled() {
        // Any positive threshold counts as enabled, although the setter only ever writes 10.
        return nightModeAlsThreshold > 0;
    }

    public void setNightVisionBrightness(MarsBrightness brightness) {
        switch (brightness) {
            case OFF:
            // OFF stores the same 20 as LOW, so it reads back as LOW.
            case LOW:
                this.nightVisionBrightness = 20;
                break;
            case MEDIUM:
                this.nightVisionBrightness = 40;
                break;
            case HIGH:
                this.nightVisionBrightness = 60;
                break;
        }
    }

    public void setNightVisionEnabled(boolean enabled) {
        nightModeAlsThreshold = enabled ? 10 : 0;
    }

    public void setPowerProfile(HydraPowerProfile powerProfile) {
        switch (powerProfile) {
            case CUSTOM:
                this.powerProfile = POWER_PROFILE_MODE_CUSTOM;
                break;
            case LOW:
                this.powerProfile = POWER_PROFILE_MODE_DEFAULT;
                break;
        }
    }

    @Override
    public JsonObject toJson() {
        // Serializes the runtime object, so superclass fields and the annotated key names end up
        // in the result.
        return GsonSingleton.get().toJsonTree(this).getAsJsonObject();
    }

    public enum HydraPowerProfile {
        CUSTOM, LOW
    }

    private static final int POWER_PROFILE_MODE_DEFAULT = 0;
    private static final int POWER_PROFILE_MODE_CUSTOM  = -1;
}
