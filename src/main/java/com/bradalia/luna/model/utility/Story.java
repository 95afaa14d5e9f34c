/*
 * Groups a feed of Events into Stories, each a run of events that belong together, and builds
 * special one-event Stories for a demo, for pagination and for date breaks. createStoryList walks
 * the events in order and starts a new Story whenever the previous event's followsEvent check
 * fails. It also inserts a date-break Story when the day of year drops between neighbours. The
 * show flag controls a Story's height and takes part in equals and hashCode; getStoryID reads the
 * last event and getTimestamp the first.
 */
package com.bradalia.luna.model.utility;

import com.bradalia.luna.R;
import com.bradalia.luna.constants.GsonSingleton;
import com.bradalia.luna.model.intermediary.StoryData;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * I am a collection of related events
 */
public class Story {

    /**
     * Starts as an empty array, so the loops and length checks work before setEvents is called.
     */
    private Event[] events = new Event[0];
    private boolean show = true;

    public Story() {
    }

    public static List<Story> createStoryList(List<Event> eventList) {
        // The capacity is only a starting guess. An empty input still yields one Story with no
        // events, because the final buffer is compared against a null last Story and then added.
        ArrayList<Story> stories = new ArrayList<>(eventList.size() / 2);

        Event lastEvent = null;
        ArrayList<Event> eventBuffer = new ArrayList<>();
        for (Event event : eventList) {
            if (lastEvent == null) {
                eventBuffer.add(event);
            } else if (lastEvent.followsEvent(event)) {
                eventBuffer.add(event);
            } else {
                Story story = new Story();
                // setEvents(List) copies into a new array, so clearing the buffer next does not
                // empty the Story just added.
                story.setEvents(eventBuffer);
                stories.add(story);
                eventBuffer.clear();
                eventBuffer.add(event);
                // when new Event crossovers into a new day
                // inject a 'DateBreak' with the same Timestamp as the new Event
                DateTimeZone zone = DateTimeZone.getDefault();
                DateTime newDate = event.getDateTime().withZone(zone);
                DateTime lastDate = lastEvent.getDateTime().withZone(zone);

                // A falling day of year, as in a newest-first feed, adds a break: day 200 followed
                // by day 199 does. The break sits after the finished Story and before the one that
                // will hold the new event.
                if (newDate.getDayOfYear() < lastDate.getDayOfYear()) {
                    JsonObject dateBreak = new JsonObject();
                    // The break carries the new event's time in milliseconds.
                    dateBreak.addProperty("dateBreak", event.getDateTime().getMillis());
                    Story dateBreakStory = new Story();
                    dateBreakStory.setEvents(new Event[]{
                            Event.create(dateBreak)
                    });
                    stories.add(dateBreakStory);
                }
            }
            lastEvent = event;
        }
        Story story = new Story();
        story.setEvents(eventBuffer);
        Story lastStory = stories.isEmpty() ? null : stories.get(stories.size() - 1);
        // The last buffer is added unless it equals the Story added last, which means the same
        // show flag and equal events in the same order.
        if (!story.equals(lastStory)) {
            stories.add(story);
        }
        return stories;
    }

