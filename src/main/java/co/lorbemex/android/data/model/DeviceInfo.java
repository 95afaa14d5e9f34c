package co.lorbemex.android.data.model;

import co.lorbemex.android.libs.json.SerializedName;

public class DeviceInfo {
    @SerializedName("id") private int deviceId;
    @SerializedName("phone_number") private String phoneNumber;
    @SerializedName("device_type") private String deviceType;
    @SerializedName("device_token") public String deviceToken;

    public DeviceInfo() {
    }

    /**
     * Sets only the token and the fixed device type "android". Id and phone number keep their
     * defaults.
     */
    public DeviceInfo(String deviceToken) {
        this.deviceToken = deviceToken;
        this.deviceType = "android";
    }
}
