/*
 * Stores each device's home location and auto-unlock settings as DBFlow rows and answers queries
 * over them. Static finders build SQLite select statements against DeviceLocation_Table columns,
 * while instance setters only change fields, which are written when the model is saved. The
 * previous action and the distance are linked, since recording an arrival resets the distance to
 * zero.
 */
package com.bradalia.luna.database;

import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradalia.luna.model.Lock;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.List;

/**
 * Device location model
 */
public class DeviceLocation extends BaseModel {
    public static final String ACTION_ENTERED = "cameHome";
    public static final String ACTION_LEFT = "wentOut";
    public double longitude;
    public double latitude;
    public double distance;
    public long entryTime;
    public long exitTime;
    public long updateTime;

    // Defaults to ACTION_LEFT when never set
    public String previousAction;
    public String deviceID;
    public String houseID;
    // Home WiFi network SSID
    public String homeWiFiSSID;
    public String homeWiFiBSSID;
    public String homeWiFiPassword;

    public boolean autoUnlockEnabled;
    public boolean statusNotificationsEnabled;

    public DeviceLocation() {
    }

    public DeviceLocation(Lock lock) {
        this.deviceID = lock.getID();
    }

    @NonNull
    public static List<DeviceLocation> getAll() {
        return SQLite.select().from(DeviceLocation.class).queryList();
    }

    @NonNull
    public static List<DeviceLocation> getAllAutoUnlockEnabled(SQLOperator... conditions) {
        // The caller's conditions are combined with the auto-unlock filter, so the filter narrows
        // them rather than replacing them.
        return SQLite.select().from(DeviceLocation.class).where(conditions).and(DeviceLocation_Table.autoUnlockEnabled.eq(true)).queryList();
    }

    @NonNull
    public static List<DeviceLocation> getAllAutoUnlockEnabled() {
        return SQLite.select().from(DeviceLocation.class).where(DeviceLocation_Table.autoUnlockEnabled.eq(true)).queryList();
    }

    @NonNull
    public static List<DeviceLocation> getAllInHouse(String houseID) {
        // A null or empty house ID skips the query and returns an immutable empty list.
        if (!TextUtils.isEmpty(houseID)) {
            return SQLite.select().from(DeviceLocation.class).where(DeviceLocation_Table.houseID.eq(houseID)).queryList();
        } else {
            return Collections.emptyList();
        }
    }

    public static boolean isAutoUnlockSetUpForAnyDevice() {
        // Returns true as soon as one stored location has auto-unlock on.
        List<DeviceLocation> deviceLocations = SQLite.select().from(DeviceLocation.class).where(DeviceLocation_Table.autoUnlockEnabled.is(true)).queryList();
        return !deviceLocations.isEmpty();
    }

    @Nullable
    public static DeviceLocation nearest(double latitude, double longitude) {
        // Starting at the largest float means the first finite distance computed replaces it.
        float shortestDistance = Float.MAX_VALUE;
        DeviceLocation nearestLocation = null;
        float[] rslt = new float[3];
        List<DeviceLocation> locations = SQLite.select().from(DeviceLocation.class).queryList();

        for (DeviceLocation location : locations) {
            // distanceBetween writes the distance in meters into rslt[0]. For example, rows at 120
            // m and 80 m leave the 80 m row selected; on a tie the earlier row is kept, and with
            // no rows the result is null.
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), latitude, longitude, rslt);
            if (rslt[0] < shortestDistance) {
                shortestDistance = rslt[0];
                nearestLocation = location;
            }
        }
        return nearestLocation;
    }

    @Nullable
    public static DeviceLocation ofDevice(String deviceID) {
        // querySingle gives null when no row matches. When several rows share the device ID, only
        // one is returned.
        return SQLite.select()
                .from(DeviceLocation.class)
                .where(DeviceLocation_Table.deviceID.eq(deviceID))
                .querySingle();
    }

    public final void setDistance(double distance) {
        this.distance = distance;
    }

    public void enableAutoUnlock(boolean autoUnlockEnabled) {
        this.autoUnlockEnabled = autoUnlockEnabled;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getHomeWiFiSSID() {
        return homeWiFiSSID;
    }

    public String getHouseID() {
        return houseID;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @NonNull
    public String getPreviousAction() {
        // The default is written into the field itself, so a later save stores ACTION_LEFT.
        if (previousAction == null) {
            previousAction = ACTION_LEFT;
        }
        return previousAction;
    }

    public boolean hasAutoUnlockEnabled() {
        return autoUnlockEnabled;
    }

    public boolean hasNotificationsEnabled() {
        return statusNotificationsEnabled;
    }

    public void setHomeWiFiSSID(String homeWiFiSSID) {
        this.homeWiFiSSID = homeWiFiSSID;
    }

    public void setHouseID(String houseID) {
        this.houseID = houseID;
    }

    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setPreviousAction(String action) {
        // action must be non-null. Arriving home resets the stored distance to 0 before the action
        // is recorded.
        if (action.equals(ACTION_ENTERED)) {
            setDistance(0);
        }
        previousAction = action;
    }

    public void setStatusNotificationsEnabled(boolean hasMagic) {
        this.statusNotificationsEnabled = hasMagic;
    }

    /**
     * Source-only retention: the annotation is discarded at compile time and cannot be read at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
    }
}
