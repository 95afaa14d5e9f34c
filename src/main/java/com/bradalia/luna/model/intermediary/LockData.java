/*
 * Holds a flattened, storable copy of a Lock as a DBFlow table row. The Lock constructor turns
 * nested objects into plain values: users become ID lists, and keys become OfflineKey entries
 * tagged created, loaded or deleted. The unity host info becomes a JSON string, and the parameters
 * become a JsonObject. The nested OfflineKeyConverter packs the key list into one delimited text
 * column and unpacks it on load. Getters return these stored values, substituting empty lists,
 * placeholders or the device's time zone when a field is null or unusable, and save queues the
 * write asynchronously.
 */
package com.bradalia.luna.model.intermediary;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradalia.ble2.proto.UnityHostLockInfo;
import com.bradalia.luna.commons.libextensions.Opt;
import com.bradalia.luna.constants.GsonSingleton;
import com.bradalia.luna.constants.UserAccessLevel;
import com.bradalia.luna.database.ModelDatabase;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.annotation.TypeConverter;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTimeZone;

/**
 * Intermediary class that gets saved in the DB, built from a {@link Lock} model.
 */
@Table(database = ModelDatabase.class)
public class LockData extends BaseModel {

    @Column public String LockName;
    @Column
    public String timezone;
    @Column public String LockID;
    @Column public String HouseID;
    @Column public String houseName;
    @Column public String SerialNumber;
    @Column public String sku;
    @Column public String macAddress;
    @Column public String currentFirmwareVersion;
    @Column public String keypadID;
    @Column public String pubsubChannel;
    @Column public String pubsubProtocol;
    @Column public String pubsubURL;
    @Column public Integer type;
    /**
     * The defaultValue applies to the database column. The Java field still starts as false by the
     * language default.
     */
    @Column(defaultValue = "false") public boolean isGalileoBundle;
    @Column(defaultValue = "false") public boolean zwaveEnabled;
    @Column public String zwaveDSK;

    /**
     * The offline keys for this lock
     */
    @Nullable
    @Column(typeConverter = OfflineKeyConverter.class) public List<OfflineKey> offlineKeys = new ArrayList<>();

    /**
     * The IDs of the associated rules
     */
    @Nullable
    @Column
    public List<String> ruleIDs = new ArrayList<>();
    /**
     * Set by the Lock constructor only when the lock has a bridge; otherwise it stays null.
     */
    @Column public String bridgeID;
    /**
     * The parameters to set for this lock.
     */
    @Column public JsonObject parametersToSet;

    @Column public boolean isHomeKitEnabled;
    /**
     * JSON text of a UnityHostLockInfo, or null when the lock had none. getUnityHostLockInfo
     * parses it back.
     */
    @Column public String unityHostInfo;
    @Column public String hostHardwareID;

    public DateTimeZone getTimezone() {

        // An empty or null timezone skips the lookup. An ID that forID cannot resolve throws and
        // is caught, so every failure ends at the device's default zone. For example,
        // "Europe/Paris" returns that zone, while "" or "Not/AZone" returns the default.
        try {
            if (!TextUtils.isEmpty(timezone)) {
                return DateTimeZone.forID(timezone);
            }
        }
        catch (Exception e) {
            return DateTimeZone.getDefault();
        }

        // By default, return the phone's timezone
        return DateTimeZone.getDefault();
    }

    /**
     * These lists start empty so the Lock constructor can append to them directly. The getters
     * still guard against the fields being null.
     */
    @Column public List<String> ownerIDs = new ArrayList<>();
    @Column public List<String> guestIDs = new ArrayList<>();
    @Column public List<String> managedIDs = new ArrayList<>();
    @Column public List<String> invitedIDs = new ArrayList<>();
    @Column public List<String> invitedGuestIDs = new ArrayList<>();

    public LockData() {
        // required by dbflow
    }

    /**
     * @return The name of this lock
     */
    public String getLockName() {
        return this.LockName;
    }

    /**
     * @return The device type associated with this lock
     */
    public int getType() {
        return type;
    }

    /**
     * @return The unique identifier of this lock
     */
    @Nullable
    public String getLockID() {
        return this.LockID;
    }

    /**
     * @return The house ID which this lock is associated with
     */
    public String getHouseID() {
        return this.HouseID;
    }

    /**
     * @return The human-readable Name of the House with this lock
     */
    public String getHouseName() {
        return this.houseName;
    }

    /**
     * @return The serial number of this lock
     */
    public String getSerialNumber() {
        return this.SerialNumber;
    }

    /**
     * @return The SKU of this Lock or null
     */
    @Nullable
    public String getSku() {
        return this.sku;
    }

    /**
     * @return The MAC address of this Lock
     */
    @Nullable
    public String getMacAddress() {
        return this.macAddress;
    }

