/*
 * Wraps one private SharedPreferences file behind static getters and setters for per-device
 * operation counters, update-dialog state, debug switches, tokens, promo and rating timestamps,
 * feedback flags and a set of lock IDs whose firmware updates are mandatory. init must run before
 * any other member is used, because every accessor reads the static prefs field and the firmware
 * lookups read the in-memory set that init loads. Each counter is bumped by a read through one
 * method and a write through another, so an increment is a read-modify-write with no locking. Most
 * writes use apply, which persists asynchronously; only the install ID is written with commit.
 */
package com.bradalia.luna.constants;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.Keypad;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.promt.promo.PromoKey;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static access to the app's shared preferences.
 */
public final class Prefs {

    /**
     * Used only when the mandatory firmware set actually changes.
     */
    public static final Logger logger = LoggerFactory.getLogger(Prefs.class);

    /**
     * Days subtracted from now to seed a promo request date that was never stored, so a first
     * check sees the last request as 25 days old.
     */
    public static final int INITIAL_SHIFT_TO_THE_PAST = 25;

    public static final int VERIFICATION_CODE_LENGTH = 6;

    /**
     * Only the first call takes effect; later calls keep the existing prefs and set, whatever
     * Context they pass. The application context is used, so the stored preferences never hold on
     * to a shorter-lived context.
     */
    public static void init(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("com.bradalia.luna", Context.MODE_PRIVATE);
            // Copied into a new HashSet because the set returned by getStringSet should not be
            // modified, and setFirmwareUpdateMandatory adds to and removes from this copy.
            mandatoryFirmwareUpdates = new HashSet<>(prefs.getStringSet("manadatoryFirmwareUpdateList", Collections.emptySet()));
        }
    }

    /**
     * Static so callers need no Context. It stays null until init, and tests may assign it
     * directly.
     */
    @VisibleForTesting
    public static SharedPreferences prefs;

    /**
     * Any type other than Mars1 or Mars2 shares the Hydra key, because default falls through into
     * the Hydra case. A null type throws NullPointerException from the switch.
     */
    public static String getSuccessCountKey(Doorbell.DoorbellType doorbellType) {
        switch (doorbellType) {
            case Mars1:
                return "mars.callCount.success";
            case Mars2:
                return "mars.callCount.success2";
            default:
            case Hydra:
                return "mars.callCount.success3";
        }
    }

    /**
     * Mirrors getSuccessCountKey with the total-count keys. The two must stay paired, because
     * getTotalDoorbellCalls compares the values under both keys for the same type.
     */
    public static String getTotalCountKey(Doorbell.DoorbellType doorbellType) {
        switch (doorbellType) {
            case Mars1:
                return "mars.callCount.total";
            case Mars2:
                return "mars.callCount.total2";
            default:
            case Hydra:
                return "mars.callCount.total3";
        }
    }

    /**
     * Reads the current value through getSuccessfulDeviceOperations and writes it plus one, so
     * both methods must agree on keys. For example, a Callisto lock with opCount4 = 7 becomes 8.
     * Lock and keypad counts change only when a device is given and reports itself as a lock.
     * Doorbell and chime counts need a device that reports itself as a doorbell. Bridge counts
     * ignore the device, and other types are ignored.
     */
    public static void incrementSuccessfulDeviceOperations(AugDeviceType augDeviceType, @Nullable AugDevice device) {
        switch (augDeviceType) {
            case LOCK:
            case KEYPAD: {
                if (device != null && device.isLock()) {
                    final String countKey;
                    switch (device.getAsLock().getType()) {
                        case Europa:
                            countKey = "opCount3";
                            break;
                        case Callisto:
                            countKey = "opCount4";
                            break;
                        case UnityGen1:
                            countKey = "opCount5";
                            break;
                        case Terra:
                        default:
                            countKey = "opCount";
                            break;
                    }
                    // The read passes the same device, so it targets the same per-type key; with a
                    // null device the read would instead return the sum of all four lock counters.
                    prefs.edit().putInt(countKey, getSuccessfulDeviceOperations(augDeviceType, device) + 1).apply();
                    // Zero marks an unset date, so the install date is stamped at the first
                    // counted lock operation and left alone after that.
                    if (getLockInstallDate() == 0L)  setLockInstallDate(System.currentTimeMillis());
                }
                break;
            }
            case BRIDGE:
                // getSuccessfulDeviceOperations ignores the device for BRIDGE, so this reads and
                // writes the same single key.
                prefs.edit().putInt("venus.operation.success", getSuccessfulDeviceOperations(augDeviceType, device) + 1).apply();
                break;
            case DOORBELL:
            case CHIME:
                if (device != null && device.isDoorbell()) {
                    // The key follows the doorbell type, so a Mars2 doorbell bumps the success2
                    // counter.
                    prefs.edit().putInt(getSuccessCountKey(device.getAsDoorbell().getDoorbellType()), getSuccessfulDeviceOperations(augDeviceType, device) + 1).apply();
                }
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unused")
    public static long getLockInstallDate() {
        // Zero means no install date has been recorded.
        return prefs.getLong("installDate", 0L);
    }

    public static void setLockInstallDate(long lockInstallDate) {
        prefs.edit().putLong("installDate", lockInstallDate).apply();
    }

    /**
     * With a null device, the lock/keypad and doorbell/chime branches return the sum of every
     * model's counter. For example, opCount = 2 and opCount3 = 3 give 5 for LOCK.
     */
    public static int getSuccessfulDeviceOperations(AugDeviceType augDeviceType) {
        return getSuccessfulDeviceOperations(augDeviceType, null);
    }

    public static String getVersionServerNewest() {
        // Empty string when no version has been stored.
        return prefs.getString("version.serverNewest", "");
    }

    public static void setVersionServerNewest(String version) {
        Prefs.prefs.edit().putString("version.serverNewest", version).apply();
    }

    public static long getVersionShowUpdateDialogTime() {
        return prefs.getLong("version.showUpdateDialogTime", 0);
    }

    public static void setVersionShowUpdateDialogTime(long millis) {
        Prefs.prefs.edit().putLong("version.showUpdateDialogTime", millis).apply();
    }

    public static String getVersionHideUpdateDialog() {
        return prefs.getString("version.hideUpdateDialog", "");
    }

    public static void setVersionHideUpdateDialog(String version) {
        Prefs.prefs.edit().putString("version.hideUpdateDialog", version).apply();
    }

    /**
     * The key includes the keypad ID, so each keypad keeps its own flag, which is false until set.
     */
    public static boolean getShownUpdateDialogFor(Keypad keypad) {
        return prefs.getBoolean("dialog_update_" + keypad.getID(), false);
    }

    public static void setShownUpdateDialogFor(Keypad keypad, boolean isHidden) {
        prefs.edit().putBoolean("dialog_update_" + keypad.getID(), isHidden).apply();
    }

    public static void setShouldShowAvrUpsell(boolean show) {
        prefs.edit().putBoolean("doorbell.avr.shown", show).apply();
    }

    /**
     * Reads the same key its setter writes, and defaults to false.
     */
    public static boolean shouldShowAvrUpsell() {
        return prefs.getBoolean("doorbell.avr.shown", false);
    }

    /**
     * Does nothing for null or non-doorbell input. Reading through getTotalDoorbellCalls first
     * repairs a missing or lagging total before the increment: a missing total with 4 successes is
     * stored as 4 and then as 5.
     */
    public static void incrementTotalDoorbellCalls(Doorbell doorbell) {
        if (doorbell != null && doorbell.isDoorbell()) {
            int numberOfCalls = getTotalDoorbellCalls(doorbell);
            setTotalDoorbellCalls(doorbell, numberOfCalls + 1);
        }
    }

    /**
     * Keeps the total at least as large as the success count for that type. A missing total, read
     * as -1, is seeded from the success count and stored. A stored total below the success count
     * is raised to it; for example, total 3 with success 5 stores and returns 5. Null or
     * non-doorbell input returns 0 and writes nothing.
     */
    public static int getTotalDoorbellCalls(@NonNull Doorbell doorbell) {
        if (doorbell != null && doorbell.isDoorbell()) {
            int totalOperation = prefs.getInt(getTotalCountKey(doorbell.getDoorbellType()), -1);
            //Handle the default case
            if (totalOperation == -1) {
                int successfulOperations = getSuccessfulDeviceOperations(AugDeviceType.DOORBELL, doorbell);
                setTotalDoorbellCalls(doorbell, successfulOperations);
                return successfulOperations;
            } else {
                //Check the success count, if that is higher than the total, then set the success count as the total and return that
                int success = prefs.getInt(getSuccessCountKey(doorbell.getDoorbellType()), -1);
                if (success > totalOperation) {
                    setTotalDoorbellCalls(doorbell, success);
                    return success;
                } else {
                    return totalOperation;
                }
            }
        }
        return 0;
    }

    public static void setTotalDoorbellCalls(Doorbell doorbell, int totalCalls) {
        // Overwrites with no comparison, so a value below the success count can be stored; the
        // next getTotalDoorbellCalls raises it again.
        prefs.edit().putInt(getTotalCountKey(doorbell.getDoorbellType()), totalCalls).apply();
    }

    /**
     * With a device, returns one model's counter. Lock and keypad map Europa, Callisto and
     * UnityGen1 to their own keys, while Terra and unlisted types share opCount. Chime and
     * doorbell use the success key for the device's doorbell type. Bridge ignores the device, and
     * any other type returns 0. Missing keys read as 0, so with only opCount3 = 2 stored, a null
     * device gives 2.
     */
    public static int getSuccessfulDeviceOperations(AugDeviceType augDeviceType, @Nullable AugDevice device) {
        switch (augDeviceType) {
            case LOCK:
            case KEYPAD: {
                if (device != null) {
                    switch (device.getAsLock().getType()) {
                        case Europa:
                            return prefs.getInt("opCount3", 0);
                        case Callisto:
                            return prefs.getInt("opCount4", 0);
                        case UnityGen1:
                            return prefs.getInt("opCount5", 0);
                        case Terra:
                        default:
                            return prefs.getInt("opCount", 0);
                    }
                } else {
                    return prefs.getInt("opCount3", 0) +
                            prefs.getInt("opCount4", 0) +
                            prefs.getInt("opCount5", 0) +
                            prefs.getInt("opCount", 0);
                }
            }
            case BRIDGE:
                return prefs.getInt("venus.operation.success", 0);
            case CHIME:
            case DOORBELL:
                if (device != null)
                    return prefs.getInt(getSuccessCountKey(device.getAsDoorbell().getDoorbellType()), 0);
                // Sums the three keys that getSuccessCountKey can return.
                return prefs.getInt(getSuccessCountKey(Doorbell.DoorbellType.Mars1), 0) +
                        prefs.getInt(getSuccessCountKey(Doorbell.DoorbellType.Mars2), 0) +
                        prefs.getInt(getSuccessCountKey(Doorbell.DoorbellType.Hydra), 0);
            default:
                return 0;
        }
    }

    /**
     * Each debug switch from here through setDisableFirmwareUpdates reads as false until written.
     */
    public static void setLogServerResponses(boolean checked) {
        prefs.edit().putBoolean("debug.logServerResponses", checked).apply();
    }

    public static boolean getLogServerResponses() {
        return prefs.getBoolean("debug.logServerResponses", false);
    }

    public static boolean getZhugeLiveDebug() {
        return prefs.getBoolean("debug.zhugeLiveDebug", false);
    }

    public static void setZhugeLiveDebug(boolean checked) {
        prefs.edit().putBoolean("debug.zhugeLiveDebug", checked).apply();
    }

    public static boolean getShowToast() {
        return prefs.getBoolean("debug.showToast", false);
    }

    public static void setShowToast(boolean checked) {
        prefs.edit().putBoolean("debug.showToast", checked).apply();
    }

    public static boolean getChooseLock() {
        return prefs.getBoolean("debug.chooseLock", false);
    }

    public static void setChooseLock(boolean checked) {
        prefs.edit().putBoolean("debug.chooseLock", checked).apply();
    }

    public static boolean getDebugNativeAuthenticationDisabled() {
        return prefs.getBoolean("debug.nativeAuthenticationDisabled", false);
    }

    public static void setDebugNativeAuthenticationDisabled(boolean disabled) {
        prefs.edit().putBoolean("debug.nativeAuthenticationDisabled", disabled).apply();
    }


    public static boolean getDisableFirmwareUpdates() {
        return prefs.getBoolean("debug.disableFirmwareUpdates", false);
    }

    public static void setDisableFirmwareUpdates(boolean disabled) {
        prefs.edit().putBoolean("debug.disableFirmwareUpdates", disabled).apply();
    }

    public static void setUjetAuthToken(String value) {
        prefs.edit().putString("authToken", value).apply();
    }

    public static String getUjetAuthToken() {
        // Null until set; logout removes this key.
        return prefs.getString("authToken", null);
    }

    /**
     * commit writes synchronously and reports the result, unlike the apply calls used elsewhere.
     * The lint suppression covers that choice.
     */
    @SuppressLint("ApplySharedPref")
    public static void setInstallID(String installID) {
        prefs.edit().putString("installID", installID).commit();
    }

    /**
     * Generates and stores a random UUID on the first call, then returns whatever is stored. The
     * ID therefore stays fixed until the key is removed, and logout leaves it in place.
     */
    public static String getInstallID() {
        String installId = prefs.getString("installID", null);
        if (installId == null) {
            setInstallID(UUID.randomUUID().toString());
        }
        // Rereads storage instead of returning the new UUID, so the result is always the stored
        // value.
        return prefs.getString("installID", null);
    }

    public static String getApiRoot(String defaultApiRoot) {
        // The caller's default is returned when no override is stored.
        return prefs.getString("debug.apiRoot", defaultApiRoot);
    }

    public static void setApiRoot(String apiRoot) {
        prefs.edit().putString("debug.apiRoot", apiRoot).apply();
    }

    /** The root of a device's own access point, at its fixed address unless a test points it at this machine. */
    public static String getDeviceRoot(String defaultRoot) {
        return prefs.getString("debug.deviceRoot", defaultRoot);
    }

    /** The public key (hex) that a debug.apiRoot on this machine is pinned to. */
    public static String getApiPubKey(String defaultPubKey) {
        return prefs.getString("debug.apiPubKey", defaultPubKey);
    }

    public static void setApiPubKey(String pubKey) {
        prefs.edit().putString("debug.apiPubKey", pubKey).apply();
    }

    public static void setMessageToken(String value) {
        prefs.edit().putString("refreshedToken", value).apply();
    }

    public static String getMessageToken() {
        // Null until setMessageToken runs; logout keeps it.
        return prefs.getString("refreshedToken", null);
    }

    public static boolean getForceOffline() {
        return prefs.getBoolean("debug.forceOffline", false);
    }

    public static void setForceOffline(boolean checked) {
        prefs.edit().putBoolean("debug.forceOffline", checked).apply();
    }

    public static boolean getRemoteLogStaging() {
        return prefs.getBoolean("debug.remotelogging", false);
    }

    public static void setRemoteLogStaging(boolean checked) {
        prefs.edit().putBoolean("debug.remotelogging", checked).apply();
    }

    /**
     * Zero is treated as unset. An unset date is stored as 25 days before now, so the first call
     * returns that past time rather than the epoch.
     */
    public static DateTime getLastPromoRequestDate() {
        if (prefs.getLong("promo.request", 0L) == 0) {
            long lastRequestTime = DateTime.now().minusDays(INITIAL_SHIFT_TO_THE_PAST).getMillis();
            prefs.edit().putLong("promo.request", lastRequestTime).apply();
        }
        return new DateTime(prefs.getLong("promo.request", 0L));
    }

    /**
     * Seeds an unset promo key at 25 days ago and writes the same time to the shared promo.request
     * key, overwriting whatever that key held.
     */
    public static DateTime getLastPromoRequestDate(PromoKey promoKey) {
        if (prefs.getLong(promoKey.key, 0L) == 0) {
            long lastRequestTime = DateTime.now().minusDays(INITIAL_SHIFT_TO_THE_PAST).getMillis();
            prefs.edit().putLong(promoKey.key, lastRequestTime)
                    .putLong("promo.request", lastRequestTime).apply();
        }
        return new DateTime(prefs.getLong(promoKey.key, 0L));
    }

    /**
     * Stamps now on both keys, so getLastPromoRequestDate() with no argument reflects the latest
     * request for any promo.
     */
    public static void setLastPromoRequestDate(PromoKey promoKey) {
        long lastRequestTime = System.currentTimeMillis();
        prefs.edit().putLong(promoKey.key, lastRequestTime).putLong("promo.request", lastRequestTime).apply();
    }

    public static long getBatteryAlertSnoozeForLock(@NonNull Lock lock) {
        // Key is the prefix joined with the lock ID; -1 means never snoozed.
        return prefs.getLong("lowBatteryAlertSnooze".concat(lock.getID()), -1);
    }

    /**
     * The IntRange lower bound keeps stored values apart from the -1 unset marker.
     */
    public static void setBatteryAlertSnoozedForLock(@NonNull Lock lock, @IntRange(from = 1) long snoozeUntil) {
        prefs.edit().putLong("lowBatteryAlertSnooze".concat(lock.getID()), snoozeUntil).apply();
    }

    /*
     * Returns the last time a rating was requested
     * */
    public static DateTime getLastRatingRequestDate() {
        // Unlike the promo dates, an unset value is seeded with now, so the first call reports a
        // request at the current time.
        if (prefs.getLong("amazon.request", 0L) == 0) {
            long lastRequestTime = DateTime.now().getMillis();
            prefs.edit().putLong("amazon.request", lastRequestTime).apply();
        }
        return new DateTime(prefs.getLong("amazon.request", 0L));
    }

    /*
     * Stores the given time for the promo key
     * */
    public static void doNotShowPromo(PromoKey promoKey, long time) {
        // Writes only the promo's own key and leaves promo.request alone. Any nonzero time also
        // stops getLastPromoRequestDate(promoKey) from reseeding that key.
        prefs.edit().putLong(promoKey.key, time).apply();
    }


    public static long setLastRatingRequestDate() {
        long lastRequestTime = System.currentTimeMillis();
        // The stored value is returned so callers use exactly the timestamp that was written.
        prefs.edit().putLong("amazon.request", lastRequestTime).apply();
        return lastRequestTime;
    }

    /**
     * Each listed type has its own flag, which defaults to true, so feedback is asked for until
     * the flag is set false. Types with no case return false; placing default first does not
     * change which cases match.
     */
    public static boolean shouldAskForDeviceFeedback(AugDeviceType deviceType) {
        switch (deviceType) {
            default:
                return false;
            case DOORBELL:
                return prefs.getBoolean("mars.askForFeedback", true);
            case KEYPAD:
                return prefs.getBoolean("mercury.askForFeedback", true);
            case BRIDGE:
                return prefs.getBoolean("venus.askForFeedback", true);
            case LOCK:
                return prefs.getBoolean("askForFeedback", true);
            case CHIME:
                return prefs.getBoolean("nix.askForFeedback", true);
        }
    }

    /**
     * Unlisted types write nothing. The keys must match those read in shouldAskForDeviceFeedback.
     */
    public static void setAskForDeviceFeedback(AugDeviceType deviceType, boolean shouldAsk) {
        switch (deviceType) {
            default:
                break;
            case DOORBELL:
                prefs.edit().putBoolean("mars.askForFeedback", shouldAsk).apply();
                break;
            case BRIDGE:
                prefs.edit().putBoolean("venus.askForFeedback", shouldAsk).apply();
                break;
            case CHIME:
                prefs.edit().putBoolean("nix.askForFeedback", shouldAsk).apply();
                break;
            case KEYPAD:
                prefs.edit().putBoolean("mercury.askForFeedback", shouldAsk).apply();
                break;
            case LOCK:
                prefs.edit().putBoolean("askForFeedback", shouldAsk).apply();
                break;
        }
    }

    public static boolean shouldAskForLunaFeedback() {
        // Defaults to true until set.
        return prefs.getBoolean("luna.askForFeedback", true);
    }

    public static void setAskForLunaFeedback(boolean shouldAsk) {
        prefs.edit().putBoolean("luna.askForFeedback", shouldAsk).apply();
    }

    // in-memory copy of the stored set, so lookups stay cheap
    public static Set<String> mandatoryFirmwareUpdates;

    /**
     * Reads only the in-memory set, so it needs init first and sees changes from
     * setFirmwareUpdateMandatory at once.
     */
    public static boolean isFirmwareUpdateMandatory(String lockId) {
        return mandatoryFirmwareUpdates.contains(lockId);
    }

    public static void setFirmwareUpdateMandatory(String lockId, boolean isMandatory) {
        // add and remove report whether the set changed, so repeating a call with the same value
        // writes nothing.
        boolean didChange = isMandatory ? mandatoryFirmwareUpdates.add(lockId) : mandatoryFirmwareUpdates.remove(lockId);
        // only if we successfully changed our data should we update
        if (didChange) {
            logger.debug("Saving change to mandatory firmware update entry for {} {}", lockId, isMandatory);
            // The whole set is written back under the key that init reads.
            prefs.edit().putStringSet("manadatoryFirmwareUpdateList", mandatoryFirmwareUpdates).apply();
        }
    }

    /**
     * Drops what belongs to the signed-in user: the support token and the lock-capabilities sync.
     * The device's own settings (install ID, debug settings, API root, push token) stay.
     */
    public static void logout() {
        prefs.edit().remove("authToken").remove("lockCapsSynced").apply();
    }

    public static void setLockCapabilitiesSynced(boolean lockCapabilitiesSynced) {
        // logout removes this key, so it reads false afterward.
        prefs.edit().putBoolean("lockCapsSynced", lockCapabilitiesSynced).apply();
    }

    public static boolean isLockCapabilitiesSynced() {
        return prefs.getBoolean("lockCapsSynced", false);
    }
}
