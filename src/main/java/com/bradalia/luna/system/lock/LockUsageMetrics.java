/*
 * Records one visit to a lock screen as analytics. The constructor captures the lock, whether the
 * current user is a guest, and how many locks its house holds. Callers then report events: taps,
 * connections, operations, BLE popups and responses, force-unlock choices and how the user left.
 * Most timestamps use 0 as "not recorded" and keep their first value. getJson turns this state
 * into a Gson JsonObject for the event visitedLockScreen.
 */
package com.bradalia.luna.system.lock;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.collection.SimpleArrayMap;

import com.afollestad.materialdialogs.DialogAction;
import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.LockAction;
import com.bradalia.luna.model.Bridge;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.intermediary.HouseData;
import com.bradalia.luna.model.intermediary.HouseData_Table;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LockUsageMetrics {
    public static final Logger logger = LoggerFactory.getLogger(LockUsageMetrics.class);

    public static final String LOCK_ID = "LockId";

    public long creationTime;
    public Lock lock;
    public boolean valid;
    public int tapsToConnect;
    public String lockStatus;
    public boolean guest;
    /**
     * This and the other time fields hold System.currentTimeMillis values, with 0 meaning the
     * event has not been recorded yet.
     */
    public long connectAttemptTime;
    public long connectedTime;
    public boolean offlineKey;
    public long userNavigatedAwayTime;
    public long operationAttemptTime;
    public long operationResultTime;
    public String operationType;
    /**
     * Set when connectionMade runs a second time. From then on, operationAttempted and
     * operationResult no longer record timestamps.
     */
    public boolean reconnected;
    public String operationResult;
    public boolean repairFlow;
    /**
     * Holds the furthest BLE state reached, in enum order, before Disconnecting. It stays null
     * until connectionStateUpdate sees a qualifying state.
     */
    public AugustBluetoothManager.State bleState;
    public String exitMethod;
    /**
     * Maps each popup key to whether it was shown. The constructor seeds six keys with false so
     * that getJson reports them even when never shown; any other key appears only after
     * setShownBleDialog adds it.
     */
    public SimpleArrayMap<String, Boolean> shownBlePopups;
    /**
     * Stores a response code per dialog key: 0 for positive, 1 for negative, and -1 for any other
     * or null action. getJson turns these into Yes, No and None.
     */
    public SimpleArrayMap<String, Integer> bleDialogResponses;
    public int locksInHouse;
    public boolean forceUnlockPopupShown = false;
    /**
     * Null means no action was chosen. Unless autocancel is set, getJson then reports USERCANCEL.
     */
    public LockAction forceUnlockAction = null;
    public boolean forceUnlockAutoCancel;
    public AugustBluetoothManager.GetConnectionError bleConnectionError;
    public boolean forceUnlockSuccess = false;

    /**
     * With SOURCE retention, these StringDefs only guide lint, and any String is accepted at
     * runtime. The chosen value is written as HowLeft in getJson.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({ExitMethod.DOORBELL_TAB, ExitMethod.ACTIVITY_FEED, ExitMethod.USING_OTHER_LOCK,
            ExitMethod.ACCESS_CONTROL, ExitMethod.GUEST_LIST,
            ExitMethod.SETTINGS_TAB, ExitMethod.USING_BRIDGE, ExitMethod.NOT_AUTHORIZED, ExitMethod.PHONE_SLEEPING, ExitMethod.EXIT_ACTIVITY})
    public @interface ExitMethod {
        String DOORBELL_TAB = "DoorbellTab";
        String ACTIVITY_FEED = "ActivityFeedTab";
        String ACCESS_CONTROL = "MyAccessTab";
        String GUEST_LIST = "GuestListTab";
        String SETTINGS_TAB = "SettingsTab";
        String USING_BRIDGE = "ToRemoteOperation";
        String USING_OTHER_LOCK = "OtherLock";
        String NOT_AUTHORIZED = "NotAuthorized";
        String PHONE_SLEEPING = "PhoneSlept";
        String EXIT_ACTIVITY = "KeychainOrLeftApp";
    }

    /**
     * These values double as JSON property names in getJson, each mapped to whether that popup was
     * shown.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({BleDialogType.ATTEMPTING_CONNECTION, BleDialogType.LOCK_ADJACENT, BleDialogType.BRIDGE, BleDialogType.REPAIR_FLOW, BleDialogType.BRIDGE_PROMO})
    public @interface BleDialogType {
        String ATTEMPTING_CONNECTION = "ShowedTryingToConnectPopup";
        String LOCK_ADJACENT = "ShowedNextToLockPopup";
        String BRIDGE = "ShowedRemoteConnectTooltip";
        String REPAIR_FLOW = "ShowedGetConnectionHelpPopup";
        String BRIDGE_PROMO = "ShowedConnectPromoPopup";
        String BLE_OUT_OF_RANGE = "ShowedBluetoothRangePopup"; // ble out of range popup
        String LONG_POPUP_DISMISSED_STATUS_SUCCESS = "longLockPopUpDismissedByStatusSuccess";
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({BleDialogResponse.ATTEMPTING_CONNECTION, BleDialogResponse.LOCK_ADJACENT, BleDialogResponse.REPAIR_FLOW, BleDialogResponse.BRIDGE_PROMO})
    public @interface BleDialogResponse {
        String ATTEMPTING_CONNECTION = "TryingToConnectResponse";
        String LOCK_ADJACENT = "NextToLockResponse";
        String REPAIR_FLOW = "GetConnectionHelpResponse";
        String BRIDGE_PROMO = "ConnectPromoPopupResponse";
    }

    public LockUsageMetrics(@NonNull Lock lock) {
        shownBlePopups = new SimpleArrayMap<>(5);
        bleDialogResponses = new SimpleArrayMap<>(3);

        this.lock = lock;
        creationTime = System.currentTimeMillis();
        valid = true;
        // Guest status is fixed for the current user at construction, so a later user change is
        // not reflected.
        guest = lock.isGuest(User.currentUser());

        // Synchronous DBFlow query that selects only the lockIDs column of the HouseData row for
        // this lock's house. querySingle yields null when no row matches.
        HouseData lockData = new Select(HouseData_Table.lockIDs).from(HouseData.class).where(HouseData_Table.houseID.eq(lock.getHouseID())).querySingle();
        // A missing row or a null list counts as 0 locks; a house row listing three lock IDs gives
        // 3.
        if(lockData != null && lockData.getLockIDs() != null) {
            locksInHouse = lockData.getLockIDs().size();
        } else {
            locksInHouse = 0;
        }
        // REPAIR_FLOW is not seeded, so it appears in the JSON only after setShownBleDialog is
        // called with it.
        shownBlePopups.put(BleDialogType.ATTEMPTING_CONNECTION, false);
        shownBlePopups.put(BleDialogType.LOCK_ADJACENT, false);
        shownBlePopups.put(BleDialogType.BRIDGE, false);
        shownBlePopups.put(BleDialogType.BRIDGE_PROMO, false);
        shownBlePopups.put(BleDialogType.BLE_OUT_OF_RANGE, false);
        shownBlePopups.put(BleDialogType.LONG_POPUP_DISMISSED_STATUS_SUCCESS, false);
    }

    public boolean isValid() {
        return valid;
    }

    public void invalidate() {
        valid = false;
    }

    public void setExitMethod(@ExitMethod String exitMethod) {
        this.exitMethod = exitMethod;
    }


    public void connectionStateUpdate() {
        AugustBluetoothManager.State state = AugustBluetoothManager.getInstance().getState();
        // Records the first state seen, then only advances bleState. The new state must come later
        // in enum order and still before Disconnecting.
        if (state != null && (bleState == null || state.compareTo(bleState) > 0) && state.compareTo(AugustBluetoothManager.State.Disconnecting) < 0) {
            bleState = state;
        }
        if (bleConnectionError == null) {
            bleConnectionError = lock.getBluetoothConnectionError();
        }
    }

    public void tapToConnect() {
        // Example: three taps, then a connection, then two more taps leaves tapsToConnect at 3.
        if (connectedTime == 0) {
            tapsToConnect++;
        }
    }

    public void connectionAttempted() {
        if (connectAttemptTime == 0) {
            connectAttemptTime = System.currentTimeMillis();
        }
    }

    public void connectionMade(boolean offline) {
        // The first connection fixes connectedTime and the offline flag. Any later call only marks
        // reconnected, which stops operation timing.
        if (connectedTime == 0) {
            connectedTime = System.currentTimeMillis();
            offlineKey = offline;
        } else {
            reconnected = true;
        }
    }

    public void gotStatus(Lock.LockStatus lockStatus) {
        if (lockStatus != null) {
            this.lockStatus = lockStatus.name();
        }
    }

    public void userNavigatedAway() {
        userNavigatedAwayTime = System.currentTimeMillis();
    }

    /**
     * The operation duration is only measured once operationResult() is called as well.
     * @param lockAction what type of operation are we attempting now
     */
    public void operationAttempted(LockAction lockAction) {
        // Only the first timed operation counts. A null lockAction throws NullPointerException at
        // the switch, and any action other than the three listed leaves operationType unchanged.
        if (operationAttemptTime == 0) {
            switch (lockAction) {
                case UNLOCK:
                    operationType = "Unlock";
                    break;
                case LOCK:
                    operationType = "Lock";
                    break;
                case SECURE:
                    operationType = "Secure";
                    break;
            }

            // After a reconnection the type is recorded but the time stays 0. The next call then
            // re-enters this block and may overwrite operationType, and the durations that need
            // this time are left out.
            if (!reconnected) {
                operationAttemptTime = System.currentTimeMillis();
            }
        }
    }
    public void operationResult(String result) {
        if (operationResult == null) {
            operationResult = result;
        }
        if(operationResultTime == 0) {
            // After a reconnection the result time is not set, so OperateTime is left out of the
            // JSON.
            if (!reconnected) {
                operationResultTime = System.currentTimeMillis();
            }
        }
    }

    public void setHasUsedRepairFlow() {
        repairFlow = true;
    }

    public void setShownBleDialog(@BleDialogType String type) {
        shownBlePopups.put(type, true);
    }

    public void setBLEDialogResponse(@BleDialogType String type, DialogAction dialogAction) {
        int response;
        // Example: POSITIVE stores 0, NEGATIVE stores 1, and a null or other action stores -1,
        // which getJson reports as None.
        if (dialogAction != null) {
            switch (dialogAction) {
                case POSITIVE:
                    response = 0;
                    break;
                case NEGATIVE:
                    response = 1;
                    break;
                default:
                    response = -1;
            }
        } else {
            response = -1;
        }
        bleDialogResponses.put(type, response);
    }

    /**
     * In getJson, autocancel outranks the action: true gives AUTOCANCEL even when lockAction is
     * non-null.
     */
    public void setForceUnlockPopupUserAction(@Nullable LockAction lockAction, boolean autocancel) {
        forceUnlockAction = lockAction;
        forceUnlockAutoCancel = autocancel;
    }
    public void setForceUnlockSuccess(boolean success){
        forceUnlockSuccess = success;
    }

    public void setShownForceUnlockPopup() {
        forceUnlockPopupShown = true;
    }

    public JsonObject getJson() {
        JsonObject event = new JsonObject();
        if (operationType != null) event.addProperty("OperationType", operationType);
        if (operationResult != null) event.addProperty("OperationResult", operationResult);
        // OfflineKey and OperateAttempt are emitted only after a connection. OperateAttempt is
        // true once any operation type was recorded.
        if (connectedTime != 0) {
            event.addProperty("OfflineKey", offlineKey);
            event.addProperty("OperateAttempt", !TextUtils.isEmpty(operationType));
        }
        event.addProperty("ConnectedToLock", connectedTime != 0);

        if (!TextUtils.isEmpty(lockStatus)) event.addProperty("LockStatus", lockStatus);
        event.addProperty("TapsToConnect", tapsToConnect);
        event.addProperty("RepairFlow", repairFlow);
        event.addProperty("UserType", guest ? "Guest" : "Owner");
        event.addProperty("event", "visitedLockScreen");

        // Durations are in seconds, and each is skipped when either endpoint is 0. For example, an
        // attempt at 10000 ms and a connection at 12500 ms give a ConnectTime of 2.5.
        addDurationProperty(event, "ConnectTime", connectAttemptTime, connectedTime);
        addDurationProperty(event, "ConnectToOperateTime", connectedTime, operationAttemptTime);
        addDurationProperty(event, "ArriveToOperate", connectAttemptTime, operationAttemptTime);
        addDurationProperty(event, "TotalTime", connectAttemptTime, userNavigatedAwayTime);
        addDurationProperty(event, "OperateTime", operationAttemptTime, operationResultTime);

        event.addProperty("UserID", User.currentUser().getUserID());
        event.addProperty(LOCK_ID, lock.getID());

        // bridge type
        String bridgeType;
        Bridge bridge = lock.getBridge();
        if (bridge != null) {
            // Bridge models other than the two named cases are reported as UnknownBridge. A lock
            // without a bridge reports NoBridge, with BridgeAssociated false.
            switch (bridge.getModel()) {
                case VENUS:
                    bridgeType = "ConnectBridge";
                    break;
                case MARS:
                    bridgeType = "DoorbellBridge";
                    break;
                default:
                    bridgeType = "UnknownBridge";
            }
        } else {
            bridgeType = "NoBridge";
        }
        event.addProperty("BridgeType", bridgeType);
        event.addProperty("BridgeAssociated", bridge != null);
        event.addProperty("KeypadAssociated", lock.hasKeypad());

        if (exitMethod != null) {
            event.addProperty("HowLeft", exitMethod);
        }
        for (int index = 0, size = shownBlePopups.size(); index < size; index++) {
            event.addProperty(shownBlePopups.keyAt(index), shownBlePopups.valueAt(index));
        }
        for (int index = 0, size = bleDialogResponses.size(); index < size; index++) {
            int code = bleDialogResponses.valueAt(index);
            String response = "None";
            switch (code) {
                case 0:
                    response = "Yes";
                    break;
                case 1:
                    response = "No";
                    break;
            }
            event.addProperty(bleDialogResponses.keyAt(index), response);
        }
        event.addProperty("LockType", lock.getType().getIntType());
        event.addProperty("LocksInHouse", locksInHouse);

        // True only when the last known state is one of the six listed Connected_ states; a null
        // state or any other state gives false.
        boolean amInsecureState = false;
        if (bleState != null) {
            switch (bleState) {
                case Connected_StartingInitializationTask:
                case Connected_ReadingDeviceInfo:
                case Connected_Subscribing:
                case Connected_Discovering:
                case Connected_Authorized:
                case Connected_Authorizing:
                    amInsecureState = true;
                    break;
                default:
                    amInsecureState = false;
            }
        }
        event.addProperty("BLEInsecureConnection", amInsecureState);
        event.addProperty("BLELastKnownState", bleState != null ? bleState.name() : null);
        if (bleConnectionError != null) {
            event.addProperty("LastError", bleConnectionError.toString());
        }

        event.addProperty("ShowedForceUnlockPopUp", forceUnlockPopupShown);
        String uiForceUnlockChoice;
        // Precedence is autocancel first, then a chosen action's name, otherwise USERCANCEL.
        // USERCANCEL also covers the case where the popup was never shown.
        if (forceUnlockAutoCancel) {
            uiForceUnlockChoice = "AUTOCANCEL";
        } else if (forceUnlockAction != null) {
            uiForceUnlockChoice = forceUnlockAction.name();
        } else {
            uiForceUnlockChoice = "USERCANCEL";
        }
        event.addProperty("ForceUnlockPopUpAction", uiForceUnlockChoice);
        return event;
    }

    /**
     * Adds endTime minus startTime in seconds when both are non-zero. There is no order check, so
     * an end before the start yields a negative value.
     */
    public final void addDurationProperty(JsonObject eventProperties, String propertyName, long startTime, long endTime) {
        if (startTime != 0 && endTime != 0) {
            // Multiplying by 1.0f makes the division floating point, so 2500 ms becomes 2.5 rather
            // than 2.
            float duration = 1.0f * (endTime - startTime) / 1000;
            eventProperties.addProperty(propertyName, duration);
        }
    }

}
