/*
 * Mars 2 settings that reuse the Mars 1 packed PIR handling and add two settings. The chime toggle
 * is stored as bellTimerConfig 50 or 0. Flash brightness is stored as 0 to 99 and mapped to four
 * levels. Each level the setter writes reads back as that same level.
 */
package com.bradalia.luna.model.doorbell.settings;

import androidx.annotation.IntRange;

import com.bradalia.luna.constants.GsonSingleton;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * PIR config is the same range as Mars 1
 */

public class Mars2Settings extends Mars1Settings {

    @SerializedName ("bellTimerConfig")
    private int chimeSetting;
    // 0.........20.........40.........99
    private int flashBrightness;


    @IntRange(from = 0, to = 99)
    public int getFlashBrightness() {
        return flashBrightness;
    }

    public MarsBrightness getFlashBrightnessLevel() {
        // Bands: 0 is OFF, 1 to 20 is LOW, 21 to 40 is MEDIUM, and everything else is HIGH,
        // including a negative value such as -5.
        if (flashBrightness == 0) {
            return MarsBrightness.OFF;
        } else if (flashBrightness > 0 && flashBrightness <= 20) {
            return MarsBrightness.LOW;
        } else if (flashBrightness > 20 && flashBrightness <= 40) {
            return MarsBrightness.MEDIUM;
        } else { // 41 - 100
            return MarsBrightness.HIGH;
        }
    }

    public boolean isChimeEnabled() {
        // Only exactly 50 counts as enabled, so a stored 30 reads as disabled.
        return chimeSetting == 50;
    }

    public void setChimeEnabled(boolean chimeEnabled) {
        chimeSetting = chimeEnabled ? 50 : 0;
    }

    public void setFlashBrightnessLevel(MarsBrightness flashBrightnessLevel) {
        switch (flashBrightnessLevel) {
            case HIGH:
                flashBrightness = 99;
                break;
            case MEDIUM:
                flashBrightness = 40;
                break;
            case LOW:
                flashBrightness = 20;
                break;
            case OFF:
                flashBrightness = 0;
                break;
        }
    }


    @Override
    public JsonObject toJson() {
        // Serializes the runtime object, so the result carries the Mars 1 irConfig field along
        // with this class's fields.
        return GsonSingleton.get().toJsonTree(this).getAsJsonObject();
    }
}
