/*
 * Keeps app-wide feature flags and configuration values as one row in a DBFlow table. create
 * parses a JSON object into a new instance, filling defaults for absent keys, and saves it; the
 * static accessors each call queryFromDB, which reads that row again on every call and falls back
 * to an unsaved default instance when none exists. Because save runs asynchronously, an accessor
 * called right after create can still see the previous row. getDeviceAmazonID maps a device type
 * and model to a stored identifier, with a built-in string when the stored one is null.
 */
package com.bradalia.luna.model.intermediary;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.bradalia.luna.Luna;
import com.bradalia.luna.database.AppSettingsDatabase;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.network.http.AugustAPIRestAdapter;
import com.bradalia.luna.ui.startup.LandingPage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.cache.ModelCache;
import com.raizlabs.android.dbflow.structure.cache.SparseArrayBasedCache;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Table(database = AppSettingsDatabase.class)
public class AppFeaturesModel extends BaseModel {
    private static final Logger LOG = LoggerFactory.getLogger(AppFeaturesModel.class);
    /**
     * Every instance's key defaults to this value, so each save overwrites the same row instead of
     * adding another.
     */
    private static final int PRIMARY_KEY = 702757713;

    /**
     * List of the different supported guest management versions that can be returned by the API.
     */
    @IntDef({GuestManagement.OLD, GuestManagement.V2})
    @Retention(RetentionPolicy.SOURCE)
    public @interface GuestManagement {
        // Fallback create uses for guestManagementVersion when the JSON key is absent.
        int OLD = 1;
        int V2 = 2;
    }
    public static boolean shouldAggressiveWakeup() {
        // Returns true regardless of the stored aggressiveWakeup column.
        return true;
    }

    /**
     * the list of supported Orchestra versions
     */
    @IntDef({OrchestraVersion.MVP, OrchestraVersion.V1})
    @Retention(RetentionPolicy.SOURCE)
    public @interface OrchestraVersion {
        int MVP = 0;
        // Fallback create uses for orchestraVersion when the key is absent; a row that was never
        // saved reads 0, which is MVP.
        int V1 = 1;
    }

    /**
     * Left at PRIMARY_KEY by default, including in the fallback instance queryFromDB returns.
     */
    @Column
    @PrimaryKey
    public int feature = PRIMARY_KEY;

    @Column
    public String premiumBaseDomain;

    @Column
    public String jupiterAmazonId;

    @Column
    public String marsAmazonId;

    @Column
    public String europaAmazonId;

    @Column
    public String galileoAmazonId;

    @Column
    public String callistoAmazonId;

    @Column
    public String titanAmazonId;

    @Column
    public String mars2AmazonId;

    @Column
    public String hydraAmazonId;

    @Column
    public String venusAmazonId;

    @Column
    public String mercuryAmazonId;

    @Column
    public boolean stagingBeta;

    @Column
    public boolean fastBridgeHeliosEnabled;

    @Column
    public boolean nsScanning;

    @Column
    public String forceWebRtcProtocol;

    @Column
    public boolean syncToLock;

    @Column
    public boolean isUJetEnabled;

    @Column
    public String group;

    @Column
    public String messagingProtocol;

    @Column
    public boolean aggressiveWakeup;

    /**
     * Filled from a float in create and read through getTcpWakeupTimeout, which replaces zero or
     * negative values with 30 000 ms.
     */
    @Column
    public long tcpWakeupTimeout;

    @Column
    public int hydraBatteryLevelRequired;

    @Column
    public int vulcanReconnectAttempts;

    /**
     * Held in seconds; getVulcanReconnectTimeoutMillis multiplies it by 1000.
     */
    @Column
    public int vulcanReconnectTimeout;

    @Column
    public String storesale;

    @Column
    public boolean titan;

    @Column
    public boolean terra;

    @Column
    public boolean isOrchestraEnabled;

    @Column
    @OrchestraVersion
    public int orchestraVersion;

    @Column
    public boolean spike;

    @Column
    public boolean isDebugModeEnabled;

    @Column
    public boolean securitySettings;

    @Column
    @Deprecated
    public boolean qrSetup;

