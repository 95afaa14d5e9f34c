/*
 * Mars 1 settings that keep PIR sensitivity packed into bits 17 to 24 of irConfig. The packed
 * value is a raw number from 64 (most sensitive) to 224 (least sensitive). The getter and setter
 * convert this raw value to and from a 0 to 100 percent, leaving irConfig's other low bits
 * untouched.
 */
package com.bradalia.luna.model.doorbell.settings;

import com.bradalia.luna.constants.GsonSingleton;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class Mars1Settings extends CommonDoorbellSettings {

    // Raw PIR values: a lower raw value means higher sensitivity
    public static final int MAX_PIR = 64;
    public static final int MIN_PIR = 224;

    @SerializedName ("irConfiguration")
    private int irConfig;

    @Override
    public int getPirSensitivity() {
        int mask = 0x01FE0000;
        int intermediate = (irConfig & mask) >> 17;
        // A raw value outside 64 to 224 is clamped first, for example 20 becomes 64 and reads as
        // 100 percent.
        if ((Mars1Settings.MAX_PIR <= intermediate) && (intermediate <= Mars1Settings.MIN_PIR))
            return getPercent(intermediate);
        else return getPercent(Math.max(Mars1Settings.MAX_PIR, Math.min(Mars1Settings.MIN_PIR, intermediate)));
    }

    @Override
    public void setPirSensitivity(int level) {
        // A level of 50 gives 50 * 1.6 + 64 = 144, which getPercent turns back into 100 - 80 *
        // 0.625 = 50.
        int intermediate = (int) ((100 - level) * ((Mars1Settings.MIN_PIR - Mars1Settings.MAX_PIR) / 100.0) + Mars1Settings.MAX_PIR);
        // Keeps the low 17 bits of irConfig and replaces everything above them with the new raw
        // value.
        irConfig = intermediate << 17 | (irConfig & 0x0001FFFF);
    }

    @Override
    public JsonObject toJson() {
        return GsonSingleton.get().toJsonTree(this).getAsJsonObject();
    }

    private static int getPercent(int raw) {
        return (int) (100 - ((raw - MAX_PIR) * (100 / (double) (MIN_PIR - MAX_PIR))));
    }
}
