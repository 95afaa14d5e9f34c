/*
 * Static helpers that gather analytics data for app events: activity, fragment, dialog and tab
 * changes, door and lock state transitions, navigation, promos, bridge switches, lock repair steps
 * and video availability. Most methods put string values into a fresh local HashMap keyed by event
 * field names. operateLock instead returns its map, and reportVideoAvailability builds a nested
 * Gson object, hands it to WorkRequestSubmitter.submit and returns it. No state is shared between
 * calls, and promo presses are also forwarded to ReviewAnalytics. The nested Action annotation
 * holds the event name constants.
 */
package com.bradalia.luna.analytics;

import com.afollestad.materialdialogs.DialogAction;
import com.bradalia.ble2.proto.DoorState;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.promt.promo.Promo;
import com.bradalia.luna.scheduled.WorkRequestSubmitter;
import com.bradalia.luna.ui.animation.LockViewStateProvider;
import com.bradalia.luna.ui.main.house.TabMetadata;
import com.google.gson.JsonObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Seconds;
import org.json.JSONObject;

/**
 * Analytics metric points.
 * 1) add a constant String for the name of the action that you would like to track, and include it in the @interface Action.
 * 2) Use the constant String as the name of a method, I.E 'public static void promoShown'
 * 3) create a map, and use the constant String as the key for the value
 * 4) where the caller needs the data, use public static Map<String, String> instead of public static void,
 * put in all the data you need but do not send it.
 */

public class FireAnalytics {

    /**
     * Value trackHomeTabChange writes when a tab argument is null, so both tab keys are always
     * filled.
     */
    public static final String UNKNOWN = "Unknown";

    /**
     * Each of these three methods puts the given name under the key name; a null name is kept as a
     * null value, which HashMap allows.
     */
    public static void trackActivity(String name) {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
    }

    public static void trackFragment(String name) {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
    }

    public static void trackDialog(String name) {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
    }

    /**
     * Records the pressed dialog button by its enum name, then forwards the promo to
     * ReviewAnalytics.onPromoPressed, which reads the promo key. So action, promo and its key must
     * all be non-null, or a NullPointerException follows.
     */
    public static void onPromoPressed(Promo promo, DialogAction action) {
        Map<String, String> map = new HashMap<>();
        map.put("promoButtonPresses", action.name());
        ReviewAnalytics.onPromoPressed(promo);

    }

    /**
     * Both states are stored by enum name, so neither may be null; the old state goes under
     * doorState and the new one under newState.
     */
    public static void trackDoorState(DoorState doorState, DoorState newDoorState) {
        Map<String, String> map = new HashMap<>();
        map.put("doorState", doorState.name());
        map.put("newState", newDoorState.name());
    }

    /**
     * Unlike the state trackers, this method accepts null tabs: each missing side becomes UNKNOWN.
     * For example, moving from no current tab to a tab whose getDesc() is X gives
     * currentTab=Unknown and selectedTab=X.
     */
    public static void trackHomeTabChange(TabMetadata currentTab, TabMetadata selectedTab) {
        String currentTabDesc = UNKNOWN;
        if (currentTab != null) {
            currentTabDesc = currentTab.getDesc();
        }
        String selectedTabDesc = UNKNOWN;
        if (selectedTab != null) {
            selectedTabDesc = selectedTab.getDesc();
        }
        Map<String, String> map = new HashMap<>();
        map.put("currentTab", currentTabDesc);
        map.put("selectedTab", selectedTabDesc);
    }

    /**
     * Same shape as trackDoorState: both lock view states are stored by enum name, so neither may
     * be null.
     */
    public static void trackLockState(LockViewStateProvider.LockViewState lockState, LockViewStateProvider.LockViewState newLockState) {
        Map<String, String> map = new HashMap<>();
        map.put("lockState", lockState.name());
        map.put("newState", newLockState.name());
    }

    /**
     * The destination is stored under the key pressedButton, not under a destination key.
     */
    public static void trackNavigation(String currentScreen, String destination) {
        Map<String, String> map = new HashMap<>();
        map.put("currentScreen", currentScreen);
        map.put("pressedButton", destination);
    }

    /**
     * String.valueOf turns the flag into "true" or "false", the same form operateLock uses for its
     * flags.
     */
    public static void trackBridgeSwitch(boolean usingVenus) {
        Map<String, String> map = new HashMap<>();
        map.put("usingVenus", String.valueOf(usingVenus));
    }

