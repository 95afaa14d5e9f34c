/*
 * Models one smart lock, built from server JSON, a LockData database row or a bare id, and holds
 * its users, access rules, offline handshake keys, parameters and capabilities. openBLConnection
 * asks the Bluetooth manager singleton for a connection, and onGetConnectionFinished stores the
 * resulting agent in bleAgent. Most send and get methods wrap one agent command in a Single or
 * Completable that fails if bleAgent is null when subscribed. Agent and manager callbacks update
 * pendingLockAction, pendingCommandCounter and the connection error, then push this object to the
 * processors behind lockStateUpdates and openBLConnection. getLockStatus derives one display
 * status from that state, and closeBLConnection releases the connection.
 */
package com.bradalia.luna.model;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.collection.ArrayMap;
import androidx.core.util.Pair;

import biweekly.util.DayOfWeek;
import biweekly.util.ListMultimap;

import com.bradalia.ble2.AugustBluetoothAgent;
import com.bradalia.ble2.AugustBluetoothConnection;
import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.BleLockCapabilities;
import com.bradalia.ble2.LockAction;
import com.bradalia.ble2.LockActionResult;
import com.bradalia.ble2.LockInfo;
import com.bradalia.ble2.PeripheralInfoCache;
import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.exceptions.BluetoothMessagingException;
import com.bradalia.ble2.exceptions.BluetoothTimeoutException;
import com.bradalia.ble2.proto.DoorState;
import com.bradalia.ble2.proto.LockState;
import com.bradalia.ble2.proto.UnityHostLockInfo;
import com.bradalia.ble2.proto.UnityParameterIndex;
import com.bradalia.ble2.proto.UnitySettings;
import com.bradalia.ble2.proto.ZWaveCommandResponse;
import com.bradalia.luna.Injector;
import com.bradalia.luna.autounlock.AuAux;
import com.bradalia.luna.ble2.BackgroundSyncTask;
import com.bradalia.luna.ble2.CheckAndInstallFirmwareUpdates;
import com.bradalia.luna.commons.libextensions.Opt;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.GsonSingleton;
import com.bradalia.luna.constants.UserAccessLevel;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.database.ModelDatabase;
import com.bradalia.luna.model.calibration.util.LockError;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.model.capability.SupportedHostLockProtocol;
import com.bradalia.luna.model.credential.Credential;
import com.bradalia.luna.model.credential.CredentialException;
import com.bradalia.luna.model.credential.CredentialType;
import com.bradalia.luna.model.entrycode.EntryCodeState;
import com.bradalia.luna.model.entrycode.EntryCodeUser;
import com.bradalia.luna.model.intermediary.LockData;
import com.bradalia.luna.model.intermediary.UserData;
import com.bradalia.luna.model.repository.BridgeRepository;
import com.bradalia.luna.model.repository.CredentialRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;
import com.bradalia.luna.model.schedule.EntryCodeSchedule;
import com.bradalia.luna.model.schedule.Rule;
import com.bradalia.luna.network.dataStream.DataStreamChannel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.utils.LockFactoryResetUtil;
import com.bradalia.luna.utils.rx.FlowableToSingle;
import com.bradalia.luna.utils.rx.RetryWithDelay;
import com.bradalia.util.ThreadUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.unbescape.html.HtmlEscape;

/**
 * The class fills three callback roles. As a Bluetooth manager listener it reacts to adapter and
 * manager state changes. As a connection callback it receives the agent or the error from
 * getConnection. As an agent listener it receives lock and door state events. The
 * DataStreamChannel methods expose the channel name, protocol and URL read from the server JSON or
 * the database row.
 */
