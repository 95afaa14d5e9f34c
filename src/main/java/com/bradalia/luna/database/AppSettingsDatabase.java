/*
 * Holds the settings database's name and schema version, plus the DBFlow alter-table migrations
 * that bring an older installed copy up to the current schema. Each nested class is bound to one
 * model's table, AppFeaturesModel or LunaConfig, through the Class handed to its constructor. The
 * constructor queues ADD COLUMN steps with addColumn, each with an SQLite storage class. When a
 * migration runs, DBFlow issues ALTER TABLE ... ADD COLUMN statements for the queued names on that
 * table, and SQLite gives rows already stored NULL in each new column. The classes hold no state
 * and do not call one another.
 */
package com.bradalia.luna.database;

import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.system.LunaConfig;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * The database of the app's own settings: the app features that the server sends and the
 * login configuration.
 *
 * Each migration below upgrades an installed database to the version it is registered for (see
 * AppSettingsDatabaseAppSettingsDatabase_Database). Column migrations add the columns of the model's current fields; those
 * whose columns belong to fields that the models no longer hold add nothing.
 */
public class AppSettingsDatabase {

    public static final String NAME = "AppSettingsDatabase";

    /**
     * Current schema version. Going by SQLite's user_version scheme that DBFlow's open helper
     * follows, a stored database below this number is upgraded when it is opened.
     */
    public static final int VERSION = 99;

