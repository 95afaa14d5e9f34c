/*
 * Models an account holder and the devices reachable through it, and keeps a process-wide current
 * user. Instances are built from server JSON, login responses, UserInfo, database rows, entry-code
 * records or a Parcel, and are saved back through UserData. Locks, houses and doorbells are loaded
 * lazily from the injected repositories into maps keyed by device ID, and invalidate() drops those
 * maps so the next access reloads them. The email, name and phone setters push the instance
 * through a throttled processor to observers of userUpdates(). The nested UserInfo is the wire and
 * parcel form of a user, and UserToken holds one partner token.
 */
package com.bradalia.luna.model;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.app.NotificationManagerCompat;

import co.lorbemex.android.network.AuthManager;

import com.bradalia.ble2.PeripheralInfoCache;
import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.database.DeviceLocation;
import com.bradalia.luna.database.DeviceNetwork;
import com.bradalia.luna.database.UserLocation;
import com.bradalia.luna.model.augustaccess.AugustAccessPartner;
import com.bradalia.luna.model.entrycode.EntryCodeUser;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.intermediary.BridgeData;
import com.bradalia.luna.model.intermediary.DoorbellData;
import com.bradalia.luna.model.intermediary.HouseData;
import com.bradalia.luna.model.intermediary.KeypadData;
import com.bradalia.luna.model.intermediary.LockData;
import com.bradalia.luna.model.intermediary.RuleData;
import com.bradalia.luna.model.intermediary.UserData;
import com.bradalia.luna.model.intermediary.capabilities.LockCapabilitiesData;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.schedule.Rule;
import com.bradalia.luna.model.workswith.NestCam;
import com.bradalia.luna.model.workswith.NestStructure;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.system.notifications.AliPushHelperKt;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.LocaleUtils;
import com.bradalia.luna.utils.busEvents.UserEvent;
import com.bradalia.luna.utils.libextensions.LunaBus;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.raizlabs.android.dbflow.sql.language.Delete;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.unbescape.html.HtmlEscape;

public class User implements Parcelable {

    private static final Logger LOG = LoggerFactory.getLogger(User.class);

    /**
     * Orders by fullName(), then by getBestIdentifier(); a user whose identifier is null sorts
     * after the other. For example two users named "Ann Lee" with IDs "b" and "a" fall through to
     * the identifier comparison, which puts "a" first.
     */
    public static final Comparator<User> NAME_COMPARATOR = (user1, user2) -> {
        int nameCompare = user1.fullName().compareTo(user2.fullName());
        if (nameCompare == 0) {
            //same name, fall back to the identifiers
            String identifier = user1.getBestIdentifier();
            String otherIdentifier = user2.getBestIdentifier();
            if (identifier == null) {
                return 1;
            } else if (otherIdentifier == null) {
                return -1;
            } else {
                return identifier.compareTo(otherIdentifier);
            }
        } else {
            return nameCompare;
        }
    };

    public String firstName;

    public String lastName;

    /**
     * Process-wide cache read by currentUser() and written by setCurrentUser(); tests may set it
     * directly.
     */
    @VisibleForTesting
    public static User _currentUser;

    public static final String EXTRAS_KEY = "com.bradalia.user_extras_key";

    private String pictureUrl;

    private String thumbnailUrl;

    private String email;

    private String phoneNumber;

    @Inject public LockRepository lockRepository;

    @Inject public HouseRepository houseRepository;

    @Inject public DoorbellRepository doorbellRepository;

    /**
     * Device maps keyed by ID; null means not loaded yet, and the accessors load them from the
     * database on first use.
     */
    private HashMap<String, Lock> locks;

    private HashMap<String, House> houses;

    private HashMap<String, Doorbell> doorbells;

    /**
     * Rule ID to Rule; may stay null until getRules() creates an empty map.
     */
    private Map<String, Rule> rules;

    private String userID;

    /**
     * Partner type to token value; JSON parsing adds keys exactly as the server sends them, while
     * hasToken() and removeToken() look keys up in lower case.
     */
    private Map<String, String> tokens = new HashMap<>(0);

    private boolean usedAutoUnlock;
    private boolean isEnrolledInOrchestra;
    /**
     * Starts from the device locale and is overwritten by the "locale" object in server JSON or by
     * a successful updateLocale().
     */
    public final LocaleUtils.AugLocale augLocale = new LocaleUtils.AugLocale(LocaleUtils.currentLocale());

    /**
     * Created lazily by userUpdates(); until then updateUserSubscribers() has nothing to notify.
     * Being transient keeps it out of field-based serialization.
     */
    private transient BehaviorProcessor<User> userUpdateSubject;

    //map from deviceID to firmwareVersionID
    private Map<String, String> pendingUpdates = new HashMap<>();

    /**
     * Last list received from getNestStructures(), replayed first to later subscribers of that
     * method.
     */
    private List<NestStructure> nestStructures;

    /**
     * Return a User object of the current user STORED in the database.
     */
    public static User currentUser() {
        // Reads from the database only while the cache is empty; a miss is not cached, so each
        // later call retries the lookup with the ID stored in the config.
        if (_currentUser == null) {
            LunaConfig config = LunaConfig.getConfig();
            User user = null;
            if (config.getCurrentUserID() != null) {
                user = User.getFromDB(config.getCurrentUserID());
            }
            if (user != null) {
                _currentUser = user;
            } else {
                LOG.warn("Failed to retrieve user from the cache");
            }
        }
        return _currentUser;
    }

    public static void deleteAccessToken() {
        // Passing null stores no token and makes saveAccessToken() post a LOGOUT event.
        User.saveAccessToken(null);
    }

    public static List<User> getAll() {
        List<UserData> userDatas = UserData.getAll();
        List<User> users = new ArrayList<>(userDatas.size());
        for (UserData userData : userDatas) {
            users.add(new User(userData));
        }

        return users;
    }

    /**
     * @param cachedID cachedID of the user, as determined by {@link #getBestIdentifier()}
     * @return {@link User}
     */
    @Nullable
    public static User getFromDB(String cachedID) {
        // A null ID returns null without touching the database.
        if (cachedID == null) {
            return null;
        }
        UserData cachedInfo = UserData.fromDB(cachedID);
        return cachedInfo != null ? new User(cachedInfo) : null;
    }

