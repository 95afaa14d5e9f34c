/*
 * Turns raw JSON activity records of a house into feed rows for lock, doorbell, camera, date-break
 * and pagination events, each supplying its own text, icon, row height, timestamp and optional
 * detail-screen intent. The static create methods pick the subclass from the deviceType key, or
 * from the dateBreak key when deviceType is absent, and attach the house ID. eventsForHouse and
 * getFromDB feed create with records loaded through EventData, and save writes an event back. The
 * base constructor injects the date formatter and sets the application context before any subclass
 * field is initialized. Lock, doorbell and camera events keep their JSON and read fields from it
 * on each call; lock events also derive a type code at construction, and again while that code
 * stays unknown. followsEvent decides whether another event counts as following this one, with
 * subclass rules layered on the base time, type and device checks.
 */
package com.bradalia.luna.model.utility;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.intermediary.EventData;
import com.bradalia.luna.ui.main.house.activitylog.CameraEventDetail;
import com.bradalia.luna.ui.main.house.activitylog.CameraEventDetailActivity;
import com.bradalia.luna.utils.AugustDateFormat;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses supply every display value through the abstract getters. This base class adds
 * construction, database lookup, persistence and the shared follow check.
 */
public abstract class Event {
    // Logging
    private static final Logger LOG = LoggerFactory.getLogger(Event.class);

    /**
     * Values of the deviceType key that create maps to LockEvent, DoorbellEvent and CameraEvent;
     * any other value makes create return null.
     */
    private static final String DEVICE_TYPE_LOCK = "lock";
    private static final String DEVICE_TYPE_DOORBELL = "doorbell";
    private static final String DEVICE_TYPE_CAMERA = "camera";
    /**
     * JSON key read by create to choose the subclass; it must hold a string when present.
     */
    private static final String DEVICE_TYPE = "deviceType";
    /**
     * Key whose presence marks a date separator record. create checks it only when deviceType is
     * absent, and DateBreakEvent reads its value as epoch milliseconds.
     */
    public static final String DATE_BREAK = "dateBreak";

    /**
     * Fixed image height reported by CameraEvent; ITEM_WIDTH_BIG is the matching width.
     */
    public static final int ITEM_HEIGHT_BIG = 70;
    /**
     * Row height of a CameraEvent that has an image URL; without one, ITEM_HEIGHT_STANDARD is
     * used.
     */
    public static final int ITEM_HEIGHT_URL_BIG = 110;
    /**
     * Base row height: the whole height of a lock row without a user and of a camera row without
     * an image, and the starting value that DoorbellEvent.getHeight adds to.
     */
    private static final int ITEM_HEIGHT_STANDARD = 30;
    public static final int ITEM_WIDTH_BIG = 125;
    /**
     * Height returned by PaginationEvent.getHeight.
     */
    public static final int PAGINATION_EVENT_HEIGHT = 47;

    /**
     * Set by the two-argument create or by DateBreakEvent.setHouseID. It is part of every event
     * ID, and save does nothing while it is null.
     */
    public String houseID;


    /**
     * Filled by the injector in the constructor; the timestamp getters of the lock, doorbell,
     * camera and date-break events format with it.
     */
    @Inject public AugustDateFormat augustDateFormat;

    public Event() {
        // Superclass constructors finish before subclass field initializers run, so both
        // augustDateFormat and context are ready when PaginationEvent initializes its action field
        // from context.
        Injector.get().inject(this);
        context = Luna.getApp();
    }

    /**
     * Application context used for every string resource lookup; the getDeepLink parameter of the
     * same name shadows it inside those methods.
     */
    public Context context;

    /**
     * Returns null when neither key is present or when deviceType is not one of the three known
     * values; deviceType wins when a record has both keys. The result is cast unchecked to the
     * caller's T, so asking for the wrong subclass fails with ClassCastException at the caller's
     * assignment, not here. Example: {"deviceType":"doorbell",...} gives a DoorbellEvent whose
     * houseID is still null.
     */
    @Nullable()
    public static <T extends Event> T create(JsonObject eventEntry) {
        if (eventEntry.has(DEVICE_TYPE)) {
            String deviceType = eventEntry.get(DEVICE_TYPE).getAsString();

            switch (deviceType) {
                case DEVICE_TYPE_CAMERA:
                    return (T) new CameraEvent(eventEntry);
                case DEVICE_TYPE_LOCK:
                    return (T) new LockEvent(eventEntry);
                case DEVICE_TYPE_DOORBELL:
                    return (T) new DoorbellEvent(eventEntry);
                default:
                    LOG.warn("Unknown device type! No way to parse Event. DeviceType = {}", deviceType);
                    return null;
            }
        } else if(eventEntry.has(DATE_BREAK)) {
            return (T) new DateBreakEvent(eventEntry);
        }
        return null;
    }

    /**
     * Parses the same way, then stores houseID on the new event so getEventID and save can use it;
     * a null from the one-argument create is passed straight through.
     */
    @Nullable()
    public static <T extends Event> T create(JsonObject data, String houseID) {
        Event event = Event.create(data);
        if(event == null) {
            return null;
        }
        event.houseID = houseID;
        return (T) event;
    }

    // loads the stored events of a house and parses each into its Event subtype
    public static List<Event> eventsForHouse(String houseID, int limit) {
        // Each stored record gets one slot in the result, in the order EventData returns them. A
        // record that create cannot parse adds a null entry rather than being skipped, so callers
        // must check entries.
        List<EventData> eventDataList = EventData.eventsForHouse(houseID, limit);
        List<Event> events = new ArrayList<>(eventDataList.size());
        for (EventData eventData : eventDataList) {
            events.add(Event.create(eventData.getRawData(), houseID));
        }
        return events;
    }

    /**
     * Joins house ID and epoch milliseconds with an underscore: "h1" and 1500 give "h1_1500".
     * houseID must be non-null because concat is called on it, and two events of one house at the
     * same millisecond get the same ID.
     */
    public static String createEventID(String houseID, long timestamp) {
        return houseID.concat("_").concat(String.valueOf(timestamp));
    }

    @Nullable()
    public static <T extends Event> T getFromDB(String eventID) {
        EventData eventData = EventData.get(eventID);
        // Rebuilds the event from the stored raw JSON and the stored house ID; it returns null
        // when EventData.get returns null or when the stored JSON no longer parses.
        return eventData != null ? (T) Event.create(eventData.getRawData(), eventData.getHouseID())
                : null;
    }

    /**
     * Short time shown on the row. The lock event shows a fixed unknown-time string when its
     * record has no dateTime, and the pagination row shows an empty string.
     */
    @NonNull
    public abstract String getTimestamp();
    @NonNull
    public abstract String getAction();
    /**
     * The person linked to the event, or null; lock and doorbell events may load it from the
     * database or build and cache it on first call.
     */
    @Nullable
    public abstract User getUser();
    @DrawableRes
    public abstract int getIconId();
    /**
     * Image URL and the size the row reserves for it; kinds without an image return null and 0.
     */
    @Nullable
    public abstract String getBigIconUrl();
    public abstract int getBigIconWidth();
    public abstract int getBigIconHeight();

