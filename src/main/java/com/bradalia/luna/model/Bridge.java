/*
 * Bridge device model built from server JSON, from a BridgeData record or from an ID alone, and
 * later merged with newer copies through update. The two-argument JSON constructor parses the
 * scalar fields and the online state. The one-argument form also takes the first lock ID and a
 * Gson-parsed BridgeStatus. getModel maps the stored model string to a Model value, and
 * BridgeOperation converts LockAction values into bridge operations.
 */
package com.bradalia.luna.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradalia.ble2.LockAction;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.GsonSingleton;
import com.bradalia.luna.model.intermediary.BridgeData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Bridge extends AugDevice {
    private static final Logger LOG = LoggerFactory.getLogger(Bridge.class);
    /**
     * When deviceModel equals this value and a hyperBridge key is present, hyperbridge is forced
     * to true whatever the JSON says.
     */
    private static final String BRIDGE_MODEL_LOCK  = "august-lock";
    public static final String AUTH_TOKEN = "bridgeAuthToken";
    public static final String EXTRAS_KEY = "com.bradalia.bridge_extras_key";
    private boolean hyperbridge = false;
    private String bridgeID;
    private long createdAt;
    private String mfgBridgeId;
    public String firmVer;
    public String deviceModel;
    public String lockID;
    @Nullable
    private BridgeStatus bridgeStatus;
    /**
     * Set only from status.current in the two-argument JSON constructor, or copied by update;
     * false by default.
     */
    private boolean isOnline;


    public enum Model{
        VENUS,
        MARS,
        THIRDPARTY,
        LOCK,
        UNKNOWN
    }

    public enum BridgeOperation {
        SECURE,
        LOCK,
        UNLOCK,
        UNLATCH,
        TELEMETRY,
        STATUS;

        /**
         * Four actions map by name; any other LockAction is logged and falls back to LOCK instead
         * of failing.
         */
        public static BridgeOperation toBridgeOperation(@NonNull LockAction action) {
            switch(action) {
                case SECURE:
                    return SECURE;
                case LOCK:
                    return LOCK;
                case UNLOCK:
                    return UNLOCK;
                case UNLATCH:
                    return UNLATCH;
                default:
                    LOG.error("Unrecognzed LockAction {} inside Lock.Operation.toBridgeOperation", action);
                    return LOCK;
            }
        }

        /**
         * Constant names are already upper case, so this returns the same text as name().
         */
        @Override public String toString() {
            return super.toString().toUpperCase();
        }
    }

    public Bridge() {}

    public Bridge(JsonObject bridge) {
        // The two-argument constructor sets lockID to null, so lockID comes only from the first
        // "locks" entry. An empty "locks" array leaves lockID null.
        this(bridge, null);

        // check for locks -- if so, pull the first one
        if (bridge.has("locks") && bridge.getAsJsonArray("locks").size() > 0) {
            // Only index 0 is read; any further locks in the array are ignored.
            JsonObject lock = bridge.getAsJsonArray("locks").get(0).getAsJsonObject();
            if (lock.has("LockID")) {
                lockID = lock.get("LockID").getAsString();
            }
        }
        if (bridge.has("status")) {
            // Only this constructor sets bridgeStatus; the two-argument one reads status only for
            // the online flag.
            bridgeStatus = GsonSingleton.get().fromJson(bridge.get("status"), BridgeStatus.class);
        }
        return;
    }

    /**
     * Copies fields from BridgeData; isOnline and bridgeStatus keep their defaults of false and
     * null.
     */
    public Bridge(BridgeData bridgeData) {
        this.bridgeID = bridgeData.getBridgeID();
        this.lockID = bridgeData.getLockID();
        this.firmVer = bridgeData.getFirmwareVersion();
        this.mfgBridgeId = bridgeData.getSerialNumber();
        this.deviceModel = bridgeData.getDeviceModel();
        this.createdAt = bridgeData.getCreatedAt();
        this.hyperbridge = bridgeData.isHyperbridgeEnabled();
    }

    public Bridge(String id) {
        bridgeID = id;
        return;
    }

    public Bridge(JsonObject bridge, @Nullable String ownerLockID) {
        if (bridge.has("_id")) {
            bridgeID = bridge.get("_id").getAsString();
        }
        if (bridge.has("mfgBridgeID")) {
            mfgBridgeId = bridge.get("mfgBridgeID").getAsString();
        }
        if (bridge.has("deviceModel")) {
            deviceModel = bridge.get("deviceModel").getAsString();
        }
        JsonElement fwe = bridge.get("firmwareVersion");
        // firmwareVersion is also checked for JSON null, and a JSON null leaves firmVer null.
        if (fwe != null && !fwe.isJsonNull()) { firmVer = fwe.getAsString(); }

        if (bridge.has("createdAt")) {
            String createdAtStr = bridge.get("createdAt").getAsString();
            try {
                // Accepts ISO-8601 date-time text and stores epoch milliseconds. Text that cannot
                // be parsed is logged and stored as 0, which getCreatedAtDateTime then reports as
                // the current time.
                createdAt = ISODateTimeFormat.dateTimeParser().parseMillis(createdAtStr);
            } catch (Exception e) {
                LOG.error("Error parsing {} - ", createdAtStr, e);
                createdAt = 0;
            }
        }
        if (bridge.has("hyperBridge")) {
            // For a lock-model bridge, hyperbridge becomes true even when the JSON value is false.
            if(deviceModel.equals(BRIDGE_MODEL_LOCK)){
                hyperbridge = true;
            }else {
                hyperbridge = bridge.get("hyperBridge").getAsBoolean();
            }
        }
        if (bridge.has("status")) {
            JsonObject status = bridge.getAsJsonObject("status");
            if (status.has("current")) {
                // Case-insensitive match, so "ONLINE" or "Online" counts as online and any other
                // value as offline.
                isOnline = "online".equalsIgnoreCase(status.get("current").getAsString());
            }
        }
        // Assigned last, so a null ownerLockID always leaves lockID null at this point.
        lockID = ownerLockID;
    }

    /**
     * Copies updatable fields from another Bridge object. Null field values are not copied.
     * This way, loading data from the server into an existing bridge model won't erase existing
     * values when the server doesn't send them.
     */
    public Bridge update(Bridge newerBridge) {
        bridgeID = newerBridge.bridgeID == null ? bridgeID : newerBridge.bridgeID;
        firmVer  = newerBridge.firmVer == null  ? firmVer  : newerBridge.firmVer;
        deviceModel  = newerBridge.deviceModel == null  ? deviceModel  : newerBridge.deviceModel;
        mfgBridgeId  = newerBridge.mfgBridgeId == null  ? mfgBridgeId  : newerBridge.mfgBridgeId;
        // createdAt treats 0 or less as missing: an existing 1000 with a newer 0 stays 1000, while
        // a newer 2000 replaces it.
        createdAt    = newerBridge.createdAt <= 0                  ? createdAt    : newerBridge.createdAt ;
        // Unlike the fields above, these two booleans are always taken from newerBridge, so a
        // newer copy holding defaults resets them to false. lockID and bridgeStatus are never
        // touched by update.
        hyperbridge  = newerBridge.hyperbridge;
        isOnline     = newerBridge.isOnline;
        return this;
    }

    /**
     * Null, or any string other than the three known model strings, gives UNKNOWN.
     */
    public Model getModel() {
        // map the device model string to a bridge model
        if (deviceModel == null) {
            return Model.UNKNOWN;
        }
        switch(deviceModel) {
            case "august-connect"   : return Model.VENUS ;
            case "august-doorbell" : return Model.MARS;
            case "august-lock":
                return  Model.LOCK;
            default : return Model.UNKNOWN;
        }
    }

    @Override
    public String toString() {
        return "Bridge:" + bridgeID;
    }

    @Override
    public String getID() {
        return bridgeID;
    }

    public String getLockId() {
        return lockID;
    }

    public boolean isOnline(){
        return isOnline;
    }

    @Nullable
    public BridgeStatus getBridgeStatus() {
        return bridgeStatus;
    }

    public void setBridgeStatus(@Nullable BridgeStatus bridgeStatus) {
        this.bridgeStatus = bridgeStatus;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    /**
     * Falls back to the current time when createdAt is 0 or negative, so callers never receive the
     * epoch start.
     */
    public DateTime getCreatedAtDateTime() {
        return ( createdAt <= 0 ? DateTime.now() : new DateTime(createdAt));
    }

    public boolean isHyperbridgeEnabled() {
        return hyperbridge;
    }

    public String getFirmwareVersion() {
        return firmVer;
    }

    @Override
    public void setID(String bridgeID) {
        this.bridgeID = bridgeID;
    }

    @Override
    public AugDeviceType getDeviceType() {
        return AugDeviceType.BRIDGE;
    }

    @Override
    public String getSerial() {
        return mfgBridgeId;
    }

    @Override
    public void setSerial(String deviceSerial) {
        mfgBridgeId = deviceSerial;
    }

    /**
     * A bridge doesn't have a name.
     */
    @Override
    public String getName() {
        return "";
    }

    /**
     * A bridge doesn't have a name field; ignored.
     */
    @Override
    public void setName(String name) {

    }

}
