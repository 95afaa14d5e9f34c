package com.bradalia.luna.database;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Auto-unlock's Wi-Fi state, stored as a single row: the home network the phone is on, and whether
 * a disconnect from it is awaited.
 */
@Table(database = LocationDatabase.class)
public class LocationSettings extends BaseModel {

    private static final String KEY = "com.bradalia.luna.database.location_settings";

    @PrimaryKey
    public String settingsKey = KEY;

    @Column
    public String currentSSID;

    @Column
    public boolean waitingForWiFiDisconnect;

    /** The stored row, or a new one that is written on its first save. */
    public static LocationSettings getSettings() {
        LocationSettings settings = SQLite.select().from(LocationSettings.class)
                .where(LocationSettings_Table.settingsKey.eq(KEY)).querySingle();
        return settings != null ? settings : new LocationSettings();
    }

    public String getCurrentSSID() {
        return currentSSID;
    }

    public void setCurrentSSID(String currentSSID) {
        this.currentSSID = currentSSID;
    }

    public boolean areWaitingForWifiDisconnect() {
        return waitingForWiFiDisconnect;
    }

    public void setWaitingForWiFiDisconnect(boolean waitingForWiFiDisconnect) {
        this.waitingForWiFiDisconnect = waitingForWiFiDisconnect;
    }
}