    /**
     * Row height in the same units as the ITEM_* constants; DateBreakEvent returns 0.
     */
    public abstract int getHeight();
    public abstract boolean isClickable();
    /**
     * Intent that opens the detail screen, or null when the row leads nowhere; only doorbell and
     * camera events build one.
     */
    @Nullable
    public abstract Intent getDeepLink(Context context);
    @Nullable
    public abstract String getDetailAction();
    /**
     * JSON the event was built from, which getFromDB parses again; PaginationEvent has none and
     * returns null.
     */
    public abstract JsonObject getRawData();
    public abstract String getDeviceID();
    public abstract String getEventID();

    /**
     * Lock, doorbell and camera events substitute the current time when their JSON lacks dateTime,
     * so the value can change between calls for such records.
     */
    @NonNull()
    public abstract DateTime getDateTime();

    /**
     * True when other is no later than this event and at most seven minutes earlier (both bounds
     * inclusive), is not a lock event of a lock-type or user-management type, and, when both are
     * lock events, is on the same device. Example: with this at 10:00, other at 9:55 passes the
     * time checks, while other at 9:52 or at 10:01 does not. Subclasses call this first and add
     * their own rules.
     */
    public boolean followsEvent(Event other) {

        if (other == null) {
            return false;
        }

        // the other event must not be later than this one
        if (other.getDateTime().isAfter(this.getDateTime())) {
            return false;
        }

        if (other.getDateTime().isBefore(this.getDateTime().minusMinutes(7))) {
            return false;
        }

        if (other instanceof LockEvent) {
            // A lock event whose type is still unknown gets one more parse; the outer class may
            // call the nested class's private method and read its private field.
            if (((LockEvent) other).type == -1) {
                ((LockEvent) other).processType();
            }

            // A type still unknown after the retry, lock-type actions and user-management actions
            // all stop the match. Unlocks, keypad code changes, invalid codes and door open or
            // close fall through to the device check.
            switch (((LockEvent) other).type) {
                case -1:
                    return false;

                case LockEvent.LockEventType.BLUETOOTH_LOCK:
                case LockEvent.LockEventType.ZWAVE_LOCK:
                case LockEvent.LockEventType.REMOTE_LOCK:
                case LockEvent.LockEventType.KEYPAD_ONE_TOUCH_LOCK:
                case LockEvent.LockEventType.KEYPAD_LOCK:
                    return false;

                case LockEvent.LockEventType.USER_ADDED:
                case LockEvent.LockEventType.USER_REMOVED:
                case LockEvent.LockEventType.USER_PERMISSION_UPDATE:
                case LockEvent.LockEventType.AUTOMATIC_RELOCK:
                case LockEvent.LockEventType.MANUAL_LOCK:
                    return false;
            }
        }

        //NOTE: check this if we display events for owned but not our deviceID locks

        // ensure the deviceIDs are the same
        if (this instanceof LockEvent && other instanceof LockEvent) {
            // This event's deviceID must be present, because equals is called on it; a missing
            // deviceID on other simply fails the match.
            if (!this.getDeviceID().equals(other.getDeviceID())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Defaults to the short row timestamp; CameraEvent overrides it to add the date for older
     * events.
     */
    @Nullable
    public String getDetailedTimestamp() {
        return getTimestamp();
    }

    /**
     * Only doorbell and camera events supply a title; every other kind leaves this null.
     */
    @Nullable
    public String getDetailTitle() {
        return null;
    }

    public String getHouseID() {
        return houseID;
    }

    /**
     * Wraps the event and its house ID in a new EventData and saves that; without a house ID it
     * returns before anything is built.
     */
    public void save() {
        if (houseID == null) {
            return;
        }
        new EventData(this, houseID).save();
    }

    /**
     * One lock activity record. An int type code derived from the JSON drives its text, icon and
     * follow rules.
     */
    public static class LockEvent extends Event {

        /**
         * Int codes held in type. UNKNOWN marks a record whose type could not be derived yet, and
         * getAction, getIconId and followsEvent call processType again while type stays there.
         */
        public @interface LockEventType {
            int UNKNOWN = -1;
            int BLUETOOTH_LOCK = 1;
            int BLUETOOTH_UNLOCK = 2;
            int AUTOMATIC_RELOCK = 3;
            int MANUAL_LOCK = 4;
            int MANUAL_UNLOCK = 5;
            int REMOTE_LOCK = 6;
            int REMOTE_UNLOCK = 7;
            int KEYPAD_LOCK = 8;
            int KEYPAD_UNLOCK = 9;
            int KEYPAD_INVALID_CODE = 17;
            int KEYPAD_ONE_TOUCH_LOCK = 16;
            int KEYPAD_CODE_ADDED = 18;
            int KEYPAD_CODE_REMOVED = 19;
            int USER_ADDED = 20;
            int USER_REMOVED = 21;
            int USER_PERMISSION_UPDATE = 22;
            int DOOR_OPEN = 23;
            int DOOR_CLOSED = 24;
            int ZWAVE_LOCK = 25;
            int ZWAVE_UNLOCK = 32;
        }

        private JsonObject raw;
        /**
         * Set only by processType; it starts as UNKNOWN and stays there for any record without
         * callingUser.
         */
        @LockEventType
        private int type = LockEventType.UNKNOWN;
        /**
         * Cached user: loaded from the database for a UserID that is not a special value in
         * processType, or built from the calling user's names in getUser.
         */
        private User eventUser;

        public LockEvent(JsonObject jsonObject) {
            this.raw = jsonObject;

            processType();
        }

        /**
         * Does nothing unless the record has callingUser, and then also needs an action string,
         * because action is read unconditionally. Later steps overwrite earlier ones in a fixed
         * order: special UserID values, then door open or close, then info-based channels while
         * still unknown, then user-management actions while still unknown. Example: UserID "abc",
         * action "unlock", info {remote:true}: "abc" is no special value, so eventUser is loaded;
         * there is no door action; info has remote and the action is not lock, so type becomes
         * REMOTE_UNLOCK.
         */
        private void processType() {
            // derives the type from the calling user, the action and the info block
            if (raw.has("callingUser")) {
                String action = raw.get("action").getAsString();
                JsonObject callingUser = raw.get("callingUser").getAsJsonObject();
                // Without UserID the first step is skipped and eventUser is not loaded here.
                if (callingUser.has("UserID")) {
                    String userID = callingUser.get("UserID").getAsString();
                    int userType;
                    switch (userID) {
                        // A deleted user maps to a type only when the action is invalidcode.
                        case "deleted":
                            if (action.equals("invalidcode")) {
                                userType = LockEventType.KEYPAD_INVALID_CODE;
                            } else {
                                userType = LockEventType.UNKNOWN;
                            }
                            break;
                        case "manualunlock":
                            userType = LockEventType.MANUAL_UNLOCK;
                            break;
                        case "automaticrelock":
                            userType = LockEventType.AUTOMATIC_RELOCK;
                            break;
                        case "manuallock":
                            userType = LockEventType.MANUAL_LOCK;
                            break;
                        case "onetouchlock":
                            userType = LockEventType.KEYPAD_ONE_TOUCH_LOCK;
                            break;
                        default:
                            userType = LockEventType.UNKNOWN;
                    }
                    // Special IDs set the type directly. Any other ID keeps type unknown for the
                    // later steps and loads the user.
                    if (userType != LockEventType.UNKNOWN) {
                        type = userType;
                    } else {
                        //it's probably an imported user
                        eventUser = User.getFromDB(userID);
                    }
                }

                // Door open and close override any user-derived type; the steps below act only
                // while type is still UNKNOWN.
                switch (action) {
                    case "doorclosed":
                        type = LockEventType.DOOR_CLOSED;
                        break;
                    case "dooropen":
                        type = LockEventType.DOOR_OPEN;
                        break;
                }

                // Channel checks run only when nothing above set a type and info is present.
                // isLockEvent compares the action to "lock" ignoring case, so every other action
                // counts as an unlock in these branches.
                if (type == LockEventType.UNKNOWN && raw.has("info")) {
                    JsonObject info = raw.get("info").getAsJsonObject();
                    boolean isLockEvent = raw.get("action").getAsString().equalsIgnoreCase("lock");
                    // a remote, mechanical or keypad match below overrides the zwave type
                    if (info.has("agent")) {
                        String agent = info.get("agent").getAsString();
                        switch (agent) {
                            case "zwave":
                                if (isLockEvent) {
                                    this.type = LockEventType.ZWAVE_LOCK;
                                } else {
                                    this.type = LockEventType.ZWAVE_UNLOCK;
                                }
                        }
                    }
                    // remote, mechanical and keypad are tested in that order, and only the first
                    // key found counts.
                    if (info.has("remote")) {
                        if (isLockEvent) {
                            this.type = LockEventType.REMOTE_LOCK;
                        } else {
                            this.type = LockEventType.REMOTE_UNLOCK;
                        }
                    } else if (info.has("mechanical")) {
                        if (isLockEvent) {
                            this.type = LockEventType.BLUETOOTH_LOCK;
                        } else {
                            this.type = LockEventType.BLUETOOTH_UNLOCK;
                        }
                    } else if (info.has("keypad")) {
                        // Keypad records reuse the action: PIN changes and invalid codes get their
                        // own codes, and any other action becomes a keypad lock or unlock.
                        String keypadAction = raw.get("action").getAsString();

                        switch (keypadAction) {
                            case "invalidcode":
                                type = LockEventType.KEYPAD_INVALID_CODE;
                                break;
                            case "disabledpin":
                            case "removedpin":
                                type = LockEventType.KEYPAD_CODE_REMOVED;
                                break;
                            case "enabledpin":
                            case "addedpin":
                                type = LockEventType.KEYPAD_CODE_ADDED;
                                break;
                            default:
                                if (isLockEvent) {
                                    type = LockEventType.KEYPAD_LOCK;
                                } else {
                                    type = LockEventType.KEYPAD_UNLOCK;
                                }
                        }
                    }

                }
                // Last step, for records still untyped: user-management actions. Any other action
                // leaves UNKNOWN.
                if (type == LockEventType.UNKNOWN && raw.has("action")) {
                    String userAction = raw.get("action").getAsString();
                    switch (userAction) {
                        case "add":
                        case "addtorule":
                            type = LockEventType.USER_ADDED;
                            break;
                        case "remove":
                        case "removefromrule":
                            type = LockEventType.USER_REMOVED;
                            break;
                        case "privilegechange":
                            type = LockEventType.USER_PERMISSION_UPDATE;
                            break;
                    }
                }
            }
        }

        @NonNull
        @Override
        public String getTimestamp() {
            String timestamp;

            // dateTime is epoch milliseconds shown in the device's default zone. Without it this
            // method shows a fixed unknown-time string rather than the current time that
            // getDateTime would give.
            if (raw.has("dateTime")) {
                DateTime d = new DateTime(raw.get("dateTime").getAsLong());
                timestamp = augustDateFormat.getShortTime(d, DateTimeZone.getDefault(), false);
            } else {
                timestamp = context.getString(R.string.lock_action_timestamp_unknown);
            }

            return timestamp;
        }

        @Override
        public int getHeight() {
            // Rows with a known user are 52 tall, others ITEM_HEIGHT_STANDARD; getUser may build
            // and cache the user during this call.
            return (getUser() != null) ? 52: ITEM_HEIGHT_STANDARD;
        }

        @Override
        public boolean isClickable() {
            // Lock rows never open a detail screen, so getDeepLink and getDetailAction return null
            // as well.
            return false;
        }

        @Nullable
        @Override
        public Intent getDeepLink(Context context) {
            return null;
        }

        @Override
        public String getDetailAction() {
            return null;
        }

        @Override
        public JsonObject getRawData() {
            return raw;
        }

        @Override
        public String getDeviceID() {

            // Null when absent. Event.followsEvent calls equals on this event's value, and the
            // override below reads deviceID from raw directly.
            if (raw.has("deviceID")) {
                return raw.get("deviceID").getAsString();
            }

            return null;
        }

        @Override
        public String getEventID() {
            // Goes through getDateTime, so for a record without dateTime the ID depends on the
            // time of the call.
            return Event.createEventID(houseID, getDateTime().getMillis());
        }

        @NonNull
        @Override
        public String getAction() {
            String action;

            // A still-unknown type gets one more parse before the method falls back to the generic
            // unknown text.
            if (type == LockEventType.UNKNOWN) {
                processType();
            }

            if (type == LockEventType.UNKNOWN) {
                return context.getString(R.string.lock_action_unknown);
            }

            // Default device and user names are used when the record lacks deviceName or the user
            // cannot be resolved.
            String deviceName = context.getString(R.string.default_lock_device_name);
            String unknownUser = context.getString(R.string.default_lock_user_name);

            if (raw.has("deviceName")) {
                deviceName = raw.get("deviceName").getAsString();
            }

            switch (type) {
                case LockEventType.BLUETOOTH_LOCK:
                    action = context.getString(R.string.lock_action_bt_lock, deviceName);
                    break;
                case LockEventType.BLUETOOTH_UNLOCK:
                    action = context.getString(R.string.lock_action_bt_unlocked, deviceName);
                    break;
                case LockEventType.AUTOMATIC_RELOCK:
                    action = context.getString(R.string.lock_action_auto_relock, deviceName);
                    break;
                case LockEventType.MANUAL_LOCK:
                    action = context.getString(R.string.lock_action_manual_lock, deviceName);
                    break;
                case LockEventType.MANUAL_UNLOCK:
                    action = context.getString(R.string.lock_action_manual_unlock, deviceName);
                    break;
                case LockEventType.REMOTE_LOCK:
                    action = context.getString(R.string.lock_action_remote_lock, deviceName);
                    break;
                case LockEventType.ZWAVE_LOCK:
                    action = context.getString(R.string.lock_action_zwace_lock, deviceName);
                    break;
                case LockEventType.REMOTE_UNLOCK:
                    action = context.getString(R.string.lock_action_remote_unlock, deviceName);
                    break;
                case LockEventType.ZWAVE_UNLOCK:
                    action = context.getString(R.string.lock_action_zwave_unlocked, deviceName);
                    break;
                case LockEventType.KEYPAD_LOCK:
                    action = context.getString(R.string.lock_action_keypad_lock, deviceName);
                    break;
                case LockEventType.KEYPAD_UNLOCK:
                    action = context.getString(R.string.lock_action_keypad_unlock, deviceName);
                    break;
                case LockEventType.KEYPAD_ONE_TOUCH_LOCK:
                    action = context.getString(R.string.lock_action_keypad_one_touch_lock, deviceName);
                    break;
                case LockEventType.KEYPAD_CODE_ADDED:
                    // Code changes name the user from getUser, or the default user name when there
                    // is none; the first getUser call may build and cache the user.
                    String user = (getUser() != null) ? getUser().getFirstName() : unknownUser;
                    action = context.getString(R.string.lock_action_keypad_code_added, user, deviceName);
                    break;
                case LockEventType.KEYPAD_CODE_REMOVED:
                    user = (getUser() != null) ? getUser().getFirstName() : unknownUser;
                    action = context.getString(R.string.lock_action_keypad_code_removed, user, deviceName);
                    break;
                case LockEventType.KEYPAD_INVALID_CODE:
                    action = context.getString(R.string.lock_action_keypad_invalid_code, deviceName);
                    break;
                case LockEventType.DOOR_OPEN:
                    action = context.getString(R.string.lock_action_door_opened, deviceName);
                    break;
                case LockEventType.DOOR_CLOSED:
                    action = context.getString(R.string.lock_action_door_closed, deviceName);
                    break;
                case LockEventType.USER_ADDED:
                    // User add and remove read otherUser.FirstName, which must be present whenever
                    // otherUser is; without otherUser the text is the generic unknown one.
                    if (raw.has("otherUser")) {
                        JsonObject otherUser = raw.get("otherUser").getAsJsonObject();
                        String firstName = otherUser.get("FirstName").getAsString();
                        action = context.getString(R.string.lock_action_user_added, firstName, deviceName);
                    } else {
                         action = context.getString(R.string.lock_action_unknown);
                    }
                    break;
                case LockEventType.USER_REMOVED:
                    if (raw.has("otherUser")) {
                        JsonObject otherUser = raw.get("otherUser").getAsJsonObject();
                        String firstName = otherUser.get("FirstName").getAsString();
                        action = context.getString(R.string.lock_action_user_removed, firstName, deviceName);
                    } else {
                        action = context.getString(R.string.lock_action_unknown);
                    }
                    break;
                case LockEventType.USER_PERMISSION_UPDATE:
                    if (raw.has("otherUser")) {
                        JsonObject otherUser = raw.get("otherUser").getAsJsonObject();
                        // Names the calling user and the updated user, who is looked up by
                        // otherUser.UserID. Placeholder Users "Unknown User" and "Other User"
                        // stand in when either cannot be resolved.
                        User updatedUser = User.getFromDB(otherUser.get("UserID").getAsString());
                        User callingUser = getUser();
                        if (callingUser == null) {
                            callingUser = new User("Unknown", "User");
                        }
                        if (updatedUser == null) {
                            updatedUser = new User("Other", "User");
                        }
                        action = context.getString(R.string.lock_action_user_permission_update, callingUser.getFirstName(), updatedUser.getFirstName());
                    } else {
                        action = context.getString(R.string.lock_action_unknown);
                    }
                    break;
                default:
                    action = context.getString(R.string.lock_action_unknown);
                    break;
            }
            return action;
        }

        @Override
        public int getIconId() {
            int iconId;
            // Retries the parse as getAction does; UNKNOWN and any code without its own case get
            // the blank icon.
            if (type == LockEventType.UNKNOWN) {
                processType();
            }
            switch (type) {
                case LockEventType.BLUETOOTH_LOCK:
                    iconId = R.drawable.ic_activity_locked;
                    break;
                case LockEventType.BLUETOOTH_UNLOCK:
                    iconId = R.drawable.ic_activity_unlocked;
                    break;
                case LockEventType.AUTOMATIC_RELOCK:
                    iconId = R.drawable.activity_autolock_v2;
                    break;
                case LockEventType.MANUAL_LOCK:
                    iconId = R.drawable.activity_autolock_v2;
                    break;
                case LockEventType.MANUAL_UNLOCK:
                    iconId = R.drawable.activity_manual_unlock;
                    break;
                case LockEventType.REMOTE_LOCK:
                case LockEventType.ZWAVE_LOCK:
                    iconId = R.drawable.ic_activity_wifi_locked;
                    break;
                case LockEventType.REMOTE_UNLOCK:
                case LockEventType.ZWAVE_UNLOCK:
                    iconId = R.drawable.ic_activity_wifi_unlocked;
                    break;
                case LockEventType.KEYPAD_LOCK:
                case LockEventType.KEYPAD_ONE_TOUCH_LOCK:
                    iconId = R.drawable.ic_activity_keypad_locked;
                    break;
                case LockEventType.KEYPAD_UNLOCK:
                    iconId = R.drawable.ic_activity_keypad_unlocked;
                    break;
                case LockEventType.KEYPAD_CODE_ADDED:
                case LockEventType.USER_ADDED:
                case LockEventType.USER_PERMISSION_UPDATE:
                    iconId = R.drawable.ic_activity_user_added;
                    break;
                case LockEventType.KEYPAD_CODE_REMOVED:
                case LockEventType.USER_REMOVED:
                    iconId = R.drawable.ic_activity_user_deleted;
                    break;
                case LockEventType.KEYPAD_INVALID_CODE:
                    iconId = R.drawable.ic_activity_keypad_failure;
                    break;
                case LockEventType.DOOR_OPEN:
                    iconId = R.drawable.icon_door_opened;
                    break;
                case LockEventType.DOOR_CLOSED:
                    iconId = R.drawable.icon_door_operated;
                    break;
                case LockEventType.UNKNOWN:
                default:
                    iconId = R.drawable.ic_activity_blank;
                    break;
            }
            return iconId;
        }

        @Override
        public int getBigIconWidth() {
            return 0;
        }

        @Override
        public int getBigIconHeight() {
            return 0;
        }

        @Nullable
        @Override
        public String getBigIconUrl() {
            return null;
        }

        @Nullable
        @Override
        public User getUser() {
            // The cached user comes first, including one loaded by processType.
            if (eventUser != null) {
                return eventUser;
            }

            if (raw.has("callingUser")) {
                JsonObject callingUser = raw.get("callingUser").getAsJsonObject();

                // A calling user identified by UserID is resolved only through processType's
                // database lookup. Here that case yields null, so special IDs such as manualunlock
                // give no user.
                if (callingUser.has("UserID")) {
                    return null;
                }

                // Names alone are enough to build a user. The thumbnail URL is copied only when
                // imageInfo.thumbnail.url exists, and the result is cached so later calls return
                // the same object.
                if (callingUser.has("FirstName") && callingUser.has("LastName")) {
                    User user = new User(callingUser.get("FirstName").getAsString(),
                            callingUser.get("LastName").getAsString());

                    if (callingUser.has("imageInfo")) {
                        JsonObject imageInfo = callingUser.get("imageInfo").getAsJsonObject();
                        if (imageInfo.has("thumbnail")) {
                            JsonObject thumbnail = imageInfo.get("thumbnail").getAsJsonObject();
                            if (thumbnail.has("url")) {
                                user.setThumbnailUrl(thumbnail.get("url").getAsString());
                            }
                        }
                    }
                    eventUser = user;
                    return user;
                }
            }

            return null;
        }

        @NonNull
        @Override
        public DateTime getDateTime() {

            // Each call builds a new DateTime; without dateTime it is the current time, which
            // moves between calls.
            if (raw.has("dateTime")) {
                return new DateTime(raw.get("dateTime").getAsLong());
            } else {
                return DateTime.now();
            }
        }

        @Override
        public boolean followsEvent(@Nullable Event other) {
            // The base check also rejects a null other, so other is non-null for the rest of this
            // method.
            if (!super.followsEvent(other)) {
                return false;
            }

            // Repeats the base type filter, then adds two lock-to-lock rules. Both records must
            // carry deviceID, read straight from raw so a missing one throws, and their actions
            // must differ.
            if (other instanceof LockEvent) {
                if (((LockEvent) other).type == -1) {
                    ((LockEvent) other).processType();
                }

                switch (((LockEvent) other).type) {
                    case -1:
                        return false;

                    case LockEventType.BLUETOOTH_LOCK:
                    case LockEventType.ZWAVE_LOCK:
                    case LockEventType.REMOTE_LOCK:
                    case LockEventType.KEYPAD_ONE_TOUCH_LOCK:
                    case LockEventType.KEYPAD_LOCK:
                        return false;
                    case LockEventType.USER_ADDED:
                    case LockEventType.USER_REMOVED:
                    case LockEventType.USER_PERMISSION_UPDATE:
                    case LockEventType.AUTOMATIC_RELOCK:
                    case LockEventType.MANUAL_LOCK:
                        return false;
                }

                String thisDeviceID = raw.get("deviceID").getAsString();
                String otherDeviceID = ((LockEvent) other).raw.get("deviceID").getAsString();

                if (!otherDeviceID.equals(thisDeviceID)) {
                    return false;
                }

                // Example: "unlock" followed by "unlock" on the same lock within seven minutes is
                // rejected here, while "lock" and "unlock" go on to the later checks.
                if (raw.get("action").getAsString().equals(((LockEvent) other).raw.get("action")
                        .getAsString())) {
                    return false;
                }
            }

            // A doorbell event passes as soon as the base checks hold, without the thumbnail test.
            if (other instanceof DoorbellEvent) {
                return true;
            }

            // Otherwise both users, when known, must share a thumbnail URL. If either user or
            // other's URL is missing, this test does not reject.
            if (other.getUser() != null
                    && getUser() != null
                    && other.getUser().getThumbnailUrl() != null
                    && !other.getUser().getThumbnailUrl().equals(getUser().getThumbnailUrl())) {
                return false;
            }
            return true;
        }

        /**
         * Uses only the dateTime milliseconds cast to int, which keeps the low 32 bits: 4294967301
         * hashes to 5. Records without dateTime hash to 0.
         */
        @Override
        public int hashCode() {
            if (raw.has("dateTime")) {
                long time = raw.get("dateTime").getAsLong();
                return (int) time;
            }
            return 0;
        }

        /**
         * Two lock events are equal when their hash codes match, so equality depends only on the
         * truncated timestamp, and all lock events without dateTime equal each other. Equal
         * objects therefore always share a hash code.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof LockEvent)) {
                return false;
            }
            LockEvent other = (LockEvent) obj;
            return other.hashCode() == this.hashCode();
        }
    }

    /**
     * Doorbell record: calls, motion and user additions, with an optional snapshot image whose URL
     * and size sit either directly in info or in an image object.
     */
    public static class DoorbellEvent extends Event {

        /**
         * Values of the action key that the doorbell getters recognize; any other value falls to
         * the unknown strings.
         */
        public @interface DoorbellEventAction {
            String ACTION_DOORBELL_USER_ADD = "add";
            String ACTION_CALL_INITIATED_FROM_MOBILE = "doorbell_call_initiated";
            String ACTION_DOORBELL_CALL_DECLINED = "doorbell_call_declined";
            String ACTION_DOORBELL_CALL_ANSWERED = "doorbell_call_hangup";
            String ACTION_DOORBELL_CALL_MISSED = "doorbell_call_missed";
            String ACTION_DOORBELL_MOTION_EVENT = "doorbell_motion_detected";
        }

        public @interface VideoUploadProgress {
            int ERROR = -1;
            int UPLOADING = 1;
            int COMPLETED = 2;
            int NO_SUBSCRIPTION = 3;
            int DELETED = 4;
        }

        /**
         * Null when the record has no action, so callers can test for null instead of calling
         * getAsString on a missing element.
         */
        @Nullable
        @DoorbellEventAction
        private static String getActionString(JsonObject raw) {
            if (raw.has("action")) {
                return raw.get("action").getAsString();
            }
            return null;
        }

        /**
         * MAX_WIDTH is the width every image is shown at. MAX_WIDTH and DEFAULT_HEIGHT also stand
         * in for missing source width and height.
         */
        private static final int DEFAULT_HEIGHT = 166;
        private static final int MAX_WIDTH = 126;
        private JsonObject raw;
        private User eventUser;
        /**
         * Cached by getDateTime once read from the record.
         */
        private DateTime dateTime;

        public DoorbellEvent(JsonObject jsonObject) {
            this.raw = jsonObject;
        }

        @NonNull
        @Override
        public String getTimestamp() {
            return augustDateFormat.getShortTime(getDateTime(), DateTimeZone.getDefault(), false);
        }

        //NOTE: do any of these have to do with mobile?
        @NonNull
        @Override
        public String getAction() {
            if (raw.has("action")) {
                String action = raw.get("action").getAsString();
                // deviceName is read whenever an action exists, so such records need it.
                String deviceName = raw.get("deviceName").getAsString();
                switch (action) {
                    case DoorbellEventAction.ACTION_DOORBELL_USER_ADD:
                        if (raw.has("otherUser")) {
                            JsonObject otherUser = raw.get("otherUser").getAsJsonObject();
                            String firstName = otherUser.get("FirstName").getAsString();
                            return context.getString(R.string.doorbell_event_action_user_add, firstName, deviceName);
                        }
                        // A user add without otherUser breaks out to the generic unknown text, as
                        // does any action not listed.
                        break;
                    case DoorbellEventAction.ACTION_DOORBELL_MOTION_EVENT:
                        return context.getString(R.string.doorbell_event_action_motion, deviceName);
                    case DoorbellEventAction.ACTION_CALL_INITIATED_FROM_MOBILE:
                        return context.getString(R.string.doorbell_event_action_call_from_mobile, deviceName);
                    case DoorbellEventAction.ACTION_DOORBELL_CALL_ANSWERED:
                        return context.getString(R.string.doorbell_event_action_call_answered, deviceName);
                    case DoorbellEventAction.ACTION_DOORBELL_CALL_DECLINED:
                        return context.getString(R.string.doorbell_event_action_call_declined, deviceName);
                    case DoorbellEventAction.ACTION_DOORBELL_CALL_MISSED:
                        return context.getString(R.string.doorbell_event_action_call_missed, deviceName);
                }
            }
            return context.getString(R.string.doorbell_event_action_unknown);
        }

        /**
         * Groups actions: the four call actions give 1, motion gives 2, and anything else,
         * including a user add or no action, gives -1.
         */
        public int eventType() {

            if (raw.has("action")) {
                String action = raw.get("action").getAsString();
                switch (action) {
                    case DoorbellEventAction.ACTION_CALL_INITIATED_FROM_MOBILE:
                    case DoorbellEventAction.ACTION_DOORBELL_CALL_DECLINED:
                    case DoorbellEventAction.ACTION_DOORBELL_CALL_ANSWERED:
                    case DoorbellEventAction.ACTION_DOORBELL_CALL_MISSED:
                        return 1;
                    case DoorbellEventAction.ACTION_DOORBELL_MOTION_EVENT :
                        return 2;
                }
            }
            return -1;
        }

        @Override
        public int getHeight() {
            // Starts at ITEM_HEIGHT_STANDARD, adds the scaled image height when there is an image
            // URL, and adds 28 when a user resolves. Example: a 252 by 200 image and a known user
            // give 30 + 100 + 28 = 158.
            int height = ITEM_HEIGHT_STANDARD;
            if (getBigIconUrl() != null) {
                height += getBigIconHeight();
            }
            if (getUser() != null) {
                height += 28;
            }
            return height;
        }

        @Nullable()
        public String getDVRID() {
            // Reads info.dvrID; hasVideo requires it.
            if (raw.has("info")) {
                JsonObject info = raw.get("info").getAsJsonObject();
                if (info.has("dvrID")) {
                    return info.get("dvrID").getAsString();
                }
            }
            return null;
        }

        /**
         * Width over height as float. A zero height gives infinity, and a zero width with a
         * nonzero height gives 0.
         */
        private static float aspectRatio(int width, int height) {
            return (float) width / (float) height;
        }

        /**
         * Source width: from info.imageWidth when image is a URL string, from image.width when
         * image is an object, else MAX_WIDTH. Only getBigIconHeight uses it.
         */
        private int getOriginalBigIconWidth() {
            if (raw.has("info")) {
                JsonObject info = raw.get("info").getAsJsonObject();
                if (info.has("image")) {
                    JsonElement imageObject = info.get("image");
                    if (imageObject.isJsonPrimitive()) {
                        if (info.has("imageWidth")) {
                            return info.get("imageWidth").getAsInt();
                        }
                    } else if (imageObject.isJsonObject()) {
                        JsonObject image = imageObject.getAsJsonObject();
                        if (image.has("width") && image.get("width").isJsonPrimitive()) {
                            return image.get("width").getAsInt();
                        }
                    }
                }
            }
            return MAX_WIDTH;
        }

        @Override
        public int getBigIconWidth() {
            // Every image is shown MAX_WIDTH wide, and getBigIconHeight scales the height to
            // match.
            return MAX_WIDTH;
        }

        @Override
        public int getBigIconHeight() {
            // Source height comes from the same two layouts as the width, with DEFAULT_HEIGHT as
            // fallback. The result is MAX_WIDTH divided by the source aspect ratio, rounded: 252
            // by 200 has ratio 1.26, so 126 / 1.26 gives 100, and with no dimensions 126 by 166
            // maps back to 166. A zero source width makes the division infinite, which Math.round
            // turns into Integer.MAX_VALUE; a zero source height gives 0.
            int originalIconHeight = DEFAULT_HEIGHT;
            if (raw.has("info")) {
                JsonObject info = raw.get("info").getAsJsonObject();
                if (info.has("image")) {
                    JsonElement imageObject = info.get("image");
                    if (imageObject.isJsonPrimitive()) {
                        if (info.has("imageHeight")) {
                            originalIconHeight =  info.get("imageHeight").getAsInt();
                        }
                    } else if (imageObject.isJsonObject()) {
                        JsonObject image = imageObject.getAsJsonObject();
                        if (image.has("height") && image.get("height").isJsonPrimitive()) {
                            originalIconHeight = image.get("height").getAsInt();
                        }
                    }
                }
            }
            return Math.round(MAX_WIDTH / aspectRatio(getOriginalBigIconWidth(), originalIconHeight));
        }

        @Nullable
        @Override
        public String getBigIconUrl() {
            // info.image is either the URL string itself or an object with a url field; any other
            // shape gives null. Height, clickability and the deep link all depend on this value
            // being non-null.
            if (raw.has("info")) {
                JsonObject info = raw.get("info").getAsJsonObject();
                if (info.has("image")) {
                    JsonElement imageObject = info.get("image");
                    if (imageObject.isJsonPrimitive()) {
                        return imageObject.getAsString();
                    } else if (imageObject.isJsonObject()) {
                        JsonObject image = imageObject.getAsJsonObject();
                        if (image.has("url") && image.get("url").isJsonPrimitive()) {
                            return image.get("url").getAsString();
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public int getIconId() {
            // User additions get the user icon; every other record, including one without an
            // action, gets the doorbell icon.
            if (raw.has("action")) {
                if (raw.get("action").getAsString().equals(DoorbellEventAction.ACTION_DOORBELL_USER_ADD)) {
                    return R.drawable.ic_activity_user_added;
                }

            }
            return R.drawable.activity_doorbell_v2;
        }

        @Nullable
        @Override
        public User getUser() {
            // Lookup order: the cached user, then for a user add the calling user from the
            // database (not cached), then the answering user, then the initiating user. A record
            // with callingUser must also have an action, which is read unconditionally.
            if (eventUser != null) {
                return eventUser;
            }

            if (raw.has("callingUser")) {
                JsonObject callingUser = raw.get("callingUser").getAsJsonObject();
                if (raw.get("action").getAsString().equals(DoorbellEventAction.ACTION_DOORBELL_USER_ADD)) {
                    return User.getFromDB(callingUser.get("UserID").getAsString());
                }
            }

            if (raw.has("info")) {
                JsonObject info = raw.get("info").getAsJsonObject();
                if (info.has("users")) {
                    JsonObject users = info.get("users").getAsJsonObject();
                    // answered_user wins over initiated_user. The found user is cached; if neither
                    // resolves, eventUser stays null and the lookup repeats on the next call.
                    if (users.has("answered_user")) {
                        eventUser = User.getFromDB(users.get("answered_user").getAsString());
                    } else if (users.has("initiated_user")) {
                        eventUser = User.getFromDB(users.get("initiated_user").getAsString());
                    }
                }
            }

            return eventUser;
        }

        @NonNull
        @Override
        public DateTime getDateTime() {

            // Cached only when the record has dateTime; otherwise each call returns a fresh
            // current time.
            if (dateTime != null) {
                return dateTime;
            }

            if (raw.has("dateTime")) {
                dateTime = new DateTime(raw.get("dateTime").getAsLong());
                return dateTime;
            } else {
                return DateTime.now();
            }
        }

        @Override
        public JsonObject getRawData() {
            return raw;
        }

        @Override
        public String getDeviceID() {

            if (raw.has("deviceID")) {
                return raw.get("deviceID").getAsString();
            }

            return null;
        }

        @Override
        public String getEventID() {
            return Event.createEventID(houseID, getDateTime().getMillis());
        }

        @NonNull
        @Override
        public String getDetailAction() {
            String action = getActionString(raw);
            // A record with no action returns the unknown text before deviceName is read; a record
            // with an action must have deviceName.
            if (action == null) {
                return context.getString(R.string.doorbell_event_action_unknown);
            }
            User callingUser = getUser();
            // With no resolved user, the caller is named by the "you" string with an empty last
            // name.
            if (callingUser == null) {
                callingUser = new User(context.getString(R.string.you), "");
            }
            String deviceName = raw.get("deviceName").getAsString();

            DateTime eventTime = getDateTime();

            String timestamp;
            // if it's later than midnight yesterday
            if (eventTime.isAfter(DateTime.now().minusDays(1).withTimeAtStartOfDay())) {
                // Example: at Wednesday 10:00 the cutoff is Tuesday 00:00, so an event on Tuesday
                // at 23:00 shows only its time, and one on Monday at 23:00 shows date and time.
                timestamp = augustDateFormat.getShortTime(eventTime, DateTimeZone.getDefault(), false);
            } else {
                timestamp = augustDateFormat.getShortDateShortTime(eventTime, DateTimeZone.getDefault(), false);
            }

            // Motion uses its own template with device and time. Every other action, including a
            // user add, fills the call template with caller name, action phrase, device and time.
            if (action.equals(DoorbellEventAction.ACTION_DOORBELL_MOTION_EVENT)) {
                return context.getString(R.string.motion_title_template, deviceName, timestamp);
            } else {
                String puppetHead;
                switch (action) {
                    case DoorbellEventAction.ACTION_DOORBELL_CALL_MISSED:
                        puppetHead = context.getString(R.string.doorbell_event_action_details_call_missed);
                        break;
                    case DoorbellEventAction.ACTION_CALL_INITIATED_FROM_MOBILE:
                        puppetHead = context.getString(R.string.doorbell_event_action_details_call_from_mobile);
                        break;
                    case DoorbellEventAction.ACTION_DOORBELL_CALL_DECLINED:
                        puppetHead = context.getString(R.string.doorbell_event_action_details_call_declined);
                        break;
                    case DoorbellEventAction.ACTION_DOORBELL_CALL_ANSWERED:
                        puppetHead = context.getString(R.string.doorbell_event_action_details_call_answered);
                        break;
                    default:
                        puppetHead = context.getString(R.string.doorbell_event_action_details_unknown);
                        break;
                }

                return context.getString(R.string.doorbell_call_title_template, callingUser.getFirstName(), puppetHead, deviceName, timestamp);
            }
        }

        @Nullable
        @Override
        public String getDetailTitle() {
            // A user add, any action not listed, or a missing action all reach the unknown title.
            if (raw.has("action")) {

                String action = raw.get("action").getAsString();

                switch (action) {
                    case DoorbellEventAction.ACTION_CALL_INITIATED_FROM_MOBILE:
                        return context.getString(R.string.doorbell_event_detail_title_call_from_mobile);
                    case DoorbellEventAction.ACTION_DOORBELL_CALL_DECLINED:
                        return context.getString(R.string.doorbell_event_detail_title_call_declined);
                    case DoorbellEventAction.ACTION_DOORBELL_CALL_ANSWERED:
                        return context.getString(R.string.doorbell_event_detail_title_call_answered);
                    case DoorbellEventAction.ACTION_DOORBELL_CALL_MISSED:
                        return context.getString(R.string.doorbell_event_detail_title_call_missed);
                    case DoorbellEventAction.ACTION_DOORBELL_MOTION_EVENT :
                        return context.getString(R.string.doorbell_event_detail_title_motion);
                    default:
                        // do nothing, title already defaults to unknown
                }
            }
            return context.getString(R.string.doorbell_event_detail_title_unknown);
        }

        @Override
        public boolean isClickable() {
            // Clickable only for the four call actions and motion, and only when an image URL
            // exists; getDeepLink builds an intent in exactly these cases.
            String action = getActionString(raw);
            return action != null && getBigIconUrl() != null && (
                    action.equals(DoorbellEventAction.ACTION_CALL_INITIATED_FROM_MOBILE)
                            || action.equals(DoorbellEventAction.ACTION_DOORBELL_CALL_ANSWERED)
                            || action.equals(DoorbellEventAction.ACTION_DOORBELL_CALL_DECLINED)
                            || action.equals(DoorbellEventAction.ACTION_DOORBELL_CALL_MISSED)
                            || action.equals(DoorbellEventAction.ACTION_DOORBELL_MOTION_EVENT)
            );
        }

        @Nullable
        @Override
        public Intent getDeepLink(Context context) {
            // Builds the intent with the context passed in rather than the field, and returns null
            // wherever isClickable is false.
            String action = getActionString(raw);

            if (action != null && getBigIconUrl() != null) {
                switch (action) {
                    case DoorbellEventAction.ACTION_CALL_INITIATED_FROM_MOBILE:
                    case DoorbellEventAction.ACTION_DOORBELL_CALL_ANSWERED:
                    case DoorbellEventAction.ACTION_DOORBELL_CALL_DECLINED:
                    case DoorbellEventAction.ACTION_DOORBELL_MOTION_EVENT:
                    case DoorbellEventAction.ACTION_DOORBELL_CALL_MISSED:
                        return CameraEventDetailActivity.createIntent(context, CameraEventDetail.from(this));
                }
            }

            return null;
        }

        @Override
        public boolean followsEvent(Event other) {
            // After the base checks, two doorbell events follow each other only when their display
            // texts from getAction differ; a non-doorbell other passes.
            if (!super.followsEvent(other)) {
                return false;
            }

            if (other instanceof DoorbellEvent) {
                return !getAction().equals(other.getAction());
            }

            return true;
        }

        @Override
        public int hashCode() {
            // Same truncated-timestamp hash as LockEvent. equals below compares only these hashes,
            // so doorbell events without dateTime are all equal.
            if (raw.has("dateTime")) {
                long time = raw.get("dateTime").getAsLong();
                return (int) time;
            }
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof DoorbellEvent)) {
                return false;
            }
            DoorbellEvent other = (DoorbellEvent) obj;
            return other.hashCode() == this.hashCode();
        }

        public boolean hasVideo() {
            // Needs info, a videoAvailable flag that is true or absent (absent counts as true),
            // and a DVR ID. Example: info {dvrID:"x"} gives true, while info
            // {videoAvailable:false, dvrID:"x"} gives false.
            return raw.has("info")
                    && (raw.getAsJsonObject("info").has("videoAvailable")
                           ? raw.getAsJsonObject("info").get("videoAvailable").getAsBoolean()
                           : true)
                    && getDVRID() != null;
        }
    }

    /**
     * Camera record: one fixed text with the device name, an optional image from info.imageURL,
     * and a detail screen for every row.
     */
    public static class CameraEvent extends Event {

        private JsonObject raw;

        public CameraEvent(JsonObject jsonObject) {
            this.raw = jsonObject;
        }

        @NonNull
        @Override
        public String getTimestamp() {
            String timestamp;
            DateTime d = getDateTime();
            timestamp = augustDateFormat.getShortTime(d, DateTimeZone.getDefault(), false);
            return timestamp;
        }

        @Override
        public int getHeight() {
            // An image URL gives the taller ITEM_HEIGHT_URL_BIG row; otherwise the row uses
            // ITEM_HEIGHT_STANDARD.
            return getBigIconUrl() != null ? ITEM_HEIGHT_URL_BIG : ITEM_HEIGHT_STANDARD;
        }

        @Override
        public boolean isClickable() {
            // Every camera row opens the detail screen built from CameraEventDetail.from(this),
            // even when it has no image.
            return true;
        }

        @Nullable
        @Override
        public Intent getDeepLink(Context context) {
            return CameraEventDetailActivity.createIntent(context, CameraEventDetail.from(this));
        }

        @Override
        public String getDetailAction() {
            return null;
        }

        @Nullable
        @Override
        public String getDetailTitle() {
            return context.getString(R.string.camera_event_action_detail_title);
        }

        @Override
        public String getDetailedTimestamp() {
            // Same cutoff as the doorbell detail text: events after the start of yesterday show
            // only the time, and older ones show date and time.
            DateTime eventTime = getDateTime();
            String timestamp;
            // if it's later than midnight yesterday
            if (eventTime.isAfter(DateTime.now().minusDays(1).withTimeAtStartOfDay())) {
                timestamp = augustDateFormat.getShortTime(eventTime, DateTimeZone.getDefault(), false);
            } else {
                timestamp = augustDateFormat.getShortDateShortTime(eventTime, DateTimeZone.getDefault(), false);
            }
            return timestamp;
        }

        @NonNull
        @Override
        public String getAction() {
            // The device name falls back to a default string when the record has none.
            String defaultDeviceName = context.getString(R.string.default_camera_event_device_name);

            String deviceName = defaultDeviceName;
            if (raw.has("deviceName")) {
                deviceName = raw.get("deviceName").getAsString();
            }

            return context.getString(R.string.camera_event_action, deviceName);
        }

        @Override
        public int getIconId() {
            return R.drawable.activity_doorbell_v2;
        }

        @Override
        @Nullable
        public String getBigIconUrl() {
            // Unlike in doorbell records, the URL sits directly in info.imageURL, and the display
            // size is fixed at ITEM_WIDTH_BIG by ITEM_HEIGHT_BIG.
            String imageUrl = null;
            if (raw.has("info")) {
                JsonObject info = raw.get("info").getAsJsonObject();
                if (info.has("imageURL")) {
                    imageUrl = info.get("imageURL").getAsString();
                }
            }
            return imageUrl;
        }

        @Override
        public int getBigIconWidth() {
            return ITEM_WIDTH_BIG;
        }

        @Override
        public int getBigIconHeight() {
            return ITEM_HEIGHT_BIG;
        }

        @Nullable
        @Override
        public User getUser() {
            return null;
        }

        @NonNull
        @Override
        public DateTime getDateTime() {

            // No caching: without dateTime each call gives the current time, and getEventID
            // follows it.
            if (raw.has("dateTime")) {
                return new DateTime(raw.get("dateTime").getAsLong());
            } else {
                return DateTime.now();
            }
        }

        @Override
        public JsonObject getRawData() {
            return raw;
        }

        @Override
        public String getDeviceID() {

            if (raw.has("deviceID")) {
                return raw.get("deviceID").getAsString();
            }

            return null;
        }

        @Override
        public String getEventID() {
            return Event.createEventID(houseID, getDateTime().getMillis());
        }
    }

    /**
     * Separator row between days: zero height, no icon or image, never follows another event, and
     * keyed by the start of its day.
     */
    public static class DateBreakEvent extends Event {
        public JsonObject raw;
        public DateTime time;

        public DateBreakEvent(JsonObject jsonObject) {
            // The JSON must hold dateBreak as epoch milliseconds; create builds this class only
            // when that key is present. The value is read in the default time zone.
            this.time = new DateTime(jsonObject.get(DATE_BREAK).getAsLong());
            this.raw = jsonObject;
        }

        /**
         * Lets a caller that built the break through the one-argument create attach a house ID
         * afterwards.
         */
        public void setHouseID(String houseID) {
            this.houseID = houseID;
        }

        @NonNull
        @Override
        public String getTimestamp() {
            // Compares the day-of-year numbers of the break and of now: equal gives the today
            // string, one less gives yesterday, and anything else gives the upper-cased short
            // date.
            if (time.getDayOfYear() == DateTime.now().getDayOfYear()) {
                return context.getString(R.string.today);
            } else if (time.getDayOfYear() == DateTime.now().getDayOfYear() - 1) {
                return context.getString(R.string.yesterday);
            } else {
                return augustDateFormat.getShortDate(time, DateTimeZone.getDefault(), false).toUpperCase();
            }
        }

        @Override
        public int getHeight() {
            // Zero height, unlike every other event kind.
            return 0;
        }

        @Override
        public boolean isClickable() {
            return false;
        }

        @Nullable
        @Override
        public Intent getDeepLink(Context context) {
            return null;
        }

        @Override
        public boolean followsEvent(Event other) {
            // A break never follows another event; the base time and type checks are not run.
            return false;
        }


        @Override
        public String getDetailAction() {
            return null;
        }

        @NonNull
        @Override
        public String getAction() {
            return context.getString(R.string.date_break_event_action_detail);
        }

        @Override
        public int getIconId() {
            return 0;
        }

        @Override
        public int getBigIconWidth() {
            return 0;
        }

        @Override
        public int getBigIconHeight() {
            return 0;
        }

        @Nullable
        @Override
        public String getBigIconUrl() {
            return null;
        }

        @Nullable
        @Override
        public User getUser() {
            return null;
        }

        @NonNull
        @Override
        public DateTime getDateTime() {
            return time;
        }

        @Override
        public JsonObject getRawData() {
            return raw;
        }

        @Override
        public String getDeviceID() {
            return null;
        }

        @Override
        public String getEventID() {
            // Uses the start of the break's day, so any two breaks of one house on the same day
            // share an ID. houseID must be set first, since createEventID calls concat on it.
            return Event.createEventID(houseID, time.withTimeAtStartOfDay().getMillis());
        }
    }

    /**
     * Row without JSON data that shows a resource text with the loading icon at
     * PAGINATION_EVENT_HEIGHT; setAction can swap the text.
     */
    public static class PaginationEvent extends Event {
        /**
         * Initialized after the base constructor has set context, so the lookup can run here;
         * setAction later replaces the value.
         */
        private String action = context.getString(R.string.pagination_event_action);

        public PaginationEvent() {

        }

        @Nullable
        @Override
        public String getBigIconUrl() {
            return null;
        }

        @NonNull
        @Override
        public String getTimestamp() {
            return "";
        }

        @Override
        public int getHeight() {
            return PAGINATION_EVENT_HEIGHT;
        }

        @Override
        public boolean isClickable() {
            return false;
        }

        @Nullable
        @Override
        public Intent getDeepLink(Context context) {
            return null;
        }

        @Override
        public String getDetailAction() {
            return null;
        }

        @NonNull
        @Override
        public String getAction() {
            return this.action;
        }

        @Override
        public int getIconId() {
            return R.drawable.ic_loading;

        }

        @Override
        public int getBigIconWidth() {
            return 0;
        }

        @Override
        public int getBigIconHeight() {
            return 0;
        }

        @Nullable
        @Override
        public User getUser() {
            return null;
        }

        @NonNull
        @Override
        public DateTime getDateTime() {
            // Each call returns the current time.
            return DateTime.now();
        }

        @Override
        public JsonObject getRawData() {
            // No JSON, device or event ID backs this row, so these three getters return null.
            return null;
        }

        @Override
        public String getDeviceID() {
            return null;
        }

        @Override
        public String getEventID() {
            return null;
        }

        /**
         * Replaces the text with another string resource, looked up immediately through context.
         */
        public void setAction(@StringRes int resId) {
            this.action = context.getString(resId);
        }
    }
}
