/*
 * Records which Wi-Fi networks belong to which device: each row pairs a network's mac and ssid
 * with a deviceId, and the static helpers read or delete those rows through DeviceNetwork_Table's
 * properties. A row is identified by mac and deviceId together, so the same network can be stored
 * once for each device.
 */
package com.bradalia.luna.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

/**
 * A Wi-Fi network (its BSSID and SSID) that auto-unlock knows as the home network of a device.
 */
@Table(database = LocationDatabase.class)
public class DeviceNetwork extends BaseModel {

    /**
     * mac and deviceId together form the composite key; ssid is an ordinary column.
     */
    @PrimaryKey
    public String mac;

    @PrimaryKey
    public String deviceId;

    @Column
    public String ssid;

    /**
     * Only sets the fields; nothing reaches the database until the model is saved.
     */
    public void setNetwork(String mac, String ssid, String deviceId) {
        this.mac = mac;
        this.ssid = ssid;
        this.deviceId = deviceId;
    }

    public String getMac() {
        return mac;
    }

    public String getSSID() {
        return ssid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @NonNull
    public static List<DeviceNetwork> getNetworks(String deviceId) {
        return SQLite.select().from(DeviceNetwork.class).where(DeviceNetwork_Table.deviceId.eq(deviceId)).queryList();
    }

    @Nullable
    public static DeviceNetwork getNetwork(String mac, String ssid) {
        // Matches on mac and ssid, not deviceId. If several devices store the same network, one of
        // their rows comes back; none gives null.
        return SQLite.select().from(DeviceNetwork.class)
                .where(DeviceNetwork_Table.mac.eq(mac)).and(DeviceNetwork_Table.ssid.eq(ssid)).querySingle();
    }

    /** Whether some device has this network's name as its home network. */
    public static boolean isDeviceSSID(String ssid) {
        return !SQLite.select().from(DeviceNetwork.class).where(DeviceNetwork_Table.ssid.eq(ssid)).queryList().isEmpty();
    }

    public static void removeNetwork(String mac) {
        // Deletes by mac alone, so the network's rows for every device are removed.
        SQLite.delete().from(DeviceNetwork.class).where(DeviceNetwork_Table.mac.eq(mac)).execute();
    }
}