    @Column
    @Deprecated
    public boolean qrSetupAugust;

    @Column
    @Deprecated
    public boolean qrSetupYale;

    @Column
    @Deprecated
    public boolean qrSetupYaleChina;

    @Column
    @Deprecated
    public boolean qrSetupPANPAN;

    @Column
    @Deprecated
    public boolean qrSetupGateman;

    @Column
    @Deprecated
    public boolean qrSetupGatemanChina;

    @Column
    @Deprecated
    public boolean lockSetupV2;

    @Column
    public boolean enableLockSettingV2;

    @Column
    public boolean enableOTAV2;

    @Column
    public boolean enableRenameFingerprint;

    @Column
    @GuestManagement
    @Deprecated
    public int guestManagementVersion;

    /**
     * Inverse of the JSON flag "disable-remote-aa".
     */
    @Column
    public boolean isRemoteLockingUnlockingUsed;

    @Column
    @Deprecated
    public boolean activityFeedV3_1;

    @Column
    @Deprecated
    public boolean activityFeedV4;

    @Column
    public boolean use3dots;


    @Override
    public boolean save() {
        // Hands the write to DBFlow's asynchronous queue, so this returns before the row is
        // written and readers may briefly see the old values.
        return async().save();
    }

    @Override
    public String toString() {
        // Not every column is printed, and some labels differ from the field names, e.g.
        // forceWebRtcProtocol appears as forceVideoProtocol.
        return "AppFeaturesModel{" +
                "'feature=" + feature + '\'' +
                ", premiumBaseDomain='" + premiumBaseDomain + '\'' +
                ", jupiterAmazonId='" + jupiterAmazonId + '\'' +
                ", marsAmazonId='" + marsAmazonId + '\'' +
                ", europaAmazonId='" + europaAmazonId + '\'' +
                ", galileoAmazonId='" + galileoAmazonId + '\'' +
                ", callistoAmazonId='" + callistoAmazonId + '\'' +
                ", titanAmazonId='" + titanAmazonId + '\'' +
                ", mars2AmazonId='" + mars2AmazonId + '\'' +
                ", venusAmazonId='" + venusAmazonId + '\'' +
                ", mercuryAmazonId='" + mercuryAmazonId + '\'' +
                ", stagingBeta='" + stagingBeta + '\'' +
                ", fastBridgeHeliosEnabled='" + fastBridgeHeliosEnabled + '\'' +
                ", nsScanning='" + nsScanning + '\'' +
                ", forceVideoProtocol='" + forceWebRtcProtocol + '\'' +
                ", syncToLock='" + syncToLock + '\'' +
                ", isUJetEnabled='" + isUJetEnabled + '\'' +
                ", group='" + group + '\'' +
                ", messagingProtocol='" + messagingProtocol + '\'' +
                ", aggressiveWakeup='" + aggressiveWakeup + '\'' +
                ", hydraBatteryLevelRequired='" + hydraBatteryLevelRequired + '\'' +
                ", vulcanReconnectAttempts='" + vulcanReconnectAttempts + '\'' +
                ", vulcanReconnectTimeout='" + vulcanReconnectTimeout + '\'' +
                ", storesale=" + storesale +
                "', showTitan=" + titan +
                "', showTerra=" + terra +
                "', isOrchestraEnabled=" + isOrchestraEnabled +
                "', orchestraVersion=" + orchestraVersion +
                "', isDebugModeEnabled=" + isDebugModeEnabled +
                "', securitySettings=" + securitySettings +
                "', qrsetup_august=" + qrSetupAugust +
                "', qrsetup_yale=" + qrSetupYale +
                "', qrsetup-yalechina=" + qrSetupYaleChina +
                "', qrsetup-panpan=" + qrSetupPANPAN +
                "', qrSetup_gateman=" + qrSetupGateman +
                "', enableLockSettingV2=" + enableLockSettingV2 +
                "', enableOTAV2=" + enableOTAV2 +
                "', enableRenameFingerprint=" + enableRenameFingerprint +
                "', remoteLockingUnlockingUsed=" + isRemoteLockingUnlockingUsed +
                "', use3dots=" + use3dots +
                '\'' +
                '}';
    }

