/*
 * Records auto-unlock location events as DBFlow rows in the location database and reads them back.
 * Each object gets a random UUID key and the current time when it is built; callers fill in the
 * device and event, then save. getLocationsForDevice lists one device's events and
 * clearOldLocations prunes those past the retention window. The warning helpers save events with
 * no device. EventString pairs an action with optional detail text, and its Converter packs both
 * into one TEXT value.
 */
package com.bradalia.luna.database;

import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradalia.luna.R;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * One event of auto-unlock's location history: where the phone was, when, for which device, and
 * what happened.
 */
@Table(database = LocationDatabase.class)
public class UserLocation extends BaseModel {

    /** History older than this is cleared. */
    private static final long HISTORY_DAYS = 7;

    /**
     * A new random UUID per object, so two events saved in the same millisecond still get separate
     * rows.
     */
    @PrimaryKey
    public String id = UUID.randomUUID().toString();

    @Column
    public double latitude;

    @Column
    public double longitude;

    /**
     * Stamped when the object is built, not when it is saved.
     */
    @Column
    public long timestamp = System.currentTimeMillis();

    @Column
    public String deviceID;

    @Column
    public EventString actionTaken;

    public UserLocation() {
    }

    /** An event at the given place; a null location leaves the coordinates at 0. */
    public UserLocation(@Nullable Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    /** The device's history, newest first. */
    @NonNull
    public static List<UserLocation> getLocationsForDevice(String deviceID) {
        // false sorts by timestamp in descending order.
        return SQLite.select().from(UserLocation.class).where(UserLocation_Table.deviceID.eq(deviceID))
                .orderBy(UserLocation_Table.timestamp, false).queryList();
    }

    public static void clearOldLocations() {
        // The cutoff is now minus seven days in milliseconds. For example, with now at
        // 1,000,000,000 the cutoff is 1,000,000,000 − 604,800,000 = 395,200,000, and only events
        // stamped earlier are deleted.
        long oldest = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(HISTORY_DAYS);
        // Loads every row of every device and deletes the old ones one at a time, each with its
        // own delete call.
        for (UserLocation location : SQLite.select().from(UserLocation.class).queryList()) {
            if (location.timestamp < oldest) {
                location.delete();
            }
        }
    }

    public static void logLocationDisabledWarning() {
        logWarning(EventString.Action.LOCATION_DISABLED);
    }

    public static void logWiFiDisabledWarning() {
        logWarning(EventString.Action.WIFI_DISABLED);
    }

    private static void logWarning(EventString.Action action) {
        // deviceID stays null and the coordinates stay 0. These warnings do not show up in
        // getLocationsForDevice for any non-null device ID and leave only through
        // clearOldLocations.
        UserLocation userLocation = new UserLocation();
        userLocation.actionTaken = new EventString(action);
        userLocation.save();
    }

    /**
     * What happened, with the name of the place or lock it happened to. Stored as the action's
     * name, a tab and the detail.
     */
    public static class EventString {

        public enum Action {
            ARRIVED(R.string.au_event_arrived),
            ARRIVED_HOME(R.string.au_event_arrived_home),
            AUTOUNLOCKED(R.string.au_event_autounlocked),
            AUTO_DISABLED(R.string.au_event_auto_disabled),
            DISABLED_AUTOUNLOCK(R.string.au_event_disabled_autounlock),
            ENABLED_AUTOUNLOCK(R.string.au_event_enabled_autounlock),
            MANUAL_AWAY(R.string.au_event_manual_away),
            MANUAL_HOME(R.string.au_event_manual_home),
            REPORTED_PROBLEM(R.string.au_event_reported_problem),
            SUSPENDED(R.string.au_event_suspended),
            LOCATION_DISABLED(R.string.au_history_location_disabled),
            WIFI_DISABLED(R.string.au_event_wifi_disabled);

            /**
             * String resource for the action. getLocalizedString passes the detail as its one
             * format argument.
             */
            public final int textId;

            Action(int textId) {
                this.textId = textId;
            }
        }

        public final Action action;
        @Nullable
        public final String detail;

        public EventString(Action action) {
            this(action, null);
        }

        public EventString(Action action, @Nullable String detail) {
            this.action = action;
            this.detail = detail;
        }

        public String getLocalizedString(Context context) {
            // A null detail becomes an empty string, so the format call gets a value either way.
            return context.getString(action.textId, detail == null ? "" : detail);
        }

        /** Stores an event as its action's name and detail, and reads it back. */
        public static class Converter extends TypeConverter<String, EventString> {
            @Override
            public String getDBValue(EventString model) {
                // For example, ARRIVED with detail "Home" is stored as "ARRIVED\tHome", and a null
                // detail gives "ARRIVED\t".
                return model == null ? null : model.action.name() + '\t' + (model.detail == null ? "" : model.detail);
            }

            @Override
            public EventString getModelValue(String data) {
                if (data == null) {
                    return null;
                }
                // Splits at the first tab, so any tabs inside the detail survive. Text with no tab
                // is taken as the action name alone.
                int tab = data.indexOf('\t');
                String detail = tab < 0 ? "" : data.substring(tab + 1);
                // An empty detail reads back as null, so a stored empty detail and a null one look
                // the same after a round trip. A name that is not an Action makes valueOf throw
                // IllegalArgumentException.
                return new EventString(Action.valueOf(tab < 0 ? data : data.substring(0, tab)),
                        detail.isEmpty() ? null : detail);
            }
        }
    }
}
