/*
 * Keeps events per house in a DBFlow table keyed by the event identifier, storing the raw JSON,
 * the house ID and the event time in milliseconds. The Event constructor copies an event in, the
 * static helpers read rows back, and save hands writes to DBFlow's async path.
 */
package com.bradalia.luna.model.intermediary;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradalia.luna.database.ModelDatabase;
import com.bradalia.luna.database.StringJsonConverter;
import com.bradalia.luna.model.utility.Event;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

@Table(database = ModelDatabase.class)
public class EventData extends BaseModel {

    /**
     * Supplied by the event rather than generated by the database.
     */
    @Column
    @PrimaryKey(autoincrement = false)
    public String identifier;

    @Column
    public String houseID;

    @Column(typeConverter = StringJsonConverter.class)
    public JsonObject rawJson;

    /**
     * Epoch milliseconds, used as the sort key in eventsForHouse.
     */
    @Column
    public long timestamp;

    public EventData() {}

    /**
     * Newest first, because the timestamp ordering is descending; at most numberToRetrieve rows
     * come back.
     */
    public static List<EventData> eventsForHouse(String houseID, int numberToRetrieve) {
        return SQLite.select()
                .from(EventData.class)
                .where(EventData_Table.houseID.eq(houseID))
                .orderBy(EventData_Table.timestamp, false)
                .limit(numberToRetrieve)
                .queryList();
    }

    @Nullable
    public static EventData get(String eventID) {
        // Returns null when no row has that identifier.
        return SQLite.select().from(EventData.class).where(EventData_Table.identifier.eq(eventID)).querySingle();
    }

    public EventData(@NonNull Event event, @NonNull String houseID) {
        this.identifier = event.getEventID();
        this.rawJson = event.getRawData();
        this.houseID = houseID;
        this.timestamp = event.getDateTime().getMillis();
    }

    public String getHouseID() {
        return houseID;
    }

    public JsonObject getRawData() {
        return rawJson;
    }

    @Override
    public boolean save() {
        // Queues the write on DBFlow's async path instead of writing on the calling thread, so the
        // row may not be readable yet when this returns.
        return async().save();
    }
}
