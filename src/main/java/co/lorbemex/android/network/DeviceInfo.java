/*
 * Data holder whose fields map to the JSON keys named in each SerializedName2 annotation. The
 * dispatcher reads deviceId to fill the device id placeholder in API URLs and bodies.
 */
package co.lorbemex.android.network;

import co.lorbemex.android.libs.json.SerializedName2;

public class DeviceInfo {

    @SerializedName2(value = "device_id")
    public Integer deviceId;

    @SerializedName2(value = "end_user_id")
    public Integer endUserId;

    @SerializedName2(value = "subdomain")
    public String subdomain;

    @SerializedName2(value = "exp")
    private Integer expireTime;

    @SerializedName2(value = "company_id")
    private Integer companyId;

    @SerializedName2(value = "company_name")
    private String companyName;
}
