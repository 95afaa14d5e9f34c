package com.bradalia.luna.utils.logging.battery;

import androidx.annotation.NonNull;

import com.bradalia.luna.utils.logging.BaseLog;
import com.google.gson.JsonObject;

/**
 * Remote log entries of the low-battery alert: shown, snoozed after a battery change, or
 * acknowledged, each with the lock's battery level.
 */
public class LowBatteryLog extends BaseLog {

    private final float batteryLevel;

    private LowBatteryLog(String event, float batteryLevel) {
        super(event);
        this.batteryLevel = batteryLevel;
    }

    public static LowBatteryLog lowBatteryShown(float batteryLevel) {
        return new LowBatteryLog("LowBatteryShown", batteryLevel);
    }

    public static LowBatteryLog lowBatterySnooze(float batteryLevel) {
        return new LowBatteryLog("LowBatterySnooze", batteryLevel);
    }

    public static LowBatteryLog lowBatteryOk(float batteryLevel) {
        return new LowBatteryLog("LowBatteryOk", batteryLevel);
    }

    @Override
    protected void addFields(@NonNull JsonObject json) {
        json.addProperty("batteryLevel", batteryLevel);
    }
}
