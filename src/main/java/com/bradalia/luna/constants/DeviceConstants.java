/*
 * Device name identifiers, a setup key kept as a string, an extras key for passing a device type,
 * and three bridge model names.
 */
package com.bradalia.luna.constants;

public class DeviceConstants {

    public static final String CONNECT_IDENTIFIER = "August Connect";
    public static final String CONNECT_IDENTIFIER_2 = "Connect";
    public static final String DOORBELL_IDENTIFIER = "August Doorbell Cam";

    public static final String DOORBELL_SETUP_HEX_KEY = "ns3rs70pp53n6o5r2889n33149os2q31";

    /**
     * Key under which a device type is placed in extras.
     */
    public static final String EXTRAS_DEVICE_TYPE = "DeviceType";

    public static final String BRIDGE_MODEL_CONNECT = "august-connect";
    public static final String BRIDGE_MODEL_DOORBELL = "august-doorbell";
    public static final String BRIDGE_MODEL_LOCK = "august-lock";

}