public class Lock extends AugDevice implements AugustBluetoothManager.Listener,
                                               AugustBluetoothManager.GetConnectionCallback,
                                               AugustBluetoothAgent.Listener,
                                               DataStreamChannel {

    private static final Logger LOG = LoggerFactory.getLogger(Lock.class);

    public static final String EXTRAS_KEY = "com.bradalia.lock_extras_key";
    public static final String EXTRAS_COMMAND_KEY = "com.bradalia.lock.extras_command_key";
    public static final String EXTRAS_CREDENTIAL_KEY = "com.bradalia.lock.credential_key";

    /**
     * Drift tolerance for sendSetClock. The lock clock is only rewritten when it differs from the
     * phone by more than 60 seconds in either direction, so 45 seconds of drift is left alone
     * while 61 seconds triggers a set.
     */
    private static final long ALLOWABLE_RTC_ERROR_SECS = 60;
    /**
     * Timeout budget for sendGetLockStatus. Each timed-out reply increments
     * lockStatusAttemptTimes, and a retry is sent only while the count stays below 3. One streak
     * therefore makes at most three requests: counts 1 and 2 retry, and count 3 gives up and
     * refreshes subscribers.
     */
    private static final int LOCK_STATUS_ATTEMPT_COUNT = 3;

    /**
     * The four injected repositories are filled by the private constructor's inject call, so every
     * public constructor must chain this() before reading them. The LockData constructor uses
     * bridgeRepository, and setCapabilitiesFromTheDb reads lockCapabilitiesRepository.
     */
    @Inject
    public LockRepository lockRepository;

    @Inject
    public BridgeRepository bridgeRepository;

    @Inject
    public CredentialRepository credentialRepository;

    @Inject
    public LockCapabilitiesRepository lockCapabilitiesRepository;

    /**
     * Holds the open connection, if any. hasOpenBLConnection tests only that this reference is
     * non-null. onGetConnectionFinished and setBleAgent assign it, onDisconnected and
     * closeBLConnection clear it, and each BLE command method reads it when its Single or
     * Completable is subscribed.
     */
    private transient AugustBluetoothAgent bleAgent;
    /**
     * Holds the last error reported to onGetConnectionFinished, or Canceled when onDisconnected
     * decides not to reconnect. getLockStatus maps it to a FAILED_* or CANCELED status while the
     * manager is idle. clearBluetoothConnectionError resets it together with the offline key flag.
     */
    private transient AugustBluetoothManager.GetConnectionError bluetoothConnectionError;
    /**
     * Created and seeded with this lock by the first openBLConnection call. Every subscriber of an
     * openBLConnection Flowable receives its emissions, and hasBleSubscribers reads its subscriber
     * count to decide whether automatic reconnects are worth attempting.
     */
    private transient BehaviorProcessor<Lock> bluetoothUpdatesSubject;
    /**
     * Pending reconnect attempt posted by onGetConnectionFinished after some connection errors. It
     * is kept so cancelRetryRunnable and closeBLConnection can withdraw it before it runs.
     */
    private Runnable bluetoothRetryRunnable = null;
    /**
     * Created lazily by lockStateUpdates. updateLockStateSubscribers pushes this lock into it
     * after each public state change, and skips it while it does not exist.
     */
    private BehaviorProcessor<Lock> lockUpdatesSubject;
    /**
     * Random id generated once per instance and returned from onGetConnectionId, so the Bluetooth
     * manager sees the same requester id for every connection request this object makes.
     */
    private final String connectUuid = UUID.randomUUID().toString();

    /**
     * Holds the name unescaped: the JSON and LockData constructors and update all unescape the
     * incoming name before assigning it, while setName stores its argument as given.
     */
    private String LockName;
    private String serialNumber;
    private String identifier;
    private String HouseID;
    /**
     * The JSON constructor stores this unescaped and the LockData constructor stores it as read.
     * getHouseName unescapes again on every read.
     */
    private String HouseName;
    private String sku;
    private String currentFirmwareVersion;
    /**
     * Null when the lock has no separate keypad. hasKeypad, hasKeypadAssociation and
     * supportsEntryCodes test this reference.
     */
    private Keypad keypad;

    /**
     * setMacAddress stores this uppercased. createLockInfo passes it to the peripheral cache as
     * the Bluetooth address.
     */
    private String macAddress;
    private boolean hasUpdatedFromServer;

    /**
     * Users by role as UserInfo records. The JSON constructor sorts them by UserType. getOwners,
     * getGuests and getManagedUsers, and the lazy set helpers, recreate a set whenever they find
     * the field null.
     */
    private Set<User.UserInfo> owners = new HashSet<>();
    private Set<User.UserInfo> guests = new HashSet<>();
    private Set<User.UserInfo> managed = new HashSet<>();
    /**
     * Pending invitations. getInvitedGuests turns each one into a User, falling back to a
     * placeholder built from the invitation when the database has no matching row.
     */
    private List<Invitation> invitations = new ArrayList<>();

    /**
     * Access rules keyed by rule id. Guest UserInfo records reference these ids, and getGuests,
     * getLatestRulesForUser and getRulesForUser resolve ids through this map, ignoring ids it does
     * not contain.
     */
    private transient Map<String, Rule> accessRules = new HashMap<>();
    /**
     * Offline handshake keys. openBLConnection and hasHandshakeKeyFor search loadedKeys by user
     * id, while createdKeys and deletedKeys hold keys in the other two states. addKey, removeKey
     * and moveKey address the three sets by index: 0 for created, 1 for loaded and 2 for deleted,
     * matching the Key constants.
     */
    private Set<Key> loadedKeys = new HashSet<>();

    private transient Set<Key> createdKeys = new HashSet<>();
    private transient Set<Key> deletedKeys = new HashSet<>();

    /**
     * Lock parameters by name. Both constructors keep only JSON primitive values and store them as
     * long, so a nested object or array under a name is skipped.
     */
    private Map<String, Long> parametersToSet = new HashMap<String, Long>();

    /**
     * Battery level is a Float so it can be missing. -1 is the default, and getBattery substitutes
     * -1 when the field is null.
     */
    private Float battery = -1.0f;
    /**
     * Number of lock state events still expected as replies to this app's own commands. While it
     * is above zero, onLockStateChanged decrements it instead of notifying the server.
     * onGetConnectionFinished sets it to 1 and sendLockActionRx sets it to 2. Disconnects,
     * closeBLConnection and failed lock actions reset it to 0.
     */
    private transient AtomicInteger pendingCommandCounter = new AtomicInteger(0);
    private DataStreamChannel.Protocol pubsubProtocol = DataStreamChannel.Protocol.PUBNUB;
    @Nullable private String pubsubURL = null;
    private String pubsubChannel;

    private boolean isGalileoBundle = false;

    /**
     * May be null when the local capabilities repository has no entry. Some readers null-check it,
     * but getDoorAjarTiming, getDoorState, requiresCalibration and the fingerprint support checks
     * call it directly and need it set.
     */
    private LockCapabilities capabilities;

    /**
     * Door-open timeout from the server JSON. getDoorAjarTiming reports it only when the
     * capabilities say the lock has door sensing, and reports 0 otherwise.
     */
    private int doorAjarTiming = 0;
    private boolean zwaveEnabled;
    private boolean isHomekitEnabled;
    private String zwaveDSK;

    /**
     * Host lock details. The JSON constructor always assigns a non-null value, using a placeholder
     * with ids 0 and serial "unknown" when the JSON lacks hostLockInfo. update keeps the old value
     * when the fresh one is null.
     */
    private UnityHostLockInfo unityHostInfo = null;
    private String hostHardwareID;
    /**
     * Counts consecutive timeouts seen by sendGetLockStatus. Any reply that is not a timeout
     * resets it to 0.
     */
    private int lockStatusAttemptTimes = 0;
    private LockInfo.LockType type = LockInfo.LockType.Unknown;

    /**
     * Lock time zone, passed to Rule.parse and used by computeEntryCodeTimes for recurring
     * schedules. The JSON constructor falls back to the device default when the JSON carries none.
     */
    private DateTimeZone timezone;
    /**
     * Cached auto-lock setting as (instantEnabled, seconds after unlock). getAutoLockDurationRx
     * fills it from the lock. setAutoLockDurationRx fills it before the command is even sent.
     */
    private Pair<Boolean,Integer> autoLockDurationSeconds;
    private Bridge bridge;
    /**
     * Set when an authorization failure was attributed to a stale offline key.
     * hadOfflineKeyFailure requires this flag and an AuthorizationFailed error together.
     */
    private boolean isBluetoothErrorOfflineKeyFailure;
    /**
     * Timestamp of the last successful connection, or 0 when no measurement is pending.
     * trackStatusReceived and trackIfStatusReceived both reset it, so only the first status after
     * a connect is timed.
     */
    private long connectedTimeMills;
    /**
     * Lock action that has been sent but not yet answered. getLockStatus checks it before the
     * lock's reported state, so the UI shows LOCKING, UNLOCKING and so on immediately.
     */
    private transient LockAction pendingLockAction;
    /**
     * When true, onGetConnectionFinished skips the initial lock or door state query after
     * connecting.
     */
    private boolean doNotGetState = false;
    /**
     * Last audio setting read or requested. getAudioEnabled and setAudioEnabled both write it.
     */
    private boolean audioEnabled;

    /**
     * Every other constructor chains here, so the repositories are injected before anything reads
     * them.
     */
    private Lock() {
        Injector.getBackground().inject(this);
    }

    /**
     * Builds the lock from a server JSON object. Every key is optional and missing ones keep their
     * defaults; identifier stays null when LockID is absent.
     */
    public Lock(JsonObject o) {
        this();
        if (o.has("LockName")) {
            // Names may arrive HTML-escaped, so they are unescaped once here. getName returns the
            // stored value unchanged.
            LockName = HtmlEscape.unescapeHtml(o.get("LockName").getAsString());
        }
        if (o.has("Type")) {
            int lockType = o.get("Type").getAsInt();
            // The numeric Type is mapped through LockType.valueOf. An unrecognised number yields
            // Unknown, which is logged but kept.
            type = LockInfo.LockType.valueOf(lockType);
            if (type == LockInfo.LockType.Unknown) {
                LOG.warn("Unknown Lock Type {}, from JsonObject", lockType);
            }
        }
        // LockID must be parsed before Bridge below, because the Bridge constructor receives
        // getID(), which returns this identifier.
        if (o.has("LockID")) {
            identifier = o.get("LockID").getAsString();
        } else {
            LOG.warn("Lock created without a lock ID. This will probably cause a problem.");
        }
        if (o.has("HouseID")) {
            HouseID = o.get("HouseID").getAsString();
        }
        if (o.has("HouseName")) {
            HouseName = HtmlEscape.unescapeHtml(o.get("HouseName").getAsString());
        }
        if (o.has("SerialNumber")) {
            serialNumber = o.get("SerialNumber").getAsString();
        }
        if (o.has("skuNumber")) {
            sku = o.get("skuNumber").getAsString();
        }
        if (o.has("Bridge")) {
            // The bridge is tied to this lock's id as read from LockID above. Without LockID it
            // receives null.
            bridge = new Bridge(o.get("Bridge").getAsJsonObject(), getID());
        }
        if (o.has("currentFirmwareVersion")) {
            currentFirmwareVersion = o.get("currentFirmwareVersion").getAsString();
        }
        if (o.has("keypad")) {
            JsonObject keypadObject = o.get("keypad").getAsJsonObject();
            keypad = new Keypad(keypadObject);
        }
        if (o.has("battery")) {
            battery = o.get("battery").getAsFloat();
        }
        // Offline keys come in four arrays, and entries that are not objects are skipped. Both
        // "deleted" and "deletedhk" end up in deletedKeys, so the two lists are merged after
        // parsing.
        if (o.has("OfflineKeys")) {
            JsonObject offlineKeys = o.get("OfflineKeys").getAsJsonObject();
            if (offlineKeys.has("created")) {
                for (JsonElement element : offlineKeys.get("created").getAsJsonArray()) {
                    if (element.isJsonObject()) {
                        createdKeys.add(new Key((JsonObject) element));
                    }
                }
            }
            if (offlineKeys.has("loaded")) {
                for (JsonElement element : offlineKeys.get("loaded").getAsJsonArray()) {
                    if (element.isJsonObject()) {
                        loadedKeys.add(new Key((JsonObject) element));
                    }
                }
            }
            if (offlineKeys.has("deleted")) {
                for (JsonElement element : offlineKeys.get("deleted").getAsJsonArray()) {
                    if (element.isJsonObject()) {
                        deletedKeys.add(new Key((JsonObject) element));
                    }
                }
            }
            if (offlineKeys.has("deletedhk")) {
                for (JsonElement element : offlineKeys.get("deletedhk").getAsJsonArray()) {
                    if (element.isJsonObject()) {
                        deletedKeys.add(new Key((JsonObject) element));
                    }
                }
            }
        }
        // Users arrive as a map from user id to an object, and the map key overwrites the object's
        // UserID. UserType then picks the set: "superuser" goes to owners, "user" and "limited" go
        // to guests, and every other type goes to managed.
        if (o.has("users")) {
            for (Map.Entry<String, JsonElement> entry : o.get("users").getAsJsonObject().entrySet()) {
                if (entry.getValue().isJsonObject()) {
                    User.UserInfo info = new User.UserInfo((JsonObject) entry.getValue());
                    info.UserID = entry.getKey();
                    switch (info.UserType) {
                        case "superuser":
                            owners.add(info);
                            break;
                        case "user":
                        case "limited":
                            guests.add(info);
                            break;
                        default:
                            managed.add(info);
                            break;
                    }
                }
            }
        }
        if (o.has("pubsubChannel")) {
            pubsubChannel = o.get("pubsubChannel").getAsString();
        }
        if (o.has("messagingProtocol")) {
            // Protocol.fromString converts the protocol name. Without messagingProtocol the field
            // keeps its initial value.
            pubsubProtocol = DataStreamChannel.Protocol.fromString(o.get("messagingProtocol").getAsString());
        }
        if (o.has("messagingURL")) {
            pubsubURL = o.get("messagingURL").getAsString();
        }
        // The time zone must be resolved before ruleHash, since Rule.parse receives it. Without
        // timeZone the device's default zone is used.
        if (o.has("timeZone")) {
            timezone = DateTimeZone.forID(HtmlEscape.unescapeHtml(o.get("timeZone").getAsString()));
        } else {
            timezone = DateTimeZone.getDefault();
        }
        if (o.has("ruleHash")) {
            // Each rule is parsed with its map key as identifier and stored under that key. The id
            // used in the JSON map is therefore the one that guest records reference.
            for (Map.Entry<String, JsonElement> entry : o.get("ruleHash").getAsJsonObject().entrySet()) {
                Rule rule = Rule.parse(entry.getValue().getAsJsonObject(), timezone, entry.getKey());
                accessRules.put(entry.getKey(), rule);
            }
        }
        if (o.has("parametersToSet")) {
            for (Map.Entry<String, JsonElement> entry : o.get("parametersToSet").getAsJsonObject().entrySet()) {
                if (entry.getValue().isJsonPrimitive()) {
                    parametersToSet.put(entry.getKey(), entry.getValue().getAsLong());
                }
            }
        }
        // Gson deserialises the invitations wholesale, replacing the initial empty list.
        if (o.has("invitations")) {
            JsonArray invites = o.get("invitations").getAsJsonArray();
            invitations = GsonSingleton.get().fromJson(invites, new TypeToken<List<Invitation>>() {}.getType());
        }
        // Each boolean flag is false unless its key is present and true.
        isGalileoBundle = o.has("isGalileo") && o.get("isGalileo").getAsBoolean();
        if (o.has("doorStateOpenTimeout")) {
            doorAjarTiming = o.get("doorStateOpenTimeout").getAsInt();
        }
        zwaveEnabled = o.has("zWaveEnabled") && o.get("zWaveEnabled").getAsBoolean();
        isHomekitEnabled = o.has("homeKitEnabled") && o.get("homeKitEnabled").getAsBoolean();
        // The DSK falls back to the literal "unknown" when missing.
        zwaveDSK = o.has("zWaveDSK") ? o.get("zWaveDSK").getAsString() : "unknown";
        // Missing host fields default to serial "unknown", product ids 0 and a fixed manufacturer
        // string. When the whole hostLockInfo block is absent, a placeholder with a null
        // manufacturer is used instead, so unityHostInfo is never null after this constructor.
        if (o.has("hostLockInfo")) {
            JsonObject hostLockInfo = o.getAsJsonObject("hostLockInfo");
            String hostSerial = hostLockInfo.has("serialNumber") ? hostLockInfo.get("serialNumber").getAsString() : "unknown";
            int productID = hostLockInfo.has("productID") ? hostLockInfo.get("productID").getAsInt() : 0;
            int productTypeID = hostLockInfo.has("productTypeID") ? hostLockInfo.get("productTypeID").getAsInt() : 0;
            String manufacturer = hostLockInfo.has("manufacturer") ? hostLockInfo.get("manufacturer").getAsString() : "yale";
            unityHostInfo = new UnityHostLockInfo(productTypeID, productID, hostSerial, manufacturer);
        } else {
            unityHostInfo = new UnityHostLockInfo(0, 0, "unknown", null);
        }
        if (o.has("hostHardwareID")) {
            hostHardwareID = o.get("hostHardwareID").getAsString();
        }
        // Capabilities come from the local repository, keyed by the identifier parsed above, and
        // stay null when none are stored.
        setCapabilitiesFromTheDb();
        LOG.info("Created Lock {}", this);
    }

    /**
     * Rebuilds a lock from its database row. Related users, rules, the keypad and the bridge are
     * loaded by id from the database.
     */
    public Lock(LockData data) {
        this();
        // Only the lock name is unescaped here. HouseName is stored as read and unescaped later by
        // getHouseName.
        LockName = HtmlEscape.unescapeHtml(data.getLockName());
        serialNumber = data.getSerialNumber();
        type = LockInfo.LockType.valueOf(data.getType());
        if (type == LockInfo.LockType.Unknown) {
            LOG.warn("Unknown Lock Type {}, from LockData", data.getType());
        }
        identifier = data.getLockID();
        HouseID = data.getHouseID();
        HouseName = data.getHouseName();
        sku = data.getSku();
        currentFirmwareVersion = data.getCurrentFirmwareVersion();
        if (data.getKeypadID() != null) {
            keypad = Keypad.getFromDB(data.getKeypadID());
        }
        macAddress = data.getMacAddress();
        pubsubChannel = data.getPubsubChannel();
        pubsubProtocol = DataStreamChannel.Protocol.fromString(data.getPubsubProtocol());
        pubsubURL = data.getPubsubURL();
        // Owners and guests are reloaded from saved User rows. LockData carries no managed users,
        // so that set stays empty.
        for (User owner : User.getFromDB(data.getOwnerIDs())) {
            owners.add(owner.toUserInfo());
        }
        for (User guest : User.getFromDB(data.getGuestIDs())) {
            guests.add(guest.toUserInfo());
        }
        // Rule ids with no database row are skipped. accessRules must be filled before the
        // invited-guest loop below, because getRulesForUser matches a user's rules against
        // accessRules.
        accessRules = new HashMap<>(data.getRuleIDs().size());
        for (String ruleID : data.getRuleIDs()) {
            Rule rule = Rule.getFromDB(ruleID);
            if (rule != null) {
                accessRules.put(ruleID, rule);
            }
        }
        // Invited owners become Invitation objects with OWNER level. Ids with no saved User are
        // skipped.
        for (String userID : data.getInvitedOwnerIDs()) {
            User saved = User.getFromDB(userID);
            if (saved != null) {
                Invitation invite = new Invitation();
                invite.deviceID = identifier;
                invite.Name = saved.fullName();
                invite.identifier = saved.getBestIdentifier();
                invite.type = UserAccessLevel.OWNER.getLevel();
                invitations.add(invite);
            }
        }
        for (String userID : data.getInvitedGuestIDs()) {
            User saved = User.getFromDB(userID);
            if (saved != null) {
                Invitation invite = new Invitation();
                invite.deviceID = identifier;
                // The guest invitation references only the first rule shared between the saved
                // user's rules and this lock's rules, if there is one.
                List<Rule> rules = getRulesForUser(saved);
                if (!rules.isEmpty()) {
                    invite.rule = rules.get(0).getIdentifier();
                }
                invite.Name = saved.fullName();
                invite.identifier = saved.getBestIdentifier();
                invite.type = UserAccessLevel.GUEST.getLevel();
                invitations.add(invite);
            }
        }
        // The key sets are rebuilt from the row's offline keys. Type strings other than loaded,
        // created or deleted are logged and dropped.
        loadedKeys = new HashSet<>();
        createdKeys = new HashSet<>();
        deletedKeys = new HashSet<>();
        for (LockData.OfflineKey offlineKey : data.getOfflineKeys()) {
            switch (offlineKey.getType()) {
                case "loaded":
                    loadedKeys.add(new Key(offlineKey));
                    break;
                case "created":
                    createdKeys.add(new Key(offlineKey));
                    break;
                case "deleted":
                    deletedKeys.add(new Key(offlineKey));
                    break;
                default:
                    LOG.warn("Unknown offline key type {}", offlineKey.getType());
                    break;
            }
        }
        if (data.getBridgeID() != null) {
            // bridgeRepository is available here only because this() ran the injection first.
            bridge = bridgeRepository.bridgeFromDB(data.getBridgeID());
        }
        // As in the JSON constructor, only primitive parameter values are kept, converted to long.
        for (Map.Entry<String, JsonElement> entry : data.getParameters().entrySet()) {
            if (entry.getValue().isJsonPrimitive()) {
                parametersToSet.put(entry.getKey(), entry.getValue().getAsLong());
            }
        }
        timezone = data.getTimezone();
        isGalileoBundle = data.isGalileoBundle();
        zwaveEnabled = data.isZwaveEnabled();
        isHomekitEnabled = data.isHomeKitEnabled();
        zwaveDSK = data.getZwaveDSK();
        unityHostInfo = data.getUnityHostLockInfo();
        hostHardwareID = data.getHostHardwareID();
        setCapabilitiesFromTheDb();
    }

    /**
     * A minimal lock known only by id. The owner and guest sets are recreated empty, and
     * capabilities are looked up for that id.
     */
    public Lock(String identifier) {
        this();
        this.identifier = identifier;
        owners = new HashSet<>();
        guests = new HashSet<>();
        setCapabilitiesFromTheDb();
    }

    /**
     * A lock that only carries capabilities. identifier stays null, so equals returns false for it
     * and hashCode is 0.
     */
    public Lock(LockCapabilities capabilities) {
        this();
        this.capabilities = capabilities;
    }

    /**
     * Compute the lock's access type for an EntryCodeSchedule.
     * @param schedule the schedule to convert
     * @return the access type flags
     */
    public static int computeEntryCodeAccessType (EntryCodeSchedule schedule) {
        // The flags are built in an int. Bit 7 marks a schedule that is not recurring, bit 0
        // additionally marks a time-limited one, and recurring schedules set one low bit per day.
        // Any other type leaves 0.
        int accessType = 0;
        switch (schedule.getType()) {
            case ALWAYS:
                // ALWAYS encodes as 1 << 7 = 128.
                accessType = 1 << 7;
                break;
            case TEMPORARY:
                // TEMPORARY encodes as 128 | 1 = 129, which is bit 7 plus bit 0.
                accessType = 1 << 7 | 1 << 0;
                break;
            case RECURRING:
                accessType = 0;
                // one bit per recurrence day
                for (DayOfWeek dayOfWeek : schedule.getRecurrenceDays()){
                    // Each day sets the bit at its enum ordinal. For example, days with ordinals 1
                    // and 3 give 2 | 8 = 10. Weekday ordinals 0 to 6 keep recurring masks below
                    // 128.
                    accessType |= 1 << dayOfWeek.ordinal();
                }
                break;
        }
        return accessType;
    }

    /**
     * Compute the start and end times of an EntryCodeSchedule.
     * @param schedule the schedule to convert
     * @return the schedule times (<start, end>) in seconds
     */
    @NonNull
    public static Pair<Integer,Integer> computeEntryCodeTimes (EntryCodeSchedule schedule, DateTimeZone timeZone) {
        // TEMPORARY schedules use absolute epoch seconds, RECURRING ones use seconds since
        // midnight in the lock's zone, and other types send 0 for both.
        int startTime;
        int endTime;
        switch (schedule.getType()) {
            case TEMPORARY:
                // Epoch milliseconds are truncated to whole seconds and cast to int, so 90,500 ms
                // becomes 90.
                startTime = (int) TimeUnit.MILLISECONDS.toSeconds(schedule.getStartTime().withZone(DateTimeZone.UTC).getMillis());
                endTime = (int) TimeUnit.MILLISECONDS.toSeconds(schedule.getEndTime().withZone(DateTimeZone.UTC).getMillis());
                break;
            case RECURRING:
                final DateTimeZone dateTimeZone;
                // A null zone falls back to the device default, so recurring times then follow the
                // phone's zone.
                if(timeZone != null) {
                    dateTimeZone = timeZone;
                } else {
                    dateTimeZone = DateTimeZone.getDefault();
                }
                // Second of day in that zone: 09:30 gives 9 * 3600 + 30 * 60 = 34200, and 17:00
                // gives 61200.
                startTime = schedule.getStartTime().withZone(dateTimeZone).getSecondOfDay();
                endTime = schedule.getEndTime().withZone(dateTimeZone).getSecondOfDay();
                break;
            default:
                // ALWAYS and any unmatched type send a (0, 0) window, which
                // computeEntryCodeAccessType pairs with its own flags.
                startTime = 0;
                endTime = 0;
                break;
        }
        return Pair.create(startTime, endTime);
    }

    /**
     * Reads the lock's RF credentials from the local credential repository by lock id.
     */
    private List<Credential> getAllRFIDs(){
        return credentialRepository.getCredentialByLock(this.identifier,CredentialType.RF);
    }
    /**
     * Finds fingerprint credentials whose holder has no user entry on this lock. Credentials in
     * CREATED, LOADED or DELETING state are keyed by user id. Those whose id belongs to an owner,
     * guest or invited guest are dropped. Finally, unverified credentials matched by an invited
     * guest's best identifier are dropped.
     */
    private Collection<Credential> getFingerPrintOnlyCollection() {
        // Copying into a HashSet removes duplicates by Credential equality. Its iteration order is
        // unspecified, so when one user id has several credentials, whichever comes last wins in
        // masterMap.
        Set<Credential> credentials = new HashSet<Credential>(getAllFingerprints());
        Map<String,Credential> masterMap = new HashMap<String,Credential>(credentials.size());
        Map<String, Credential> unverifiedMap = new ArrayMap<>(credentials.size());
        for (Credential credential : credentials) {
            // Credentials in any other state are ignored and never appear in the result.
            if (credential.getState() == EntryCodeState.CREATED ||
                    credential.getState() == EntryCodeState.LOADED ||
                    credential.getState() == EntryCodeState.DELETING) {
                EntryCodeUser euser = credential.getUser();
                masterMap.put(euser.getUserId(), credential);
                if (euser.isUnverifiedUser()) {
                    // Unverified holders are also indexed here so the invited-guest pass below can
                    // match them by the identifier an invitation carries.
                    unverifiedMap.put(euser.getUserId(), credential);
                }
            }
        }
        // Removing every known account id leaves only holders without an account on this lock. For
        // example, credentials for ids A, B and C with owner B leave A and C.
        for (User user : this.getAllUsers()){
            masterMap.remove(user.getUserID());
        }
        for (User user : getInvitedGuests()){
            // Invited guests are matched by their best identifier (called with false), which
            // removes an unverified credential created for that invitation.
            Credential invitedGuest = unverifiedMap.get(user.getBestIdentifier(false));
            if (invitedGuest != null) {
                masterMap.remove(invitedGuest.getUser().getUserId());
            }
        }
        return masterMap.values();
    }

    /**
     * The same reduction as getFingerPrintOnlyCollection, applied to PIN entry codes but without a
     * state filter, so credentials in every state are considered.
     */
    private Collection<Credential> getPinOnlyEntryCodes() {
        Set<Credential> credentials = new HashSet<Credential>(getAllEntryCodes());
        Map<String,Credential> masterMap = new HashMap<String,Credential>(credentials.size());
        Map<String, Credential> unverifiedMap = new ArrayMap<String, Credential>(credentials.size());
        for (Credential credential : credentials) {
            EntryCodeUser euser = credential.getUser();
            masterMap.put(euser.getUserId(), credential);
            if (euser.isUnverifiedUser()) {
                unverifiedMap.put(euser.getUserId(), credential);
            }
        }
        for (User user : this.getAllUsers()){
            masterMap.remove(user.getUserID());
        }
        for (User user : getInvitedGuests()){
            Credential invitedGuest = unverifiedMap.get(user.getBestIdentifier(false));
            if (invitedGuest != null) {
                masterMap.remove(invitedGuest.getUser().getUserId());
            }
        }
        return masterMap.values();
    }

    /**
     * The same reduction for RF credentials, keeping only the CREATED, LOADED and DELETING states
     * like the fingerprint variant.
     */
    private Collection<Credential> getRFIDOnlyCollection() {
        Set<Credential> credentials = new HashSet<Credential>(getAllRFIDs());
        Map<String,Credential> masterMap = new HashMap<String,Credential>(credentials.size());
        Map<String, Credential> unverifiedMap = new ArrayMap<String, Credential>(credentials.size());
        for (Credential credential : credentials){
            if (credential.getState() == EntryCodeState.CREATED ||
                    credential.getState() == EntryCodeState.LOADED||
                    credential.getState() == EntryCodeState.DELETING){
                EntryCodeUser euser = credential.getUser();
                masterMap.put(euser.getUserId(), credential);
                if (euser.isUnverifiedUser()) {
                    unverifiedMap.put(euser.getUserId(), credential);
                }
            }
        }
        for (User user : this.getAllUsers()){
            masterMap.remove(user.getUserID());
        }
        for (User user : getInvitedGuests()){
            Credential invitedGuest = unverifiedMap.get(user.getBestIdentifier(false));
            if (invitedGuest != null) {
                masterMap.remove(invitedGuest.getUser().getUserId());
            }
        }
        return masterMap.values();
    }

    /**
     * Recreates the guest set when the field is null, so addUser can always add to it.
     */
    private Set<User.UserInfo> guestsSet() {
        if (guests == null) {
            guests = new HashSet<>();
        }

        return guests;
    }



    /**
     * Returns the first loaded offline key whose UserID equals the user's id, or null. With
     * several matches, the HashSet order decides which is returned.
     */
    private Key handshakeKey(User user) {
        for (Key key : loadedKeys) {
            if (key.UserID.equals(user.getUserID())) {
                return key;
            }
        }
        return null;
    }

    /**
     * False before openBLConnection has created the subject, and false again once every connection
     * subscriber has disposed.
     */
    private boolean hasBleSubscribers() {
        return bluetoothUpdatesSubject != null && bluetoothUpdatesSubject.hasSubscribers();
    }

    /**
     * A lock action counts as successful unless its result is FAILED.
     */
    private boolean isSendLockActionSuccess(final LockActionResult result) {
        // Compares the agent's result string. Any value other than "FAILED" counts as success,
        // including values not known here.
        return !result.result.equals("FAILED");
    }

    private Set<User.UserInfo> managedSet() {
        if (managed == null) {
            managed = new HashSet<>();
        }

        return managed;
    }

    private Set<User.UserInfo> ownersSet() {
        if (owners == null) {
            owners = new HashSet<>();
        }

        return owners;
    }
    /**
     * Turns a JSON object mapping parameter names to {error, value} into an EnumMap. Names that
     * map to null or UNDEFINED are logged and skipped, and so are entries with an error above 0.
     * The rest keep their value narrowed to short. For example, {"X":{"error":0,"value":5}} gives
     * X -> 5 when X names a known index.
     */
    private static Map<UnityParameterIndex, Short> parseUnityJson(JSONObject jobject) throws JSONException {
        EnumMap<UnityParameterIndex, Short> dict = new EnumMap<>(UnityParameterIndex.class);
        Iterator<String> keywalker = jobject.keys();
        while(keywalker.hasNext()) {
            final String key = keywalker.next();
            final UnityParameterIndex paramIdx = UnityParameterIndex.fromString(key);
            if (paramIdx != null && paramIdx != UnityParameterIndex.UNDEFINED) {
                JSONObject subobj = jobject.getJSONObject(key);
                long error = subobj.getLong("error");
                if (error > 0) {
                    LOG.error("Unity Key {} had error value {}!", paramIdx, error);
                } else {
                    // The cast keeps only the low 16 bits, so a value of 70000 would become 4464.
                    // Values in the short range pass through unchanged.
                    dict.put(paramIdx, (short)subobj.getInt("value"));
                }
            } else {
                LOG.error("Error - got an undefined key for: {}", key);
            }
        }
        return dict;
    }

    /**
     * Sending a Get status command for a passed in attribute
     */
    private Single<JSONObject> sendGetBLEStatus(final String key){
        // Asks the lock for one status attribute and emits the reply's payload object. The
        // connection check runs at subscription, not at call time. A reply without a payload fails
        // with the JSONException.
        return Single.create(emitter -> {
            if (!hasOpenBLConnection()) {
                emitter.onError(new Throwable("No bluetooth connection available, call openBLConnection() first."));
                return;
            }

            try {
                bleAgent.sendGetStatus(key, (response, e) -> {
                    if (e != null) {
                        emitter.onError(e);
                        return;
                    }
                    try {
                        LOG.debug("Response for GET GET_STATUS: {}",response);
                        JSONObject device = response.getJSONObject("payload");
                        emitter.onSuccess(device);
                    } catch (JSONException ex) {
                        emitter.onError(ex);
                    }
                });
            } catch (BluetoothException e) {
                emitter.onError(e);
            }
        });
    }


    private Single<ZWaveCommandResponse> sendZWaveCommand(int command) {
        // Sends one numeric command and emits the parsed response. A non-zero result in the
        // payload counts as failure unless the response reports an OTA in progress. For example,
        // result 2 with an OTA in progress succeeds, result 2 without one fails, and result 0
        // succeeds.
        return Single.create(emitter -> {
            if (!hasOpenBLConnection()) {
                emitter.onError(new Throwable("No bluetooth connection available, call openBLConnection() first."));
                return;
            }

            int code = command;
            try {
                final String cmd = Integer.toString(code);
                LOG.debug("Sending ZWave Command {}", cmd);
                bleAgent.sendZWaveCommand(code, (device, e) -> {
                    if (e != null || device == null) {
                        LOG.error("Error sending ZWave command {}", command, e);
                        emitter.onError(e);
                        return;
                    }

                    JSONObject payload;
                    try {
                        payload = device.getJSONObject("payload");
                    } catch (JSONException ex) {
                        // A reply without a payload becomes a messaging exception that includes
                        // the command code and the raw reply.
                        emitter.onError(new BluetoothMessagingException("no payload in zwave cmd response %s - %s", code, device));
                        return;
                    }

                    BluetoothMessagingException err = null;
                    if (payload.optInt("result") > 0) {
                        LOG.error("JSON response from ZWave Command {} was {}", command, device);
                        err = new BluetoothMessagingException("ZWave Command returned non-zero!");
                    }

                    ZWaveCommandResponse cmdResp = new ZWaveCommandResponse(payload);
                    LOG.debug("ZWave Response: {}", cmdResp);
                    if (err == null || cmdResp.isOTAInProgress()) {
                        emitter.onSuccess(cmdResp);
                    } else {
                        emitter.onError(err);
                    }
                });
            } catch (BluetoothException e) {
                emitter.onError(e);
            }
        });
    }
    private void setCapabilitiesFromTheDb() {
        // The repository is null only when injection did not fill it. In that case capabilities
        // keep whatever value they already had.
        if (lockCapabilitiesRepository != null) {
            capabilities = lockCapabilitiesRepository.getLocal().getDeviceCapabilities(this.identifier);
        }
    }


    /**
     * Track creating a connection to the lock via BLE
     */
    private void trackConnected() {
        // Only the start time is recorded here. trackStatusReceived later computes the elapsed
        // time.
        connectedTimeMills = System.currentTimeMillis();
    }

    /**
     * Track if we have received status after send our open BLE connection rq.
     * if false then that means it failed
     */
    private void trackIfStatusReceived() {
        // Called on disconnect. A timestamp still set means no status arrived since connecting,
        // and clearing it ends that measurement.
        if (connectedTimeMills > 0) {
            connectedTimeMills = 0;
        }
    }

    /**
     * Track the time from connecting until a status is received from the lock
     */
    private void trackStatusReceived() {
        // Only the first status after a connect is measured. Resetting the timestamp to 0 makes
        // later status events skip the calculation.
        if (connectedTimeMills > 0) {
            long speed = System.currentTimeMillis() - connectedTimeMills;
            connectedTimeMills = 0;
        }
    }

    /**
     * Call this method every time the state of Lock (public API) changes. Updates BLE subscribers.
     */
    private void updateBleSubscribers() {
        LOG.debug("Updating Bluetooth Subscribers. Subject={}", bluetoothUpdatesSubject);
        // Skips the emission when nobody subscribes, which also covers the subject not existing
        // yet.
        if (!hasBleSubscribers()) {
            return;
        }

        bluetoothUpdatesSubject.onNext(this);
    }

    public void addKey(Key key, int set) {
        // The set index follows Key.CREATED_KEYS (0), LOADED_KEYS (1) and DELETED_KEYS (2). Any
        // other value throws IllegalArgumentException.
        switch (set) {
            case 0:
                createdKeys.add(key);
                break;
            case 1:
                loadedKeys.add(key);
                break;
            case 2:
                deletedKeys.add(key);
                break;
            default:
                throw new IllegalArgumentException("Unknown Key Set " + set);
        }
    }

    public void addUser(User user, Role role) {
        // Stores a UserInfo built from the user into the owner or guest set. MANAGED and any other
        // role change nothing, but subscribers are notified either way.
        switch (role) {
            case OWNER:
                ownersSet().add(user.toUserInfo());
                break;
            case GUEST:
                guestsSet().add(user.toUserInfo());
                break;
            default:
                break;
        }
        updateLockStateSubscribers();
    }

    public synchronized void cancelRetryRunnable() {
        // Synchronized so the cancel and the clearing of the field happen together with respect to
        // other callers of this method.
        LOG.debug("We will close to lock of {} so cancel bluetoothRetryRunnable", identifier);
        ThreadUtil.cancel(bluetoothRetryRunnable);
        bluetoothRetryRunnable = null;
    }

    public void clearBluetoothConnectionError() {
        // Both fields are cleared together, so hadOfflineKeyFailure turns false along with the
        // error.
        bluetoothConnectionError = null;
        isBluetoothErrorOfflineKeyFailure = false;
    }

    public void clearParameterToSet(String key) {
        // Tolerates a null map, so it can be called on an instance whose parameters were never
        // set.
        if (parametersToSet != null) {
            parametersToSet.remove(key);
        }
    }

    public Single<Boolean> clearPinCodesRx(final boolean clearAll) {
        // Clears every key code stored on the lock over Bluetooth, then tells the server to clear
        // all PINs too, but only when clearAll is true. The Single emits true once both steps
        // complete. Unlike most commands here, the connection is checked when the method is
        // called, so a missing connection fails at once.
        if (!hasOpenBLConnection()) {
            return Single.error(new IllegalStateException("No bluetooth connection to " + Lock.this + " available"));
        }

        return (Single.create((emitter) -> {
            try {
                bleAgent.sendClearAllKeyCodes((response, exception) -> {
                    if (exception != null) {
                        emitter.onError(exception);
                    } else {
                        emitter.onSuccess(true);
                    }
                });
            } catch (BluetoothException ex) {
                emitter.onError(ex);
            }
        }))
                .flatMapCompletable(x->{
                    LOG.debug("PINs cleared from {}, informing server", this);
                    if (clearAll) {
                        return AugustAPIClient.clearAllPins(Lock.this);
                    } else {
                        return Completable.complete();
                    }
                })
                .toSingle(() -> {
                    LOG.debug("Cleared all pins!");
                    return true;
                });
    }

    /**
     * Null out our reference to the BleAgent and drop the bluetooth connection after a delay.
     */
    public void closeBLConnection() {
        // Does nothing while AuAux reports auto-unlock active. Otherwise it releases the
        // connection after a 10 second (10,000 ms) delay.
        if(AuAux.isAutoUnlockActive()){
            return;
        }
        closeBLConnection(1000 * 10);
    }

    public LockInfo createLockInfo() {
        // Builds a minimal LockInfo for the peripheral cache, holding only the id and the MAC
        // address. openBLConnection adds the handshake key.
        LockInfo lockInfo = new LockInfo(identifier);
        lockInfo.setBluetoothAddress(macAddress);
        return lockInfo;
    }

    public Single<Boolean> deleteOfflineKey(int index) {
        // Key index 0 is refused before any Bluetooth check. The delete runs as a blocking call on
        // whichever thread subscribes, and any exception from it fails the Single.
        if (index == 0) {
            return Single.error(new AssertionError("Cannot delete key 0! What are you doing?"));
        }
        if (!hasOpenBLConnection()){
            return Single.error(new IllegalStateException("Need a bluetooth connection to perform this operation."));
        }
        return Single.create(emitter -> {
            try {
                bleAgent.sendDeleteHandshakeKeyAndWait(index);
                emitter.onSuccess(true);
            } catch (Exception e) {
                LOG.error("Error deleting handshake key", e);
                emitter.onError(e);
            }
        });
    }

    public Single<Boolean> disableHomeKitAdvertising() {
        // Runs a blocking request on the subscribing thread. The connection is checked at
        // subscription, and any exception fails the Single.
        return Single.create(emitter -> {
            if (!hasOpenBLConnection()){
                emitter.onError(new IllegalStateException("Need a bluetooth connection to "
                        + "Disable  HomeKit Advertising"));
            } else {
                try {
                    bleAgent.disableHomeKitAdvertisingAndWait();
                    emitter.onSuccess(true);
                } catch (Exception e) {
                    LOG.error("Error in Disabling Home Kit Advertising");
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Two locks are equal only when both identifiers are non-null and equal, so a lock without an
     * id is not even equal to itself. hashCode uses the same field and returns 0 for a null id.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Lock) {
            if (this.identifier != null && ((Lock)obj).identifier != null) {
                return this.identifier.equals(((Lock) obj).identifier);
            }
        }
        return false;
    }

    public Single<Boolean> factoryReset(int mode) {
        // Passes mode to the agent. A synchronous exception and an error in the reply both fail
        // the Single, and any reply without an error emits true.
        return Single.create(emitter -> {
            if (!hasOpenBLConnection()){
                emitter.onError(new IllegalStateException("Need a bluetooth connection to factory reset"));
            } else {
                try {
                    bleAgent.sendFactoryReset(mode, (response, e) -> {
                        if (e != null) {
                            LOG.error("Error factory resetting Unity host lock over bluetooth", e);
                            emitter.onError(e);
                        } else {
                            emitter.onSuccess(true);
                        }
                    });
                } catch (Exception e) {
                    LOG.error("Error factory resetting lock over bluetooth", e);
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Collects RF credentials first, then fingerprints, matching each by account id. For a user
     * who has not created an account, it also matches by a non-empty phone number equal to the
     * user's. The two checks add independently of each other.
     */
    @Nullable
    public ArrayList<Credential> getAllCredentialByUser (User user){
        boolean notCreated = user.hasNotCreatedAccount();

        ArrayList<Credential> credentials = new ArrayList<>();
        List<Credential> rfIDs = getAllRFIDs();
        for (Credential credential : rfIDs) {
            String phone = credential.getUser().getPhone();
            if(notCreated) { // not yet create account, but register RFID / fingerprints
                if(!TextUtils.isEmpty(phone) && TextUtils.equals(phone,user.getPhoneNumber())) { credentials.add(credential); }
            }
            if(TextUtils.equals(credential.getUser().getUserId(),user.getUserID())) { credentials.add(credential); }
        }

        List<Credential> fingerprints = getAllFingerprints();
        for (Credential credential : fingerprints) {
            String phone = credential.getUser().getPhone();
            if(notCreated) { // not yet create account, but register RFID / fingerprints
                if(!TextUtils.isEmpty(phone) && TextUtils.equals(phone,user.getPhoneNumber())) { credentials.add(credential); }
            }
            if(TextUtils.equals(credential.getUser().getUserId(),user.getUserID())) { credentials.add(credential); }
        }

        return credentials;
    }

    public List<Credential> getAllEntryCodes (){
        return credentialRepository.getPinCodeByLock(this.identifier);
    }

    public Single<ListMultimap<EntryCodeState,Credential>> getAllEntryCodesRx(CredentialType credentialType){
        // Delegates to the repository, which groups this lock's credentials of the given type by
        // entry code state for syncing.
        return credentialRepository.getAllEntryCodesToSyncRx(this,credentialType);
    }

    public List<Credential> getAllFingerprints(){
        return credentialRepository.getCredentialByLock(this.identifier,CredentialType.FINGER);
    }

    public List<Rule> getAllRules(){
        return new ArrayList<>(accessRules.values());
    }

    /**
     * @return all users registered in lock
     */
    public Set<User> getAllUsers() {
        // Union of owners, guests and invited guests. Duplicates collapse according to User
        // equality.
        Set<User> all = new HashSet<>(getOwners());
        all.addAll(getGuests());
        all.addAll(getInvitedGuests());
        return all;
    }

    /**
     * Gets setting value for Audio Enable / Disable
     */
    public Single<Boolean> getAudioEnabled() {
        // Reads AUDIO_ENABLED and caches whether the value is 1. On any failure it logs through
        // the default handler and emits false instead of an error.
        return getParameterOverBLE("AUDIO_ENABLED")
                .map(JSONObject -> {
                    boolean enabled = JSONObject.getInt("value") == 1;
                    audioEnabled = enabled;
                    return enabled;
                }).doOnError(AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR).onErrorReturnItem(false);
    }
    public Single<Pair<Boolean, Integer>> getAutoLockDurationRx() {
        // Reads the auto-lock setting, caches it as (instantEnabled, secondsAfterUnlock) and emits
        // the same pair. A missing reply, or a reply lacking either field, fails the Single.
        return Single.create(emitter->{
            if (!hasOpenBLConnection()) {
                emitter.onError(new Throwable("No bluetooth connection available, call openBLConnection() first."));
                return;
            }
            try {
                bleAgent.sendGetAutoLockDuration((device, ex) -> {
                    if (device != null) {
                        Pair<Boolean, Integer> result;
                        try {
                            JSONObject payload = device.getJSONObject("payload");
                            int duration = payload.getInt("secondsAfterUnlock");
                            boolean instantEnable = payload.getBoolean("instantEnabled");
                            result = Pair.create(instantEnable, duration);
                            autoLockDurationSeconds = result;
                        } catch (JSONException e) {
                            emitter.onError(e);
                            return;
                        }
                        emitter.onSuccess(result);
                    } else {
                        emitter.onError(ex);
                    }
                });
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Get the cached autoLockDurationSeconds. To update it use {@link Lock#getAutoLockDurationRx()}
     * or {@link Lock#setAutoLockDurationRx(int, boolean)}.
     */
    @Nullable
    public Pair<Boolean, Integer> getAutoLockSetting() {
        return autoLockDurationSeconds;
    }

    public float getBattery() {
        // Replaces a null battery with -1 before unboxing, since unboxing null would throw.
        if(battery == null) battery = -1.0F;
        return battery;
    }

    public BleLockCapabilities getBleLockCapabilities() {
        // Projects the lock capabilities onto the flags the Bluetooth layer needs. The first flag
        // is true for a lock that is not standalone or one that supports GNP. Returns null when
        // capabilities are missing.
        if (capabilities != null &&
                capabilities instanceof LockCapabilities) {
            LockCapabilities caps = capabilities;
            return new BleLockCapabilities(
                    !caps.isStandalone() || caps.isSupportsGNP(),
                    caps.doorSense(),
                    caps.isFirstAugustLock(),
                    caps.zwave(),
                    caps.concurrentBLEs(),
                    caps.getSupportedProtocols().contains(SupportedHostLockProtocol.GNP),
                    caps.getChipPrimary(),
                    caps.getChipSecondary(),
                    caps.getChipTertiary(),
                    caps.isSupportsGNP());
        }
        return null;
    }

    @Nullable
    public AugustBluetoothManager.GetConnectionError getBluetoothConnectionError() {
        return bluetoothConnectionError;
    }

    public Single<Lock> getBluetoothConnectionOnce(User user) {
        // Returns this lock at once when a connection is already open. Otherwise it clears the old
        // error and opens a connection. If the connection result sets an error, it fails with an
        // IllegalStateException carrying the error text. FlowableToSingle receives
        // hasOpenBLConnection as its predicate.
        if (hasOpenBLConnection()) {
            return Single.just(this);
        }
        clearBluetoothConnectionError();
        return openBLConnection(user).switchMap(lock -> {
            if (getBluetoothConnectionError() != null) {
                String error = getBluetoothConnectionError().toString();
                LOG.warn("Failed to establish a bluetooth connection due to error. " +
                        "Throwing error {} for getBluetoothConnectionOnce", error);
                clearBluetoothConnectionError();
                return Flowable.error(new IllegalStateException(error));
            }
            return Flowable.just(lock);
        }).to(new FlowableToSingle<>(Lock::hasOpenBLConnection));
    }

    public Bridge getBridge(){
        return this.bridge;
    }

    public LockCapabilities getCapabilities() {
        // Logs but does not throw when capabilities are missing, so the caller receives null.
        if (capabilities == null) {
            LOG.error("Capabilities is null for this lock. (lock={})", this.toString());
        }
        return capabilities;
    }

    @Override
    public String getChannel() {
        return pubsubChannel;
    }

    public Set<Key> getCreatedKeys() {
        // Returns the live set, so callers that add or remove keys change this lock. A null field
        // yields an immutable empty set instead.
        if (createdKeys != null) {
            return createdKeys;
        } else {
            return Collections.emptySet();
        }
    }

    public EntryCodeSchedule getCredentialScheduleByUser (User user){
        return credentialRepository.getCredentialScheduleByLockAndUser(this.identifier,user.getUserID());
    }

    public Single<Integer> getCurrentAngleRx(){
            // Reads CURRENT_ANGLE and emits -1 when the payload has no integer value.
            return sendGetBLEStatus("CURRENT_ANGLE").map((jsonObject)->{
                try {
                    return jsonObject.getInt("value");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return -1;
                }
            });
    }

    public Set<Key> getDeletedKeys() {
        if (deletedKeys != null) {
            return deletedKeys;
        } else {
            return Collections.emptySet();
        }
    }

    @Override
    public AugDeviceType getDeviceType() {
        return AugDeviceType.LOCK;
    }

    public int getDoorAjarTiming(){
        // Without door sensing the stored timeout is hidden and 0 is reported.
        return getCapabilities().doorSense() ? doorAjarTiming : 0 ;
    }

    @NonNull
    public DoorState getDoorState() {
        // Returns UNKNOWN without a connection or without door sensing, and also when the agent
        // holds no recent door state.
        if (bleAgent == null || !(getCapabilities().doorSense()))
            return DoorState.UNKNOWN;
        DoorState doorState = bleAgent.getRecentDoorState();
        return (doorState != null) ? doorState : DoorState.UNKNOWN;
    }

    @Nullable
    public Credential getEntryCode (User user, CredentialType credentialType){
        // Scans PIN codes of the requested type and returns the first one matching by account id,
        // or by phone for a user without an account. Returns null when none matches.
        boolean notCreated = user.hasNotCreatedAccount();
        List<Credential> pinCodes = getAllEntryCodes();
        for (Credential credential : pinCodes) {
            if(credential.getType() == credentialType) {
                String phone = credential.getUser().getPhone();
                if(notCreated) { // not yet create account, but register pin code
                    if(!TextUtils.isEmpty(phone) && TextUtils.equals(phone,user.getPhoneNumber())) { return credential; }
                }
                if(TextUtils.equals(credential.getUser().getUserId(),user.getUserID())) { return credential; }
            }
        }
        return null;
    }

    @Nullable
    public Credential getFingerPrintByUser (User user){
        // Returns the first fingerprint matching the user under the same id-or-phone rule as
        // getEntryCode, or null when none matches.
        boolean notCreated = user.hasNotCreatedAccount();
        List<Credential> fingerprints = getAllFingerprints();
        for (Credential credential : fingerprints) {
            String phone = credential.getUser().getPhone();
            if(notCreated) { // not yet create account, but register RFID / fingerprints
                if(!TextUtils.isEmpty(phone) && TextUtils.equals(phone,user.getPhoneNumber())) { return credential; }
            }
            if(TextUtils.equals(credential.getUser().getUserId(),user.getUserID())) { return credential; }
        }
        return null;
    }

    @Nullable
    public List<Credential> getFingerPrintListByUser (User user){
        // Collects all fingerprints matching the user by id, or by phone for a user without an
        // account. Returns an empty list when none match.
        List<Credential> credentials = new ArrayList<>();
        boolean notCreated = user.hasNotCreatedAccount();
        List<Credential> fingerprints = getAllFingerprints();
        for (Credential credential : fingerprints) {
            String phone = credential.getUser().getPhone();
            if(notCreated) { // not yet create account, but register RFID / fingerprints
                if(!TextUtils.isEmpty(phone) && TextUtils.equals(phone,user.getPhoneNumber())) { credentials.add(credential); }
            }
            if(TextUtils.equals(credential.getUser().getUserId(),user.getUserID())) { credentials.add(credential); }
        }
        return credentials;
    }

    public List<EntryCodeUser> getFingerPrintOnlyEntryCodeUsers() {
        // Holders of fingerprint credentials that have no user entry on this lock, as
        // EntryCodeUser records.
        Collection<Credential> credentials = getFingerPrintOnlyCollection();
        List<EntryCodeUser> euList = new ArrayList<EntryCodeUser>(credentials.size());
        for( Credential credential : credentials ) {
            euList.add( credential.getUser() );
        }
        return euList ;
    }
    public List<User> getFingerPrintOnlyUsers() {
        // The same holders wrapped in new User objects built from each EntryCodeUser.
        Collection<Credential> credentials = getFingerPrintOnlyCollection();
        List<User> UList = new ArrayList<User>(credentials.size());
        for( Credential credential : credentials ) {
            UList.add( new User( credential.getUser() ) );
        }
        return UList ;
    }
    public List<EntryCodeUser> getFingerprintOnlyEntryCodeUsers() {
        // Built the same way as getFingerPrintOnlyEntryCodeUsers, so both return the same holders.
        Collection<Credential> credentials = getFingerPrintOnlyCollection();
        List<EntryCodeUser> results = new ArrayList<EntryCodeUser>(credentials.size());
        for (Credential code : credentials) {
            results.add(code.getUser());
        }
        return results;
    }

    public String getFirmwareVersion() {
        // Never returns null: a missing firmware version is reported as an empty string.
        return (currentFirmwareVersion == null) ? "" : currentFirmwareVersion;
    }

    public Set<User> getGuests() {
        // Builds User objects for the guest entries. A saved user is loaded from the database and
        // enriched with the rule ids listed on the entry, but only ids present in accessRules. The
        // entry's non-empty email and phone are also copied over. Entries without a saved row
        // become new Users built from the entry itself.
        if (guests == null) {
            guests = new HashSet<>();
        }
        Set<User> set = new HashSet<>();
        for (User.UserInfo info : guests) {
            User saved = User.getFromDB(info.UserID);
            if (saved != null) {
                if (info.rules != null && info.rules.length > 0) {
                    // The saved user's existing rules are merged with the rules referenced on this
                    // lock rather than replaced by them.
                    Map<String, Rule> rules = saved.getRules();
                    for (String rID : info.rules) {
                        if (accessRules.get(rID) != null) {
                            rules.put(rID, accessRules.get(rID));
                        }
                    }
                    saved.setRules(rules);
                }
                if(!TextUtils.isEmpty(info.getEmail())) saved.setEmail(info.getEmail());
                if(!TextUtils.isEmpty(info.getPhoneNo())) saved.setPhoneNumber(info.getPhoneNo());
                set.add(saved);
            } else {
                set.add(new User(info));
            }
        }
        return set;
    }

    public String getHostHardwareID(){
        return hostHardwareID;
    }

    public String getHouseID() {
        return HouseID;
    }

    public String getHouseName() {
        // Unescapes on every read, so names stored raw by the LockData constructor display
        // correctly. If unescaping throws, the stored value is returned instead.
        try {
            return HtmlEscape.unescapeHtml(HouseName);
        } catch (Exception ex) {
            LOG.error("Error getting house name for {}", this, ex);
            return HouseName;
        }
    }

    @Override
    public String getID() {
        return identifier;
    }

    public Invitation getInvitation(User invitedUser) {
        // Returns the first invitation whose phone number equals the user's, or null when none
        // matches.
        for (Invitation invite : this.invitations) {
            if (invite.getPhoneNumber().equals(invitedUser.getPhoneNumber())) {
                return invite;
            }
        }
        return null;
    }

    public Set<User> getInvitedGuests() {
        // Maps invitations to Users. When the invitation's database identifier resolves, the saved
        // user is used as is. Otherwise a placeholder gets the invitation's phone, its Name as
        // first name with an empty last name, and its single rule loaded from the database.
        if (invitations == null) {
            invitations = new ArrayList<>();
        }

        Set<User> set = new HashSet<>();
        for (Invitation invite : invitations) {
            User saved = User.getFromDB(invite.getDatabaseIdentifier());
            if (saved == null) {
                saved = new User();
                saved.setPhoneNumber(invite.getPhoneNumber());
                if(invite.Name != null) {
                    saved.setFirstName(invite.Name);
                    saved.setLastName("");
                }
                if (invite.rule != null) {
                    Map<String, Rule> rules = new HashMap<>(1);
                    rules.put(invite.rule, Rule.getFromDB(invite.rule));
                    saved.setRules(rules);
                }
            }
            set.add(saved);
        }
        return set;
    }
    public boolean getIsHomekitEnabled(){
        return isHomekitEnabled;
    }

    public Keypad getKeypad() {
        return keypad;
    }

    public List<Rule> getLatestRulesForUser(User user) {
        // Returns the rules that restrict a guest. It finds the guest entries with the user's id
        // and collects the rule ids on them that accessRules knows. Non-guests get an empty list,
        // which hasAccess treats as unrestricted.
        if (guests == null) {
            return new ArrayList<>();
        }
        if(accessRules == null){
            return new ArrayList<>();
        }
        Set<Rule> rules = new HashSet<>();
        if(isGuest(user)) {
            for (User.UserInfo info : guests) {
                if (user.getUserID().equals(info.UserID)) {
                    if(info.rules != null) {
                        for (int i = 0; i < info.rules.length; i++) {
                            if(accessRules.containsKey(info.rules[i])) {
                                rules.add(accessRules.get(info.rules[i]));
                            }
                        }
                    }
                }
            }
        }
        return new ArrayList<>(rules);
    }

    public Set<Key> getLoadedKeys() {
        if (loadedKeys != null) {
            return loadedKeys;
        } else {
            return Collections.emptySet();
        }
    }

    public LockInfo getLockInfo() {
        // Prefers the live agent's info, then the peripheral cache entry for this id, and returns
        // null for a lock without an id.
        if (hasOpenBLConnection()) {
            return this.bleAgent.getLockInfo();
        } else if (identifier != null) {
            return PeripheralInfoCache.getInstance().getLockInfo(identifier);
        } else {
            return null;
        }
    }

    /**
     * Derives the lock status from the pending lock action, the most recent lock state
     * and the state of the Bluetooth connection.
     */
    public LockStatus getLockStatus() {
            // Connected case: a pending action wins over the reported state. For example, a
            // pending UNLOCK shows UNLOCKING unless the lock already reports Passageing, in which
            // case PASSAGEING is shown. An unexpected action is logged and falls through to the
            // reported state.
            if (bleAgent != null) {
            final LockState lockState = bleAgent.getRecentLockState();
            if (pendingLockAction != null) {
                switch (pendingLockAction) {
                    case LOCK: return LockStatus.LOCKING;
                    case UNLOCK:
                        if (lockState != null && lockState.equals(LockState.Passageing))
                            return LockStatus.PASSAGEING;
                        else
                            return LockStatus.UNLOCKING;
                    case UNLATCH: return LockStatus.UNLATCHING;
                    case SECURE: return LockStatus.SECUREING;
                    default:
                        LOG.warn("Unrecognized lock action {} inside getLockStatus",
                                pendingLockAction);
                        break;
                }
            }
            if (lockState != null) {
                switch (lockState) {
                    // Init means the lock is not set up yet: standalone locks need calibration,
                    // others need a key exchange.
                    case Init:
                        if (this.getCapabilities().isStandalone()) {
                            return LockStatus.NEEDS_CALIBRATION;
                        } else {
                            return LockStatus.NEEDS_KEY_EXCHANGE;
                        }
                    case Locked: return LockStatus.LOCKED;
                    case Locking: return LockStatus.LOCKING;
                    case Unlocked: return LockStatus.UNLOCKED;
                    case Unlocking: return LockStatus.UNLOCKING;
                    case Unlatched: return LockStatus.UNLATCHED;
                    case Unlatching: return LockStatus.UNLATCHING;
                    // Calibrating has no status of its own and is shown as CONNECTED.
                    case Calibrating: return LockStatus.CONNECTED;
                    case UnknownStaticPosition: return LockStatus.AMBIGUOUS_POSITION;
                    case Secureing: return LockStatus.SECUREING;
                    case Secure: return LockStatus.SECURE;
                    case Passageing: return LockStatus.PASSAGEING;
                    case Unrecognized: return LockStatus.UNKNOWN;
                    default:
                        LOG.warn("Unrecognized LockState {} inside Lock.getLockStatus", lockState);
                        return LockStatus.UNKNOWN;
                }
            } else {
                // Connected, but no lock state has been reported yet.
                return LockStatus.CONNECTED;
            }
        } else {
            // Disconnected case: the status follows the Bluetooth manager's state. Only when the
            // manager is idle with Bluetooth on does the last connection error decide. For
            // example, OutOfRange gives FAILED_BLUETOOTH_OUT_OF_RANGE, and no error gives UNKNOWN.
            AugustBluetoothManager.State state = AugustBluetoothManager.getInstance().getState();
            switch (state) {
                case BluetoothDisabled:
                    return LockStatus.FAILED_BLUETOOTH_DISABLED;
                case Scanning_LockInUse:
                    return LockStatus.LOCK_IN_USE;
                case Idle_BluetoothEnabled:
                    if (bluetoothConnectionError != null) {
                        LOG.debug("Lock {} has error {}", this, bluetoothConnectionError);
                        switch (bluetoothConnectionError) {
                            case BluetoothManagerState:
                                // For a manager-state error the manager state is read again, so
                                // Bluetooth being disabled shows FAILED_BLUETOOTH_DISABLED rather
                                // than a generic error.
                                switch (AugustBluetoothManager.getInstance().getState()) {
                                    case BluetoothDisabled:
                                        return LockStatus.FAILED_BLUETOOTH_DISABLED;
                                    case Scanning_LockInUse:
                                        return LockStatus.LOCK_IN_USE;
                                    default:
                                        return LockStatus.FAILED_BLUETOOTH_ERROR;
                                }
                            case ConnectedToOtherPeripheral:
                                return LockStatus.LOCK_IN_USE;
                            case AuthorizationFailed:
                                return LockStatus.FAILED_NOT_AUTHORIZED;
                            case OutOfRange:
                                return LockStatus.FAILED_BLUETOOTH_OUT_OF_RANGE;
                            case AndroidSdk:
                                return LockStatus.FAILED_BLUETOOTH_ERROR;
                            case BluetoothGattService:
                                return LockStatus.FAILED_BLUETOOTH_ERROR;
                            case Canceled:
                                return LockStatus.CANCELED;
                            default:
                                LOG.warn("Unrecognized GetConnectionError {} inside Lock.getLockStatus", bluetoothConnectionError);
                                return LockStatus.FAILED_GENERIC;
                        }
                    } else {
                        return LockStatus.UNKNOWN;
                    }
                case Uninitialized:
                    return LockStatus.UNKNOWN;
                case Scanning_ForLockId:
                case Scanning_ForBluetoothAddress:
                // All scanning, connecting and setup steps before authorization are shown as
                // CONNECTING.
                case Connecting:
                case Connected_Discovering:
                case Connected_StartingInitializationTask:
                case Connected_ReadingDeviceInfo:
                case Connected_Subscribing:
                    return LockStatus.CONNECTING;
                case Connected_Authorizing:
                    return LockStatus.AUTHORIZING;
                case Connected_Authorized:
                    return LockStatus.CONNECTED;
                case ProhibitingConnections:
                    return LockStatus.LOCK_IN_USE;
                default:
                    LOG.warn("Unrecognized BluetoothManager.State {} inside Lock.getLockStatus", state);
                    return LockStatus.FAILED_BLUETOOTH_ERROR;
            }
        }
    }

    public DateTimeZone getLockTimezone(){ return timezone; }

    public String getMacAddress() {
        return macAddress;
    }

    public Set<User> getManagedUsers() {
        // Applies the same database lookup and email/phone enrichment as getOwners to the managed
        // users.
        if (managed == null) {
            managed = new HashSet<>();
        }
        Set<User> set = new HashSet<>();
        for (User.UserInfo info : managed) {
            User saved = User.getFromDB(info.UserID);
            if (saved != null) {
                if(!TextUtils.isEmpty(info.getEmail())) saved.setEmail(info.getEmail());
                if(!TextUtils.isEmpty(info.getPhoneNo())) saved.setPhoneNumber(info.getPhoneNo());
                set.add(saved);
            } else {
                set.add(new User(info));
            }
        }
        return set;
    }

    @Override
    public String getName() {
        return LockName;
    }

    public Rule getNextRuleForUser(User user) {
        // Picks the rule with the earliest non-null next access date; for example, dates on day 3
        // and day 5 give the day 3 rule. Rules without a date are ignored, and null is returned
        // when none has one.
        List<Rule> rules = getLatestRulesForUser(user);
        Rule bestRule = null;
        for (Rule rule : rules) {
            if (rule.getNextAccessDate() != null && ((bestRule == null ) || (rule.getNextAccessDate().isBefore(bestRule.getNextAccessDate())))) {
                bestRule = rule;
            }
        }
        return bestRule;
    }

    public Set<User> getOwners() {
        // Prefers the saved User row, overriding its email and phone with the entry's non-empty
        // values. Falls back to a User built from the entry.
        if (owners == null) {
            owners = new HashSet<>();
        }

        Set<User> set = new HashSet<>();
        for (User.UserInfo info : owners) {
            User saved = User.getFromDB(info.UserID);
            if (saved != null) {
                if(!TextUtils.isEmpty(info.getEmail())) saved.setEmail(info.getEmail());
                if(!TextUtils.isEmpty(info.getPhoneNo())) saved.setPhoneNumber(info.getPhoneNo());
                set.add(saved);
            } else {
                set.add(new User(info));
            }
        }
        return set;
    }

    public Single<JSONObject> getParameterOverBLE(final String key) {
        // Reads one named parameter and emits the reply's payload object. The connection is
        // checked at subscription, and any exception, including one thrown synchronously by the
        // agent, fails the Single.
        return Single.create((emitter) -> {
            if (!hasOpenBLConnection()) {
                emitter.onError(new Throwable("No bluetooth connection available, call openBLConnection() first."));
                return;
            }

            try {
                bleAgent.sendGetParameter(key, (response, e) -> {
                    if (e != null) {
                        emitter.onError(e);
                        return;
                    }


                    try {
                        LOG.debug("Response for GET PARAM: {}", response);
                        JSONObject payload = response.getJSONObject("payload");
                        emitter.onSuccess(payload);
                    } catch (JSONException ex) {
                        emitter.onError(ex);
                    }
                });
            } catch (Exception ex) {
                emitter.onError(ex);
            }
        });
    }

    /**
     * Reads the Wi-Fi setup state from the lock's Wi-Fi chip over BLE.
     */
    public Single<String> getParameterOverBLEforWifiChip(){

        // Opens a connection for the current user and waits on the io scheduler for the first
        // emission with a connection. It then queries the Wi-Fi state with blocking calls. A first
        // reply of "BUSY" fails with IllegalStateException. Otherwise the state is queried a
        // second time and that reply is emitted as a string.
        return Single.create(subscriber->{
            openBLConnection(User.currentUser())
                    .filter(Lock::hasOpenBLConnection)
                    .firstOrError()
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io()).subscribe(new SingleObserver<Lock>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onSuccess(Lock lock) {
                    try {
                        String getState = String.valueOf(bleAgent.sendGetWifiEnabledAndWait());
                        if(getState.equals("BUSY")){
                            subscriber.onError(new IllegalStateException("The setup process is BUSY"));
                        } else {
                            String setupState = String.valueOf(bleAgent.sendGetWifiEnabledAndWait());
                            subscriber.onSuccess(setupState);
                        }
                    } catch (BluetoothException | InterruptedException ex) {
                        subscriber.onError(ex);
                    }
                }
                @Override
                public void onError(Throwable e) {
                    subscriber.onError(e);
                }
            });
        });
    }

    public Map<String, Long> getParametersToSet() {
        // Returns the live map. When the field is null, a new empty map is returned that is not
        // stored, so changes to it are not kept.
        if (parametersToSet != null) {
            return parametersToSet;
        } else {
            return new HashMap<>();
        }
    }

    public int getPinLength(){
        // Returns -1 when capabilities are missing.
        LockCapabilities caps = getCapabilities();
        return (caps == null) ? -1 : caps.getPinLength();
    }

    public List<EntryCodeUser> getPinOnlyEntryCodeUsers() {
        // Holders of PIN codes that have no user entry on this lock. Unlike the fingerprint and RF
        // variants, codes in every state count.
        Collection<Credential> credentials = getPinOnlyEntryCodes();
        List<EntryCodeUser> euList = new ArrayList<EntryCodeUser>(credentials.size());
        for( Credential credential : credentials ) {
            euList.add( credential.getUser() );
        }
        return euList ;
    }

    public List<User> getPinOnlyUsers() {
        // The same PIN-only holders wrapped in User objects.
        Collection<Credential> credentials = getPinOnlyEntryCodes();
        List<User> UList = new ArrayList<User>(credentials.size());
        for( Credential credential : credentials ) {
            UList.add( new User( credential.getUser() ) );
        }
        return UList ;
    }

    @Override
    @NonNull
    public DataStreamChannel.Protocol getProtocol() {
        return pubsubProtocol;
    }

    @Override
    @Nullable
    public String getProtocolURL() {
        return pubsubURL;
    }

    @Nullable
    public Credential getRFIDByUser(User user){
        // Returns the first RF credential matching by account id, or by phone for a user without
        // an account, or null when none matches.
        boolean notCreated = user.hasNotCreatedAccount();
        List<Credential> rfIDs = getAllRFIDs();
        for (Credential credential : rfIDs) {
            String phone = credential.getUser().getPhone();
            if(notCreated) { // not yet create account, but register RFID / fingerprints
                if(!TextUtils.isEmpty(phone) && TextUtils.equals(phone,user.getPhoneNumber())) { return credential; }
            }
            if(TextUtils.equals(credential.getUser().getUserId(),user.getUserID())) { return credential; }
        }

        return null;
    }
    @Nullable
    public List<Credential> getRFIDListByUser(User user){
        // Collects all RF credentials matching the user under the same rules. Returns an empty
        // list when none match.
        boolean notCreated = user.hasNotCreatedAccount();
        List<Credential> credentials = new ArrayList<>();
        List<Credential> rfIDs = getAllRFIDs();
        for (Credential credential : rfIDs) {
            String phone = credential.getUser().getPhone();
            if(notCreated) { // not yet create account, but register RFID / fingerprints
                if(!TextUtils.isEmpty(phone) && TextUtils.equals(phone,user.getPhoneNumber())) { credentials.add(credential); }
            }
            if(TextUtils.equals(credential.getUser().getUserId(),user.getUserID())) { credentials.add(credential);  }
        }
        return credentials;
    }
    public List<EntryCodeUser> getRFIDOnlyEntryCodeUsers() {
        // Holders of RF credentials in CREATED, LOADED or DELETING state that have no user entry
        // on this lock.
        Collection<Credential> credentials = getRFIDOnlyCollection();
        List<EntryCodeUser> euList = new ArrayList<EntryCodeUser>(credentials.size());
        for( Credential credential : credentials ) {
            euList.add( credential.getUser() );
        }
        return euList ;
    }
    public List<User> getRfIDOnlyUsers() {
        // The same RF-only holders wrapped in User objects.
        Collection<Credential> credentials = getRFIDOnlyCollection();
        List<User> UList = new ArrayList<User>(credentials.size());
        for( Credential credential : credentials ) {
            UList.add( new User( credential.getUser() ) );
        }
        return UList ;
    }

    public Set<String> getRuleIDs() {
        // Returns the live key set of accessRules, or an empty set when the map is null.
        if(accessRules == null) {
            return Collections.emptySet();
        }
        return accessRules.keySet();
    }

    public List<Rule> getRulesForUser(User user) {
        // Intersects the user's own rules with this lock's rules by identifier and returns the
        // user's Rule objects in accessRules order. Returns an empty list when the guest set or
        // the rule map is null.
        if (guests == null) {
            return new ArrayList<>();
        }
        if(accessRules == null){
            return new ArrayList<>();
        }
        Map<String, Rule> glocal = new HashMap<>();
        for (Rule r : user.getRules().values()) {
            glocal.put(r.getIdentifier(), r);
        }
        ArrayList<Rule> rules = new ArrayList<>(glocal.size());
        for (Rule r : accessRules.values()) {
            Rule rule = glocal.get(r.getIdentifier());
            if (rule != null) {
                rules.add(rule);
            }
        }

        return rules;
    }

    @Override
    public String getSerial() {
        return serialNumber;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Do not use this; LockType is deprecated.
     */
    @Deprecated
    public LockInfo.LockType getType() {
        return type;
    }

    public Opt<UnityHostLockInfo> getUnityHostInfo() {
        return Opt.of(unityHostInfo);
    }
    public UnityHostLockInfo getUnityHostLockInfo() {
        return unityHostInfo;
    }
    /**
     * Fetch the Unity Module settings!
     */
    public Single<UnitySettings> getUnitySettings(@NonNull @Size(max = 4, min = 1) Set<UnityParameterIndex> params) {
        // Reads one to four parameters. The size check runs at call time and the connection check
        // at subscription. The response is parsed from payload.getUnityParams by parseUnityJson,
        // so entries the lock flags with errors are left out of the resulting settings.
        if (params.size() < 1 || params.size() > 4) {
            return Single.error(new IllegalArgumentException("Error - the array must contain [1,4] elements"));
        }

        LOG.debug("Requesting to load {} from the Unity module!", params);
        return Single.<Map<UnityParameterIndex, Short>>create(emitter -> {
            if (!hasOpenBLConnection()) {
                emitter.onError(new Throwable("No bluetooth connection available, call openBLConnection() first."));
                return;
            }

            try {
                bleAgent.sendGetUnityParams(params, (response, e) -> {
                    // Only an exception that arrives without any response fails here. A response
                    // that also carries an exception is still parsed.
                    if (e != null && response == null) {
                        LOG.error("Error sending GetUnity command: {}", params, e);
                        emitter.onError(e);
                        return;
                    }
                    JSONObject payload;
                    try {
                        payload = response.getJSONObject("payload");
                        JSONObject gUnity = payload.getJSONObject("getUnityParams");
                        emitter.onSuccess(parseUnityJson(gUnity));
                    } catch (JSONException ex) {
                        emitter.onError(new BluetoothMessagingException("error while parsing JSON: %s - %s", params, response));
                    }
                });
            } catch (BluetoothException ex) {
                emitter.onError(ex);
            }
        }).map(UnitySettings::new);
    }

    public Single<String> getWifiStatusInLock(){
        // Performs the same read as getParameterOverBLEforWifiChip, with errors also logged
        // through the default handler. The error still reaches the subscriber.
        return getParameterOverBLEforWifiChip().doOnError(AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
    }

    public String getZwaveDSK(){
        return zwaveDSK;
    }

    public boolean getZwaveEnabled(){
        return zwaveEnabled;
    }

    public boolean hadOfflineKeyFailure(){
        // True only while the last error is AuthorizationFailed and onGetConnectionFinished blamed
        // a stale offline key for it.
        return bluetoothConnectionError == AugustBluetoothManager.GetConnectionError.AuthorizationFailed && isBluetoothErrorOfflineKeyFailure;
    }

    public boolean hasAccess(User user) {
        // A null user has no access, and a user without restricting rules has access. Otherwise,
        // any rule that grants access now is enough.
        if (user == null) return false;
        List<Rule> rules = getLatestRulesForUser(user);
        if (rules.isEmpty()) return true;
        LOG.debug("User {} is restricted to lock access by rules: {}", user, rules);
        for (int i = 0, N = rules.size(); i < N; i++) {
            Rule rule = rules.get(i);
            if (rule.hasAccessNow()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Convenience method to quickly determine if there's an authorized bluetooth connection.
     */
    public boolean hasAuthorizedConnection() {
        // Stricter than hasOpenBLConnection: the agent's connection must also have reached
        // Authorized_ReadyToSend.
        LOG.debug("Check if lock {} has an authorized connection", this.identifier);
        return bleAgent != null &&
               bleAgent.connection() != null &&
               bleAgent.connection().getState() == AugustBluetoothConnection.State.Authorized_ReadyToSend;
    }
    public boolean hasBridge(){
        return bridge != null;
    }

    public boolean hasHandshakeKeyFor(User user) {
        // Returns false for a missing key set, a null user or a user without an id. Otherwise
        // returns true when any loaded key carries the user's id.
        if (loadedKeys == null) {
            return false;
        } else if (user == null || user.getUserID() == null) {
            return false;
        }

        for (Key key : loadedKeys) {
            if (key.UserID.equals(user.getUserID())) {
                return true;
            }
        }
        return false;
    }

    public boolean hasIntegratedBridgeButOtherIsUsed() {
        // True when a bridge is attached and its model is not the lock's own integrated one.
        return hasBridge() && getBridge().getModel() != Bridge.Model.LOCK;
    }
    public boolean hasKeypad(){
        return keypad != null;
    }

    public boolean hasKeypadAssociation() {
        // A separate keypad or an integrated keypad both count. Missing capabilities are logged
        // and treated as no integrated keypad.
        boolean hasIntegratedKeypad;
        if (capabilities == null) {
            hasIntegratedKeypad = false;
            LOG.error("Lock Capabilities is null, integrated keypad cannot be confirmed. (lock={})", this);
        } else {
            hasIntegratedKeypad = capabilities.isIntegratedKeypad();
        }
        return (keypad != null || hasIntegratedKeypad);
    }

    /**
     * Convenience method to quickly determine if there's an open bluetooth connection.
     */
    public boolean hasOpenBLConnection() {
        // Only checks that an agent reference is held. hasAuthorizedConnection also checks the
        // connection state.
        LOG.debug("Check if lock {} has an open ble connection", this.identifier);
        return this.bleAgent != null;
    }

    public boolean hasOwner(User user) {
        // Relies on User equality against the Users built by getOwners.
        return getOwners().contains(user);
    }

    @Override
    public int hashCode() {
        return this.identifier != null ? this.identifier.hashCode() : 0;
    }

    public boolean isGalileoBundle() {
        return isGalileoBundle;
    }

    public boolean isGuest(User user) {
        return getGuests().contains(user);
    }

    public boolean isIntegratedBridgeInUse() {
        // True when the attached bridge is the lock's integrated model.
        return hasBridge() && getBridge().getModel() == Bridge.Model.LOCK;
    }

    public boolean isSupportsGnp() {
        return capabilities.getSupportedProtocols().contains(SupportedHostLockProtocol.GNP);
    }

    /**
     * Use this when you need the lock model for UI related tasks. This will *not* close the bluetooth connection.
     *
     * @return a Flowable that emits the current state of the lock, at most once per second
     */
    public Flowable<Lock> lockStateUpdates() {
        // The processor is created once and seeded with this lock, so a first subscriber gets a
        // value straight away.
        if (lockUpdatesSubject == null) {
            lockUpdatesSubject = BehaviorProcessor.create();
            lockUpdatesSubject.onNext(this);
        }
        // throttleLast emits only the newest update of each one-second window. For example, three
        // updates within 300 ms reach the UI once, as the third.
        return lockUpdatesSubject.throttleLast(1, TimeUnit.SECONDS);
    }

    public void moveKey(Key key, int fromSet, int toSet) {
        // The removal result is ignored, so the key is added to the target set even if it was not
        // in the source set.
        removeKey(key, fromSet);
        addKey(key, toSet);
    }

    public Single<Boolean> notifyServerOfZWaveEnabled(final boolean zwaveEnabledStatus){
        // The local flag changes only after the server call succeeds.
        return lockRepository.notifyServerOfZWaveEnabledForLock(this, zwaveEnabledStatus).doOnSuccess(rsp-> zwaveEnabled = zwaveEnabledStatus);
    }

    @Override
    public void onBluetoothManagerStateChanged(AugustBluetoothManager.State oldState, AugustBluetoothManager.State newState) {
        // Any manager state change refreshes subscribers first.
        LOG.debug("Bluetooth Manager State Changed from {} to {}", oldState, newState);
        updateLockStateSubscribers();
        /*
         * If Bluetooth was disabled or connections were prohibited, reconnect automatically
         * once the manager is idle with Bluetooth enabled again, as long as someone is
         * subscribed to Bluetooth updates of this lock.
         */
        AugustBluetoothManager bluetoothManager = AugustBluetoothManager.getInstance();
        // For example, going from BluetoothDisabled to Idle_BluetoothEnabled reconnects at once
        // while a screen still holds an openBLConnection subscription. Without subscribers, the
        // connection is left closed.
        if (oldState == AugustBluetoothManager.State.BluetoothDisabled
                || oldState == AugustBluetoothManager.State.ProhibitingConnections
                || bluetoothManager.getStateBeforeDisconnecting() == AugustBluetoothManager.State.ProhibitingConnections) {
            if (newState == AugustBluetoothManager.State.Idle_BluetoothEnabled) {
                if (hasBleSubscribers()) {
                    LOG.info("Reconnecting to the lock now that Bluetooth has been re-enabled");
                    AugustBluetoothManager.ConnectionOptions opts = new AugustBluetoothManager.ConnectionOptions(
                            AugustBluetoothManager.GetConnectionOptions.LOCK,
                            getType(),
                            getBleLockCapabilities()
                    );
                    bluetoothManager.getConnection(identifier, opts, this);
                }
            }
        }
    }

    @Override
    public void onDisconnected(AugustBluetoothAgent agent) {
        LOG.debug("Bluetooth disconnected for {} Agent:{} Error:{}", this, agent, bluetoothConnectionError);
        trackIfStatusReceived();
        // Events from an agent other than the current one only refresh subscribers. The cleanup
        // below applies only to this lock's own agent.
        if (bleAgent == agent) {
            bleAgent.removeListener(this);
            bleAgent = null;
            // Expected replies can no longer arrive, so the counter is cleared and later state
            // events reach the server again.
            pendingCommandCounter.set(0);

            /*
             * If less than 25 seconds have passed since a packet was last sent to the lock,
             * assume the connection was dropped (rather than timed out) and reconnect.
             */
            long lastTxDelta = agent.connection().getDurationSinceLastTransmit();
            // During a firmware update the reconnect happens regardless of the time since the last
            // transmit. Otherwise the threshold is 25,000 ms: 3,000 ms since the last transmit
            // reconnects, while 40,000 ms records Canceled, which getLockStatus shows as CANCELED
            // while the manager is idle.
            if (CheckAndInstallFirmwareUpdates.isRunning()) {
                LOG.info("Since a firmware update is in progress, we'll attempt to reestablish the Bluetooth connection");
                openBLConnection(null).subscribe(AugustAPIClient.getDefaultFlowableObserver());
            } else if (lastTxDelta < 25000) {
                LOG.info("It's been {}ms since the phone transmitted a packet to lock {}. " +
                        "This appears to be a dropped connection (as opposed to a timeout). Automatically reconnecting to the lock", lastTxDelta, identifier);
                openBLConnection(null).subscribe(AugustAPIClient.getDefaultFlowableObserver());
            } else {
                LOG.info("It's been {}ms since the phone last transmitted a packet to lock {}. " +
                        "It appears that the user is no longer interested in the lock. " +
                        "So we will wait for the user to click the lock circle before " +
                        "reconnecting to the lock.", lastTxDelta, identifier);
                bluetoothConnectionError = AugustBluetoothManager.GetConnectionError.Canceled;
            }
        }
        updateLockStateSubscribers();
    }

    @Override
    public void onDoorAndLockStateChanged(DoorState doorState, LockState lockState) {
        // Refreshes state tracking and subscribers, then runs both single-state handlers. Each
        // handler refreshes again and may notify the server.
        trackStatusReceived();
        updateLockStateSubscribers();
        LOG.debug("{} updated door+lock state to {}|{}", this, doorState, lockState);
        onLockStateChanged(lockState);
        onDoorStateChanged(doorState);
    }

    @Override
    public void onDoorStateChanged(DoorState doorState) {
        trackStatusReceived();
        updateLockStateSubscribers();
        LOG.debug("{} updated door state to {}", this, doorState);

        // The server is not notified while the door state is INIT
        if (doorState != DoorState.INIT){
            // Unlike lock state events, door events do not consult pendingCommandCounter, so each
            // one other than INIT triggers a server notification. A failed notification is only
            // logged.
            AugustAPIClient.notifyLockStateChanged(this).subscribe(
                    () -> LOG.debug("Updated door state on the server"),
                    throwable -> LOG.warn("Failed to update door state", throwable));
        }
    }

    @Override
    public void onGetConnectionFinished(AugustBluetoothManager.GenericBluetoothConnection connection,
                                        AugustBluetoothManager.GetConnectionError error) {

        // Only the agent connection type is kept. Any other connection type is treated as no
        // connection.
        if (connection instanceof AugustBluetoothAgent) {
            this.bleAgent = (AugustBluetoothAgent) connection;
        } else {
            this.bleAgent = null;
        }
        // The error is stored even on success, so a null error clears the previous one.
        this.bluetoothConnectionError = error;
        LOG.debug("GetConnectionFinished. BleAgent:{}, Error:{}", bleAgent, error);
        if (bleAgent != null) {
            trackConnected();
            bleAgent.addListener(this);
            // Set to 1 because the state query below produces one lock state event, which should
            // not be reported to the server as an unsolicited change.
            pendingCommandCounter.set(1);
            if (!doNotGetState)
            {
                // Locks with door sensing get the combined door and lock query. Others get the
                // lock state query with its three-attempt retry budget.
                if (getCapabilities() != null && getCapabilities().doorSense()) {
                    sendGetDoorAndLockState();
                } else {
                    sendGetLockStatus();
                }
            }
        } else {
            // Cancel a pending retry before setting up a new one
            if (shouldCancelRetryRunnable()) {
                cancelRetryRunnable();
            }

            // When it runs, the retry reopens the connection only if a subscriber still wants
            // Bluetooth updates.
            bluetoothRetryRunnable = () -> {
                if (hasBleSubscribers()) {
                    LOG.debug("We want ro start retry runnable");
                    openBLConnection(null).subscribe(AugustAPIClient.getDefaultFlowableObserver());
                }
            };
            // Retry policy by error. BluetoothManagerState, Canceled, AndroidSdk and
            // BluetoothGattService schedule nothing. ConnectedToOtherPeripheral retries after 2
            // seconds on the main thread. AuthorizationFailed retries after 1 second, but only
            // when an offline key was used. OutOfRange and any other error schedule nothing.
            switch (error) {
                case BluetoothManagerState:
                    LOG.debug("Bluetooth is disabled. Not Retrying");
                    break;
                case ConnectedToOtherPeripheral:
                    ThreadUtil.runLaterOnMainThread(bluetoothRetryRunnable, 2 * 1000);
                    break;
                case Canceled:
                case AndroidSdk:
                case BluetoothGattService:
                    LOG.error("Reached a bluetooth error: {}, killing retry loop.", error);
                    break;
                case AuthorizationFailed:
                    // The failed key is removed from loadedKeys, so the next openBLConnection
                    // finds no key for the user and clears the handshake key on the cached
                    // LockInfo before reconnecting.
                    if (hasHandshakeKeyFor(User.currentUser())) {
                        isBluetoothErrorOfflineKeyFailure = true;
                        LOG.debug("Authorization failed, but the user was using an offline key. Removing the bad offline key and retrying.");
                        Key offlineKeyOnLock = handshakeKey(User.currentUser());
                        removeKey(offlineKeyOnLock, 1);
                        LOG.debug("Removing key {}, which failed to authorize", offlineKeyOnLock);

                        ThreadUtil.runLaterInBackground
                                (bluetoothRetryRunnable, 1 * 1000);
                        LOG.debug("Offline Key Event");
                    } else {
                        LOG.debug("Authorization failed with the server. User does not have access to {}", this);
                    }
                    break;
            }

        }
        LOG.debug("Answers Event Gathered");
        updateLockStateSubscribers();
    }


    @Override
    public String onGetConnectionId() {
        return connectUuid;
    }


    @Override
    public void onLockStateChanged(LockState state) {
        trackStatusReceived();
        updateLockStateSubscribers();
        LOG.debug("{} updated lock state to {}", this, state);
        // Transitional and unknown states are only shown locally. Only the settled Locked,
        // Unlocked and Secure states can reach the server.
        if (state != LockState.Locked && state != LockState.Unlocked && state != LockState.Secure) {
            return;
        }
        /*
         * Basically, if we're getting unsolicited lock/unlock events, we should
         * update the server. If the lock is going to be locked/unlocked as a result
         * of us sending a lock command, we will delegate this job to the sendLockActionRx
         * method.
         */
        if (pendingCommandCounter.get() == 0) {
            AugustAPIClient.notifyLockStateChanged(this).subscribe(
                    () -> LOG.debug("Updated lock state on the server"),
                    throwable -> LOG.warn("Failed to update lock state", throwable));
        } else {
            // For example, a lock action sets the counter to 2, and its reply decrements it to 1.
            // The resulting Locked event then takes it to 0 without a server call, while a later
            // manual turn at 0 is reported.
            pendingCommandCounter.decrementAndGet();
        }
    }
    public Completable removeEntryCode(Credential credential){
        // Clears one PIN by code and slot. There is no try block here; an exception thrown by the
        // agent call is routed to onError by Completable.create.
        return Completable.create(emitter -> {
            if (!hasOpenBLConnection()) {
                emitter.onError(new Throwable("No bluetooth connection available, call openBLConnection() first."));
                return;
            }
            bleAgent.sendClearKeyCode(credential.getPin(), credential.getSlot(),(device, e) -> {
                if (e != null) {
                    LOG.error("Error sending KEYCODE_CLEAR", e);
                    emitter.onError(e);
                    return;
                }
                emitter.onComplete();
            });
        });
    }

    /**
     * If desired, a caller can subscribe to go get an open bluetooth connection.
     */
    public Flowable<Lock> openBLConnection(final User user, final AugustBluetoothManager.ConnectionOptions options) {
        // Without a user, the current user's offline key is used for the handshake.
        LOG.debug("openBLConnection for lock {}", identifier);
        final User userToPerformHandshake = user != null ? user : User.currentUser();
        // The subject is shared by all connection subscribers of this lock and outlives each
        // subscription.
        if (bluetoothUpdatesSubject == null) {
            bluetoothUpdatesSubject = BehaviorProcessor.create();
            bluetoothUpdatesSubject.onNext(this);
        }
        return Flowable.create((emitter) -> {
            // The cached LockInfo is created from the id and MAC address on first use and stored
            // in the cache.
            LockInfo lockInfo = PeripheralInfoCache.getInstance().getLockInfo(identifier);
            if (lockInfo == null) {
                lockInfo = createLockInfo();
                PeripheralInfoCache.getInstance().putPeripheralInfo(lockInfo);
            }

                // Make sure the cached lock info carries the user's handshake key, or no key at all
                if (hasHandshakeKeyFor(userToPerformHandshake)) {
                    Key handshakeToUse = handshakeKey(userToPerformHandshake);
                    if (handshakeToUse != null) {
                        byte[] newKey = handshakeToUse.handshakeKey();
                        // The key is rewritten only when the slot or the bytes differ from the
                        // cached ones. For example, a key moved from slot 3 to slot 4 updates
                        // both.
                        if ((byte) handshakeToUse.slot != lockInfo.getHandshakeKeyIndex() || !Arrays.equals(newKey, lockInfo.getHandshakeKey())) {
                            lockInfo.setHandshakeKey(handshakeToUse.handshakeKey(), (byte) handshakeToUse.slot);
                        }
                    }
                } else {
                    LOG.debug("Removing bad handshake key before connection");
                    // The key is cleared, but the slot index is left as it was.
                    lockInfo.setHandshakeKey(null,  lockInfo.getHandshakeKeyIndex());
                }
                PeripheralInfoCache.getInstance().putPeripheralInfo(lockInfo);
                try {
                    // Each subscriber receives the latest lock value first and every later update.
                    // Disposing the subscriber disposes this inner subscription.
                    emitter.setDisposable(bluetoothUpdatesSubject.subscribe(emitter::onNext));
                } catch (Exception ex) {
                    bluetoothUpdatesSubject.onError(ex);
                }
                // Listening to manager state changes keeps status screens refreshed and enables
                // the automatic reconnect in onBluetoothManagerStateChanged.
                AugustBluetoothManager.getInstance().addListener(this); // register for updates
                LOG.info("Getting Bluetooth connection from openBLConnection Observable for lock {}", this);
                // The result arrives asynchronously in onGetConnectionFinished, which sets
                // bleAgent and pushes the lock to subscribers. LATEST backpressure keeps only the
                // newest lock for slow consumers.
                AugustBluetoothManager.getInstance().getConnection(identifier, options, this);
        }, BackpressureStrategy.LATEST);
    }

    public boolean removeKey(Key key, int set) {
        // Returns whether the key was in the chosen set. The indices follow the same 0/1/2
        // convention as addKey.
        switch (set) {
            case 0:
                return createdKeys.remove(key);
            case 1:
                return loadedKeys.remove(key);
            case 2:
                return deletedKeys.remove(key);
            default:
                throw new IllegalArgumentException("Unknown Key Set " + set);
        }
    }

    public Single<Lock> removeUserFromLock(User user){
        // The local sets change only after the server removal succeeds. Membership is tested on
        // the derived User sets, and removal uses a UserInfo built from the user.
        return lockRepository.removeUserFromLock(user,this).map(isRemoved->{
            if(getOwners().contains(user)){
                owners.remove(user.toUserInfo());
            }
            if(getGuests().contains(user)){
                guests.remove(user.toUserInfo());
            }
            if(getManagedUsers().contains(user)){
                managed.remove(user.toUserInfo());
            }
            return this;
        });
    }


    public boolean requiresCalibration() {
        // Inverts the automatic-calibration capability flag. It reads capabilities without a null
        // check, so capabilities must be set.
        return !capabilities.isDoorCalibrationAutomatic();
    }

    /**
     * Sends BLE command to reset wifi chip
     */
    public Single<Boolean> resetWifi(){
        // Opens a connection for the current user and stops at the first emission that is
        // authorized or carries an error. An error is turned into IllegalStateException. Otherwise
        // the Wi-Fi reset is sent as a blocking call on the io scheduler, and true is emitted when
        // the lock returns a response object.
        return Single.create(subscriber ->{
            openBLConnection(User.currentUser())
                    .takeUntil(lock-> lock.hasAuthorizedConnection() || lock.getBluetoothConnectionError() != null)
                    .switchMap(lock -> {
                        if (getBluetoothConnectionError() != null) {
                            String error = getBluetoothConnectionError().toString();
                            LOG.warn("Failed to establish a bluetooth connection due to error. " +
                                    "Throwing error {} for getBluetoothConnectionOnce", error);
                            clearBluetoothConnectionError();
                            return Flowable.error(new IllegalStateException(error));
                        }
                        return Flowable.just(lock);
                    })
                    .filter(Lock::hasAuthorizedConnection)
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .firstOrError()
                    .subscribe(new SingleObserver<Lock>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onSuccess(Lock lock) {
                    try {
                        JSONObject response = bleAgent.sendWifiReset();
                        if (response != null) {
                            subscriber.onSuccess(true);
                        }
                    } catch (Exception exception) {
                        subscriber.onError(exception);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    subscriber.onError(e);
                }
            });
        });
    }

    /**
     * Factory resets the lock over BLE.
     * @param hasOpenBLConnection whether a BLE connection to the lock is currently open
     * @param intendedResetType the kind of reset to perform
     * @return a Single containing the result of performing a factory reset on the lock.
     */
    public Single<Boolean> sendBleFactoryReset(boolean hasOpenBLConnection,
                                               LockFactoryResetUtil.LockResetType intendedResetType) {

        // Delegates to LockFactoryResetUtil, passing the caller's view of the connection state.
        return LockFactoryResetUtil.Companion.factoryReset(this, hasOpenBLConnection, intendedResetType);
    }

    /**
     * Returns the current time on the lock
     *
     * @return The current time on the lock, in seconds after epoch
     */
    public Single<Integer> sendClock() {
        // Asks for the RTC status. The reply must name RTC as its status, and its value is the
        // lock's clock in epoch seconds.
        return Single.create(emitter -> {
            if (!hasOpenBLConnection()) {
                emitter.onError(new Throwable("No bluetooth connection available, call openBLConnection() first."));
                return;
            }
            try {
                bleAgent.sendGetStatus("RTC", (response, e) -> {
                    if (e != null) {
                        emitter.onError(e);
                        return;
                    }
                    try {
                        LOG.debug("Response for GET GET_STATUS: {}", response);
                        JSONObject payload = response.getJSONObject("payload");
                        String returnedAttribute = payload.getString("status");
                        if (!"RTC".equals(returnedAttribute)) {
                            emitter.onError(new BluetoothMessagingException("Got response for status = '%s' in response to command to get status '%s'",
                                    returnedAttribute, "RTC"));
                        }
                        emitter.onSuccess((Integer) payload.get("value"));
                    } catch (JSONException ex) {
                        emitter.onError(ex);
                    }
                });
            } catch (BluetoothException e) {
                emitter.onError(e);
            }
        });
    }

    public Single<Boolean> sendCompleteFactoryResetToLockStepOne() {
        // doOnEvent runs on both success and failure, so the connection is released immediately
        // (delay 0) whatever the reset result.
        return sendBleFactoryReset(this.hasOpenBLConnection(), LockFactoryResetUtil.LockResetType.SOFT_RESET)
                .doOnEvent((reset,ex)->closeBLConnection(0));
    }

    public Completable sendCompleteFactoryResetToLockStepTwo() {
        // Clears all PINs on the lock and on the server, then sends sendSetZWaveHardReset when the
        // capabilities report zwave. Any failure is turned into false and discarded, so the
        // Completable completes even if a step failed.
        return clearPinCodesRx(true)
                .flatMap(clearedPins->{
                    if(this.getCapabilities().zwave()){
                        return sendSetZWaveHardReset();
                    }
                    return Single.just(true);
                }).onErrorReturnItem(false).ignoreElement();
    }

    public Single<ZWaveCommandResponse> sendGetCurrentZWaveState() {
        // Sends command code 9 through sendZWaveCommand and emits the raw response.
        return sendZWaveCommand(9);
    }

    public void sendGetDoorAndLockState() {
        // Fire-and-forget query. A timeout retries with no limit, other errors in the reply are
        // dropped, and a synchronous BluetoothException is only logged.
        if (hasOpenBLConnection()) {
            try {
                bleAgent.sendGetDoorAndLockState((device, e) -> {
                    if ((e != null) && (e instanceof BluetoothTimeoutException)) {
                        // retry on every timeout, without a limit
                        LOG.warn("Retrying getDoorState+LockState");
                        sendGetDoorAndLockState();
                    } });
            } catch (BluetoothException e) {
                LOG.error("Error while obtaining lock+door state", e);
            }
        }
    }

    public void sendGetDoorState() {
        // Same unlimited timeout retry, for the door state alone.
        if (hasOpenBLConnection()) {
            try {
                bleAgent.sendGetDoorState((device, e) -> {
                    if ((e != null) && (e instanceof BluetoothTimeoutException)) {
                        // retry on every timeout, without a limit
                        LOG.warn("We need to be able to display the door state. Retrying getDoorState");
                        sendGetDoorState();
                    } });
            } catch (BluetoothException e) {
                LOG.error("Error while obtaining door state", e);
            }
        }
    }

    public Single<Boolean> sendGetIsZWaveEnabled(){
        // Emits true when the payload value is 1.
        return Single.create(emitter -> {
            if (!hasOpenBLConnection()) {
                emitter.onError(new Throwable("No bluetooth connection available, call openBLConnection() first."));
                return;
            }
            try {
                bleAgent.sendGetZWaveEnabled((resp, e) -> {
                    if (e != null) {
                        LOG.error("Error getting ZWave status", e);
                        emitter.onError(e);
                        return;
                    } else {
                        JSONObject payload;
                        try {
                            payload = resp.getJSONObject("payload");
                            emitter.onSuccess(payload.getInt("value")==1);
                        } catch (JSONException ex) {
                            emitter.onError(ex);
                        }
                    }
                });
            } catch (BluetoothException ex) {
                emitter.onError(ex);
            }
        });
    }

    public Single<JSONObject> sendGetLockLog() {
        // Blocking log read on the io scheduler. JSON and Bluetooth exceptions thrown inside
        // create fail the Single.
        return Single.<JSONObject>create(
                (emitter) -> {
                    if (!hasOpenBLConnection()) {
                        emitter.onError(new Throwable("No bluetooth connection available, call openBLConnection() first."));
                        return;
                    }
                    JSONObject logResp = bleAgent.sendGetLogAndWait();
                    emitter.onSuccess(logResp.getJSONObject("payload"));
                }).subscribeOn(Schedulers.io());
    }

    public void sendGetLockStatus() {
        // Fire-and-forget lock state query with the three-attempt timeout budget. After the last
        // timeout, subscribers are refreshed so the status display is redrawn.
        if (hasOpenBLConnection()) {
            try {
                bleAgent.sendGetLockState(new AugustBluetoothConnection.ResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response, BluetoothException e) {
                        if ((e != null) && (e instanceof BluetoothTimeoutException)) {
                            LOG.warn("We need to be able to display the lock state. Retrying GetLockState");
                            lockStatusAttemptTimes++;
                            if(lockStatusAttemptTimes < LOCK_STATUS_ATTEMPT_COUNT) {
                                sendGetLockStatus();
                            } else {
                                updateLockStateSubscribers();
                            }
                        } else {
                            lockStatusAttemptTimes = 0;
                        } }
                });
            } catch (Exception e) {
                LOG.error("Error while obtaining Lock status", e);
            }
        }
    }
    public Single<LockState> sendGetLockStatusRx() {
        // Checked at call time. The reply is parsed by LockState.fromJson, and any throwable,
        // including a synchronous one, fails the Single.
        if (!hasOpenBLConnection()) {
            return Single.error(new IllegalStateException("No bluetooth connection to " + Lock.this + " available"));
        }
        return Single.create(emitter -> {
            try {
                bleAgent.sendGetLockState(((response, exception) -> {
                    if (exception == null) {
                        emitter.onSuccess(LockState.fromJson(response));
                    } else {
                        emitter.onError(exception);
                    }
                }));
            } catch (Throwable t) {
                emitter.onError(t);
            }
        });
    }
    public Single<Integer> sendGetNumUnreadLockEvents() {
        // Reads LOCK_EVENTS_UNREAD on the io scheduler and emits the integer value.
        return Single.<Integer>create(
                (emitter) -> {
                    if (!hasOpenBLConnection()) {
                        emitter.onError(new Throwable("No bluetooth connection available, call openBLConnection() first."));
                        return;
                    }
                    bleAgent.sendGetStatus("LOCK_EVENTS_UNREAD",
                            (response, e) -> {
                                if (e != null) {
                                    emitter.onError(e);
                                    return;
                                }
                                try {
                                    int count = response.getJSONObject("payload").getInt("value");
                                    emitter.onSuccess(count);
                                } catch (JSONException ex) {
                                    emitter.onError(ex);
                                }

                            });
                }).subscribeOn(Schedulers.io());
    }

    public Single<String>  sendGetUnityHostLockFWVeriosn(){
        // Builds a version string from the main CPU mp and test versions using the static helper
        // on UnityHostLockInfo.
        return Single.create(emitter -> {
            if (!hasOpenBLConnection()) {
                emitter.onError(new Throwable("No bluetooth connection available, call openBLConnection() first."));
                return;
            }
            bleAgent.sendGetUnityHostLockFWVeriosn((response, e) -> {
                if (e != null) {
                    LOG.error("Error getting Unity host lock information");
                    emitter.onError(e);
                    return;
                }
                JSONObject payload;
                try {
                    payload = response.getJSONObject("payload");
                    JSONObject unityHostInfo = payload.getJSONObject("unityLockFWVersions");
                    emitter.onSuccess(UnityHostLockInfo.getYaleChinaFirmwareSemver
                            (unityHostInfo.getLong("mainCPUmpVersion"),
                                    unityHostInfo.getLong("mainCPUtestVersion")
                            ));

                } catch (JSONException ex) {
                    ex.printStackTrace();
                    emitter.onError(ex);
                }
            });
        });
    }
    public Single<UnityHostLockInfo> sendGetUnityHostLockInfo() {
        // Emits a UnityHostLockInfo parsed from payload.unityHostInfo. The connection check runs
        // at subscription.
        return Single.create(emitter -> {
            if (!hasOpenBLConnection()) {
                emitter.onError(new Throwable("No bluetooth connection available, call openBLConnection() first."));
                return;
            }
            bleAgent.sendGetUnityHostLockInfo((response, e) -> {
                if (e != null) {
                    LOG.error("Error getting Unity host lock information");
                    emitter.onError(e);
                    return;
                }
                JSONObject payload;
                try {
                    payload = response.getJSONObject("payload");
                    JSONObject unityHostInfo = payload.getJSONObject("unityHostInfo");
                    emitter.onSuccess(new UnityHostLockInfo(unityHostInfo));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    emitter.onError(ex);
                }
            });
        });
    }
    public Single<Pair<String, Integer>> sendGetUnityMasterKeyCode() {
        // Emits the key code together with the slot it was requested from. Any error string other
        // than COMM_SUCCESS fails the Single, naming the slot the lock reported.
        return Single.create(emitter -> {
            if (!hasOpenBLConnection()) {
                emitter.onError(new Throwable("No bluetooth connection available, call openBLConnection() first."));
                return;
            }

            int slot = 0xFFEE; // Unity Module master key slot!

            bleAgent.sendGetUnityKeyCode(slot, (response, e)-> {
                if (e != null) {
                    emitter.onError(e);
                    return;
                }
                try {
                    JSONObject payload = response.getJSONObject("payload");
                    final String keyCode = payload.getString("keyCode");
                    final String error = payload.getString("error");
                    if (!Objects.equals(error, "COMM_SUCCESS")) {
                        int cslot = payload.getInt("slot");
                        LOG.error("Error requesting code for slot {}: {}", cslot, error);
                        emitter.onError(new BluetoothMessagingException("Error requesting code for slot " + cslot));
                    } else {
                        emitter.onSuccess(Pair.create(keyCode,slot));
                    }
                } catch (JSONException ex) {
                    emitter.onError(ex);
                }
            });
        });
    }

    @SuppressLint("CheckResult")
    public Single<LockActionResult> sendLockActionRx(LockAction action) {
        // Side effects start at call time, before subscription: pendingLockAction is set and
        // subscribers are refreshed, so the UI shows the transition immediately.
        pendingLockAction = action;
        updateLockStateSubscribers();
        return Single.create(
                (emitter) -> {
                    if (!hasOpenBLConnection()) {
                        emitter.onError(new Throwable("No Bluetooth Connection Available"));
                        return;
                    }
                    try {
                        // The counter starts at 2. The reply callback below takes one, and the
                        // next settled state event takes the other without a server notification.
                        pendingCommandCounter.set(2);
                        bleAgent.sendLockAction(action, (LockAction actionResult, LockActionResult result) -> {
                            LOG.debug("Got a response for {} command: {}", actionResult, result);
                            // The reply clears the pending action before emitting, so
                            // getLockStatus falls back to the reported state.
                            pendingLockAction = null;
                            pendingCommandCounter.decrementAndGet();
                            emitter.onSuccess(result);
                            updateLockStateSubscribers();
                            /*
                             * If the lock action resulted in a successful attempt to toggle the lock state, we will update the
                             * server insofar as logging the unlock/unlatch/lock operation
                             */
                            if (isSendLockActionSuccess(result)) {
                                // Only successful actions are logged to the server, retried
                                // through RetryWithDelay with 5 and 10 seconds. A final failure is
                                // only logged locally.
                                AugustAPIClient.logLockOperation(Lock.this,action).retryWhen(new RetryWithDelay(5, 10, TimeUnit.SECONDS))
                                        .subscribe(b->
                                                        LOG.debug("Logged {} operation for {}",
                                                                action,
                                                                this),
                                                e->LOG.warn("Unable to log {} operation for {}",
                                                        action,
                                                        this));
                                // If the lock ends up in Secure mode after locking, also log a SECURE operation
                                if((action == LockAction.LOCK) && this.getCapabilities().isSupportsSecureMode()) {
                                    // After a LOCK on a lock that supports secure mode, the state
                                    // is read back, and an extra SECURE operation is logged when
                                    // the lock reports Secure.
                                    if (bleAgent != null) {
                                        try {
                                                bleAgent.sendGetLockState((resp, e) -> {
                                                LOG.debug("Got a json response");
                                                try {
                                                    JSONObject payload = resp.getJSONObject("payload");
                                                    String stateStr = payload.getString("value");
                                                    if(LockState.fromString(stateStr) == LockState.Secure) {
                                                        AugustAPIClient.logLockOperation(Lock.this, LockAction.SECURE)
                                                                .retryWhen(new RetryWithDelay(5, 10, TimeUnit.SECONDS))
                                                                .subscribe(b ->
                                                                                LOG.debug("Logged secure operation for {}",
                                                                                        this),
                                                                        e2 -> LOG.warn("Unable to log secure operation for {}, e: {}",
                                                                                this, e2));
                                                    }
                                                } catch (JSONException ex) {
                                                    LOG.error("Error get lock state response", ex.getMessage());
                                                }
                                            });
                                        } catch (BluetoothException e) {
                                            LOG.error("Error sending cmd get status", e.getMessage());
                                        }
                                    } else {
                                        LOG.info("bleAgent is null");
                                    }
                                }
                            }
                        });
                    } catch (Exception ex) {
                        // A synchronous failure undoes the call-time state so the UI does not stay
                        // in a transition.
                        pendingLockAction = null;
                        pendingCommandCounter.set(0);
                        emitter.onError(ex);
                    }
                });
    }

    public Single<Boolean> sendMagnetometerCalibrationComplete() {
        // Maps the lock's error string. COMM_SUCCESS emits true, MAG_BAD_DATA and MAG_READ fail
        // with their LockError exceptions, and anything else fails with a generic Bluetooth
        // exception.
        return Single.create( emitter -> {
            if (!hasOpenBLConnection()) {
                emitter.onError(new Throwable("No bluetooth connection available, call openBLConnection() first."));
                return;
            }
            try {
                bleAgent.sendMagnetometerCalibrationComplete((resp, e) -> {
                    if (e != null) {
                        LOG.error("Error sending magCal reset - ", e);
                        emitter.onError(e);
                        return;
                    }
                    try {
                        JSONObject payload = resp.getJSONObject("payload");
                        String error = payload.getString("error");
                        switch (error) {
                            case "COMM_SUCCESS":
                                emitter.onSuccess(true);
                                break;
                            case "MAG_BAD_DATA":
                                emitter.onError(new LockError.MagBadDataException());
                                break;
                            case "MAG_READ":
                                emitter.onError(new LockError.MagReadException());
                                break;
                            default:
                                emitter.onError(new BluetoothException("Error - bad magnetometer calibration data"));
                                break;
                        }
                    } catch (JSONException ex) {
                        LOG.error("Error parsing magCal reset - ", ex);
                        emitter.onError(ex);
                    }
                });
            } catch (BluetoothException e) {
                emitter.onError(e);
            }
        });
    }

    public Single<Boolean> sendMagnetometerCalibrationReset(){
        // Emits true only for COMM_SUCCESS. Any other error string fails the Single.
        return Single.create( emitter -> {
            if (!hasOpenBLConnection()) {
                emitter.onError(new Throwable("No bluetooth connection available, call openBLConnection() first."));
                return;
            }
            try {
                bleAgent.sendMagnetometerCalibrationReset((resp, e) -> {
                    if (e != null) {
                        LOG.error("Error sending magCal reset - ", e);
                        emitter.onError(e);
                        return;
                    }
                    try {
                        JSONObject payload = resp.getJSONObject("payload");
                        String error = payload.getString("error");
                        if (error.equals("COMM_SUCCESS")) {
                            emitter.onSuccess(true);
                        } else {
                            emitter.onError(new BluetoothMessagingException("Error - magnetometer calibration reset failed"));
                        }
                    } catch (JSONException ex) {
                        LOG.error("Error parsing magCal reset - ", ex);
                        emitter.onError(ex);
                    }
                });
            } catch (BluetoothException e) {
                emitter.onError(e);
            }
        });
    }
    public Single<Boolean> sendMagnetometerCalibrationUpdate(@NonNull DoorState door,
                                                             @NonNull LockState lock,
                                                             boolean keepAlive) {
        // Sends the observed door and lock position with keepAlive. COMM_SUCCESS emits true, and
        // any other error string fails the Single.
        return Single.create( emitter -> {
            if (!hasOpenBLConnection()) {
                emitter.onError(new Throwable("No bluetooth connection available, call openBLConnection() first."));
                return;
            }
            try {
                bleAgent.sendMagnetometerCalibrationUpdate(
                        door, lock, keepAlive,
                        (resp, e) -> {
                    if (e != null) {
                        LOG.error("Error sending magCal reset - ", e);
                        emitter.onError(e);
                        return;
                    }
                    try {
                        JSONObject payload = resp.getJSONObject("payload");
                        String error = payload.getString("error");
                        if (error.equals("COMM_SUCCESS")) {
                            emitter.onSuccess(true);
                        } else {
                            emitter.onError(new BluetoothMessagingException("Error - magnetometer calibration update failed"));
                        }
                    } catch (JSONException ex) {
                        LOG.error("Error parsing magCal reset - ", ex);
                        emitter.onError(ex);
                    }
                });
            } catch (BluetoothException e) {
                emitter.onError(e);
            }
        });
    }
    /**
     *  Sends Wifi credential for lock to store in Wifi module
     *  @param ssid wifi name, password wifi password
     */
    public Single<String> sendNetworkCredentialToLock(final String ssid,final String password){
        // Opens a connection for the current user, then sends the credentials as Wi-Fi setup
        // packets with a blocking call on the io scheduler. The SSID is emitted when the lock
        // returns a non-null event code.
        return Single.create(subscriber->{
            openBLConnection(User.currentUser())
                    .filter(Lock::hasOpenBLConnection)
                    .firstOrError()
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new SingleObserver<Lock>() {
                @Override
                public void onSubscribe(Disposable d) {
                }
                @Override
                public void onSuccess(Lock lock) {
                    try {
                        JSONObject eventCode = bleAgent.createWifiSetupCommandPackets(ssid, password);
                        if(eventCode != null) {
                            subscriber.onSuccess(ssid);
                        }
                    } catch (BluetoothException | InterruptedException e) {
                        subscriber.onError(e);
                    }
                }
                @Override
                public void onError(Throwable e) {
                    subscriber.onError(e);
                }
            });
        });
    }

    /**
     * Sends a NOP to the lock
     */
    public void sendNop() {
        // Errors are only logged; nothing is reported back to the caller.
        if (hasOpenBLConnection()) {
            try {
                bleAgent.sendNoOp();
            } catch (Exception ex) {
                LOG.error("Error sending NOP to lock", ex);
            }
        } else {
            LOG.error("Error - could not send NOP to lock - no active Bluetooth connection");
        }
    }
    public Single<Boolean> sendPinCodeRx(final String pinCode) {
        // The connection is checked at call time. Any reply without an error emits true.
        if (!hasOpenBLConnection()) {
            return Single.error(new IllegalStateException("No bluetooth connection to " + Lock.this + " available"));
        }

        return Single.create(emitter -> {
            try {
                bleAgent.sendUnlockUsingKeyCode(pinCode, (response, e) -> {
                    if (e != null) {
                        emitter.onError(e);
                    } else {
                        emitter.onSuccess(true);
                    }
                });
            } catch (BluetoothException ex) {
                emitter.onError(ex);
            }
        });

    }

    public Single<Boolean> sendRegisterCredential(int credentialIndex, int credentialType, int data, String credential) {
        // Maps results. COMM_SUCCESS emits true. MECH_TIMEOUT, KEYCODE_TIMEOUT and any
        // BluetoothTimeoutException, whether synchronous or in the reply, become
        // CredentialException.Timeout. RFID_EXISTING_ID becomes DuplicateRFID, and any other error
        // string becomes Failed.
        return Single.create( emitter -> {
                    if (!hasOpenBLConnection()) {
                    emitter.onError(new Throwable("No bluetooth connection available, call openBLConnection() first."));
            return;
        }
        try {
            bleAgent.sendRegisterCredentialCommand(credentialIndex,credentialType,data,credential, (resp, e) -> {
                if (e != null) {
                    LOG.error("Error when sending sendRegisterCredentialCommand - ", e);
                    if(e instanceof BluetoothTimeoutException){ emitter.onError(new CredentialException.Timeout("wait response time out ")); }
                    else { emitter.onError(e); }
                    return;
                }
                try {
                    JSONObject payload = resp.getJSONObject("payload");
                    String error = payload.getString("error");
                    switch (error) {
                        case "COMM_SUCCESS":
                            emitter.onSuccess(true);
                            break;
                        case "MECH_TIMEOUT":
                            emitter.onError(new CredentialException.Timeout("wait response time out "));
                            break;
                        case "KEYCODE_TIMEOUT":
                            emitter.onError(new CredentialException.Timeout("wait response time out "));
                            break;
                        case "RFID_EXISTING_ID":
                            emitter.onError(new CredentialException.DuplicateRFID("duplicate RFID error"));
                            break;
                        default:
                            emitter.onError(new CredentialException.Failed("send ble command got error "));
                            break;
                    }
                } catch (JSONException ex) {
                    LOG.error("Error parsing 'sendRegisterCredentialCommand' response data - ", ex);
                    emitter.onError(ex);
                }
            });
        } catch (BluetoothException e) {
            if(e instanceof BluetoothTimeoutException){ emitter.onError(new CredentialException.Timeout("wait response time out ")); }
            else { emitter.onError(e); }
        }
    });
    }

    public Single<Boolean> sendSchedule (int slot,EntryCodeSchedule schedule){
        // Pushes a schedule for one credential slot. The access flags and times come from the
        // static helpers using the lock's time zone, and the reply must echo type, start and end.
        return Single.create( emitter -> {
                    if (!hasOpenBLConnection()) {
                    emitter.onError(new Throwable("No bluetooth connection available, call openBLConnection() first."));
            return;
        }
        try {
            Pair<Integer, Integer> times = Lock.computeEntryCodeTimes(schedule, getLockTimezone());
            bleAgent.sendCredentialSchedule(
                    slot,
                    Lock.computeEntryCodeAccessType(schedule),
                    times.first,
                    times.second,
                    (resp, e) -> {
                        if (e != null) {
                            LOG.error("Error sending schedule", e);
                            emitter.onError(e);
                            return;
                        }
                        try {
                            JSONObject payload = resp.getJSONObject("payload");
                            if (payload.has("type") && payload.has("start") && payload.has("end")) {
                                emitter.onSuccess(true);
                            } else {
                                emitter.onError(new BluetoothMessagingException("Error - unable to parse %s", payload));
                            }
                        } catch (JSONException ex) {
                            emitter.onError(ex);
                        }
                    }
            );
        } catch (BluetoothException e) {
            emitter.onError(e);
        }
    });

    }

    public Single<Long> sendSetClock(long currentUnixTime) {
        // currentUnixTime is the lock's clock in seconds. It is compared with the phone clock, and
        // the lock is set only when they differ by more than ALLOWABLE_RTC_ERROR_SECS. For
        // example, lock 1000 and phone 1100 differ by -100, so the phone time 1100 is sent and
        // emitted. A 30 second drift fails with IllegalStateException.
        return Single.create(emitter -> {
            if (!hasOpenBLConnection()) {
                emitter.onError(new IllegalStateException("No bluetooth connection available, call openBLConnection() first."));
                return;
            }
            try {
                LOG.info("Clock on peripheral is {}", new Date(currentUnixTime * 1000));
                long time = System.currentTimeMillis() / 1000L;
                long diff = currentUnixTime - time;
                LOG.info("RTC clock on the peripheral is off by {} seconds relative to this phone", diff);

                if( Math.abs(diff) > ALLOWABLE_RTC_ERROR_SECS) {
                    bleAgent.sendSetClock(time);
                    emitter.onSuccess(time);
                } else {
                    emitter.onError((new IllegalStateException("lock needn't sync clock")));
                }
            } catch (BluetoothException | InterruptedException e) {
                emitter.onError(e);
            }
        });
    }

    public Completable sendSetNewEntryCode(Credential pinCode){
        // Three steps chained with andThen, each subscribed only after the previous one completes.
        // First the key code is set and the echoed code checked, then the schedule flags and times
        // are sent, then the code is committed to its slot. Each step rechecks the connection, and
        // any failure stops the chain.
        return Completable.create(
                emitter -> {
                    if (!hasOpenBLConnection()) {
                        emitter.onError(new Throwable("No bluetooth connection available, call openBLConnection() first."));
                        return;
                    }
                    bleAgent.sendSetKeycode(pinCode.getPin(),(device, e) -> {
                        if (e != null) {
                            LOG.error("Error sending KEYCODE_SET", e);
                            emitter.onError(e);
                            return;
                        } else {
                            try {
                                JSONObject payload = device.getJSONObject("payload");
                                if (TextUtils.equals(pinCode.getPin(), payload.getString("keyCode"))) {
                                    emitter.onComplete();
                                } else {
                                    emitter.onError(new BluetoothMessagingException("Error - %s and %s don't match!", payload.getString("keyCode"), pinCode.getPin()));
                                }
                            } catch (JSONException ex) {
                                emitter.onError(ex);
                            }
                        }
                    });
                }).andThen(Completable.create(
                        emitter -> {
                            if (!hasOpenBLConnection()) {
                                emitter.onError(new Throwable("No bluetooth connection available, call openBLConnection() first."));
                                return;
                            }
                            EntryCodeSchedule schedule = pinCode.getSchedule();
                            // The times use the lock's time zone, the same way sendSchedule
                            // computes them.
                            Pair<Integer,Integer> times =
                                    computeEntryCodeTimes(schedule,getLockTimezone());
                            bleAgent.sendSetKeycodeSchedule(
                                    computeEntryCodeAccessType(schedule),
                                    times.first,
                                    times.second,
                                    (device, e) -> {
                                        if (e != null) {
                                            LOG.error("Error sending CMD_KEYCODE_ACCESS", e);
                                            emitter.onError(e);
                                            return;
                                        }
                                        try {
                                            JSONObject payload = device.getJSONObject("payload");
                                            if (payload.has("type") && payload.has("start") &&
                                                    payload.has("end")) {
                                                emitter.onComplete();
                                            } else {
                                                emitter.onError(
                                                        new BluetoothMessagingException("Error - unable to parse %s", payload));
                                            }
                                        } catch (JSONException ex) {
                                            emitter.onError(ex);
                                        }
                                    }
                            );
                        }))
                .andThen(Completable.create(
                        emitter -> {
                            if (!hasOpenBLConnection()) {
                                emitter.onError(new Throwable("No bluetooth connection available, call openBLConnection() first."));
                                return;
                            }
                            bleAgent.sendSetCommitKeycode(
                                    pinCode.getPin(), pinCode.getSlot(),
                                    (resp, e) -> {
                                        if (e != null) {
                                            LOG.error("Error sending CMD_KEYCODE_COMMIT", e);
                                            emitter.onError(e);
                                            return;
                                        }
                                        try {
                                            JSONObject payload = resp.getJSONObject("payload");
                                            if (TextUtils.equals(payload.getString("error"), "COMM_SUCCESS")) {
                                                emitter.onComplete();
                                            } else {
                                                emitter.onError(
                                                        new BluetoothMessagingException("Error - unable to parse %s", payload));
                                            }
                                        } catch (JSONException ex) {
                                            emitter.onError(ex);
                                        }
                                    }
                            );
                        }));
    }

    /**
     * Writes one to four settings. The subset named by params is taken from settings, and the
     * lock's answer in payload.setUnityParams is parsed like the read path and wrapped as new
     * settings.
     */
    public Single<UnitySettings> sendSetUnitySettings(
            @NonNull @Size(max = 4, min = 1) Set<UnityParameterIndex> params,
            UnitySettings settings) {
        if (params.size() < 1 || params.size() > 4) {
            return Single.error(new IllegalArgumentException("Error - the array must contain [1,4] elements"));
        }

        return Single.<Map<UnityParameterIndex, Short>>create(emitter -> {
            if (!hasOpenBLConnection()) {
                emitter.onError(new Throwable("No bluetooth connection available, call openBLConnection() first."));
                return;
            }
            final Map<UnityParameterIndex, Short> dict = settings.toMap(params);
            try {
                bleAgent.sendSetUnityParams(dict, (response, e) -> {
                    if (e != null && response == null) {
                        LOG.error("Error sending SetUnity command: {}", dict, e);
                        emitter.onError(e);
                        return;
                    }
                    JSONObject payload;
                    try {
                        payload = response.getJSONObject("payload");
                        JSONObject sUnity = payload.getJSONObject("setUnityParams");
                        emitter.onSuccess(parseUnityJson(sUnity));
                    } catch (JSONException ex) {
                        emitter.onError(new BluetoothMessagingException("error while parsing JSON: %s - %s", dict, response));
                    }
                });
            } catch (BluetoothException ex) {
                emitter.onError(ex);
            }
        }).map(UnitySettings::new);
    }

    public Single<Boolean> sendSetZWaveEnabled(boolean enabled){
        // Command code 1 enables and 0 disables. Only the response's success flag is emitted.
        return sendZWaveCommand(enabled? 1 : 0).map(ZWaveCommandResponse::isSuccessful);
    }

    public Single<Boolean> sendSetZWaveHardReset() {
        // Sends command code 5 and emits the response's success flag.
        return sendZWaveCommand(5).map(ZWaveCommandResponse::isSuccessful);
    }

    public Single<Boolean> sendSetZWaveLearnMode() {
        // Sends command code 3 and emits the response's success flag.
        return sendZWaveCommand(3).map(ZWaveCommandResponse::isSuccessful);
    }
    public Single<Boolean> sendUnityHostFactoryReset() {
        // Emits true for any reply without an error. A synchronous Bluetooth error is logged and
        // fails the Single.
        return Single.create(emitter -> {
            if (!hasOpenBLConnection()){
                emitter.onError(new IllegalStateException("Need a bluetooth connection to factory reset"));
            } else {
                try {
                    bleAgent.sendUnityHostFactoryReset((response, e) -> {
                        if (e != null) {
                            LOG.error("Error factory resetting Unity host lock over bluetooth", e);
                            emitter.onError(e);
                        } else {
                            emitter.onSuccess(true);
                        }});
                } catch (BluetoothException e) {
                    LOG.error("Error factory resetting host lock over bluetooth", e);
                    emitter.onError(e);
                }
            }
        });
    }
    public Single<Boolean> sendUnregisterCredential(int credentialIndex, int slot) {
        // Emits true only for COMM_SUCCESS. Other error strings become CredentialException.Failed.
        return Single.create( emitter -> {
                    if (!hasOpenBLConnection()) {
                    emitter.onError(new Throwable("No bluetooth connection available, call openBLConnection() first."));
            return;
        }
        try {
            bleAgent.sendUnregisterCredentialCommand(credentialIndex, slot, (response, e) -> {
                if (e != null) {
                    LOG.error("Error when sending send unregister CredentialCommand - ", e);
                    emitter.onError(e);
                    return;
                }
                try {
                    JSONObject payload = response.getJSONObject("payload");
                    String error = payload.getString("error");
                    if (error.equals("COMM_SUCCESS")) {
                        emitter.onSuccess(true);
                    }else {
                        emitter.onError(new CredentialException.Failed("send ble command got error "));
                    }
                } catch (JSONException ex) {
                    LOG.error("Error parsing 'UnregisterCredentialCommand' response data - ", ex);
                    emitter.onError(ex);
                }
            });
        } catch (BluetoothException e) {
            emitter.onError(e);
        }
    });
    }

    public Single<Boolean> setAudioEnabled(final boolean enabled) {
        // The cached flag changes before the lock confirms. The emitted value is what the lock
        // reports back.
        audioEnabled = enabled;
        return setParameterOverBLE("AUDIO_ENABLED",enabled?1:0)
                .map(jSONObject -> jSONObject.getInt("value") == 1);
    }
    public Single<Pair<Boolean, Integer>> setAutoLockDurationRx(final int duration,
                                                                final boolean instantEnabled) {
        // The cache is updated and subscribers refreshed before the command is sent, so the UI
        // shows the new value even if the command later fails.
        autoLockDurationSeconds = Pair.create(instantEnabled, duration);
        updateLockStateSubscribers();
        // Instant locking is only forwarded when the lock has door sensing. For example,
        // instantEnabled true without door sensing sends false.
        final boolean doorSenseAutoLock = this.getCapabilities().doorSense() && instantEnabled;
        return Single.create(emitter -> {
            if (!hasOpenBLConnection()) {
                emitter.onError(new Throwable("No bluetooth connection available, call openBLConnection() first."));
                return;
            }
            try {
                bleAgent.sendSetAutoLockDuration(duration, doorSenseAutoLock, (response, e) -> {
                    if (e == null) {
                        // Emits the cached pair, which still holds the requested values.
                        emitter.onSuccess(autoLockDurationSeconds);
                    } else {
                        emitter.onError(e);
                    }
                });
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }
    public void setBleAgent(AugustBluetoothAgent bleAgent) {
        // Assigns the agent directly, without registering as its listener or resetting
        // pendingCommandCounter.
        this.bleAgent = bleAgent;
    }

    public Single<Integer> setBleInactivityTimeout(int newTimout){
        // Emits the value the lock reports for BLE_INACTIVITY_TIMEOUT, or -1 on any failure.
        return setParameterOverBLE("BLE_INACTIVITY_TIMEOUT",newTimout)
                .map(jsonObject -> jsonObject.getInt("value"))
                .onErrorReturn(throwable -> -1);
    }

    public void setBridge(Bridge bridge){
        this.bridge = bridge;
        updateLockStateSubscribers();
    }
    public void setCapabilities(LockCapabilities capabilities){
        this.capabilities = capabilities;
    }
    public boolean getDoNotGetState() {
        return doNotGetState;
    }

    public void setDoNotGetState(boolean doNotGetState){
        this.doNotGetState = doNotGetState;
    }
    public void setHostHardwareID(String hardwareID){
        this.hostHardwareID = hardwareID;
    }

    @Override
    public void setID(String ID) {
        identifier = ID;
    }

    public void setKeypad(Keypad keypad){
        this.keypad = keypad;
    }


    public void setMacAddress(String macAddress){
        // The address is stored uppercased, so the argument must not be null.
        this.macAddress = macAddress.toUpperCase();
        updateLockStateSubscribers();
    }

    @Override
    public void setName(String name) {
        LockName = name;
        updateLockStateSubscribers();
    }

    public Single<JSONObject> setParameterOverBLE(final String key,final int parameter) {
        // Writes one named parameter and emits the reply's payload object. The connection check
        // runs at subscription.
        return Single.create((emitter) -> {
            if (!hasOpenBLConnection()) {
                emitter.onError(new Throwable("No bluetooth connection available, call openBLConnection() first."));
                return;
            }

            try {
                bleAgent.sendSetParameter(key, parameter, (response, e) -> {
                    if (e != null) {
                        emitter.onError(e);
                        return;
                    }
                    try {
                        LOG.debug("Response for SET PARAM: {}", response);
                        JSONObject payload = response.getJSONObject("payload");
                        emitter.onSuccess(payload);
                    } catch (JSONException ex) {
                        emitter.onError(ex);
                    }
                });
            } catch (Exception ex) {
                emitter.onError(ex);
            }
        });
    }

    @Override
    public void setSerial(String serial) {
        serialNumber = serial;
    }

    public boolean shouldCancelRetryRunnable() {
        // True while a retry runnable is held.
        return bluetoothRetryRunnable != null;
    }

    public boolean supportsDistressPin(){
        // Returns false when capabilities are missing.
        LockCapabilities capabilities = getCapabilities();
        return capabilities != null && capabilities.isSupportsDistressPin(); }

    public boolean supportsEntryCodes() {
        // Entry codes need either a standalone lock with a separate keypad or an integrated
        // keypad. Missing capabilities mean no support.
        LockCapabilities capabilities = getCapabilities();
        if(capabilities == null) return false;
        return (capabilities.isStandalone() && keypad != null) || capabilities.isIntegratedKeypad();
    }

    public boolean supportsFingerPrint(){
        return  getCapabilities().isSupportsFingerprintCredential();
    }

    public boolean supportsFingerprintOnlyAccess(){
        return getCapabilities().isSupportsFingerprintOnlyAccess(); }

    /**
     * Given its capabilities, does this lock support RFID Credentials
     */
    public boolean supportsRFID(){
        // Returns false when capabilities are missing.
        LockCapabilities capabilities = getCapabilities();
        return capabilities != null && capabilities.isSupportsRFIDCredential(); }

    /**
     * Given its capabilities, does this lock support RFID Only Access
     */
    public boolean supportsRFIDOnlyAccess(){
        LockCapabilities locksCapabilities = getCapabilities();
        return locksCapabilities != null && locksCapabilities.isSupportsRFIDOnlyAccess();
    }

    /**
     * Does this lock support RFID Credentials with supplemental pin code
     */
    public boolean supportsRFIDWithCode(){
        LockCapabilities capabilities = getCapabilities();
        // Needs an integrated keypad as well as the RFID-with-code flag.
        return capabilities != null &&
                capabilities.isIntegratedKeypad() &&
                capabilities.isSupportsRFIDWithCode();
    }

    public boolean supportsSchedulePerUser(){
        LockCapabilities capabilities = getCapabilities();
        return capabilities != null && capabilities.isSupportsSchedulePerUser();
    }

    @UiThread
    @WorkerThread
    public boolean syncLockNow(){
        // Without an agent the sync is not attempted and false is returned. Otherwise the result
        // of BackgroundSyncTask.runSyncNow is passed through.
        if(bleAgent == null) {
            LOG.warn("Sync lock failed: not connected");
            return false;
        }
        return BackgroundSyncTask.runSyncNow(bleAgent);
    }
    @Override
    public String toString() {
        // Produces name::(id), the form most log lines of this class print.
        return this.getName() + "::(" + this.identifier + ")";
    }
    public void update(Lock freshLock) {
        // Take over the fresh lock's values, keeping ours where the fresh ones are missing
        this.identifier         = (freshLock.identifier         != null) ? freshLock.identifier         : this.identifier;
        this.owners             = (freshLock.owners             != null) ? freshLock.owners             : this.owners;
        this.guests             = (freshLock.guests             != null) ? freshLock.guests             : this.guests;
        this.managed            = (freshLock.managed            != null) ? freshLock.managed            : this.managed;
        // The name is unescaped again after choosing between the fresh and the current value.
        this.LockName           = HtmlEscape.unescapeHtml((freshLock.LockName != null) ? freshLock.LockName : this.LockName);
        this.macAddress         = (freshLock.macAddress         != null) ? freshLock.macAddress         : this.macAddress;
        this.HouseID            = (freshLock.HouseID            != null) ? freshLock.HouseID            : this.HouseID;
        this.HouseName          = (freshLock.HouseName          != null) ? freshLock.HouseName          : this.HouseName;
        this.accessRules        = (freshLock.accessRules        != null) ? freshLock.accessRules        : this.accessRules;
        this.loadedKeys         = (freshLock.loadedKeys         != null) ? freshLock.loadedKeys         : this.loadedKeys;
        this.createdKeys        = (freshLock.createdKeys        != null) ? freshLock.createdKeys        : this.createdKeys;
        this.deletedKeys        = (freshLock.deletedKeys        != null) ? freshLock.deletedKeys        : this.deletedKeys;
        this.parametersToSet    = (freshLock.parametersToSet    != null) ? freshLock.parametersToSet    : this.parametersToSet;
        this.serialNumber       = (freshLock.serialNumber       != null) ? freshLock.serialNumber       : this.serialNumber;
        this.invitations        = (freshLock.invitations        != null) ? freshLock.invitations        : this.invitations;
        this.pubsubChannel      = (freshLock.pubsubChannel      != null) ? freshLock.pubsubChannel      : this.pubsubChannel;
        // From here on, values are copied unconditionally. A fresh lock without a keypad, firmware
        // version or capabilities therefore clears them here.
        this.pubsubProtocol     = (freshLock.pubsubProtocol);
        this.pubsubURL          = (freshLock.pubsubURL);
        this.keypad             = (freshLock.keypad);
        this.type               = (freshLock.type);
        this.currentFirmwareVersion = freshLock.currentFirmwareVersion;
        this.battery                = freshLock.battery;
        this.isGalileoBundle        = freshLock.isGalileoBundle;
        this.doorAjarTiming         = freshLock.doorAjarTiming;
        this.zwaveEnabled           = freshLock.zwaveEnabled;
        this.zwaveDSK               = freshLock.zwaveDSK;
        this.isHomekitEnabled       = freshLock.isHomekitEnabled;
        unityHostInfo               = (freshLock.unityHostInfo != null) ? freshLock.unityHostInfo : this.unityHostInfo;
        hostHardwareID              = freshLock.hostHardwareID;
        capabilities                = (freshLock.capabilities);
        // An existing bridge is updated in place, so references to it stay valid. Otherwise the
        // fresh bridge replaces it, even if that is null.
        if (this.bridge != null && freshLock.bridge != null) {
            this.bridge.update(freshLock.bridge);
        }
        else {
            this.bridge = freshLock.bridge;
        }

        // Update all the users for the lock
        List<User.UserInfo> users = new ArrayList<>(managed.size() + guests.size() + owners.size());
        users.addAll(managed);
        users.addAll(guests);
        users.addAll(owners);
        List<UserData> userDatas = new ArrayList<>(users.size());
        for(int i = 0; i < users.size(); i++) {
            UserData userData = new UserData(users.get(i));
            if(User.getFromDB(userData.getUserID()) == null) {
                // only save in the database if it does not already exists
                userDatas.add(userData);
            }
        }

        LOG.debug("Updating all lock users");
        LOG.debug("Updated users : {}", userDatas);
        FastStoreModelTransaction<UserData> userTransaction = FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(UserData.class))
                .addAll(userDatas)
                .build();
        DatabaseSyncService.executeSync(FlowManager.getDatabase(ModelDatabase.class), userTransaction);
        LOG.debug("Finished updating all lock users");

        this.updateLockStateSubscribers();
    }

    /**
     * Update Host Lock Info of Unity Module
     * @param unityHostLockInfo host lock info
     * @return true for success
     */
    public Single<Boolean> updateHostLockInfo(UnityHostLockInfo unityHostLockInfo){
        // Only the product id and product type id are sent, wrapped under hostLockInfo, and the
        // result of the server call is emitted.
        return Single.fromCallable(() -> {
            JsonObject hostLockInfo = new JsonObject();
            hostLockInfo.addProperty("productID", unityHostLockInfo.productID);
            hostLockInfo.addProperty("productTypeID", unityHostLockInfo.productTypeID);

            JsonObject object = new JsonObject();
            object.add("hostLockInfo", hostLockInfo);
            return object;
        }).flatMap(jsonObject -> AugustAPIClient.updateLockInfo(this, jsonObject));
    }

    /**
     * Call this method every time the state of Lock (public API) changes. This updates lock state
     * subscribers and/or connection state subscribers in order to force UI refreshes.
     */
    public void updateLockStateSubscribers() {
        // BLE subscribers are updated first, then the throttled UI subject if it exists.
        LOG.debug("Updating subscribers for {}. Subject={}", serialNumber, this.lockUpdatesSubject);
        updateBleSubscribers();
        if (this.lockUpdatesSubject == null) {
            return;
        }
        this.lockUpdatesSubject.onNext(this);
    }

    /**
     * Null out our reference to the BleAgent and drop the bluetooth connection.
     *
     * @param delay delay in milliseconds before the connection is released
     */
    public void closeBLConnection(@IntRange(from = 0, to = 60000) int delay) {
        // Nothing is released while AuAux reports auto-unlock active.
        if(AuAux.isAutoUnlockActive()){
            return;
        }
        LOG.debug("closeBLConnection for lock {}", identifier);
        // Expected replies are abandoned, so the counter is reset.
        pendingCommandCounter.set(0);
        if (hasOpenBLConnection()) {
            // With an agent, the manager releases after the delay, while this object stops
            // listening and drops the agent immediately. Without an agent, the release is
            // requested without a delay and any pending retry is cancelled.
            AugustBluetoothManager.getInstance().releaseConnection(identifier, this, delay);
            bleAgent.removeListener(this);
            bleAgent = null;
        } else {
            AugustBluetoothManager.getInstance().releaseConnection(identifier, this);
            if (shouldCancelRetryRunnable()) {
                cancelRetryRunnable();
            }
        }
        // Stops manager state callbacks, which also stops the automatic reconnects in
        // onBluetoothManagerStateChanged.
        AugustBluetoothManager.getInstance().removeListener(this);
    }

    public Flowable<Lock> openBLConnection(final User user) {
        // The default options request a lock connection described by the lock type and the
        // Bluetooth capability flags.
        return openBLConnection(user, new AugustBluetoothManager.ConnectionOptions(
                AugustBluetoothManager.GetConnectionOptions.LOCK,
                getType(),
                getBleLockCapabilities()
        ));
    }

    /**
     * Roles accepted by addUser. MANAGED is ignored there.
     */
    public enum Role {
        OWNER,
        GUEST,
        MANAGED
    }

    /**
     * UI-facing status. getLockStatus produces the Bluetooth-related values.
     */
    public enum LockStatus {
        UNKNOWN,
        FETCHING_STATUS,
        CONNECTING,
        LOCK_IN_USE,
        AUTHORIZING,
        CONNECTED,
        LOCKED,
        PENDING_LOCKED,
        LOCKING,
        UNLOCKED,
        PENDING_UNLOCKED,
        UNLOCKING,
        UNLATCHED,
        UNLATCHING,
        LATCHING,
        PENDING_UNLATCHED,
        NEEDS_CALIBRATION,
        NEEDS_KEY_EXCHANGE,
        AMBIGUOUS_POSITION,
        CANCELED,
        FAILED_GENERIC,
        FAILED_NOT_AUTHORIZED,
        FAILED_BLUETOOTH_OUT_OF_RANGE,
        FAILED_BLUETOOTH_DISABLED,
        FAILED_BLUETOOTH_ERROR,
        FAILED_BRIDGE_ERROR_BRIDGE_UNAVAILABLE,
        FAILED_BRIDGE_ERROR_LOCK_UNAVAILABLE,
        FAILED_BRIDGE_ERROR_LOCK_LOW_BATTERY,
        FAILED_BRIDGE_ERROR_LOCK_OVERHEATED,
        FAILED_BRIDGE_ERROR_LOCK_JAMMED,
        FAILED_BRIDGE_ERROR_LOCK_POSITION_AMBIGUOUS,
        FAILED_BRIDGE_ERROR_LOCK_DISCONNECTED,
        FAILED_BRIDGE_ERROR_LOCK_FAILURE,
        FAILED_BRIDGE_ERROR_LOCK_COMMUNICATION_FAILURE,
        PENDING_SECURE,
        SECUREING,
        SECURE,
        PASSAGEING,
    }

    /**
     * One offline handshake key: the owning user id, the key as a hex string, and the lock slot it
     * is stored in.
     */
    public static class Key {
        /**
         * Set indices for addKey, removeKey and moveKey.
         */
        public static final int CREATED_KEYS = 0;
        public static final int LOADED_KEYS = 1;
        public static final int DELETED_KEYS = 2;

        public String UserID;
        public String key;
        public int slot;

        public Key() {
        }

        public Key(String key) {
            this.key = key;
        }

        /**
         * Missing fields stay null, or 0 for slot.
         */
        public Key(JsonObject o) {
            if (o.has("UserID")) {
                UserID = o.get("UserID").getAsString();
            }

            if (o.has("key")) {
                key = o.get("key").getAsString();
            }

            if (o.has("slot")) {
                slot = o.get("slot").getAsInt();
            }
        }

        public Key(LockData.OfflineKey offlineKey) {
            UserID = offlineKey.getUserID();
            key = offlineKey.getKey();
            slot = offlineKey.getSlot();
        }

        /**
         * Zero key
         */
        public static byte[] zeroKey() {
            return new byte[16];
        }

        public byte[] handshakeKey() {
            int len = key.length();
            if (len != 32) { // 32 hex characters encode a 16-byte key
                throw new AssertionError("Key is not 16 bit!");
            }
            // Each pair of hex digits becomes one byte, with the high digit shifted by 4. "7f"
            // gives 7 * 16 + 15 = 127, and "ff" gives 255, which the byte cast stores as -1. The
            // 32 accepted characters give 16 bytes.
            byte[] data = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                data[i / 2] = (byte) ((Character.digit(key.charAt(i), 16) << 4)
                        + Character.digit(key.charAt(i + 1), 16));
            }
            return data;
        }
    }
}