    /**
     * Adds the INTEGER column enableRenameFingerprint to AppFeaturesModel's table. Rows saved
     * before the upgrade read NULL there until they are written again, because the column is added
     * with no default.
     */
    public static class RenameFingerprintForAPAC extends AlterTableMigration<AppFeaturesModel> {
        public RenameFingerprintForAPAC(Class<AppFeaturesModel> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "enableRenameFingerprint");
        }
    }

    /**
     * Queues enableLockSettingV2 and then enableOTAV2 as INTEGER columns. SQLite's ALTER TABLE
     * adds only one column per statement, so each becomes its own ADD COLUMN, run in the order
     * queued here.
     */
    public static class LockSettingV2AndOTAV2ForAPAC extends AlterTableMigration<AppFeaturesModel> {
        public LockSettingV2AndOTAV2ForAPAC(Class<AppFeaturesModel> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "enableLockSettingV2");
            addColumn(SQLiteType.INTEGER, "enableOTAV2");
        }
    }

    /**
     * Bound to the AppFeaturesModel table with neither a rename nor a column queued, so running it
     * sends no statement to SQLite.
     */
    public static class TitanPromoMigration extends AlterTableMigration<AppFeaturesModel> {
        public TitanPromoMigration(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    /**
     * Adds INTEGER use3dots to AppFeaturesModel's table. The model field must map to this exact
     * column name, because DBFlow matches columns by name and not by the migration's class name.
     */
    public static class ClearThreeDotsUi extends AlterTableMigration<AppFeaturesModel> {
        public ClearThreeDotsUi(Class<AppFeaturesModel> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "use3dots");
        }
    }

    /**
     * Adds messagingProtocol with TEXT affinity. SQLite stores any number written here as text,
     * and rows that existed before the upgrade hold NULL.
     */
    public static class MessagingProtocolMigration extends AlterTableMigration<AppFeaturesModel> {
        public MessagingProtocolMigration(Class<AppFeaturesModel> table) {
            super(table);
            addColumn(SQLiteType.TEXT, "messagingProtocol");
        }
    }

    /**
     * Adds the INTEGER column activityFeedV4. Only the string passed to addColumn reaches the
     * schema, so the class name has no effect on what is created.
     */
    public static class ActivityFeedV2 extends AlterTableMigration<AppFeaturesModel> {
        public ActivityFeedV2(Class<AppFeaturesModel> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "activityFeedV4");
        }
    }

    /**
     * Adds INTEGER isRemoteLockingUnlockingUsed to AppFeaturesModel's table. Rows saved before the
     * upgrade hold NULL in it.
     */
    public static class RemoteOperationSuperFast extends AlterTableMigration<AppFeaturesModel> {
        public RemoteOperationSuperFast(Class<AppFeaturesModel> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "isRemoteLockingUnlockingUsed");
        }
    }

    /**
     * Adds INTEGER isDebugModeEnabled to AppFeaturesModel's table. It is added as a plain column
     * with no default and no NOT NULL constraint.
     */
    public static class DebugModeVersionMigration extends AlterTableMigration<AppFeaturesModel> {
        public DebugModeVersionMigration(Class<AppFeaturesModel> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "isDebugModeEnabled");
        }
    }

    /**
     * Adds securitySettings with INTEGER affinity. SQLite converts numeric text written to it into
     * integers, and it still accepts other kinds of value in an ordinary table.
     */
    public static class SecuritySettingsMigration extends AlterTableMigration<AppFeaturesModel> {
        public SecuritySettingsMigration(Class<AppFeaturesModel> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "securitySettings");
        }
    }

    /**
     * Adds INTEGER orchestraVersion to AppFeaturesModel's table.
     */
    public static class OrchestraVersionMigration extends AlterTableMigration<AppFeaturesModel> {
        public OrchestraVersionMigration(Class<AppFeaturesModel> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "orchestraVersion");
        }
    }

    /**
     * Targets LunaConfig's table rather than AppFeaturesModel's, because the type argument and the
     * Class passed to super decide which table the ALTER TABLE names. isISSsynced is therefore
     * created there.
     */
    public static class IsISSsyncedMigration extends AlterTableMigration<LunaConfig> {
        public IsISSsyncedMigration(Class<LunaConfig> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "isISSsynced");
        }
    }

    /**
     * Adds INTEGER isOrchestraEnabled to AppFeaturesModel's table.
     */
    public static class IsOrchestraEnabledMigration extends AlterTableMigration<AppFeaturesModel> {
        public IsOrchestraEnabledMigration(Class<AppFeaturesModel> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "isOrchestraEnabled");
        }
    }

    /**
     * Adds the INTEGER column activityFeedV3_1, whose name, underscore included, is used exactly
     * as written.
     */
    public static class UseActivityFeedV3Migration extends AlterTableMigration<AppFeaturesModel> {
        public UseActivityFeedV3Migration(Class<AppFeaturesModel> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "activityFeedV3_1");
        }
    }

    /**
     * Adds INTEGER spike to AppFeaturesModel's table.
     */
    public static class SpikesMigration extends AlterTableMigration<AppFeaturesModel> {
        public SpikesMigration(Class<AppFeaturesModel> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "spike");
        }
    }

    /**
     * Adds vulcanReconnectAttempts and then vulcanReconnectTimeout, both INTEGER. These are two
     * separate statements, and both columns start as NULL in existing rows.
     */
    public static class VulcanReconnectOptionsMigration extends AlterTableMigration<AppFeaturesModel> {
        public VulcanReconnectOptionsMigration(Class<AppFeaturesModel> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "vulcanReconnectAttempts");
            addColumn(SQLiteType.INTEGER, "vulcanReconnectTimeout");
        }
    }

    /**
     * Adds titan and terra as two INTEGER columns, created in that order.
     */
    public static class ShowTitanAndTerra extends AlterTableMigration<AppFeaturesModel> {
        public ShowTitanAndTerra(Class<AppFeaturesModel> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "titan");
            addColumn(SQLiteType.INTEGER, "terra");
        }
    }

    /**
     * Adds INTEGER hydraBatteryLevelRequired to AppFeaturesModel's table. The similarly named
     * HydraBatteryLevelRequiredMigration below is bound to LunaConfig and queues nothing.
     */
    public static class HydraBatteryLevelRequiredMigration2 extends AlterTableMigration<AppFeaturesModel> {
        public HydraBatteryLevelRequiredMigration2(Class<AppFeaturesModel> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "hydraBatteryLevelRequired");
        }
    }

    /**
     * Bound to LunaConfig's table with nothing queued, so running it changes neither table.
     */
    public static class HydraBatteryLevelRequiredMigration extends AlterTableMigration<LunaConfig> {
        public HydraBatteryLevelRequiredMigration(Class<LunaConfig> table) {
            super(table);
        }
    }

    /**
     * Adds the INTEGER column videoInNotificationEnabled to LunaConfig's table, not to the app
     * features.
     */
    public static class VideoNotificationMigration2 extends AlterTableMigration<LunaConfig> {
        public VideoNotificationMigration2(Class<LunaConfig> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "videoInNotificationEnabled");
        }
    }

    /**
     * Adds INTEGER aggressiveWakeup to AppFeaturesModel's table.
     */
    public static class TcpAggressive extends AlterTableMigration<AppFeaturesModel> {
        public TcpAggressive(Class<AppFeaturesModel> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "aggressiveWakeup");
        }
    }

    /**
     * Adds INTEGER tcpWakeupTimeout. Stored rows read NULL here until they are saved again.
     */
    public static class TcpWakeup extends AlterTableMigration<AppFeaturesModel> {
        public TcpWakeup(Class<AppFeaturesModel> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "tcpWakeupTimeout");
        }
    }

    /**
     * Adds INTEGER nsScanning to AppFeaturesModel's table.
     */
    public static class NordicScanning extends AlterTableMigration<AppFeaturesModel> {
        public NordicScanning(Class<AppFeaturesModel> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "nsScanning");
        }
    }

    /**
     * Adds the INTEGER column vulcanDebugging to LunaConfig's table.
     */
    public static class VulcanDebug extends AlterTableMigration<LunaConfig> {
        public VulcanDebug(Class<LunaConfig> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "vulcanDebugging");
        }
    }

    public static class VisitorAnnounce extends AlterTableMigration<AppFeaturesModel> {
        public VisitorAnnounce(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class Emtek extends AlterTableMigration<AppFeaturesModel> {
        public Emtek(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    /**
     * Adds storesale with TEXT affinity to AppFeaturesModel's table.
     */
    public static class SaleMigration extends AlterTableMigration<AppFeaturesModel> {
        public SaleMigration(Class<AppFeaturesModel> table) {
            super(table);
            addColumn(SQLiteType.TEXT, "storesale");
        }
    }

    public static class NixForceMigration extends AlterTableMigration<AppFeaturesModel> {
        public NixForceMigration(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class DynamicWebViewUrl extends AlterTableMigration<AppFeaturesModel> {
        public DynamicWebViewUrl(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    /**
     * Adds INTEGER isUJetEnabled to AppFeaturesModel's table.
     */
    public static class UJetAppFeatures extends AlterTableMigration<AppFeaturesModel> {
        public UJetAppFeatures(Class<AppFeaturesModel> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "isUJetEnabled");
        }
    }

    public static class Group extends AlterTableMigration<AppFeaturesModel> {
        public Group(Class<AppFeaturesModel> table) {
            super(table);
            addColumn(SQLiteType.TEXT, "group");
        }
    }

    public static class HydraAmazonFix extends AlterTableMigration<AppFeaturesModel> {
        public HydraAmazonFix(Class<AppFeaturesModel> table) {
            super(table);
            addColumn(SQLiteType.TEXT, "hydraAmazonId");
        }
    }

    /**
     * Adds INTEGER syncToLock to AppFeaturesModel's table.
     */
    public static class SyncToLock extends AlterTableMigration<AppFeaturesModel> {
        public SyncToLock(Class<AppFeaturesModel> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "syncToLock");
        }
    }

    public static class FixAppFeatures extends AlterTableMigration<AppFeaturesModel> {
        public FixAppFeatures(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    /**
     * Adds forceWebRtcProtocol as a TEXT column on AppFeaturesModel's table.
     */
    public static class ForceVideProtocol extends AlterTableMigration<AppFeaturesModel> {
        public ForceVideProtocol(Class<AppFeaturesModel> table) {
            super(table);
            addColumn(SQLiteType.TEXT, "forceWebRtcProtocol");
        }
    }

    /**
     * Adds INTEGER hasSyncedLockCapabilities to LunaConfig's table.
     */
    public static class SyncedLockCapabilities extends AlterTableMigration<LunaConfig> {
        public SyncedLockCapabilities(Class<LunaConfig> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "hasSyncedLockCapabilities");
        }
    }

    public static class FastbridgeUnity extends AlterTableMigration<AppFeaturesModel> {
        public FastbridgeUnity(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class VideoScalePan extends AlterTableMigration<AppFeaturesModel> {
        public VideoScalePan(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class UnityMigration2 extends AlterTableMigration<AppFeaturesModel> {
        public UnityMigration2(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class UnityMigration extends AlterTableMigration<AppFeaturesModel> {
        public UnityMigration(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class SeamlessMigration extends AlterTableMigration<AppFeaturesModel> {
        public SeamlessMigration(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class AddSeamlessMigration extends AlterTableMigration<AppFeaturesModel> {
        public AddSeamlessMigration(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class showAamLockSubscriptionsMigration extends AlterTableMigration<AppFeaturesModel> {
        public showAamLockSubscriptionsMigration(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class FixShowAugustStore extends AlterTableMigration<AppFeaturesModel> {
        public FixShowAugustStore(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class AddHyperbridgeMigration extends AlterTableMigration<AppFeaturesModel> {
        public AddHyperbridgeMigration(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class ShowAugustStore extends AlterTableMigration<AppFeaturesModel> {
        public ShowAugustStore(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    /**
     * Adds one TEXT column to AppFeaturesModel's table. Rows saved earlier hold NULL in it.
     */
    public static class AddGalileoMigration extends AlterTableMigration<AppFeaturesModel> {
        public AddGalileoMigration(Class<AppFeaturesModel> table) {
            super(table);
            addColumn(SQLiteType.TEXT, "galileoAmazonId");
        }
    }

    public static class MarsImageQualitySliders extends AlterTableMigration<AppFeaturesModel> {
        public MarsImageQualitySliders(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    /**
     * Queues four TEXT columns, each sent as its own ADD COLUMN in the order listed. If the
     * database cannot be written, SQLite rejects the ALTER TABLE for that statement.
     */
    public static class NextGenASIN extends AlterTableMigration<AppFeaturesModel> {
        public NextGenASIN(Class<AppFeaturesModel> table) {
            super(table);
            addColumn(SQLiteType.TEXT, "titanAmazonId");
            addColumn(SQLiteType.TEXT, "mars2AmazonId");
            addColumn(SQLiteType.TEXT, "venusAmazonId");
            addColumn(SQLiteType.TEXT, "mercuryAmazonId");
        }
    }

    /**
     * Adds INTEGER stagingBeta to AppFeaturesModel's table.
     */
    public static class StagingBetaMigration extends AlterTableMigration<AppFeaturesModel> {
        public StagingBetaMigration(Class<AppFeaturesModel> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "stagingBeta");
        }
    }

    public static class ActiveMonitoringBeta extends AlterTableMigration<AppFeaturesModel> {
        public ActiveMonitoringBeta(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class ActiveMonitoringMigration extends AlterTableMigration<AppFeaturesModel> {
        public ActiveMonitoringMigration(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class Onboarding2017Migration extends AlterTableMigration<AppFeaturesModel> {
        public Onboarding2017Migration(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class TestsMigration extends AlterTableMigration<AppFeaturesModel> {
        public TestsMigration(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class BlueSteelMigration extends AlterTableMigration<AppFeaturesModel> {
        public BlueSteelMigration(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class BleDialogMigration extends AlterTableMigration<AppFeaturesModel> {
        public BleDialogMigration(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class ForceAmazonPopupMigration extends AlterTableMigration<AppFeaturesModel> {
        public ForceAmazonPopupMigration(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class SubscriptionOwnerDialogMigration extends AlterTableMigration<AppFeaturesModel> {
        public SubscriptionOwnerDialogMigration(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class OneTouchMigration extends AlterTableMigration<AppFeaturesModel> {
        public OneTouchMigration(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    /**
     * Adds three TEXT columns to AppFeaturesModel's table, created in the order listed.
     */
    public static class AmazonDeviceReviewMigration extends AlterTableMigration<AppFeaturesModel> {
        public AmazonDeviceReviewMigration(Class<AppFeaturesModel> table) {
            super(table);
            addColumn(SQLiteType.TEXT, "jupiterAmazonId");
            addColumn(SQLiteType.TEXT, "marsAmazonId");
            addColumn(SQLiteType.TEXT, "europaAmazonId");
        }
    }

    public static class HighPowerAppFeatureMigration extends AlterTableMigration<AppFeaturesModel> {
        public HighPowerAppFeatureMigration(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class MotionSwitchAppFeatureMigration extends AlterTableMigration<AppFeaturesModel> {
        public MotionSwitchAppFeatureMigration(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    /**
     * Queues the INTEGER column videoInNotificationEnabled on LunaConfig's table.
     */
    public static class VideoNotificationMigration extends AlterTableMigration<LunaConfig> {
        public VideoNotificationMigration(Class<LunaConfig> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "videoInNotificationEnabled");
        }
    }

    public static class LiveVideoWiFiMigration extends AlterTableMigration<LunaConfig> {
        public LiveVideoWiFiMigration(Class<LunaConfig> table) {
            super(table);
        }
    }

    /**
     * Adds premiumBaseDomain as TEXT. Existing rows hold NULL until they are written again.
     */
    public static class PremiumURLMigration extends AlterTableMigration<AppFeaturesModel> {
        public PremiumURLMigration(Class<AppFeaturesModel> table) {
            super(table);
            addColumn(SQLiteType.TEXT, "premiumBaseDomain");
        }
    }

    public static class PremiumUIMigration extends AlterTableMigration<AppFeaturesModel> {
        public PremiumUIMigration(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    /**
     * Adds INTEGER fastBridgeHeliosEnabled to AppFeaturesModel's table.
     */
    public static class FastbridgeConnectMigration extends AlterTableMigration<AppFeaturesModel> {
        public FastbridgeConnectMigration(Class<AppFeaturesModel> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "fastBridgeHeliosEnabled");
        }
    }

    /**
     * Adds INTEGER autoUnlockDebugNotifications to LunaConfig's table.
     */
    public static class AutoUnlockFeedbackMigration extends AlterTableMigration<LunaConfig> {
        public AutoUnlockFeedbackMigration(Class<LunaConfig> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "autoUnlockDebugNotifications");
        }
    }

    public static class AutoUnlockFeatures extends AlterTableMigration<AppFeaturesModel> {
        public AutoUnlockFeatures(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class SubscriptionAnnouncementMigration extends AlterTableMigration<AppFeaturesModel> {
        public SubscriptionAnnouncementMigration(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class VideoQualityMigration extends AlterTableMigration<AppFeaturesModel> {
        public VideoQualityMigration(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class iCalRuleMigration extends AlterTableMigration<AppFeaturesModel> {
        public iCalRuleMigration(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class FilterMigration extends AlterTableMigration<AppFeaturesModel> {
        public FilterMigration(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class PaginationMigration extends AlterTableMigration<AppFeaturesModel> {
        public PaginationMigration(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class LiveActivityFeedMigration extends AlterTableMigration<AppFeaturesModel> {
        public LiveActivityFeedMigration(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class DVRWhatsNewAnnouncementMigration extends AlterTableMigration<LunaConfig> {
        public DVRWhatsNewAnnouncementMigration(Class<LunaConfig> table) {
            super(table);
        }
    }

    public static class FastbridgeMigration extends AlterTableMigration<AppFeaturesModel> {
        public FastbridgeMigration(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class FunAllowedMigration extends AlterTableMigration<AppFeaturesModel> {
        public FunAllowedMigration(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class DVRShareMigration extends AlterTableMigration<AppFeaturesModel> {
        public DVRShareMigration(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class DVREnabledMigration extends AlterTableMigration<AppFeaturesModel> {
        public DVREnabledMigration(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class SpeedTestMigration extends AlterTableMigration<AppFeaturesModel> {
        public SpeedTestMigration(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    public static class Migration3 extends AlterTableMigration<AppFeaturesModel> {
        public Migration3(Class<AppFeaturesModel> table) {
            super(table);
        }
    }

    /**
     * Bound to LunaConfig's table and queues nothing, so running it issues no statement.
     */
    public static class Migration2 extends AlterTableMigration<LunaConfig> {
        public Migration2(Class<LunaConfig> table) {
            super(table);
        }
    }

    /**
     * Bound to LunaConfig's table with nothing queued, so it leaves the schema as it is.
     */
    public static class Migration1 extends AlterTableMigration<LunaConfig> {
        public Migration1(Class<LunaConfig> table) {
            super(table);
        }
    }
}
