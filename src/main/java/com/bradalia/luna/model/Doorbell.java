/*
 * Models one doorbell device, built either from a doorbell API response or from a stored
 * DoorbellData intermediary, and refreshed in place by update(). The second character of the
 * serial number decides the doorbell type, which in turn selects the settings subclass, the
 * onboarding code and the features that are always added. Owners are kept in a map keyed by user
 * id and invitees in a set of UserInfo, and both feed the membership checks and the User sets
 * handed out. The pubsub channel, protocol and URL are exposed through DataStreamChannel. Both
 * constructors set the serial before anything reads the type.
 */
package com.bradalia.luna.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.GsonSingleton;
import com.bradalia.luna.framework.Capabilities;
import com.bradalia.luna.model.doorbell.DoorbellUserSettings;
import com.bradalia.luna.model.doorbell.Telemetry;
import com.bradalia.luna.model.doorbell.settings.CommonDoorbellSettings;
import com.bradalia.luna.model.doorbell.settings.HydraSettings;
import com.bradalia.luna.model.doorbell.settings.Mars1Settings;
import com.bradalia.luna.model.doorbell.settings.Mars2Settings;
import com.bradalia.luna.model.intermediary.ChimeData;
import com.bradalia.luna.model.intermediary.DoorbellData;
import com.bradalia.luna.network.dataStream.DataStreamChannel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.videostream.DoorbellStreamServices;
import com.bradalia.luna.ui.firstRun.onboarding.OnboardingType;
import com.bradalia.luna.utils.AugustUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.unbescape.html.HtmlEscape;

/**
 * Class that represents the Doorbell object
 * that we get from the Doorbell API.
 */
public class Doorbell extends AugDevice implements DataStreamChannel {

    public static final int HYDRA_DEFAULT_REQUIRED_MINIMUM_BATTERY_LEVEL = 10;
    public static final String DOORBELL_EXTRA = "com.bradalia.luna.extras.doorbell";
    private static final Logger LOG = LoggerFactory.getLogger(Doorbell.class);
    public String bridgeID;
    public String lockID;
    public String houseName;
    @DoorbellStreamServices.DoorbellStatus
    private transient String status = null;
    /**
     * Owner records keyed by user id; isOwner, isOwnerOrInvited and getUser test the keys, while
     * getAllOwners and getAllUsers read the values.
     */
    private Map<String, User.UserInfo> users;

    private String id;
    private String serialNumber;
    private String firmwareVersion;
    private String name;
    private String HouseID;
    private String pubsubChannel;
    /**
     * Stays PUBNUB unless a constructor converts a protocol string or update() copies another
     * instance's value.
     */
    private Protocol pubsubProtocol = Protocol.PUBNUB;
    @Nullable
    private String pubsubURL = null;
    /**
     * May stay null until getDoorbellSettings() fills and caches a default that matches the type.
     */
    private CommonDoorbellSettings doorbellSettings;
    private DoorbellUserSettings doorbellUserSettings;
    private Telemetry telemetry;
    private RecentImage recentImage;
    /**
     * Identifier for Welriro; falls back to the doorbell id when not set.
     */
    private String welriroDeviceID = null;
    /**
     * Filled from server caps or stored features, then topped up by verifyCapabilities();
     * supportsWebRtc and supportsTcpWakeup only read this set.
     */
    private EnumSet<DoorbellFeature> doorbellFeatures = EnumSet.noneOf(DoorbellFeature.class);
    /**
     * Chime data for the doorbell. May be null when the API response has none.
     */
    private List<Chime> chimes = Collections.emptyList();
    /**
     * Invited users as UserInfo; built from Invitation records in the API constructor and from
     * database users in the DoorbellData constructor.
     */
    private Set<User.UserInfo> invitations;
    private Capabilities capabilities;

    // No-arg constructor
    public Doorbell() {
        // The constructors repeat the field initial values; with no serial set here,
        // getDoorbellType() reports Unknown.
        users = new HashMap<>(0);  // always initialize
        welriroDeviceID = null;
        doorbellFeatures = EnumSet.noneOf(DoorbellFeature.class);
        chimes = Collections.emptyList();
    }