    @Nullable
    private static JsonObject getJSON(JsonObject jsonObject, String key) {
        // Returns the value under key only when it is a nested JSON object; a null parent, an
        // absent key or any other value type gives null.
        if (jsonObject == null) {
            return null;
        }
        JsonElement jsonElement = jsonObject.get(key);
        if (jsonElement == null) {
            return null;
        }

        if (jsonElement.isJsonObject()) {
            return jsonElement.getAsJsonObject();
        }

        return null;
    }

    @Nullable
    private static String getString(JsonObject jsonObject, String key) {
        if (jsonObject == null) {
            return null;
        }

        JsonElement jsonElement = jsonObject.get(key);
        // An explicit JSON null arrives as a JsonNull element rather than Java null, hence the
        // second check.
        if (jsonElement == null || jsonElement.isJsonNull()) {
            return null;
        }

        // A nested object throws here instead of returning null.
        return jsonElement.getAsString();
    }

    /**
     * Shorthand that uses false as the default.
     */
    private static boolean getBoolean(JsonObject jsonObject, String key) {
        return getBoolean(jsonObject, key, false);
    }

    private static boolean getBoolean(JsonObject jsonObject, String key, boolean defaultBoolean) {
        if (jsonObject != null) {
            JsonElement jsonElement = jsonObject.get(key);
            // Gson converts a present value: true stays true, the string "true" gives true, and
            // other strings such as "yes" give false; an explicit JSON null is a JsonNull element,
            // passes this check and throws in getAsBoolean.
            if (jsonElement != null) {
                return jsonElement.getAsBoolean();
            }
        }
        return defaultBoolean;
    }

    private static float getFloat(JsonObject jsonObject, String key) {
        String value = getString(jsonObject, key);
        if (value == null) {
            // Float.MIN_VALUE is the smallest positive float, not the most negative; create casts
            // it to long, which gives 0, and getTcpWakeupTimeout turns that into its default.
            return Float.MIN_VALUE;
        }

        try {
            // Numbers reach this point as strings through getString, so both 1500 and "1500" parse
            // to 1500.0.
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            LOG.error("Error parsing key {} with value {}", key, value);
            return Float.MIN_VALUE;
        }
    }

    private static int getInteger(@Nullable JsonObject jsonObject, String key, int defaultValue) {
        // Returns defaultValue when the object is null or lacks key, or when the conversion throws
        // one of the caught exceptions, which are logged; a numeric string such as "12" converts
        // to 12.
        if (jsonObject != null && jsonObject.has(key)) {
            JsonElement jsonElement = jsonObject.get(key);
            if (jsonElement != null) {
                try {
                    return jsonElement.getAsInt();
                } catch (ClassCastException | IllegalStateException e) {
                    LOG.error(e.getLocalizedMessage());
                }
            }
        }

        return defaultValue;
    }

    private static AppFeaturesModel queryFromDB() {
        // Looks up the single row by its fixed key.
        AppFeaturesModel model = SQLite.select()
                .from(AppFeaturesModel.class)
                .where(AppFeaturesModel_Table.feature.eq(PRIMARY_KEY))
                .querySingle();

        // Never returns null: without a saved row the caller gets Java field defaults, not the
        // create defaults, e.g. vulcanReconnectAttempts reads 0 rather than 3 and orchestraVersion
        // reads 0 (MVP) rather than V1.
        return model == null ? new AppFeaturesModel() : model;
    }

    /**
     * Shared DBFlow model cache backed by a SparseArray, constructed with the argument 1 to match
     * the single-row table.
     */
    public static final ModelCache<AppFeaturesModel, SparseArray<AppFeaturesModel>> CACHE = new SparseArrayBasedCache<>(1);

