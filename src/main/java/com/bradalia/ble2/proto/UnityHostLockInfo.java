package com.bradalia.ble2.proto;

import org.json.JSONObject;

/**
 * Identity of the host lock that a module is fitted to, as the module reports it (UnityHostLockInfo
 * response) or as the server stores it.
 */
public class UnityHostLockInfo {
    public int productTypeID;
    public int productID;
    public String modelID;
    public String serialNumber;
    public String manufacturer;
    public String hostFirmware;

    public UnityHostLockInfo(int productTypeID, int productID, String serialNumber, String manufacturer) {
        this.productTypeID = productTypeID;
        this.productID = productID;
        this.serialNumber = serialNumber;
        this.manufacturer = manufacturer;
    }

    /**
     * From the unityHostInfo object of a UnityHostLockInfo response.
     */
    public UnityHostLockInfo(JSONObject unityHostInfo) {
        this(unityHostInfo.optInt("productTypeID"), unityHostInfo.optInt("productID"),
                unityHostInfo.optString("serialNumber", "unknown"), unityHostInfo.optString("manufacturer", null));
        modelID = unityHostInfo.optString("modelID", null);
        hostFirmware = getYaleFirmwareSemver(unityHostInfo.optLong("hostFirmwareVersion"));
    }

    public boolean isManufacturerYale() {
        return manufacturer != null && manufacturer.toLowerCase().contains(OtaConstants.YALE);
    }

    /**
     * A host CPU version: the mp version holds major (high byte) and minor (low byte), the test
     * version the patch.
     */
    public static String getHostCPUSemver(long mpVersion, long testVersion) {
        return String.format("%d.%d.%d", (mpVersion >> 8) & 0xFF, mpVersion & 0xFF, testVersion);
    }

    public static String getYaleChinaFirmwareSemver(long mpVersion, long testVersion) {
        return getHostCPUSemver(mpVersion, testVersion);
    }

    /**
     * A host firmware version packed as major, minor and patch bytes.
     */
    public static String getYaleFirmwareSemver(long version) {
        return String.format("%d.%d.%d", (version >> 16) & 0xFF, (version >> 8) & 0xFF, version & 0xFF);
    }
}