    /**
     * Same defaults as the no-arg constructor, plus the given capabilities object.
     */
    public Doorbell(Capabilities capabilities) {
        users = new HashMap<>(0);  // always initialize
        welriroDeviceID = null;
        doorbellFeatures = EnumSet.noneOf(DoorbellFeature.class);
        chimes = Collections.emptyList();

        this.capabilities = capabilities;
    }


    /**
     * Turns each Invitation into a UserInfo with its phone number and a name split on spaces; for
     * example "Ana Maria Lopez" gives FirstName "Ana" and LastName "Maria", and the third word is
     * not kept. A one-word name becomes FirstName only, and an empty name leaves both unset. A
     * null or empty list returns an immutable empty set.
     */
    private static Set<User.UserInfo> createInvitedUserSet(List<Invitation> invitations) {
        if (invitations == null || invitations.isEmpty()) {
            return Collections.emptySet();
        }

        final HashSet<User.UserInfo> userInfos = new HashSet<>(invitations.size());
        final int N = invitations.size();

        for (int i = 0; i < N; i++) {
            Invitation invvite = invitations.get(i);
            // Convert back the Invitation to UserInfo.
            User.UserInfo userInfo = new User.UserInfo();
            userInfo.PhoneNo = invvite.getPhoneNumber();
            if (!TextUtils.isEmpty(invvite.Name)) {
                String[] nameArray = AugustUtils.PATTERN_SPACE.split(invvite.Name);
                if (nameArray.length > 1) {  // set first and last name
                    userInfo.FirstName = nameArray[0];
                    userInfo.LastName = nameArray[1];
                } else {
                    userInfo.FirstName = invvite.Name;
                }
            }
            userInfos.add(userInfo);
        }
        return userInfos;
    }


    /**
     * Convert doorbell type to onboarding OnboardingType
     */
    @OnboardingType
    public static int toOnboardingType(Doorbell doorbell) {
        // Unknown has no case, so it falls through to -1; the other types map to fixed
        // OnboardingType codes.
        switch (doorbell.getDoorbellType()) {
            case Mars1:
                return 221;
            case Mars2:
                return 222;
            case Hydra:
                return 223;
        }

        // Unknown doorbell type
        return -1;
    }