    public static void create(JsonObject jsonObject) {
        // A null payload leaves the stored row untouched.
        if (jsonObject == null) {
            return;
        }

        // A fresh instance is filled instead of the stored row, so any key absent from this
        // payload resets its column to the default rather than keeping its earlier value.
        AppFeaturesModel model = new AppFeaturesModel();
        model.fastBridgeHeliosEnabled = getBoolean(jsonObject, "fastbridge-helios");
        model.premiumBaseDomain = getString(jsonObject, "subscription-domain");
        model.marsAmazonId = getString(jsonObject, "doorbell-asin");
        model.jupiterAmazonId = getString(jsonObject, "smartlock-asin");
        model.venusAmazonId = getString(jsonObject, "venus-asin");
        model.mercuryAmazonId = getString(jsonObject, "mercury-asin");
        model.mars2AmazonId = getString(jsonObject, "doorbell2-asin");
        model.hydraAmazonId = getString(jsonObject, "doorbell3-asin");
        model.europaAmazonId = getString(jsonObject, "smartlock3-europa-asin");
        model.galileoAmazonId = getString(jsonObject, "smartlock3-galileo-asin");
        model.callistoAmazonId = getString(jsonObject, "smartlock4-asin");
        model.titanAmazonId = getString(jsonObject, "smartlock5-asin");
        model.stagingBeta = getBoolean(jsonObject, "staging-beta", false);
        model.nsScanning = getBoolean(jsonObject, "nsScanning", false);
        model.syncToLock = getBoolean(jsonObject, "syncToLock", false);
        model.forceWebRtcProtocol = getString(jsonObject, "force_video_protocol");
        model.group = getString(jsonObject, "group");
        model.messagingProtocol = getString(jsonObject, "messagingProtocol");
        model.isUJetEnabled = getBoolean(jsonObject, "ujet", false);
        model.storesale = getString(jsonObject, "storesale");
        // Example: "tcpWakeupTimeout": 4500 gives 4500.0f and then 4500; an absent or unparseable
        // value gives Float.MIN_VALUE, which truncates to 0.
        model.tcpWakeupTimeout = (long) getFloat(jsonObject, "tcpWakeupTimeout");
        model.aggressiveWakeup = getBoolean(jsonObject, "aggressiveWakeup");
        model.hydraBatteryLevelRequired = getInteger(jsonObject, "hydraBatteryLevelRequired", Doorbell.HYDRA_DEFAULT_REQUIRED_MINIMUM_BATTERY_LEVEL);
        model.terra = getBoolean(jsonObject, "terra", false);
        model.titan = getBoolean(jsonObject, "titan", false);
        // Integer keys with non-zero defaults: an absent "vulcanReconnectAttempts" becomes 3 and
        // an absent "vulcanReconnectTimeout" becomes 35 seconds.
        model.vulcanReconnectAttempts = getInteger(jsonObject, "vulcanReconnectAttempts", 3);
        model.vulcanReconnectTimeout = getInteger(jsonObject, "vulcanReconnectTimeout", 35);
        model.isOrchestraEnabled = getBoolean(jsonObject, "orchestra", false);
        model.orchestraVersion = getInteger(jsonObject, "orchestraVersion", OrchestraVersion.V1);
        model.spike = getBoolean(jsonObject, "spike", false);
        model.isDebugModeEnabled = getBoolean(jsonObject, "debugmode", false);
        model.securitySettings = getBoolean(jsonObject, "securitySettings", false);
        model.qrSetup = getBoolean(jsonObject, "qrsetup", false);
        model.qrSetupAugust = getBoolean(jsonObject, "qrsetup-august", false);
        model.qrSetupYale = getBoolean(jsonObject, "qrsetup-yale", false);
        model.qrSetupYaleChina = getBoolean(jsonObject, "qrsetup-yalechina", false);
        model.qrSetupPANPAN = getBoolean(jsonObject, "qrsetup-panpan", false);
        model.qrSetupGateman = getBoolean(jsonObject, "qrsetup-gateman", false);
        model.qrSetupGatemanChina = getBoolean(jsonObject, "qrsetup-gatemanchina", false);
        model.lockSetupV2 = getBoolean(jsonObject, "lockSetupV2", false);
        model.enableLockSettingV2 = getBoolean(jsonObject, "enableLockSettingV2", false);
        model.enableOTAV2 = getBoolean(jsonObject, "enableOTAV2", false);
        model.enableRenameFingerprint = getBoolean(jsonObject, "enableRenameFingerprint", false);
        // Negated, so a payload without "disable-remote-aa" turns remote locking and unlocking on,
        // and a true value turns it off.
        model.isRemoteLockingUnlockingUsed = !getBoolean(jsonObject, "disable-remote-aa", false);
        model.activityFeedV3_1 = getBoolean(jsonObject, "activityFeedV3", false);
        model.activityFeedV4 = getBoolean(jsonObject, "activityFeedV4", false);
        model.use3dots = getBoolean(jsonObject, "use3dots", false);
        model.guestManagementVersion = getInteger(jsonObject, "guestManagementVersion", GuestManagement.OLD);

        // The class name in the format string is replaced with "AppFeatures" before logging; SLF4J
        // calls the model's toString only when debug logging is on.
        LOG.debug("updating AppFeaturesModel to:\n{}".replace("AppFeaturesModel", "AppFeatures"), model);

        // Goes through the overridden save, so the write happens asynchronously.
        model.save();
    }

