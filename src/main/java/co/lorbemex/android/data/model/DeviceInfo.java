/*
 * Device registration payload; the token constructor sets the device type to android and leaves
 * the id and phone number at their defaults.
 */
package co.lorbemex.android.data.model;

import co.lorbemex.android.libs.json.SerializedName2;

public class DeviceInfo {
    @SerializedName2("id") private int deviceId;
    @SerializedName2("phone_number") private String phoneNumber;
    @SerializedName2("device_type") private String deviceType;
    @SerializedName2("device_token") public String deviceToken;

    public DeviceInfo() {
    }

    public DeviceInfo(String deviceToken) {
        this.deviceToken = deviceToken;
        this.deviceType = "android";
    }
}