    /**
     * Keys the event by the key field of the promo's key object, so the promo and its key must be
     * non-null.
     */
    public static void promoShown(Promo promo) {
        Map<String, String> map = new HashMap<>();
        map.put("promo", promo.getPromoKey().key);
    }

    /**
     * Builds and submits a nested Gson event. It holds a top-level event name and a
     * videoEventMetrics object with the availability string and the dvr id. The doorbell
     * identifiers are added when a doorbell is given, and the video's age when a timestamp is
     * given. Returns the same object reference it passed to the submitter.
     */
    public static JsonObject reportVideoAvailability(Doorbell doorbell, String dvrId, String event, DateTime videoAvailableToUserDateTime) {
        JsonObject analyticsJson = new JsonObject();
        analyticsJson.addProperty("event", "VideoEventAvailableToUser");

        JsonObject videoEventMetrics = new JsonObject();
        videoEventMetrics.addProperty("availability", event);
        videoEventMetrics.addProperty("dvrID", dvrId);
        // A null doorbell leaves deviceID and doorbellSN out instead of failing.
        if (doorbell != null) {
            videoEventMetrics.addProperty("deviceID", doorbell.getID());
            videoEventMetrics.addProperty("doorbellSN", doorbell.getSerial());
        }

        if (videoAvailableToUserDateTime != null) {
            JsonObject ageObject = new JsonObject();
            // Age is the whole seconds from the availability time to now; a time in the future
            // gives a negative value.
            long drift = Seconds.secondsBetween(videoAvailableToUserDateTime, DateTime.now()).getSeconds();
            ageObject.addProperty("seconds", drift);
            // Each unit comes from the previous one by truncating integer division, not from the
            // raw seconds. Example: 90061 seconds gives minutes 1501, hours 25 and days 1.
            drift /= 60;
            ageObject.addProperty("minutes", drift);
            drift /= 60;
            ageObject.addProperty("hours", drift);
            drift /= 24;
            ageObject.addProperty("days", drift);
            videoEventMetrics.add("age", ageObject);
        }

        // Attached only after all its fields are set and before submission, so the submitted
        // object already holds the metrics.
        analyticsJson.add("videoEventMetrics", videoEventMetrics);

        WorkRequestSubmitter.submit(analyticsJson);
        return analyticsJson;
    }

    public static void trackReview(String action, JSONObject params) {
        //TODO implement
    }

    /**
     * Drops the event unless both gates pass. The feature check runs first, so the client's
     * logging readiness is not queried when spike tracking is off.
     */
    public static void spike(String spikeData) {
        if (!AppFeaturesModel.readyForTrackingSpike()) return;
        if (!AugustAPIClient.isReadyForLogging()) return;
        Map<String, String> map = new HashMap<>();
        map.put("spikeData", spikeData);
    }

    /**
     * The difference is stored as its decimal string, e.g. 1500 becomes "1500".
     */
    public static void connectedToFirstStatus(long diff) {
        Map<String, String> map = new HashMap<>();
        map.put("diff", String.valueOf(diff));
    }

//region RepairEvents

    public static Map<String, String> operateLock(Lock.LockStatus displayedLockStatus, boolean hasBridge, boolean usingVenus, boolean hasOpenBLConnection) {
        // Returns the map to the caller instead of keeping it local, so the caller can use the
        // data in its own event. A null displayed status leaves out the displayedLockStatus key
        // entirely, while the three flags are always present as "true" or "false".
        Map<String, String> map = new HashMap<>();
        if (displayedLockStatus != null) {
            map.put("displayedLockStatus", displayedLockStatus.name());
        }
        map.put("hasBridge", String.valueOf(hasBridge));
        map.put("usingVenus", String.valueOf(usingVenus));
        map.put("hasOpenBLConnection", String.valueOf(hasOpenBLConnection));
        return map;
    }

    /**
     * Every repair helper in this region records only the lock type's enum name under lockType, so
     * the lock and its type must be non-null. The helpers differ only in which repair step they
     * mark.
     */
    public static void repairStarted(Lock lock) {
        Map<String, String> map = new HashMap<>();
        map.put("lockType", lock.getType().name());
    }

    public static void repairSucceeded(Lock lock) {
        Map<String, String> map = new HashMap<>();
        map.put("lockType", lock.getType().name());
    }

    public static void repairFailed(Lock lock) {
        Map<String, String> map = new HashMap<>();
        map.put("lockType", lock.getType().name());
    }

    public static void repairLockFound(Lock lock) {
        Map<String, String> map = new HashMap<>();
        map.put("lockType", lock.getType().name());
    }