    /**
     * @param cachedIDs List of cachedIDs of the user, as determined by {@link #getBestIdentifier()}
     * @return Collection of {@link User}s
     */
    public static Collection<User> getFromDB(Collection<String> cachedIDs) {
        if (cachedIDs == null) {
            return null;
        }
        Collection<UserData> cachedInfos = UserData.fromDB(cachedIDs);
        // When none of the IDs has a row, a UserData holding only the ID is made for each one, so
        // the result has one User per requested ID; if at least one row exists, only the found
        // rows are returned.
        if (cachedInfos.size() == 0) {
            for (String id : cachedIDs) {
                cachedInfos.add(new UserData(id));
            }
        }
        Collection<User> users = new ArrayList<>(cachedInfos.size());
        for (UserData info : cachedInfos) {
            users.add(new User(info));
        }
        return users;
    }

    private void initDoorbells() {
        // Keeps only doorbells whose owner-or-invited check passes for this user's ID; the map is
        // rebuilt from scratch, replacing any earlier contents.
        List<Doorbell> doorbells = doorbellRepository.doorbellsFromDB();
        this.doorbells = new HashMap<>(doorbells.size());
        for (Doorbell doorbell : doorbells) {
            if (doorbell.isOwnerOrInvited(getUserID())) {
                this.doorbells.put(doorbell.getID(), doorbell);
            }
        }
    }

    private void initHouses() {
        List<House> houses = houseRepository.housesFromDB();
        this.houses = new HashMap<>(houses.size());
        for (House house : houses) {
            // A house is kept when this user is among its users or among its owners.
            if (house.hasUser(this) || house.hasOwner(this)) {
                this.houses.put(house.getHouseID(), house);
            }
        }
    }

    /**
     * Loads the locks of this user from the database, or reloads the cached locks that have no capabilities.
     */
    private void initLocks() {
        if (locks == null) {
            List<Lock> locks = lockRepository.locksOfUser(this);
            this.locks = new HashMap<>(locks.size());
            for (Lock lock : locks) {
                this.locks.put(lock.getID(), lock);
            }
        } else {
            // Replacing the value of an existing key is not a structural change to a HashMap, so
            // the loop over entrySet() keeps going after each put. Only locks whose capabilities
            // are still null are re-read, so such a lock picks them up once they reach the
            // database.
            for (Map.Entry<String, Lock> entry : locks.entrySet()) {
                String lockID = entry.getKey();
                Lock currentLock = entry.getValue();
                if (currentLock.getCapabilities() == null) {
                    Lock newLock = lockRepository.lockFromDB(lockID);
                    locks.put(lockID, newLock);
                }
            }
        }
    }

    public void invalidate() {
        // Rules, tokens and identity fields are kept; only the three device maps are dropped, and
        // the next accessor reloads each one from the database.
        houses = null;
        locks = null;
        doorbells = null;
    }

    public static void saveAccessToken(String accessToken) {
        LunaConfig.getConfig().setAccessToken(accessToken);
        // Listeners learn of login or logout from the event type: any non-null token posts
        // AVAILABLE, null posts LOGOUT.
        if (accessToken != null) {
            LunaBus.getInstance().post(new UserEvent(UserEvent.Type.AVAILABLE));
        } else {
            LunaBus.getInstance().post(new UserEvent(UserEvent.Type.LOGOUT));
        }
    }

    public static void setCurrentUser(User currentUser) {
        // The static is set first, so the firmware check below and any caller of currentUser()
        // already see the new user.
        _currentUser = currentUser;

        //check for firmware updates whenever a user is set
        if (currentUser != null) {
            // Runs the keypad firmware check asynchronously; the default observer receives its
            // completion or error.
            currentUser.fetchAvailableFirmwareUpdates().subscribe(AugustAPIClient.getDefaultCompletableObserver());
        }

        // Stores the ID so that currentUser() can reload this user from the database when the
        // static cache is empty.
        LunaConfig.getConfig().setCurrentUserID(currentUser == null ? null : currentUser.getUserID());

        // On this build flavor push delivery is bound to the user ID, and unbound when the user is
        // null or has an empty ID.
        if (AugustUtils.isChinaFlavorBranch()) {
            if (currentUser != null && !TextUtils.isEmpty(currentUser.getUserID())) {
                AliPushHelperKt.bindAliPush(currentUser.getUserID());
            } else {
                AliPushHelperKt.unBindAliPush();
            }
        }
    }

    private void updateUserSubscribers() {
        // Nothing is emitted until userUpdates() has been called once.
        if (userUpdateSubject != null) {
            userUpdateSubject.onNext(this);
        }
    }

    public void addDoorbellToUser(Doorbell doorbell) {
        // Loads the stored doorbells first so the new one joins them; an existing entry with the
        // same ID is replaced.
        if (doorbells == null) {
            initDoorbells();
        }
        doorbells.put(doorbell.getID(), doorbell);
    }

    public void addRules(Map<String, Rule> newRules) {
        if (newRules == null) {
            return;
        }
        // getRules() creates an empty map when none exists; entries of newRules replace rules with
        // the same ID.
        Map<String, Rule> rules = getRules();
        rules.putAll(newRules);
    }

    public Single<House> createNewHouse(String houseNickname) {
        return AugustAPIClient.createHouse(houseNickname)
                .map(response -> {
                    // Runs on the server response, after the house has been created remotely.
                    House newHouse = new House(response);
                    //add the newHouse to the user's houses
                    if (houses == null) {
                        // Loads the stored houses first so the map is complete, then puts the new
                        // house by its ID, replacing any loaded entry with that ID.
                        initHouses();
                    }
                    houses.put(newHouse.getHouseID(), newHouse);
                    return newHouse;
                });
    }

    public List<Doorbell> doorbells() {
        if (doorbells == null) {
            initDoorbells();
        }
        // Returns a copy, so callers can change the list without touching the cache.
        return new ArrayList<>(doorbells.values());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj instanceof User) {
            User other = (User) obj;
            // Identity is the best identifier (ID, else prefixed phone, else prefixed email); when
            // either side has none the result is false. Example: two users with no ID and phone
            // "123" both give "phone:123" and are equal.
            if (getBestIdentifier() != null && other.getBestIdentifier() != null) {
                return getBestIdentifier().equals(other.getBestIdentifier());
            }
        }