    private static void switchEndpointFromFeature() {
        // Acts only while the API root is one of the two listed roots; any other root is left
        // alone.
        String currentEndPoint = AugustAPIRestAdapter.getApiRoot();
        String endpoint;
        switch (currentEndPoint) {
            case "https://api-cn.example/":
            case "https://api-cn-stage.example/":
                // Picks the staging root when the stored stagingBeta flag is set, otherwise the
                // production root.
                endpoint = queryFromDB().stagingBeta ? "https://api-cn-stage.example/" : "https://api-cn.example/";
                if (!currentEndPoint.equals(endpoint)) {
                    // The new root is stored before the process restart, which relaunches the app
                    // at LandingPage; nothing happens when the root already matches.
                    Prefs.setApiRoot(endpoint);
                    ProcessPhoenix.triggerRebirth(Luna.getApp(), new Intent(Luna.getApp(), LandingPage.class));
                }
        }
    }

//     --------  Convenience methods  --------

    public static boolean isActivityFeedV3Enabled() {
        // Each accessor from here on runs its own query through queryFromDB, so successive calls
        // reflect any save completed in between.
        return queryFromDB().activityFeedV3_1;
    }

    public static boolean isActivityFeedV4Enabled() {
        return queryFromDB().activityFeedV4;
    }

    public static boolean isSecuritySettings() {
        return queryFromDB().securitySettings;
    }

    public static boolean readyForTrackingSpike() {
        return queryFromDB().spike;
    }

    public static boolean shouldPromptSyncToLock() {
        return queryFromDB().syncToLock;
    }

    public static String getMessagingProtocol() {
        return queryFromDB().messagingProtocol;
    }

    public static boolean isNsScanning() {
        return queryFromDB().nsScanning;
    }

    public static boolean isUJetEnabled() {
        return queryFromDB().isUJetEnabled;
    }

    public static String getForcedVideoProtocol() {
        return queryFromDB().forceWebRtcProtocol;
    }

    public static String getGroupName() {
        return queryFromDB().group;
    }

    public static boolean isSaleEnabled() {
        // Any non-empty sale text enables the sale; null or "" disables it.
        return !TextUtils.isEmpty(queryFromDB().storesale);
    }

    public static String getSaleText() {
        return queryFromDB().storesale;
    }

    public static boolean isDebugModeEnabled() {
        return queryFromDB().isDebugModeEnabled;
    }

    public static long getTcpWakeupTimeout() {
        long timeout = queryFromDB().tcpWakeupTimeout;
        // Zero or negative values, including the 0 from an absent key or an unsaved row, fall back
        // to 30 000 ms; a stored 4500 returns 4500.
        if (timeout <= 0) {
            timeout = TimeUnit.SECONDS.toMillis(30);
        }
        return timeout;
    }

    public static boolean isLockFastBridgeEnabled(Lock lock) {
        // A lock whose capabilities do not report first August lock is always fast-bridge enabled;
        // for such a first lock the stored fastbridge-helios flag decides, and thanks to
        // short-circuiting the query runs only in that case.
        return !lock.getCapabilities().isFirstAugustLock() || queryFromDB().fastBridgeHeliosEnabled;
    }

