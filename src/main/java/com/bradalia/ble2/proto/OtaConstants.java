package com.bradalia.ble2.proto;

/**
 * Names of the firmware targets (chips) that an update may address.
 */
public class OtaConstants {
    public static final String HOST_CPU = "hostcpu";
    public static final String YALE = "yale";

    public static boolean containsHostCPU(String chip) {
        return chip != null && chip.toLowerCase().contains(HOST_CPU);
    }

    public static boolean containsYale(String chip) {
        return chip != null && chip.toLowerCase().contains(YALE);
    }
}