    public static void repairTryToConnect(Lock lock) {
        Map<String, String> map = new HashMap<>();
        map.put("lockType", lock.getType().name());

    }

    public static void repairBusyLock(Lock lock) {
        Map<String, String> map = new HashMap<>();
        map.put("lockType", lock.getType().name());
    }

    public static void repairNotBusyLock(Lock lock) {
        Map<String, String> map = new HashMap<>();
        map.put("lockType", lock.getType().name());
    }

    public static void repairDoesNotSupportBusyLock(Lock lock) {
        Map<String, String> map = new HashMap<>();
        map.put("lockType", lock.getType().name());
    }

    public static void repairScreenStarted(Lock lock) {
        Map<String, String> map = new HashMap<>();
        map.put("lockType", lock.getType().name());
    }

    public static void repairPopupShown(Lock lock) {
        Map<String, String> map = new HashMap<>();
        map.put("lockType", lock.getType().name());
    }

    public static void repairNextToDoorPopupShown(Lock lock) {
        Map<String, String> map = new HashMap<>();
        map.put("lockType", lock.getType().name());
    }

    public static void repairTryToScanForLock(Lock lock) {
        Map<String, String> map = new HashMap<>();
        map.put("lockType", lock.getType().name());
    }

    public static void repairTryToToggleBluetooth(Lock lock) {
        Map<String, String> map = new HashMap<>();
        map.put("lockType", lock.getType().name());
    }

    public static void repairTryToClearBluetoothCache(Lock lock) {
        Map<String, String> map = new HashMap<>();
        map.put("lockType", lock.getType().name());
    }

    public static void repairTryToRefreshPeripheralCache(Lock lock) {
        Map<String, String> map = new HashMap<>();
        map.put("lockType", lock.getType().name());
    }

    public static void repairConnectingPopupShown(Lock lock) {
        Map<String, String> map = new HashMap<>();
        map.put("lockType", lock.getType().name());
    }

    //endregion

    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
        /**
         * Interface fields are implicitly public static final, so these strings are compile-time
         * constants. SOURCE retention keeps the annotation itself out of class files, so it has no
         * effect at run time.
         */
        String ACTION_SPIKE = "Spike";
        String ACTION_ON_PROMO_PRESSED = "onPromoPressed";
        String ACTION_OPERATE_LOCK = "operateLock";
        String ACTION_ACTIVITY = "activity";
        String ACTION_FRAGMENT = "fragment";
        String ACTION_TAB_CHANGED = "tabChanged";
        String ACTION_DIALOG = "dialog";
        String ACTION_DOOR_STATE = "doorState";
        String ACTION_LOCK_STATE = "lockState";
        String ACTION_NAVIGATION = "navigation";
        String ACTION_BRIDGE_TOGGLE = "bridgeToggle";
        String ACTION_PROMO_SHOWN = "actionPromoShown";
        String ACTION_REPAIR_BUSY_LOCK = "repairBusyLock";
        String ACTION_REPAIR_NOT_BUSY_LOCK = "repairNotBusyLock";
        String ACTION_REPAIR_SCAN_FOR_LOCK = "repairScanForLock";
        String ACTION_REPAIR_TOGGLE_BLUETOOTH = "repairToggleBluetooth";
        String ACTION_REPAIR_CONNECTING_POPUP_SHOWN = "repairConnectingPopupShown";
        String ACTION_REPAIR_CLEAR_BLUETOOTH_CACHE = "repairClearBluetoothCache";
        String ACTION_REPAIR_REFRESH_PERIPHERAL_CACHE = "repairRefreshPeripheralCache";
        String ACTION_REPAIR_TRY_TO_CONNECT = "repairTryToConnect";
        String ACTION_REPAIR_NEXT_TO_DOOR_POPUP_SHOWN = "repairNextToDoorPopupShown";
        String ACTION_REPAIR_POPUP_SHOWN = "repairPopupShown";
        String ACTION_REPAIR_LOCK_FOUND = "actionRepairLockFound";
        String ACTION_REPAIR_SCREEN_STARTED = "repairScreenStarted";
        String ACTION_REPAIR_LOCK_NOT_SUPPORTED = "repairLockNotSupported";
        String ACTION_REPAIR_STARTED = "repairStarted";
        String ACTION_REPAIR_SUCCEEDED = "repairSucceeded";
        String ACTION_REPAIR_FAILED = "repairFailed";
        String ACTION_CONNECT_TO_STATUS_TIME = "ConnectToStatusTime";
    }
}