    public static int getHydraBatteryLevelCutOff() {
        return queryFromDB().hydraBatteryLevelRequired;
    }

    public static String getDeviceAmazonID(AugDeviceType type, @Nullable AugDevice augDevice) {
        // Each branch returns the stored identifier for the device model, or a built-in identifier
        // when the stored one is null; an empty stored string is returned as it is.
        switch (type) {
            case LOCK:
                // A null device, or a lock type not listed below, falls through to the generic
                // lock identifier.
                if (augDevice != null) {
                    switch (augDevice.getAsLock().getType()) {
                        case Europa:
                            // Europa locks split on whether they are a Galileo bundle.
                            if (augDevice.getAsLock().isGalileoBundle()) {
                                String rsp = queryFromDB().galileoAmazonId;
                                return rsp == null ? "B0752V8D8D" : rsp;
                            }
                            String rsp = queryFromDB().europaAmazonId;
                            return rsp == null ? "B0765JNS2D" : rsp;
                        case Callisto:
                            rsp = queryFromDB().callistoAmazonId;
                            return rsp == null ? "B0752XNC8M" : rsp;
                        case Titan:
                            rsp = queryFromDB().titanAmazonId;
                            return rsp == null ? "B082VXRND2" : rsp;
                        default:
                            break;
                    }
                }

                String rsp = queryFromDB().jupiterAmazonId;
                return rsp == null ? "B0168IXO3M" : rsp;
            case DOORBELL:
                // A null device also skips the inner switch and falls through into the KEYPAD case
                // below.
                if (augDevice != null) {
                    Doorbell doorbell = augDevice.getAsDoorbell();
                    switch (doorbell.getDoorbellType()) {
                        case Mars1:
                            rsp = queryFromDB().marsAmazonId;
                            return rsp == null ? "B0168IXNLA" : rsp;
                        case Mars2:
                            rsp = queryFromDB().mars2AmazonId;
                            return rsp == null ? "B0751BHH45" : rsp;
                        case Hydra:
                            rsp = queryFromDB().hydraAmazonId;
                            return rsp == null ? "B07NDFV796" : rsp;
                        default:
                            break;
                    }
                }
                // unknown doorbells fall back to the keypad id
            case KEYPAD:
                rsp = queryFromDB().mercuryAmazonId;
                return rsp == null ? "B015SLMR1U" : rsp;
            case BRIDGE:
                rsp = queryFromDB().venusAmazonId;
                return rsp == null ? "B0168IXNFQ" : rsp;
            default:
                break;
        }
        // Reached for any device type without a case here.
        return null;
    }

    public static boolean showTitan() {
        return queryFromDB().titan;
    }

    public static boolean showTerra() {
        return queryFromDB().terra;
    }

    public static int getVulcanReconnectTimeoutMillis() {
        // The column is in seconds: the create default of 35 gives 35000, and an unsaved row gives
        // 0.
        return queryFromDB().vulcanReconnectTimeout * 1000;
    }

    public static int getVulcanReconnectAttempts() {
        return queryFromDB().vulcanReconnectAttempts;
    }

    public static boolean isOrchestraEnabled() {
        return queryFromDB().isOrchestraEnabled;
    }

    public static int getOrchestraVersion() {
        // An OrchestraVersion value: V1 when create saw no key, 0 (MVP) when no row has been
        // saved.
        return queryFromDB().orchestraVersion;
    }

    public static String getPremiumBaseDomain() {
        return queryFromDB().premiumBaseDomain;
    }

    public static boolean enableLockSettingV2() {
        return queryFromDB().enableLockSettingV2;
    }

    public static boolean enableRenameFingerprint() {
        return queryFromDB().enableRenameFingerprint;
    }

    public static boolean enableOTAV2() {
        return queryFromDB().enableOTAV2;
    }

    public static boolean isRemoteLockingUnlockingUsed() {
        // True unless the last saved payload set "disable-remote-aa" to true; false when no row
        // has been saved, since the Java default applies.
        return queryFromDB().isRemoteLockingUnlockingUsed;
    }

    public static boolean use3dots() {
        return queryFromDB().use3dots;
    }
}
