package com.bradalia.luna.model.intermediary;

import com.bradalia.luna.model.utility.Event;
import com.bradalia.luna.model.utility.Story;
import com.raizlabs.android.dbflow.list.FlowCursorList;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <p>
 *     StoryData is the model class we use for stories, which are a temporal grouping of
 *     events. They are very simple, containing a story identifier, the identifiers of all the events
 *     in the story,as well as some derived data used for locating the story (Is it a date break?
 *     does it include a lock event, for instance).
 *
 *     The main complexity of the StoryData is the ability to use the where clause to search for
 *     a subset of the story events.
 * </p>
 */
public class StoryData extends BaseModel {

    /**
     * Key of the story; set from the Story's ID.
     */
    public String identifier;

    public long timestamp;

    public String houseID;

    // Flags derived from the story's events, used to filter stories at query time.
    public boolean isDateBreak;

    public boolean hasLockEvent;

    public boolean hasDoorbellCallEvent;

    public boolean hasDoorbellMotionEvent;

    public String userID;

    /**
     * Holds event IDs used by getEvents to load rows from EventData.
     */
    public List eventIDs = new ArrayList();

    public StoryData() {}

    public StoryData(Story story, String houseID) {
        timestamp = story.getTimestamp();
        for (Event event : story.getEvents()) {
            // Date breaks get the house ID attached before the story is saved.
            if (event instanceof Event.DateBreakEvent) {
                ((Event.DateBreakEvent) event).setHouseID(houseID);
                isDateBreak = true;
            } else if (event instanceof Event.LockEvent) {
                hasLockEvent = true;
            } else if (event instanceof Event.DoorbellEvent) {
                // 1 is a call event, 2 a motion event
                switch (((Event.DoorbellEvent) event).eventType()) {
                    // Other doorbell event types set neither flag.
                    case 1:
                        hasDoorbellCallEvent = true;
                        break;
                    case 2:
                        hasDoorbellMotionEvent = true;
                        break;
                }
            }

            // Each event with a user overwrites userID, so the last such event in the story wins.
            if (event.getUser() != null) {
                userID = event.getUser().getUserID();
            }
            eventIDs.add(event.getEventID());
        }
        identifier = story.getStoryID();
        this.houseID = houseID;
    }

    @Override
    public boolean save() {
        return async().save();
    }

    public static long lastEventDate(String houseID) {
        // Sorted ascending, so this returns the smallest stored timestamp for the house. If the
        // house has no stories, the current time is returned.
        StoryData data = SQLite.select(StoryData_Table.timestamp)
                .from(StoryData.class)
                .where(StoryData_Table.houseID.eq(houseID))
                .orderBy(StoryData_Table.timestamp, true)
                .querySingle();
        return data != null ? data.timestamp : System.currentTimeMillis();
    }

    public Event[] getEvents() {
        // Newest first. IDs with no EventData row are skipped, so the array can be shorter than
        // eventIDs.
        List<EventData> events = SQLite.select()
                .from(EventData.class)
                .where(EventData_Table.identifier.in(eventIDs))
                .orderBy(EventData_Table.timestamp, false)
                .queryList();
        Event[] returnedEvents = new Event[events.size()];
        for (int i=0; i < events.size(); i++) {
            returnedEvents[i] = Event.create(events.get(i).getRawData(), houseID);
        }
        return returnedEvents;
    }

    /**
     * Returns a flowCursorList of StoryDatas, filtered by the given event filters.
     * @param userIDsWhere     if you want to filter down to just your events, or just certain
     *                         users events. Pass in null for all users events.
     * @param showDoorbellCamEvents    flag for whether to include doorbell motion events
     * @param showLockEvents    flag for whether to include lock events
     * @param showDoorbellCallEvents    flag for whether to include doorbell call events
     * @param houseID       House to filter down to.
     * @return  the cursor list instance
     */
    public static FlowCursorList<StoryData> storyCursor(String houseID, boolean showDoorbellCallEvents, boolean showDoorbellCamEvents, boolean showLockEvents, Collection<String> userIDsWhere) {
        // Select StoryData from the database
        Where<StoryData> where = SQLite.select()
                .from(StoryData.class)
                .where(StoryData_Table.houseID.eq(houseID));

        // Null or empty collections apply no user filter.
        if (userIDsWhere != null && userIDsWhere.size() > 0) {
            where = where.and(StoryData_Table.userID.in(userIDsWhere));
        }

        OperatorGroup typeFilter = OperatorGroup.clause();
        if (showDoorbellCallEvents) {
            typeFilter.and(StoryData_Table.hasDoorbellCallEvent.is(true));
        }

        // The first enabled event type is added with AND, and each later enabled type with OR,
        // inside one group that is joined with AND onto the house and user filters.
        if (showDoorbellCamEvents && !showDoorbellCallEvents) {
            typeFilter.and(StoryData_Table.hasDoorbellMotionEvent.is(true));
        } else if (showDoorbellCamEvents) {
            typeFilter.or(StoryData_Table.hasDoorbellMotionEvent.is(true));
        }

        if (showLockEvents && !showDoorbellCallEvents && !showDoorbellCamEvents) {
            typeFilter.and(StoryData_Table.hasLockEvent.is(true));
        } else if ((showLockEvents && showDoorbellCallEvents) || showLockEvents) {
            typeFilter.or(StoryData_Table.hasLockEvent.is(true));
        }

        // Always show the date break.
        typeFilter.or(StoryData_Table.isDateBreak.is(true));
        where = where.and(typeFilter);
        Where<StoryData> whereWithFilters = where.orderBy(StoryData_Table.timestamp, false);

        FlowCursorList<StoryData> storyDatas = new FlowCursorList.Builder<>(StoryData.class)
                .cacheModels(true)
                .modelQueriable(whereWithFilters)
                .build();

        return storyDatas;
    }

    /**
     * Returns a cursor over the StoryData of a house, newest first.
     * @return  the cursor list instance
     */
    public static FlowCursorList<StoryData> storyCursor(String houseID) {

        // Only stories of the given house.
        Where<StoryData> whereFilter = SQLite.select()
                .from(StoryData.class)
                .where(StoryData_Table.houseID.eq(houseID));
        Where<StoryData> whereWithFilters = whereFilter.orderBy(StoryData_Table.timestamp, false);

        FlowCursorList<StoryData> storyDatas = new FlowCursorList.Builder<>(StoryData.class)
                .cacheModels(true)
                .modelQueriable(whereWithFilters)
                .build();

        return storyDatas;
    }
}