        return false;
    }

    /**
     * Check for any available firmware updates for any locks we have keypads on
     */
    public Completable fetchAvailableFirmwareUpdates() {

        // locks() re-reads capability-less locks before the stream starts; only locks reporting a
        // keypad go on to the check.
        return Flowable.fromIterable(locks())
                .filter(Lock::hasKeypad)
                .flatMapSingle(keyLock -> {
                    // At most three keypad checks run at once, and with delayErrors set one
                    // failing check does not cancel the others; its error is reported after all
                    // finish. ignoreElements() turns the stream into a completion signal.
                    Keypad keypad = keyLock.getKeypad();
                    LOG.debug("Checking for updates for {}", keypad);
                    return keypad.checkForFirmwareUpdates()
                            .doOnSuccess(updatesAvailable -> {
                                if (updatesAvailable) {
                                    // A keypad with an update is recorded under its ID with the
                                    // pending version; one without is removed, so the map tracks
                                    // only keypads whose latest check found an update.
                                    pendingUpdates.put(keypad.getID(), keypad.getPendingFirmwareVersion());
                                } else {
                                    pendingUpdates.remove(keypad.getID());
                                }
                                LOG.debug("{} " + (updatesAvailable ? "has an update available" : "has no update available"), keypad);
                            });
                }, true /* delayErrors */, 3)
                .ignoreElements();
    }

    public Single<User> fetchInfo() {
        // On a server error the fallback value is this user itself, so the map step below copies
        // its own fields onto itself and still writes the cached data back to the database; the
        // fetch never makes the Single fail.
        return AugustAPIClient.getCurrentUserInfo()
                                    .onErrorReturn(throwable -> {
                                        // If error, return original User data (this).
                                        LOG.warn("Error fetching user information from the server, falling back to cached data.", throwable);
                                        return this;
                                    })
                                    .map(user -> {
                                        // Server fields that are null keep their current values;
                                        // see updateIdentityInfo().
                                        this.updateIdentityInfo(user);
                                        writeToDB();
                                        return this;
                                    });
    }

    public Single<Set<NestCam>> fetchNestCameras() {
        // Each list request is retried up to twice after a failure, so it is tried at most three
        // times.
        Single<List<NestCam>> myNestCameraSingle = AugustAPIClient.getMyNestCameraList().retry(2);

        return Single.zip(AugustAPIClient.getNestCameraList().retry(2), myNestCameraSingle, (nestCameras, myCameras) -> {
            LOG.debug("The user has {} NestCams on their Nest account: {}", nestCameras.size(), nestCameras);
            LOG.debug("There are {} associated NestCams with their August account: {}", myCameras.size(), myCameras);

            Set<NestCam> combinedNestCameras = new HashSet<>(myCameras.size());
            // When the first list (getNestCameraList) is empty the result is empty even if
            // associated cameras exist; otherwise both lists are merged and duplicates are dropped
            // by NestCam equality. Example: 0 and 2 cameras give an empty set; 3 and 2 with one in
            // common give 4.
            if (nestCameras.isEmpty()) {
                return combinedNestCameras;
            } else {
                combinedNestCameras.addAll(myCameras);
                combinedNestCameras.addAll(nestCameras);
            }

            return combinedNestCameras;
        });
    }

    public String fullName() {
        // A null name part appears as the text "null", e.g. first name "Ann" with no last name
        // gives "Ann null".
        return firstName + " " + lastName;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, String> getAllTokens() { return tokens; }

    public LocaleUtils.AugLocale getAugLocale() {return augLocale;}

    // userID OR phone:phone-number OR email:email
    @Nullable
    public String getBestIdentifier() {
        return getBestIdentifier(true);
    }

    /**
     * The user ID wins whenever present and is returned unprefixed. Example: with no ID, phone
     * "123" gives "phone:123", or "123" when withPrefix is false; email is used only when both ID
     * and phone are null.
     */
    public String getBestIdentifier(boolean withPrefix) {
        if (getUserID() != null) {
            return userID;
        }
        if (getPhoneNumber() != null) {
            if (withPrefix) {
                return "phone:" + getPhoneNumber();
            }
            return getPhoneNumber();
        }
        if (getEmail() != null) {
            if (withPrefix) {
                return "email:" + getEmail();
            }
            return getEmail();
        }
        return null;
    }

    @Deprecated
    public Doorbell getDoorbell(String doorbellID) {
        if (doorbells == null) {
            initDoorbells();
        }
        return doorbells.get(doorbellID);
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFirstOrLastName() {
        // An empty first name falls back to the last name, which is returned even if it is empty
        // too.
        return !firstName.isEmpty() ?
                firstName :
                lastName;
    }

    public String getFormattedPhoneNumber() {
        // Only null returns ""; an empty string goes on to the parser.
        if (phoneNumber == null) {
            return "";
        }
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            PhoneNumberUtil.PhoneNumberFormat format = PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL;
            // Region "US" is the default for numbers written without a leading '+' and country
            // code, so a national number such as "2025550100" comes out as "+1 202-555-0100".
            PhoneNumber parseResult = phoneUtil.parse(phoneNumber, "US");
            return phoneUtil.format(parseResult, format);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, in parsing or formatting, is printed and the unformatted number is
        // returned.
        return getPhoneNumber();
    }

    @Nullable
    public House getHouse(String houseID) {
        if (houses == null) {
            initHouses();
        }
        return houses.get(houseID);
    }

    public List<House> getHouses() {
        if (houses == null) {
            initHouses();
        }
        return new ArrayList<>(houses.values());
    }

    public String getInternationalFormattedPhoneNumber() {
        // Both null and empty give "".
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        try {
            PhoneNumberUtil.PhoneNumberFormat numberFormat = PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL;
            // With an empty default region only numbers that start with '+' and a country code
            // parse; others throw NumberParseException and the raw number is returned.
            PhoneNumber parseResult = phoneNumberUtil.parse(phoneNumber, "");
            return phoneNumberUtil.format(parseResult, numberFormat);
        } catch (NumberParseException e) {
            LOG.error("Error parsing Phone", e);
            return getPhoneNumber();
        }
    }

    public Keypad getKeypad(String keypadID) {
        // Scans locks() in order and returns the first keypad whose ID matches, or null when none
        // does.
        for (Lock keyLock : locks()) {
            if (keyLock.hasKeypad() && keyLock.getKeypad().getID().equals(keypadID)) {
                return keyLock.getKeypad();
            }
        }
        return null;
    }

    public String getLastName() {
        return lastName;
    }

    @Deprecated
    @Nullable
    public Lock getLock(String lockID) {
        // Unlike locks(), this only loads when the map is absent and does not re-read
        // capability-less locks.
        if (locks == null) {
            initLocks();
        }
        return locks.get(lockID);
    }

    public Observable<List<NestStructure>> getNestStructures() {
        // With a cached list the Observable emits it first and then the server's list; without one
        // it emits only the server's list. Each server list replaces the cache.
        if (nestStructures != null) {
            return AugustAPIClient.getNestStructuresRx().toObservable().startWith(nestStructures).map(items -> {
                nestStructures = items;
                return items;
            });
        } else {
            return AugustAPIClient.getNestStructuresRx().map(items -> {
                nestStructures = items;
                return items;
            }).toObservable();
        }
    }

    public Map<String, String> getPendingUpdates() {
        return pendingUpdates;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    /**
     * Creates and keeps an empty map on first use, so callers get a map they can add to even after
     * setRules(null).
     */
    public Map<String, Rule> getRules() {
        if (rules == null) {
            rules = new HashMap<>(0);
        }
        return rules;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getUserID() {
        return userID;
    }

    public List<UserInfo.UserToken> getUserTokens() {
        // Builds a fresh list of UserToken from the token map, in the map's iteration order.
        List<UserInfo.UserToken> tokens = new ArrayList<>(this.tokens.size());
        for (Map.Entry<String, String> tokenEntry : this.tokens.entrySet()) {
            tokens.add(new UserInfo.UserToken(tokenEntry.getKey(), tokenEntry.getValue()));
        }
        return tokens;
    }

    public boolean hasAccessToLock(Lock lock) {
        // Access means being among the lock's users or matching one of its invited guests by phone
        // number.
        return lock.getAllUsers().contains(this) || isInvitedToLock(lock);
    }

    public boolean hasNotCreatedAccount() {
        // True for a null or empty ID and for any ID containing ':', such as the "phone:" and
        // "email:" forms built by getBestIdentifier().
        return TextUtils.isEmpty(userID) || (userID.contains(":"));
    }

    public boolean hasToken(@NonNull String partner) {
        // The partner name is lower-cased before lookup, so only a lower-case key matches.
        return tokens != null && !tokens.isEmpty() && tokens.containsKey(partner.toLowerCase());
    }

    public boolean hasUsedAutoUnlock() {
        return usedAutoUnlock;
    }

    @Override
    public int hashCode() {
        String bestIdentifier = getBestIdentifier();
        // Matches equals(): users with the same best identifier share a hash; with no identifier
        // the object's identity hash is used.
        return bestIdentifier != null ? bestIdentifier.hashCode() : super.hashCode();
    }

    //checking the email domain
    public boolean isAugustEmployee() {
        // The address is lower-cased first, so the domain check ignores letter case.
        return email != null && email.toLowerCase().endsWith("@company.example");
    }

    public boolean isCalculatedOwnerOf(House house) {
        return house.isCalculatedOwner(this);
    }

    public boolean isCredentialOnlyForHouse(House house) {
        // A null house gives false.
        if (house == null) {
            return false;
        }
        ArrayList<Lock> locks = house.houseLocks();
        int length = locks.size();
        boolean houseFound = false;
        // Looks for any lock in the house this user can access, and if none, for a doorbell where
        // the user is owner or invited. Returns true only when neither is found, e.g. two
        // inaccessible locks plus one doorbell the user is invited to gives false.
        for (int i = 0; i < length; i++) {
            Lock lock1 = locks.get(i);
            if (this.hasAccessToLock(lock1)) {
                houseFound = true;
                break;
            }
        }
        if (!houseFound) {
            ArrayList<Doorbell> doorbells = house.houseDoorbells();
            length = doorbells.size();
            for (int i = 0; i < length; i++) {
                Doorbell doorbell1 = doorbells.get(i);
                if (doorbell1.isOwnerOrInvited(this)) {
                    houseFound = true;
                    break;
                }
            }
        }
        return !houseFound;
    }

    public boolean isCurrentUser() {
        // Compares by best identifier, so a separate instance with the same ID counts as the
        // current user; a null current user gives false.
        return equals(currentUser());
    }

    public boolean isDefinedOwnerOf(House house) {
        return house.hasOwner(this);
    }

    /**
     * @return Whether or not the user is enrolled in orchestra
     */
    public boolean isEnrolledInOrchestraServices() {
        return isEnrolledInOrchestra;
    }

    public boolean isFingerprintOnlyForLock(Lock lock) {
        String userID = getUserID();
        boolean found = false;
        for (EntryCodeUser u : lock.getFingerprintOnlyEntryCodeUsers()) {
            if (u.getUserId().equals(userID)) {
                found = true;
                break;
            }
        }
        // True only when this user's ID is in the fingerprint-only list and the user is not in
        // getAllUsers(); otherwise false.
        return found ? !lock.getAllUsers().contains(this) : found;
    }

    public boolean isGuestForLock(Lock lock) {
        return lock.getGuests().contains(this);
    }

    /**
     * @return Whether or not the user was sent an invitation
     */
    public boolean isInvitation() {
        // Only an ID containing "phone:" counts; a plain server ID or an "email:" form does not.
        return userID != null && userID.contains("phone:");
    }

    public boolean isInvitedToLock(Lock lock) {
        boolean isInvited = false;
        Set<User> invitedGuests = lock.getInvitedGuests();
        // Guests are matched by phone number rather than by equals(), so an invited record counts
        // even when its ID differs.
        for (User guest : invitedGuests) {
            if (guest.getPhoneNumber().equals(this.getPhoneNumber())) {
                isInvited = true;
                break;
            }
        }

        return isInvited;
    }

    public boolean isManagedForLock(Lock lock) {
        return lock.getManagedUsers().contains(this);
    }

    public boolean isOwnerForLock(Lock lock) {
        return lock.getOwners().contains(this);
    }

    public boolean isPinOnlyForLock(Lock lock) {
        String userID = getUserID();
        boolean found = false;
        for (EntryCodeUser u : lock.getPinOnlyEntryCodeUsers()) {
            if (u.getUserId().equals(userID)) {
                found = true;
                break;
            }
        }
        // True only when this user's ID is in the PIN-only list and the user is not in
        // getAllUsers(); otherwise false.
        return found ? !lock.getAllUsers().contains(this) : found;
    }

    public boolean isRFIDOnlyForLock(Lock lock) {
        String userID = getUserID();
        boolean found = false;
        for (EntryCodeUser u : lock.getRFIDOnlyEntryCodeUsers()) {
            if (u.getUserId().equals(userID)) {
                found = true;
                break;
            }
        }
        // True only when this user's ID is in the RFID-only list and the user is not in
        // getAllUsers(); otherwise false.
        return found ? !lock.getAllUsers().contains(this) : found;
    }

    public List<Lock> locks() {
        // Called on every use, so capability-less locks are re-read from the database each time;
        // the returned list is a copy.
        initLocks();
        return new ArrayList<>(locks.values());
    }

    /**
     * Cleans up database information associated with the user on logout.
     */
    public void logout() {
        // A mismatch is only logged; the cleanup below still runs.
        if (!isCurrentUser()) {
            LOG.error("Error - called logout() but not on User.currentUser()");
        }

        // Clearing the token first posts the LOGOUT event before the local data is removed.
        deleteAccessToken();

        LunaConfig.getConfig().clearDatabaseSyncTime();

        // Wipes the cached device, house, location, network, feature, keypad and rule tables; the
        // user table is not in this list.
        Delete.tables(LockCapabilitiesData.class, LockData.class, DoorbellData.class,
                HouseData.class, BridgeData.class, LunaConfig.class,
                UserLocation.class, DeviceLocation.class,
                DeviceNetwork.class, AppFeaturesModel.class, KeypadData.class,
                RuleData.class);

        // Drop the capabilities table to get rid of all the data.
        Schedulers.io().scheduleDirect(() -> Injector.getBackground().deviceCapabilityDao().dropTable());

        Prefs.logout();
        // The support SDK's session is the signed-in user's too: its next request signs in anew.
        if (AuthManager.instance != null) AuthManager.instance.invalidateAuthToken();

        // Clears the cached peripheral info and cancels the notifications the app has posted.
        PeripheralInfoCache.getInstance().clear();
        NotificationManagerCompat.from(Luna.getApp().getApplicationContext()).cancelAll();
    }

    public boolean owns(Lock lock) {
        return lock.hasOwner(this);
    }

    public boolean ownsAnyDoorbells() {
        // Returns true as soon as one doorbell passes the owner-or-invited check for this user.
        for (Doorbell doorbell : doorbells()) {
            if (doorbell.isOwnerOrInvited(this)) {
                return true;
            }
        }

        return false;
    }

    public boolean ownsAnyHouses() {
        for (House house : getHouses()) {
            if (isDefinedOwnerOf(house)) {
                return true;
            }
        }
        return false;
    }

    public boolean ownsAnyLocks() {
        for (Lock lock : locks()) {
            if (lock.getOwners().contains(this)) {
                return true;
            }
        }

        return false;
    }

    public void removeToken(AugustAccessPartner partner) {
        // The partner's name is lower-cased to match the key form hasToken() uses; subscribers are
        // notified even when no token was removed.
        if (tokens != null) {
            tokens.remove(partner.name.toLowerCase());
        }
        updateUserSubscribers();
    }

    /**
     * The email, first name, last name and phone setters notify userUpdates() observers; the
     * picture, thumbnail, ID, rules and flag setters do not.
     */
    public void setEmail(String email) {
        this.email = email;
        updateUserSubscribers();
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
        updateUserSubscribers();
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
        updateUserSubscribers();
    }

    public void setOrchestraEnrollment(boolean enrollment) {
        isEnrolledInOrchestra = enrollment;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        updateUserSubscribers();
    }

    @VisibleForTesting
    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    /**
     * Stores the given map as is; a null value is replaced by an empty map at the next getRules().
     */
    public void setRules(Map<String, Rule> rules) {
        this.rules = rules;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setUsedAutoUnlock(boolean usedAutolock) {
        usedAutoUnlock = usedAutolock;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    @Override
    public String toString() {
        // No separator sits between the ID and the name, e.g. ID "u1", name "Ann Lee" and no email
        // or phone give "u1Ann Lee,null,null".
        return getUserID() + fullName() + "," + email + "," + phoneNumber;
    }

    public UserInfo toUserInfo() {
        UserInfo userInfo = new UserInfo();
        userInfo.FirstName = firstName;
        userInfo.LastName = lastName;
        userInfo.PhoneNo = getPhoneNumber();
        userInfo.Email = email;
        userInfo.UserID = userID;
        userInfo.thumbnailUrl = thumbnailUrl;
        userInfo.pictureUrl = pictureUrl;
        // Tokens are rebuilt as a list; rule IDs are copied in the map's key order, and the rules
        // array stays null when there is no rule map.
        userInfo.tokens = getUserTokens();
        if (rules != null) {
            userInfo.rules = new String[rules.size()];
            int i = 0;
            for (String ruleID : rules.keySet()) {
                userInfo.rules[i] = ruleID;
                i++;
            }
        }
        return userInfo;
    }

    /**
     * Updates the identity information of the current user and send it to interested parties
     *
     * @param user User created from the server's user info
     */
    public void updateIdentityInfo(User user) {
        // Each field is taken from the server copy only when it is non-null; the enrollment flag
        // is always copied, and tokens and structures are taken by reference.
        this.firstName = user.firstName != null ? user.firstName : this.firstName;
        this.lastName = user.lastName != null ? user.lastName : this.lastName;
        this.pictureUrl = user.pictureUrl != null ? user.pictureUrl : this.pictureUrl;
        this.thumbnailUrl = user.thumbnailUrl != null ? user.thumbnailUrl : this.thumbnailUrl;
        this.email = user.email != null ? user.email : this.email;
        this.phoneNumber = user.phoneNumber != null ? user.phoneNumber : this.phoneNumber;
        this.userID = user.userID != null ? user.userID : this.userID;
        this.tokens = user.tokens != null ? user.tokens : this.tokens;
        this.nestStructures = user.nestStructures != null ? user.nestStructures : this.nestStructures;
        this.isEnrolledInOrchestra = user.isEnrolledInOrchestra;

        updateUserSubscribers();
    }

    public void updateLocale() {
        final Locale locale = LocaleUtils.currentLocale();
        // The local locale changes only after the server reports success; failures are logged at
        // debug level and leave it unchanged.
        AugustAPIClient.updateLocale(locale.getLanguage(), locale.getCountry())
                .subscribe(success -> {
                    if (success) {
                        augLocale.setCountry(locale.getCountry());
                        augLocale.setLanguage(locale.getLanguage());
                    }
                }, e -> LOG.debug("Error in updating augLocale to server :{}", e));
    }

    public Single<Boolean> updatePicture(Context context, Uri imageUri) {
        // After the upload, fetchInfo() re-reads the user so the new picture URLs reach this
        // object and the database; upload errors fail the Single, while fetch errors fall back to
        // cached data.
        return AugustAPIClient.uploadUserImage(context, userID, imageUri).flatMap(response ->
                this.fetchInfo()).map(user -> true);
    }

    public Lock.Role userRoleForLock(Lock lock) {
        // Checks run in this order, so a user who is both owner and guest is reported as OWNER;
        // null means no role on this lock.
        if (this.isOwnerForLock(lock)) {
            return Lock.Role.OWNER;
        } else if (this.isGuestForLock(lock)) {
            return Lock.Role.GUEST;
        } else if (this.isManagedForLock(lock) || this.isInvitedToLock(lock)) {
            return Lock.Role.MANAGED;
        } else {
            return null;
        }
    }

    /**
     * @return a flowable that gets called back when the user object mutates, at most once per second
     */
    public Flowable<User> userUpdates() {
        // The processor is seeded with this user, so each subscriber first receives the current
        // state.
        if (userUpdateSubject == null) {
            userUpdateSubject = BehaviorProcessor.create();
            userUpdateSubject.onNext(this);
        }
        // throttleLast emits only the latest user in each one-second window, so several setters
        // called in quick succession reach observers once.
        return userUpdateSubject.throttleLast(1, TimeUnit.SECONDS);
    }

    public void writeToDB(Collection<Lock> locks) {
        LOG.debug("Writing user {} to the database", getBestIdentifier());
        // This overload accepts any best identifier, including phone- or email-only users, while
        // writeToDB() below needs a user ID.
        if (getBestIdentifier() == null) {
            LOG.warn("Cannot save user without a userID");
        } else {
            new UserData(this, locks).save();
        }
    }

    public void writeToDB() {
        LOG.debug("Writing user {} to the database", userID);
        if (userID == null) {
            LOG.warn("Cannot save user without a userID");
        } else {
            new UserData(this).save();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the seven strings that {@link #User(Parcel)} reads, in the same order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(firstName);
        parcel.writeString(lastName);
        parcel.writeString(pictureUrl);
        parcel.writeString(thumbnailUrl);
        parcel.writeString(email);
        parcel.writeString(phoneNumber);
        parcel.writeString(userID);
    }

    public User(String userID) {
        // this() runs injection before the ID is set.
        this();
        this.userID = userID;
    }

    /**
     * Generates a {@link User} object from the basic parameters.
     */
    public User(String firstName, String lastName) {
        this();
        this.firstName = firstName;
        this.lastName = lastName;
    }

    /**
     * Attempts to construct a {@link User} from a {@link EntryCodeUser}.
     * <p>
     * Sets the bare minimum of the following fields:
     * <ul>
     * <li>{@link #firstName}</li>
     * <li>{@link #lastName}</li>
     * <li>{@link #userID}</li>
     * <li>{@link #phoneNumber}</li>
     * </ul>
     */
    public User(EntryCodeUser partialUser) {
        this();
        firstName = partialUser.getFirstName();
        lastName = partialUser.getLastName();
        userID = partialUser.getUserId();
        phoneNumber = partialUser.getPhone();
    }

    /**
     * Generates a {@link User} object from the {@code json} parameter.
     * If {@code json} is not a JSON object, no fields are read from it.
     */
    public User(JsonElement json) {
        this();

        // A non-object leaves every field at its default.
        if (!json.isJsonObject()) {
            LOG.debug("Attempted to create a user from an invalid JSON object: {}", json);
        } else {
            // Catch any parsing errors
            try {
                JsonObject userObj = json.getAsJsonObject();

                // Missing keys become empty strings rather than null, so updateIdentityInfo()
                // treats them as present values and copies them.
                email = AugustUtils.jsonOptGetAsString(userObj, "Email", "");
                phoneNumber = AugustUtils.jsonOptGetAsString(userObj, "PhoneNo", "");
                userID = AugustUtils.jsonOptGetAsString(userObj, "UserID", "");
                // Names are HTML-unescaped, e.g. "Tom &amp; Co" becomes "Tom & Co".
                firstName = HtmlEscape.unescapeHtml(AugustUtils.jsonOptGetAsString(userObj, "FirstName", ""));
                lastName = HtmlEscape.unescapeHtml(AugustUtils.jsonOptGetAsString(userObj, "LastName", ""));

                if (userObj.has("imageInfo")) {
                    JsonElement element = userObj.get("imageInfo");
                    if (element.isJsonObject()) {
                        JsonObject imageInfo = element.getAsJsonObject();
                        if (imageInfo.has("original")) {
                            // getAsJsonObject() throws if "original" is not an object; the catch
                            // below then stops parsing, keeping the fields set so far.
                            JsonObject original = imageInfo.getAsJsonObject("original");
                            if (!original.isJsonNull()) {
                                this.pictureUrl = AugustUtils.jsonOptGetAsString(original, "secure_url", "");
                            }
                        }
                        if (imageInfo.has("thumbnail")) {
                            JsonObject thumbnail = imageInfo.getAsJsonObject("thumbnail");
                            if (!thumbnail.isJsonNull()) {
                                this.thumbnailUrl = AugustUtils.jsonOptGetAsString(thumbnail, "secure_url", "");
                            }
                        }
                    }
                }

                if (userObj.has("tokens")) {
                    JsonElement tokensElement = userObj.get("tokens");
                    if (tokensElement.isJsonArray()) {
                        JsonArray tokensArray = tokensElement.getAsJsonArray();
                        for (JsonElement token : tokensArray) {

                            if (token.isJsonObject()) {
                                JsonObject tokenObj = token.getAsJsonObject();

                                if (tokenObj.has("type") && tokenObj.has("token")) {
                                    JsonElement typeElement = tokenObj.get("type");
                                    JsonElement tokenElement = tokenObj.get("token");

                                    if (typeElement.isJsonPrimitive() && tokenElement.isJsonPrimitive()) {
                                        // Only tokens whose type and token are both primitives are
                                        // kept; a repeated type overwrites the earlier token.
                                        this.tokens.put(typeElement.getAsString(), tokenElement.getAsString());
                                    }
                                }
                            }
                        }
                    }
                }

                if (userObj.has("locale")) {
                    JsonObject localeObj = userObj.get("locale").getAsJsonObject();
                    if (localeObj.has("language")) {
                        augLocale.setLanguage(localeObj.get("language").getAsString());
                    }
                    if (localeObj.has("country")) {
                        augLocale.setCountry(localeObj.get("country").getAsString());
                    }
                }

                // An absent key means not enrolled.
                this.isEnrolledInOrchestra = userObj.has("optedInToOrchestra") && userObj.get("optedInToOrchestra").getAsBoolean();
            } catch (Exception e) {
                LOG.error("Error parsing JSON into User Object. JSON: {}", json, e);
            }
        }
    }

    /**
     * Generates a {@link User} object from the response of a login operation.
     *
     * @param response {@link AugustAPIClient.LoginResponse} (as returned by API).
     */
    public User(AugustAPIClient.LoginResponse response) {
        this();
        this.firstName = HtmlEscape.unescapeHtml(response.FirstName);
        this.lastName = HtmlEscape.unescapeHtml(response.LastName);
        this.phoneNumber = response.getPhoneNumber();
        this.email = response.getEmail();
        this.userID = response.userId;
    }

    /**
     * Generates a {@link User} object from the provided {@code userInfo} parameter. Rules are loaded from the database.
     */
    public User(UserInfo userInfo) {
        this();
        this.firstName = userInfo.FirstName;
        this.lastName = userInfo.LastName;
        this.phoneNumber = userInfo.getPhoneNo();
        this.email = userInfo.getEmail();
        this.userID = userInfo.UserID;
        this.pictureUrl = userInfo.getPictureUrl();
        this.thumbnailUrl = userInfo.getThumbnailUrl();
        this.tokens = userInfo.getUserTokens();

        // Rule IDs without a stored Rule are skipped, so the map may hold fewer rules than
        // userInfo lists.
        this.rules = new HashMap<>();
        if (userInfo.rules != null) {
            for (String ruleID : userInfo.rules) {
                Rule rule = Rule.getFromDB(ruleID);
                if (rule != null) {
                    rules.put(ruleID, rule);
                }
            }
        }
    }

    /**
     * Generates a {@link User} object whose capabilities are determined by its corresponding {@link UserData} object.
     */
    public User(UserData info) {
        this();
        this.userID = info.getUserID();
        this.firstName = info.getFirstName();
        this.lastName = info.getLastName();
        this.phoneNumber = info.getPhone();
        this.email = info.getEmail();
        this.pictureUrl = info.getPictureUrl();
        this.thumbnailUrl = info.getPictureUrl();

        List<String> ruleIDs = info.getRuleIDs();
        this.rules = new HashMap<>(ruleIDs.size());
        for (String ruleID : ruleIDs) {
            Rule rule = Rule.getFromDB(ruleID);
            if (rule != null) {
                rules.put(ruleID, rule);
            }
        }

        // Copies the stored tokens into a new map, so later changes here do not reach the map info
        // returned.
        this.tokens = new HashMap<>(info.getTokens());
        this.usedAutoUnlock = info.hasUsedAutoUnlock();
    }

    public User(Parcel parcel) {
        // Reads the seven strings in writeToParcel() order. This constructor does not call this(),
        // so the repositories are not injected on a user rebuilt from a Parcel.
        this.firstName = parcel.readString();
        this.lastName = parcel.readString();
        this.pictureUrl = parcel.readString();
        this.thumbnailUrl = parcel.readString();
        this.email = parcel.readString();
        this.phoneNumber = parcel.readString();
        this.userID = parcel.readString();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {

        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Constructs an empty User object and injects its repositories.
     */
    public User() {
        Injector.getBackground().inject(this);
    }

    /**
     * Used to represent a {@link User} as JSON by the {@link User.UserInfo} class
     */
    public static class UserInfo implements Parcelable {

        /**
         * Rebuilds a UserInfo through the private Parcel constructor.
         */
        public static final Creator CREATOR = new Creator() {
            @Override
            public Object createFromParcel(Parcel parcel) {
                return new UserInfo(parcel);
            }

            @Override
            public UserInfo[] newArray(int size) {
                return new UserInfo[size];
            }
        };

        public String FirstName;
        public String LastName;
        public String UserID;

        public String PhoneNo;
        public String Email;
        public String UserType;

        public String pictureUrl;
        public String thumbnailUrl;

        /**
         * Raw image JSON read by getPictureUrl() and getThumbnailUrl() when the URL fields are
         * null.
         */
        public JsonObject imageInfo;

        /**
         * User Identifiers
         */
        public List<String> identifiers;

        /**
         * Starts empty so readTypedList() in the Parcel constructor has a list to fill.
         */
        public List<UserToken> tokens = new ArrayList<>();

        public String[] rules;

        /**
         * Not written to the Parcel.
         */
        public String password;

        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            UserInfo userInfo = (UserInfo)o;

            // Equality and the hash use only the user ID and the phone number; getPhoneNo() may
            // derive the number from identifiers.
            if (UserID != null ? !UserID.equals(userInfo.UserID) : userInfo.UserID != null)
                return false;
            return getPhoneNo() != null ? getPhoneNo().equals(userInfo.getPhoneNo()) : userInfo.getPhoneNo() == null;

        }

        @Override
        public int hashCode() {
            int result = UserID != null ? UserID.hashCode() : 0;
            result = 31 * result + (getPhoneNo() != null ? getPhoneNo().hashCode() : 0);
            return result;
        }

        /**
         * Returns the database identifier of the UserInfo, built from its phone number, or null without one.
         */
        public String getDatabaseIdentifer() {
            if (getPhoneNo() != null) {
                return 	"phone:" + getPhoneNo();
            }
            return null;
        }

        public String getEmail() {
            if (Email != null) {
                return Email;
            }

            if (identifiers != null) {
                // Falls back to the first identifier of the form "email:..."; the value found is
                // not stored in Email, unlike getPhoneNo().
                for (String id : identifiers) {
                    if (id.startsWith("email:")) {
                        return id.substring("email:".length());
                    }
                }
            }
            return null;
        }

        public String getPhoneNo() {
            if (PhoneNo != null) {
                return PhoneNo;
            }

            if (identifiers != null) {
                for (String id : identifiers) {
                    if (id.startsWith("phone:")) {
                        // Caches the number found in identifiers, e.g. "phone:123" sets PhoneNo to
                        // "123", so later calls and the Parcel output use it.
                        PhoneNo = id.substring("phone:".length());
                        return PhoneNo;
                    }
                }
            }
            return null;
        }

        public String getPictureUrl() {
            if (pictureUrl != null) {
                return pictureUrl;
            }

            // Without a URL field, reads imageInfo.original.url, or null when it is absent.
            JsonObject originJson = AugustUtils.jsonOptGetAsJsonObject(imageInfo, "original", new JsonObject());

            return AugustUtils.jsonOptGetAsString(originJson, "url", null);
        }

        public String getThumbnailUrl() {
            if (thumbnailUrl != null) {
                return thumbnailUrl;
            }

            JsonObject thumbJson = AugustUtils.jsonOptGetAsJsonObject(imageInfo, "thumbnail", new JsonObject());
            return AugustUtils.jsonOptGetAsString(thumbJson, "url", null);
        }

        /**
         * Returns a Map of the partner name => token values that are applicable to the current user.
         */
        public Map<String, String> getUserTokens() {
            if (tokens != null && !tokens.isEmpty()) {
                Map<String, String> tokenMap = new HashMap<>(tokens.size());
                // A repeated type keeps the last token in list order.
                for (int i=0, size=tokens.size(); i < size; i++) {
                    UserToken token = tokens.get(i);
                    tokenMap.put(token.type, token.token);
                }

                return tokenMap;
            } else {
                return new HashMap<>(0);
            }
        }

        public static class UserInfoJsonDeserializer implements JsonDeserializer<UserInfo> {
            @Override
            public UserInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {
                if (json == null) {
                    return null;
                }
                // Gson's getAsJsonObject() throws IllegalStateException for JSON that is not an
                // object.
                return new UserInfo(json.getAsJsonObject());
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Seven strings in a fixed order, then the token list; the private Parcel constructor
            // reads them back in the same order. pictureUrl, imageInfo, identifiers, rules and
            // password are not written.
            parcel.writeStringArray(new String[] {
                    this.FirstName, this.LastName, this.UserID, this.PhoneNo, this.Email,
                    this.UserType, thumbnailUrl
            });

            parcel.writeTypedList(this.tokens);
        }

        public static class UserToken implements Parcelable {
            public String type;
            public String token;

            private UserToken(String type, String token) {
                this.type = type;
                this.token = token;
            }

            private UserToken(Parcel in) {
                // Reads the two-element array written by writeToParcel(): type, then token.
                String[] data = new String[2];
                in.readStringArray(data);
                this.type = data[0];
                this.token = data[1];

            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                String[] data = new String[]{this.type, this.token};
                dest.writeStringArray(data);
            }

            public static final Creator<UserToken> CREATOR = new Creator<UserToken>() {
                @Override
                public UserToken createFromParcel(Parcel source) {
                    return new UserToken(source);
                }

                @Override
                public UserToken[] newArray(int size) {
                    return new UserToken[size];
                }
            };
        }

        public UserInfo() { }

        public UserInfo(JsonObject response) {
            // Reads only UserType, the names, image info, identifiers and rules; UserID, PhoneNo
            // and Email stay null, and the phone and email getters fall back to identifiers.
            this.UserType = AugustUtils.jsonOptGetAsString(response, "UserType", "");
            this.FirstName = HtmlEscape.unescapeHtml(AugustUtils.jsonOptGetAsString(response, "FirstName", ""));
            this.LastName = HtmlEscape.unescapeHtml(AugustUtils.jsonOptGetAsString(response, "LastName", ""));
            if (response.has("imageInfo")) {
                JsonObject json = response.getAsJsonObject("imageInfo");
                if (!json.isJsonNull() && json.isJsonObject()) {
                    imageInfo = json;
                }
            }
            if (response.has("identifiers")) {
                JsonArray jsonArray = response.get("identifiers").getAsJsonArray();
                if (!jsonArray.isJsonNull()) {
                    identifiers = new ArrayList<>(jsonArray.size());
                    for (JsonElement element : jsonArray) {
                        // Non-primitive identifiers are skipped.
                        if (element.isJsonPrimitive()) {
                            identifiers.add(element.getAsString());
                        }
                    }
                }
            }
            if (response.has("rules")) {
                JsonArray jsonArray = response.get("rules").getAsJsonArray();
                if (!jsonArray.isJsonNull()) {
                    rules = new String[jsonArray.size()];
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonElement temp = jsonArray.get(i);
                        // A JSON null entry leaves its slot null, so the array length matches the
                        // JSON array.
                        if (!temp.isJsonNull()) {
                            rules[i] = temp.getAsString();
                        }
                    }
                }
            }
        }

        private UserInfo(Parcel parcel) {
            // Reads the seven strings written by writeToParcel(), then appends the tokens to the
            // existing list.
            String[] data = new String[7];
            parcel.readStringArray(data);
            this.FirstName = data[0];
            this.LastName = data[1];
            this.UserID = data[2];
            this.PhoneNo = data[3];
            this.Email = data[4];
            this.UserType = data[5];
            this.thumbnailUrl = data[6];

            parcel.readTypedList(this.tokens, UserToken.CREATOR);
        }
    }
}
