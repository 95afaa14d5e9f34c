package com.bradalia.luna.model.doorbell.settings;

/**
 * Brightness levels of the doorbell's flood and night-vision lights, in the order of the
 * floodlight modal's buttons.
 */
public enum MarsBrightness {
    OFF,
    LOW,
    MEDIUM,
    HIGH
}