    /**
     * isAtLeast compares enum ordinals, so Mars2 and Hydra always get WEBRTC and Hydra also gets
     * TCP_WAKEUP. The constructors call this after they replace doorbellFeatures, because calling
     * it earlier would add the features to a set that is then thrown away.
     */
    private void verifyCapabilities() {
        // Force-add capabilities
        if (getDoorbellType().isAtLeast(DoorbellType.Mars2)) {
            doorbellFeatures.add(DoorbellFeature.WEBRTC);
        }
        if (getDoorbellType() == DoorbellType.Hydra) {
            doorbellFeatures.add(DoorbellFeature.TCP_WAKEUP);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Doorbell doorbell = (Doorbell) o;

        // Identity is the id alone, so two doorbells with null ids are equal; hashCode uses the
        // same field to stay consistent.
        return id != null ?
                id.equals(doorbell.id) :
                doorbell.id == null;
    }

    /**
     * Wraps each invitation UserInfo in a new User without a database lookup; null invitations
     * give an immutable empty set.
     */
    public Set<User> getAllInvites() {
        if (invitations != null) {
            Set<User> users = new HashSet<>(invitations.size());
            for (User.UserInfo userInfo : invitations) {
                users.add(new User(userInfo));
            }
            return users;
        }
        return Collections.emptySet();
    }

    /**
     * Get the owners.
     * Can be empty, never null
     *
     * @see #getUser(String)
     */
    public Set<User> getAllOwners() {
        // The local set shadows the users field; values() is read from the field before the
        // shadowing declaration.
        if (users != null) {
            // Return the *owners*
            Collection<User.UserInfo> values = users.values();
            HashSet<User> users = new HashSet<>(values.size());
            for (User.UserInfo user : values) {
                users.add(new User(user));
            }
            return users;
        }
        return Collections.emptySet();
    }

    /**
     * Get the Users associated with this Doorbell, including owner and invited.
     * Can be empty, never null
     */
    public Set<User> getAllUsers() {
        // Sizes the result for owners plus invitees and treats a null collection as empty.
        final int ownersSize = users != null ? users.size() : 0;
        final int invitesSize = invitations != null ? invitations.size() : 0;

        Set<User> users = new HashSet<>(ownersSize + invitesSize);

        if (ownersSize > 0) {
            Collection<User.UserInfo> values = this.users.values();
            for (User.UserInfo ownerUserInfo : values) {
                // Prefers the stored User for this id so that the caller gets full database
                // details, and falls back to a User built from the UserInfo.
                User user = User.getFromDB(ownerUserInfo.UserID);
                if (user != null) {
                    users.add(user);
                } else {
                    users.add(new User(ownerUserInfo));  // use this
                }
            }
        }
        if (invitesSize > 0) {
            for (User.UserInfo userInfo : invitations) {
                // Invitees are looked up by getDatabaseIdentifer() rather than UserID, because an
                // invitee may be known only by a phone-based identifier.
                User user = User.getFromDB(userInfo.getDatabaseIdentifer());
                if (user != null) {
                    users.add(user);
                } else {
                    users.add(new User(userInfo));  // use this
                }
            }
        }

        return users;
    }

    @Override
    public String getChannel() {
        return pubsubChannel;
    }

    @NonNull
    @Override
    public Protocol getProtocol() {
        return pubsubProtocol;
    }

    @Nullable
    @Override
    public String getProtocolURL() {
        return pubsubURL;
    }

    public List<Chime> getChimes() {
        return chimes;
    }

    @Override
    public AugDeviceType getDeviceType() {
        return AugDeviceType.DOORBELL;
    }

    /**
     * Lazily builds an empty settings object of the subclass that matches the type and caches it;
     * Unknown gets Mars1Settings, the same class the constructors use for that type.
     */
    public CommonDoorbellSettings getDoorbellSettings() {
        if (doorbellSettings != null) {
            return doorbellSettings;
        }
        switch (getDoorbellType()) {
            case Mars1:
                doorbellSettings = new Mars1Settings();
                break;
            case Mars2:
                doorbellSettings = new Mars2Settings();
                break;
            case Hydra:
                doorbellSettings = new HydraSettings();
                break;
            default:
                doorbellSettings = new Mars1Settings();
        }
        return doorbellSettings;
    }

    /**
     * Computed from the serial on every call, so changing the serial through setSerial changes the
     * type.
     */
    public DoorbellType getDoorbellType() {
        return DoorbellType.valueOf(this);
    }

    /**
     * A missing value yields a fresh default that is not stored, so each such call returns a
     * separate object. getTelemetry(), by contrast, caches its default.
     */
    public DoorbellUserSettings getDoorbellUserSettings() {
        return doorbellUserSettings == null ? new DoorbellUserSettings() : doorbellUserSettings;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getHouseID() {
        return HouseID;
    }

    public String getHouseName() {
        return houseName;
    }

    @Override
    public String getID() {
        return id;
    }

    /**
     * Video stream id; falls back to the doorbell id while no Welriro id is set.
     */
    public String getIVDeviceID() {
        if (welriroDeviceID == null) {
            return getID();
        } else {
            return welriroDeviceID;
        }
    }

    @Override
    public String getName() {
        try {
            // Decodes HTML entities on every read; if decoding throws, the error is logged and the
            // raw stored name is returned instead.
            return HtmlEscape.unescapeHtml(name);
        } catch (Exception e) {
            LOG.error("Error unescaping Doorbell Name for {}", this, e);
        }
        return name;
    }

    public RecentImage getRecentImage() {
        // Returns a blank RecentImage without storing it when none is present, so callers never
        // get null.
        return recentImage == null ? new RecentImage() : recentImage;
    }

    @Override
    public String getSerial() {
        return serialNumber;
    }

    @Nullable
    @DoorbellStreamServices.DoorbellStatus
    public String getStatus() {
        return status;
    }

    public Telemetry getTelemetry() {
        if (telemetry == null) {
            telemetry = new Telemetry();
        }
        return telemetry;
    }

    /**
     * If we are owners or the user is invited
     * returns null if the user isn't associated with the doorbell
     */
    @Nullable
    public User getUser(String userID) {
        // Membership is checked first, so a user who is neither owner nor invitee gets null.
        // Owners are checked before invitations, so an id found in both returns the owner record.
        if (!isOwnerOrInvited(userID)) {  // check first
            return null;
        }
        if (users != null && users.containsKey(userID)) {
            return new User(users.get(userID));  // Check owner
        }
        for (User.UserInfo userInfo : invitations) {
            if (userInfo != null && userID.equals(userInfo.UserID)) {
                return new User(userInfo);
            }
        }
        return null;
    }

    /**
     * Only tests whether a lock id is present; update() can clear it because lockID is copied even
     * when null.
     */
    public boolean hasLock() {
        return lockID != null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Returns true if the user's phone number matches an invitation
     */
    public boolean isInvited(@NonNull User user) {
        // Matching is by phone number, not user id; a user with no phone number is never reported
        // as invited.
        String phoneNumber = user.getPhoneNumber();
        if (phoneNumber == null) {
            return false;
        }
        if (invitations != null) {
            for (User.UserInfo userInfo : invitations) {
                if (phoneNumber.equals(userInfo.getPhoneNo())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isOnline() {
        // Null-safe check against the online status string; any other status, including null,
        // counts as offline.
        return status != null && status.equals("doorbell_call_status_online");
    }

    /**
     * Returns true if the user uuid matches
     * the owner id
     */
    public boolean isOwner(@NonNull User user) {
        // Checks only the owner map keys; invitees are not owners here.
        if (users != null) {
            return users.containsKey(user.getUserID());
        } else {
            return false;
        }
    }

    /**
     * Returns true if the user is an owner or is invited
     */
    public boolean isOwnerOrInvited(@NonNull User user) {
        // Delegates with the user's best identifier, which the string overload compares against
        // owner keys and invitee UserIDs.
        return isOwnerOrInvited(user.getBestIdentifier());
    }

    @Override
    public void setID(String id) {
        this.id = id;
    }

    @VisibleForTesting
    public void setInvitations(HashSet<User.UserInfo> invitations) {
        this.invitations = invitations;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setSerial(String serial) {
        this.serialNumber = serial;
    }

    @VisibleForTesting
    public void setUsers(HashMap<String, User.UserInfo> users) {
        this.users = users;
    }

    public boolean supportsTcpWakeup() {
        return doorbellFeatures.contains(DoorbellFeature.TCP_WAKEUP);
    }

    public boolean supportsWebRtc() {
        return doorbellFeatures.contains(DoorbellFeature.WEBRTC);
    }

    @Override
    public String toString() {
        // Used by getName() when logging a failed unescape, so it uses the raw fields and does not
        // call getName().
        return name + " (SN:" + serialNumber + ", ID:" + id + ") ";
    }

    /**
     * Merges another instance into this one. Most fields keep their current value when the other's
     * is null. lockID, pubsubProtocol, pubsubURL, doorbellFeatures and chimes are always copied,
     * so a null or empty value there overwrites the current one. For example, other.lockID == null
     * makes hasLock() false afterwards.
     */
    public void update(Doorbell other) {
        id = (other.id == null) ? this.id : other.id;
        HouseID = (other.HouseID == null) ? this.HouseID : other.HouseID;
        serialNumber = (other.serialNumber == null) ? this.serialNumber : other.serialNumber;
        firmwareVersion = (other.firmwareVersion == null) ? this.firmwareVersion : other.firmwareVersion;
        bridgeID = (other.bridgeID == null) ? this.bridgeID : other.bridgeID;
        lockID = other.lockID;
        name = (other.name == null) ? this.name : other.name;
        // Decodes entities in the merged name; getName() decodes again on each read.
        name = HtmlEscape.unescapeHtml(name);
        recentImage = other.recentImage == null ? this.recentImage : other.recentImage;
        pubsubChannel = (other.pubsubChannel == null) ? this.pubsubChannel : other.pubsubChannel;
        pubsubProtocol = other.pubsubProtocol;
        pubsubURL = other.pubsubURL;
        users = other.users == null ? this.users : other.users;
        status = other.status == null ? this.status : other.status;
        doorbellSettings = other.doorbellSettings == null ? this.doorbellSettings : other.doorbellSettings;
        doorbellUserSettings = other.doorbellUserSettings == null ? this.doorbellUserSettings : other.doorbellUserSettings;
        telemetry = other.telemetry == null ? this.telemetry : other.telemetry;
        // Unlike owners, a missing invitation set from the other instance clears invitations to an
        // immutable empty set instead of keeping the current one.
        invitations = other.invitations == null ? Collections.emptySet() : other.invitations;

        welriroDeviceID = other.welriroDeviceID == null ? this.welriroDeviceID : other.welriroDeviceID;
        doorbellFeatures = other.doorbellFeatures;
        chimes = other.chimes;
    }

    /**
     * Owners first by map key, then a linear scan of invitations by UserID; null entries and a
     * null userID never match an invitation.
     */
    public boolean isOwnerOrInvited(@NonNull String userID) {
        if (users != null && users.containsKey(userID)) {
            return true;  // Check owner
        }

        if (invitations != null) {
            for (User.UserInfo userInfo : invitations) {
                if (userInfo != null && (userID != null && userID.equals(userInfo.UserID))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Consume the intermediary.
     */
    public Doorbell(DoorbellData data) {
        users = new HashMap<>(0);  // always initialize
        welriroDeviceID = null;
        doorbellFeatures = EnumSet.noneOf(DoorbellFeature.class);
        chimes = Collections.emptyList();

        id = data.getDoorbellID();
        HouseID = data.getHouseID();
        serialNumber = data.getSerialNumber();
        firmwareVersion = data.getFirmwareVersion();
        bridgeID = data.getBridgeID();
        name = data.getName();
        lockID = data.getLockID();
        pubsubChannel = data.getPubsubChannel();
        pubsubProtocol = Protocol.fromString(data.getPubsubProtocol());
        pubsubURL = data.getPubsubURL();

        // Every stored owner id is kept; when the user is not in the database, a User built from
        // the id alone supplies the UserInfo.
        for (String userID : data.getUserIDs()) {
            User user = User.getFromDB(userID);
            if (user != null) {
                users.put(userID, user.toUserInfo());
            } else {  // not in the DB, build from the id
                User owner = new User(userID);
                users.put(userID, owner.toUserInfo());
            }
        }

        // Unknown and Mars1 both go to the default branch and parse as Mars1Settings.
        switch (DoorbellType.valueOf(this)) {
            case Mars2:
                doorbellSettings = GsonSingleton.get().fromJson(data.getSettings(), Mars2Settings.class);
                break;
            case Hydra:
                doorbellSettings = GsonSingleton.get().fromJson(data.getSettings(), HydraSettings.class);
                break;
            default:
                doorbellSettings = GsonSingleton.get().fromJson(data.getSettings(), Mars1Settings.class);
                break;
        }

        doorbellUserSettings = data.getUserSettings();

        // Only the URL and timestamp are restored, so width and height stay 0.
        recentImage = new RecentImage();
        recentImage.url = data.getRecentImageURL();
        recentImage.timestamp = data.getRecentImageTimestamp();
        // Not saving the Dimensions

        invitations = new HashSet<>(data.getInviteIDs().size());
        for (String userID : data.getInviteIDs()) {
            User user = User.getFromDB(userID);
            if (user != null) {
                invitations.add(user.toUserInfo());
            }
        }

        // Same fallback as the API constructor: an empty or missing Welriro id uses the
        // doorbell id.
        welriroDeviceID = TextUtils.isEmpty(data.getWelriroDeviceID()) ? id : data.getWelriroDeviceID();
        // Starts from a copy of the stored features, then adds the forced ones for the type.
        doorbellFeatures = EnumSet.copyOf(data.getFeatures());
        verifyCapabilities();

        // Each stored ChimeData is wrapped in a new Chime in a fresh list.
        List<ChimeData> allChimes = data.getChimes();
        chimes = new ArrayList<>(allChimes.size());
        for (ChimeData chime : allChimes) {
            chimes.add(new Chime(chime));
        }
    }

    /**
     * Build from the doorbell API response.
     */
    public Doorbell(AugustAPIClient.DoorbellInfoResponse info) {
        users = new HashMap<>(0);  // always initialize
        welriroDeviceID = null;
        doorbellFeatures = EnumSet.noneOf(DoorbellFeature.class);
        chimes = Collections.emptyList();

        // Replaces the empty map set just above with the response's map, which can be null; the
        // readers of users all check for null.
        users = info.users;
        HouseID = info.HouseID;
        serialNumber = info.serialNumber;
        firmwareVersion = info.firmwareVersion;
        bridgeID = info.bridgeID;
        name = info.name;
        name = HtmlEscape.unescapeHtml(name);
        lockID = info.LockID;
        recentImage = info.recentImage;
        pubsubChannel = info.pubsubChannel;
        pubsubProtocol = Protocol.fromString(info.messagingProtocol);
        pubsubURL = info.messagingURL;

        id = info.doorbellID;

        JsonObject settingsJSON = info.settings;
        Gson gson = GsonSingleton.get();

        // Unknown and Mars1 share Mars1Settings. Each case assigns, so doorbellSettings is always
        // set here, though Gson returns null for a null settingsJSON.
        switch (getDoorbellType()) {
            case Unknown:
            case Mars1:
                doorbellSettings = gson.fromJson(settingsJSON, Mars1Settings.class);
                break;
            case Mars2:
                doorbellSettings = gson.fromJson(settingsJSON, Mars2Settings.class);
                break;
            case Hydra:
                doorbellSettings = gson.fromJson(settingsJSON, HydraSettings.class);
                break;
        }
        // User settings are read from the same settings JSON as the device settings, each class
        // taking only the fields it declares.
        doorbellUserSettings = gson.fromJson(settingsJSON, DoorbellUserSettings.class);
        status = info.status;

        // A null invitation list becomes an immutable empty set.
        invitations = info.invitations != null ? createInvitedUserSet(info.invitations) : Collections.emptySet();

        if (info.telemetry != null) {
            telemetry = gson.fromJson(info.telemetry, Telemetry.class);
        } else {
            telemetry = new Telemetry();
        }

        // Precompute the iv device id
        if (info.welriroCreds != null &&
                info.welriroCreds.has("deviceID")) {
            welriroDeviceID = info.welriroCreds.get("deviceID").getAsString();
        }
        if (TextUtils.isEmpty(welriroDeviceID)) {
            welriroDeviceID = id;
        }

        // Update chime data doorbell id
        if (info.chimes != null && !info.chimes.isEmpty()) {
            for (int i = 0, size = info.chimes.size(); i < size; i++) {
                info.chimes.get(i).setDoorbellID(getID());
            }
        }
        this.chimes = info.chimes;

        // set doorbells features, according to the server capabilities
        if (info.caps != null) {
            // Server capability strings are matched case-insensitively; unrecognised ones return
            // null and are skipped.
            for (String cap : info.caps) {
                DoorbellFeature feature = DoorbellFeature.fromString(cap);
                if (feature == null) continue;
                doorbellFeatures.add(feature);
            }
        }

        // Runs last so that the forced features are added on top of the server's caps.
        verifyCapabilities();
    }

    /**
     * Declaration order is significant: isAtLeast compares ordinals, so Unknown < Mars1 < Mars2 <
     * Hydra, and reordering would change which types get WEBRTC.
     */
    public enum DoorbellType {
        Unknown, Mars1, Mars2, Hydra;

        public boolean isAtLeast(DoorbellType that) {
            return this.ordinal() >= that.ordinal();
        }

        /**
         * Reads the numeric value of the serial's second character; for example, a serial whose
         * second character is '2' gives Mars2. Letters map to values of 10 or more, and non-digits
         * to -1, so both give Unknown. A null doorbell or an empty serial is also Unknown.
         */
        public static DoorbellType valueOf(Doorbell doorbell) {
            // The type is derived from the second character of the serial
            if (doorbell == null || TextUtils.isEmpty(doorbell.getSerial())) {
                return Unknown;
            }

            switch (Character.getNumericValue(doorbell.getSerial().charAt(1))) {
                case 1:
                    return Mars1;
                case 2:
                    return Mars2;
                case 3:
                    return Hydra;
                default:
                    return Unknown;
            }
        }
    }

    public enum DoorbellFeature {
        WEBRTC,
        TCP_WAKEUP;

        @Nullable
        public static DoorbellFeature fromString(@NonNull String value)
        {
            // Lowercases before matching, so "WebRTC" and "TCP_WAKEUP" both match; any other
            // string gives null.
            switch (value.toLowerCase())
            {
                case "webrtc":
                    return WEBRTC;
                case "tcp_wakeup":
                    return TCP_WAKEUP;
                default:
                    return null;
            }
        }
    }

    /**
     * Latest snapshot info; Gson fills timestamp from the JSON key "created_at", and width and
     * height default to 0 when absent.
     */
    public static class RecentImage {
        public String url;

        @SerializedName("created_at")
        public String timestamp;

        public int width;
        public int height;
    }
}