    public static Story demoStory() {
        String storyJson = "{\n" +
                "    \"action\": \"unlock\",\n" +
                "    \"callingUser\": {\n" +
                "        \"FirstName\": \"Alex\",\n" +
                "        \"LastName\": \"Tester\",\n" +
                "        \"UserID\": \"manuallock\",\n" +
                "        \"imageInfo\": {\n" +
                "            \"original\": {\n" +
                "                \"format\": \"jpg\",\n" +
                "                \"height\": 756,\n" +
                "                \"secure_url\": \"https://cdn.example/app/UserDefaults/testUser.jpg\",\n" +
                "                \"url\": \"http://cdn.example/app/UserDefaults/testUser.jpg\",\n" +
                "                \"width\": 1008\n" +
                "            },\n" +
                "            \"thumbnail\": {\n" +
                "                \"format\": \"jpg\",\n" +
                "                \"height\": 128,\n" +
                "                \"secure_url\": \"https://cdn.example/app/UserDefaults/testUserThumbnail.jpeg\",\n" +
                "                \"url\": \"http://cdn.example/app/UserDefaults/testUserThumbnail.jpeg\",\n" +
                "                \"width\": 128\n" +
                "            }\n" +
                "        }\n" +
                "    },\n" +
                "    \"dateTime\": 1475099330108,\n" +
                "    \"deviceID\": \"C03054A981F92DF701BA427E2BC52108\",\n" +
                "    \"deviceName\": \"Front Door\",\n" +
                "    \"deviceType\": \"lock\",\n" +
                "    \"info\": {\n" +
                "        \"DateLogActionID\": \"C03054A981F92DF701BA427E2BC52108+Wed Sep 28 2016 21:48:50 GMT+0000 (UTC)unlock\",\n" +
                "        \"action\": \"unlock\",\n" +
                "        \"crypto\": \"success\",\n" +
                "        \"mechanical\": \"success\"\n" +
                "    },\n" +
                "    \"otherUser\": {\n" +
                "        \"FirstName\": \"Unknown\",\n" +
                "        \"LastName\": \"User\",\n" +
                "        \"PhoneNo\": \"deleted\",\n" +
                "        \"UserID\": \"deleted\",\n" +
                "        \"UserName\": \"deleteduser\"\n" +
                "    }\n" +
                "}";
        JsonObject jsonObject = GsonSingleton.get().fromJson(storyJson, JsonObject.class);
        // The demo is a single unlock event on a lock, parsed from the fixed JSON above.
        Event lockEvent = new Event.LockEvent(jsonObject);
        Story demo = new Story();
        demo.setEvents(new Event[]{lockEvent});
        return demo;
    }

    public static Story paginationStory(boolean endOfFeed) {
        Story story = new Story();
        Event.PaginationEvent endOfFeedEvent = new Event.PaginationEvent();
        if (endOfFeed) {
            // Without endOfFeed the pagination event keeps its default action.
            endOfFeedEvent.setAction(R.string.end_of_activity_feed);
        }
        story.setEvents(new Event[]{endOfFeedEvent});
        return story;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Story story = (Story) o;
        // Stories are equal when show matches and the arrays hold equal events in the same order.
        if (show != story.show) {
            return false;
        }
        return Arrays.equals(events, story.events);
    }

    public Event[] getEvents() {
        return events;
    }

    public int getHeight() {
        int sum = 0;
        // A hidden story takes no height.
        if (!show) {
            return 0;
        }
        // For heights 40, 40 and 50 the loop gives 130, and the step below adds 3 × 16 = 48 for
        // 178; a single event of 40 stays at 40.
        for (Event event : events) {
            sum += event.getHeight();
        }
        // stories with several events add 16 per event
        if (events.length > 1) {
            sum += (events.length * 16);
        }
        return sum;
    }

    /**
     * Get the Story ID:
     * the eventID of the last event in the story, followed by "_story"
     */
    public String getStoryID() {
        if (events.length > 0) {
            String storyId = events[events.length - 1].getEventID();
            storyId += "_story";
            return storyId;
        }
        // Every empty story gets the same ID, unknown.
        return "unknown";
    }

    public long getTimestamp() {
        if (events.length > 0) {
            // The first event's time is used. An empty story reports the current time, so its
            // value changes on each call.
            return events[0].getDateTime().getMillis();
        } else {
            return DateTime.now().getMillis();
        }
    }

    @Override
    public int hashCode() {
        int result = Arrays.hashCode(events);
        // Uses the same two fields as equals, so equal stories hash equally.
        result = 31 * result + (show ? 1 : 0);
        return result;
    }

    public boolean isClickable() {
        for (Event event : events) {
            // The story is clickable if any event is; an empty story is not.
            if (event.isClickable()) {
                return true;
            }
        }
        return false;
    }

    public boolean isDateBreak() {
        // Only a story with exactly one event, and that event a DateBreakEvent, counts.
        return events.length == 1 && events[0] instanceof Event.DateBreakEvent;
    }

    public void setEvents(Event[] events) {
        // Keeps the caller's array itself, so later changes to that array show in the Story.
        this.events = events;
    }

    public void setEvents(List<Event> eventList) {
        events = new Event[eventList.size()];
        eventList.toArray(events);
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean shouldShow() {
        return show;
    }

    public Story(StoryData storyData) {
        // Takes the events from StoryData; show stays true.
        this.events = storyData.getEvents();
    }
}