    /**
     * Sets the MAC address of this lock.
     */
    public void setMacAddress(@Nullable String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * @return The list of Users (as userIDs) who own this lock
     */
    public List<String> getOwnerIDs() {
        // When the field is null, a new list is returned but not stored, so anything the caller
        // adds to it is lost. When the field is set, the live list itself is returned, and changes
        // to it reach the field.
        return ownerIDs == null ? new ArrayList<>() : ownerIDs;
    }

    /**
     * @return The list of User (as userIDs) who are guests of this lock
     */
    public List<String> getGuestIDs() {
        return guestIDs == null ? new ArrayList<>() : guestIDs;
    }

    /**
     * @return The list of managed userIDs
     */
     public List getManagedIDs() {
         return managedIDs == null ? new ArrayList<>() : managedIDs;
     }

    /**
     * @return The identifiers of users invited to this lock other than as guests
     */
    public List<String> getInvitedOwnerIDs() {
        return invitedIDs == null ? new ArrayList<>() : invitedIDs;
    }

    /**
     * @return The list of those who are invited specifically as guests (user)
     */
    public List<String> getInvitedGuestIDs() {
        // Unlike the owner and guest getters, the null case yields an immutable empty list, so
        // callers must not add to the result.
        return invitedGuestIDs == null ? Collections.emptyList() : invitedGuestIDs;
    }

    /**
     * @return The LockData's offlineKeys.
     */
    public List<OfflineKey> getOfflineKeys() {
        // Same immutable empty fallback as getInvitedGuestIDs, so a null field gives a list that
        // rejects additions.
        return offlineKeys == null ? Collections.emptyList() : offlineKeys;
    }

    /**
     * @return The list of ruleIDs associated with this Lock
     */
    public List<String> getRuleIDs() {
        return ruleIDs == null ? new ArrayList<>() : ruleIDs;
    }

    @Nullable
    public String getBridgeID() {
        return bridgeID;
    }

    public boolean isGalileoBundle() {
        return isGalileoBundle;
    }

    @Nullable
    public String getCurrentFirmwareVersion() {
        return currentFirmwareVersion;
    }

    @Nullable
    public String getKeypadID() {
        return keypadID;
    }

    @Nullable
    public String getPubsubChannel() {
        return pubsubChannel;
    }

    @Nullable
    public String getPubsubProtocol() {
        return pubsubProtocol;
    }

    @Nullable
    public String getPubsubURL() {
        return pubsubURL;
    }

    @NonNull
    public JsonObject getParameters() {
        // Creates the object once and stores it. Later calls then return the same instance, and
        // edits made through it stay in the field.
        if (parametersToSet == null) {
            parametersToSet = new JsonObject();
        }

        return parametersToSet;
    }

    public boolean isZwaveEnabled() {
        return zwaveEnabled;
    }

    public String getZwaveDSK() {
        // Null is reported as the text "unknown" rather than as null.
        return zwaveDSK == null ? "unknown" : zwaveDSK;
    }

    public boolean isHomeKitEnabled() { return isHomeKitEnabled; }

    public UnityHostLockInfo getUnityHostLockInfo() {
        if (unityHostInfo == null) {
            // With no stored JSON, returns a fresh placeholder built from 0, 0, "unknown" and null
            // instead of null.
            return new UnityHostLockInfo(0, 0, "unknown", null);
        }

        // Parses the JSON on every call, so each call returns a new object and changes to it do
        // not reach the stored string.
        return GsonSingleton.get().fromJson(unityHostInfo, UnityHostLockInfo.class);
    }

    public String getHostHardwareID() {
        return hostHardwareID;
    }

    public void setHostHardwareID(String hostHardwareID) {
        this.hostHardwareID = hostHardwareID;
    }

    /**
     * Stores the OfflineKey list as one text column. Each element is written as JSON, and the
     * pieces are joined with DELIMITER.
     */
    @TypeConverter
    public static class OfflineKeyConverter extends com.raizlabs.android.dbflow.converter.TypeConverter<String, List> {

        /**
         * This text must not appear inside a serialized key, since getModelValue splits on it.
         */
        private static final String DELIMITER = "@@KEY@@";

        @Override
        public String getDBValue(List model) {
            StringBuilder builder = new StringBuilder();

            Gson gson = GsonSingleton.get();
            for (Object o : model) {
                builder.append(gson.toJson(o));
                builder.append(DELIMITER);
            }

            // Each element added a trailing delimiter, so the last one is cut off here. Two keys A
            // and B first give A@@KEY@@B@@KEY@@ and end as A@@KEY@@B. An empty list leaves the
            // builder empty, skips this step and stores an empty string.
            if (builder.length() > 0) {
                builder.replace(builder.length() - DELIMITER.length(), builder.length(), "");
            }

            return builder.toString();
        }

        @Override
        public List getModelValue(String data) {
            if (data == null) {
                return new ArrayList(0);
            }

            // split treats the delimiter as a regular expression, but it has no special
            // characters, so it matches literally. An empty string gives one empty piece, which
            // Gson turns into null and the check below drops, so an empty column loads as an empty
            // list.
            String[] split = data.split(DELIMITER);
            List offlineKeys = new ArrayList<>();

            Gson gson = GsonSingleton.get();
            for (String key : split) {
                OfflineKey offlineKey = gson.fromJson(key, OfflineKey.class);
                if (offlineKey != null) {
                    offlineKeys.add(offlineKey);
                }
            }

            return offlineKeys;
        }
    }

    public static class OfflineKey {

        /**
         * Values stored in OfflineKey.type, marking which of the lock's key lists a key came from.
         */
        public static final String CREATED = "created";
        public static final String LOADED = "loaded";
        public static final String DELETED = "deleted";

        /**
         * id and lockID are not filled by the Lock.Key constructor. They keep their defaults
         * unless set elsewhere or read from JSON.
         */
        public long id;
        public String lockID;
        public String key;
        public int slot;
        public String userID;
        public String type;

        public OfflineKey() {}

        /**
         * Copies slot, key value and user ID from the Lock.Key and tags the entry with type. The
         * Lock constructor below passes one of the three constants above.
         */
        public OfflineKey(Lock.Key key, String type) {
            this.slot = key.slot;
            this.key = key.key;
            this.userID = key.UserID;
            this.type = type;
        }

        public String getKey() {
            return key;
        }

        public int getSlot() {
            return slot;
        }

        public String getType() {
            return type;
        }

        public String getUserID() {
            return userID;
        }
    }

    // Copies the information of the given Lock into this stored form.
    public LockData(Lock lock) {
        this.LockName = lock.getName();
        // The type is stored as its integer code.
        this.type = lock.getType().getIntType();
        this.LockID = lock.getID();
        this.HouseID = lock.getHouseID();
        this.houseName = lock.getHouseName();
        this.SerialNumber = lock.getSerial();
        this.sku = lock.getSku();
        this.macAddress = lock.getMacAddress();
        this.currentFirmwareVersion = lock.getFirmwareVersion();
        // Left null when the lock has no keypad, so getKeypadID returns null.
        this.keypadID = lock.hasKeypad() ? lock.getKeypad().getID() : null;
        this.pubsubChannel = lock.getChannel();
        this.pubsubProtocol = lock.getProtocol().toString();
        this.pubsubURL = lock.getProtocolURL();

        // Users are kept only by ID; the User objects themselves are not stored.
        for (User owner : lock.getOwners()) {
            this.ownerIDs.add(owner.getUserID());
        }
        for (User guest : lock.getGuests()) {
            this.guestIDs.add(guest.getUserID());
        }
        for (User invitedGuest : lock.getInvitedGuests()) {
            // Each invitation is sorted by its access level: a GUEST level goes to
            // invitedGuestIDs, and any other level goes to invitedIDs. Both lists take
            // getBestIdentifier rather than the user ID.
            if (lock.getInvitation(invitedGuest).type.equals(UserAccessLevel.GUEST.getLevel())) {
                this.invitedGuestIDs.add(invitedGuest.getBestIdentifier());
            } else {
                this.invitedIDs.add(invitedGuest.getBestIdentifier());
            }
        }

        // The three key lists are merged into offlineKeys in the order created, loaded, deleted.
        // Each entry is tagged, so its source list can still be told apart.
        for (Lock.Key key : lock.getCreatedKeys()){
            offlineKeys.add(new OfflineKey(key, OfflineKey.CREATED));
        }

        for (Lock.Key key : lock.getLoadedKeys()){
            offlineKeys.add(new OfflineKey(key, OfflineKey.LOADED));
        }

        for (Lock.Key key : lock.getDeletedKeys()){
            offlineKeys.add(new OfflineKey(key, OfflineKey.DELETED));
        }

        for (String ruleID : lock.getRuleIDs()) {
            this.ruleIDs.add(ruleID);
        }

        if (lock.hasBridge()) {
            this.bridgeID = lock.getBridge().getID();
        }

        // The parameters are turned into a JSON tree, and getAsJsonObject requires that tree to be
        // a JSON object.
        this.parametersToSet = GsonSingleton.get().toJsonTree(lock.getParametersToSet()).getAsJsonObject();
        // Only the zone ID string is stored; getTimezone rebuilds the zone from it.
        this.timezone = lock.getLockTimezone().getID();
        this.isGalileoBundle = lock.isGalileoBundle();
        this.zwaveEnabled = lock.getZwaveEnabled();
        this.isHomeKitEnabled = lock.getIsHomekitEnabled();
        this.zwaveDSK = lock.getZwaveDSK();

        Opt<UnityHostLockInfo> unityHostInfo = lock.getUnityHostInfo();
        // The else branch writes null explicitly, which getUnityHostLockInfo treats as missing
        // info and answers with its placeholder.
        if (unityHostInfo.isPresent()) {
            this.unityHostInfo = GsonSingleton.get().toJson(unityHostInfo.get());
        } else {
            this.unityHostInfo = null;
        }

        this.hostHardwareID = lock.getHostHardwareID();
    }

    @Override
    public boolean save() {
        // Hands the save to DBFlow's asynchronous wrapper. The row is written off the calling
        // thread, so the returned value does not confirm that the write finished.
        return async().save();
    }

}
