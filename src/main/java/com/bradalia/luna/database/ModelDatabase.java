/*
 * Names the model database, sets its schema version and defines the steps that upgrade an
 * installed copy. Every nested class is one of two kinds. One kind is a DBFlow
 * AlterTableMigration, whose constructor takes a model's table class and queues ADD COLUMN changes
 * with addColumn; these run only when DBFlow calls migrate. The other kind is a BaseMigration,
 * whose migrate sends one SQL statement straight to the DatabaseWrapper. The classes share no
 * state, and none depends on another at run time.
 */
package com.bradalia.luna.database;

import com.bradalia.luna.model.intermediary.BridgeData;
import com.bradalia.luna.model.intermediary.DoorbellData;
import com.bradalia.luna.model.intermediary.HouseData;
import com.bradalia.luna.model.intermediary.KeypadData;
import com.bradalia.luna.model.intermediary.LockData;
import com.bradalia.luna.model.intermediary.RuleData;
import com.bradalia.luna.model.intermediary.StoryData;
import com.bradalia.luna.model.intermediary.UserData;
import com.bradalia.luna.model.intermediary.capabilities.LockCapabilitiesData;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * The database of the account's data: houses, locks, doorbells, bridges, keypads, users, rules,
 * credentials, capabilities and the activity feed.
 *
 * Each migration below upgrades an installed database to the version it is registered for (see
 * ModelDatabaseModelDatabase_Database). Column migrations add the columns of the model's current fields; those
 * whose columns belong to fields that the models no longer hold add nothing.
 */
public class ModelDatabase {

    /**
     * Name under which the database is kept.
     */
    public static final String NAME = "ModelDatabase";

    /**
     * Schema version of the current models. An installed database stored at a lower version is
     * brought up to this one through the migrations, so a new migration needs this raised to at
     * least its version.
     */
    public static final int VERSION = 70;

    /**
     * Adds supportsDistressPin to the lock capabilities table as INTEGER. DBFlow stores booleans
     * there as 1 or 0, as PersistentUserData_Table does for useAutoUnlock. Rows already in the
     * table hold NULL in the new column until they are saved again.
     */
    public static class LockCapabilitiesDistressMigration extends AlterTableMigration<LockCapabilitiesData> {
        public LockCapabilitiesDistressMigration(Class<LockCapabilitiesData> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "supportsDistressPin");
        }
    }

    /**
     * One INTEGER flag column, supportsFingerprintOnlyAccess, on the same capabilities table. Like
     * every addColumn here, it only queues the change, which runs when migrate is called.
     */
    public static class LockCapabilitiesFingerprintOnlyAccessMigration extends AlterTableMigration<LockCapabilitiesData> {
        public LockCapabilitiesFingerprintOnlyAccessMigration(Class<LockCapabilitiesData> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "supportsFingerprintOnlyAccess");
        }
    }

    /**
     * The column goes on the capabilities table, not the lock table. The table is fixed by the
     * generic type and by the class handed to the constructor.
     */
    public static class HostLockRequiresAuthorizationFieldMigration extends AlterTableMigration<LockCapabilitiesData> {
        public HostLockRequiresAuthorizationFieldMigration(Class<LockCapabilitiesData> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "hostLockRequiresAuthorization");
        }
    }

    /**
     * Drops the whole HostHardwareLockCapabilitiesData table with raw SQL, rows included. Because
     * of IF EXISTS, it does not fail on a database that never had the table or has already dropped
     * it.
     */
    public static class DropHostHardwareLockCapabilitiesMigration extends BaseMigration {
        @Override
        public void migrate(DatabaseWrapper database) {
            database.execSQL("DROP TABLE IF EXISTS `HostHardwareLockCapabilitiesData`");
        }
    }

    /**
     * One INTEGER flag column, supportsSchedulePerUser, for capabilities rows.
     */
    public static class LockCapabilitiesSchedulePerUserMigration extends AlterTableMigration<LockCapabilitiesData> {
        public LockCapabilitiesSchedulePerUserMigration(Class<LockCapabilitiesData> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "supportsSchedulePerUser");
        }
    }

    /**
     * TEXT rather than INTEGER, so this column holds the field's text form instead of a 1/0 flag.
     */
    public static class SupportedLockLanguagesFieldMigration extends AlterTableMigration<LockCapabilitiesData> {
        public SupportedLockLanguagesFieldMigration(Class<LockCapabilitiesData> table) {
            super(table);
            addColumn(SQLiteType.TEXT, "supportedLockLanguages");
        }
    }

    /**
     * One INTEGER flag column, hasAdvancedMode, on the capabilities table.
     */
    public static class LockCapabilitiesAddHasAdvancedModeFieldMigration extends AlterTableMigration<LockCapabilitiesData> {
        public LockCapabilitiesAddHasAdvancedModeFieldMigration(Class<LockCapabilitiesData> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "hasAdvancedMode");
        }
    }

    /**
     * One INTEGER flag column, supportsDeliveryMode. Rows from before the upgrade read NULL in it.
     */
    public static class LockCapabilitiesAddSupportsDeliveryModeFieldMigration extends AlterTableMigration<LockCapabilitiesData> {
        public LockCapabilitiesAddSupportsDeliveryModeFieldMigration(Class<LockCapabilitiesData> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "supportsDeliveryMode");
        }
    }

    /**
     * One INTEGER flag column, supportsLowBatteryAutoUnlock, on the capabilities table.
     */
    public static class LockCapabilitiesAddSupportsLowBatteryAutoUnlockFieldMigration extends AlterTableMigration<LockCapabilitiesData> {
        public LockCapabilitiesAddSupportsLowBatteryAutoUnlockFieldMigration(Class<LockCapabilitiesData> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "supportsLowBatteryAutoUnlock");
        }
    }

    /**
     * This serialNumber lives on the capabilities table. It is separate from the SerialNumber
     * column of the lock table that ClearLocksWithoutTypeOrSerial tests.
     */
    public static class LockCapabilitiesAddSerialNumber extends AlterTableMigration<LockCapabilitiesData> {
        public LockCapabilitiesAddSerialNumber(Class<LockCapabilitiesData> table) {
            super(table);
            addColumn(SQLiteType.TEXT, "serialNumber");
        }
    }

    /**
     * A TEXT column. It is distinct from the calibrationType column that
     * LockCapabilitiesAddNewTopLevelFieldsMigration adds later to the same table.
     */
    public static class LockCapabilitiesAddDoorSenseCalibrationType extends AlterTableMigration<LockCapabilitiesData> {
        public LockCapabilitiesAddDoorSenseCalibrationType(Class<LockCapabilitiesData> table) {
            super(table);
            addColumn(SQLiteType.TEXT, "doorSenseCalibrationType");
        }
    }

    /**
     * Five INTEGER credential flags in one migration: fingerprint, RFID, legacy RFID, RFID-only
     * access and RFID with a code.
     */
    public static class LockCapabilitiesAddCredentialFieldMigration extends AlterTableMigration<LockCapabilitiesData> {
        public LockCapabilitiesAddCredentialFieldMigration(Class<LockCapabilitiesData> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "supportsFingerprintCredential");
            addColumn(SQLiteType.INTEGER, "supportsRFIDCredential");
            addColumn(SQLiteType.INTEGER, "supportsRFIDLegacy");
            addColumn(SQLiteType.INTEGER, "supportsRFIDOnlyAccess");
            addColumn(SQLiteType.INTEGER, "supportsRFIDWithCode");
        }
    }

    /**
     * Three INTEGER secure-mode flags: the mode itself, code disable and mobile control.
     */
    public static class LockCapabilitiesSecureModeRFIDMigration extends AlterTableMigration<LockCapabilitiesData> {
        public LockCapabilitiesSecureModeRFIDMigration(Class<LockCapabilitiesData> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "supportsSecureMode");
            addColumn(SQLiteType.INTEGER, "supportsSecureModeCodeDisable");
            addColumn(SQLiteType.INTEGER, "supportsSecureModeMobileControl");
        }
    }

    /**
     * Adds one INTEGER flag column to the lock table rather than to the capabilities table.
     */
    public static class LockIsHomekitEnabledMigration extends AlterTableMigration<LockData> {
        public LockIsHomekitEnabledMigration(Class<LockData> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "isHomeKitEnabled");
        }
    }

    /**
     * Four TEXT columns: the chipset, then the primary, secondary and tertiary chips.
     */
    public static class LockCapabilitiesChipsetMigration extends AlterTableMigration<LockCapabilitiesData> {
        public LockCapabilitiesChipsetMigration(Class<LockCapabilitiesData> table) {
            super(table);
            addColumn(SQLiteType.TEXT, "chipset");
            addColumn(SQLiteType.TEXT, "chipPrimary");
            addColumn(SQLiteType.TEXT, "chipSecondary");
            addColumn(SQLiteType.TEXT, "chipTertiary");
        }
    }

    /**
     * Drops HostLockCapabilitiesData the same way DropHostHardwareLockCapabilitiesMigration drops
     * its table. IF EXISTS keeps it harmless when the table is absent.
     */
    public static class DropHostLockCapabilitiesMigration extends BaseMigration {
        @Override
        public void migrate(DatabaseWrapper database) {
            database.execSQL("DROP TABLE IF EXISTS `HostLockCapabilitiesData`");
        }
    }

    /**
     * Largest single step: 30 columns on the capabilities table, 18 INTEGER and 12 TEXT, all
     * queued here and all run by one migrate call. Each name has to match the model's column name.
     * A loader written like PersistentUserData_Table.loadFromCursor gives a default for a column
     * it cannot find instead of failing.
     */
    public static class LockCapabilitiesAddNewTopLevelFieldsMigration extends AlterTableMigration<LockCapabilitiesData> {
        public LockCapabilitiesAddNewTopLevelFieldsMigration(Class<LockCapabilitiesData> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "led");
            addColumn(SQLiteType.INTEGER, "standalone");
            addColumn(SQLiteType.TEXT, "hardwareProfiles");
            addColumn(SQLiteType.TEXT, "validAccessories");
            addColumn(SQLiteType.INTEGER, "integratedDeadbolt");
            addColumn(SQLiteType.TEXT, "installInstructions");
            addColumn(SQLiteType.INTEGER, "hasIntegratedWiFi");
            addColumn(SQLiteType.TEXT, "wifiFrequencies");
            addColumn(SQLiteType.TEXT, "batteryType");
            addColumn(SQLiteType.TEXT, "lockPositionDetection");
            // Not doorSenseCalibrationType. Both calibration columns exist side by side once both
            // migrations have run.
            addColumn(SQLiteType.TEXT, "calibrationType");
            addColumn(SQLiteType.INTEGER, "hasQRCode");
            addColumn(SQLiteType.INTEGER, "supportsGNP");
            addColumn(SQLiteType.INTEGER, "hasMagnetometer");
            addColumn(SQLiteType.TEXT, "manufacturer");
            addColumn(SQLiteType.INTEGER, "insideLED");
            addColumn(SQLiteType.TEXT, "languages");
            addColumn(SQLiteType.INTEGER, "wrongCode");
            addColumn(SQLiteType.INTEGER, "shutdownTime");
            addColumn(SQLiteType.TEXT, "volume");
            addColumn(SQLiteType.INTEGER, "oneTouch");
            addColumn(SQLiteType.INTEGER, "hasModelNumber");
            addColumn(SQLiteType.INTEGER, "hasSerialNumber");
            addColumn(SQLiteType.INTEGER, "integratedKeypad");
            addColumn(SQLiteType.INTEGER, "entryCodeSlots");
            addColumn(SQLiteType.INTEGER, "factoryResetRequiresBLEConnection");
            addColumn(SQLiteType.INTEGER, "supportsIntegrationMode");
            // pinLength, entryCodeSlots, wrongCode and shutdownTime are INTEGER columns, so rows
            // from before the upgrade hold NULL in each until saved.
            addColumn(SQLiteType.INTEGER, "pinLength");
            addColumn(SQLiteType.TEXT, "supportedProtocols");
            addColumn(SQLiteType.TEXT, "operatingModes");
        }
    }

    /**
     * Adds one INTEGER flag column to the capabilities table.
     */
    public static class LockCapabilitiesIsFirstLockMigration extends AlterTableMigration<LockCapabilitiesData> {
        public LockCapabilitiesIsFirstLockMigration(Class<LockCapabilitiesData> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "isFirstAugustLock");
        }
    }

    /**
     * One TEXT column, udID, on the capabilities table.
     */
    public static class LockCapabilitiesUdIDMigration extends AlterTableMigration<LockCapabilitiesData> {
        public LockCapabilitiesUdIDMigration(Class<LockCapabilitiesData> table) {
            super(table);
            addColumn(SQLiteType.TEXT, "udID");
        }
    }

    /**
     * serialID is a TEXT column separate from serialNumber on the same table.
     */
    public static class LockCapabilitiesSerialIDMigration extends AlterTableMigration<LockCapabilitiesData> {
        public LockCapabilitiesSerialIDMigration(Class<LockCapabilitiesData> table) {
            super(table);
            addColumn(SQLiteType.TEXT, "serialID");
        }
    }

    /**
     * Adds hostHardwareLockInfo as TEXT to the capabilities table. The two separate host
     * capability tables are removed by the Drop migrations above.
     */
    public static class LockCapabilitiesHostHardwareLockInfoMigration extends AlterTableMigration<LockCapabilitiesData> {
        public LockCapabilitiesHostHardwareLockInfoMigration(Class<LockCapabilitiesData> table) {
            super(table);
            addColumn(SQLiteType.TEXT, "hostHardwareLockInfo");
        }
    }

    /**
     * One TEXT column, hostHardwareID, on the lock table.
     */
    public static class LockHostHardwareIDMigration extends AlterTableMigration<LockData> {
        public LockHostHardwareIDMigration(Class<LockData> table) {
            super(table);
            addColumn(SQLiteType.TEXT, "hostHardwareID");
        }
    }

    /**
     * Adds one INTEGER enrolment flag column to the user table.
     */
    public static class OptedInToOrchestra extends AlterTableMigration<UserData> {
        public OptedInToOrchestra(Class<UserData> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "isEnrolledInOrchestraServices");
        }
    }

    /**
     * Deletes every lock row whose type or SerialNumber is NULL. For example, a row with a type
     * and a NULL SerialNumber is removed here but kept by ClearLocksWithoutType. The deleted rows
     * are gone from the table after the upgrade.
     */
    public static class ClearLocksWithoutTypeOrSerial extends BaseMigration {
        @Override
        public void migrate(DatabaseWrapper database) {
            database.execSQL("DELETE FROM `LockData` WHERE `type` IS NULL OR `SerialNumber` IS NULL");
        }
    }

    /**
     * One TEXT column, features, on the doorbell table.
     */
    public static class DoorbellFeatures extends AlterTableMigration<DoorbellData> {
        public DoorbellFeatures(Class<DoorbellData> table) {
            super(table);
            addColumn(SQLiteType.TEXT, "features");
        }
    }

    /**
     * pubsubProtocol and pubsubURL reach the doorbell table through two migrations of one column
     * each. LockMqttMigration1 and LockMqttMigration2 add the same pair to the lock table.
     */
    public static class DoorbellMqttMigration1 extends AlterTableMigration<DoorbellData> {
        public DoorbellMqttMigration1(Class<DoorbellData> table) {
            super(table);
            addColumn(SQLiteType.TEXT, "pubsubProtocol");
        }
    }

    /**
     * Second half of the doorbell pair: pubsubURL as TEXT.
     */
    public static class DoorbellMqttMigration2 extends AlterTableMigration<DoorbellData> {
        public DoorbellMqttMigration2(Class<DoorbellData> table) {
            super(table);
            addColumn(SQLiteType.TEXT, "pubsubURL");
        }
    }

    /**
     * The lock table's pubsubProtocol, TEXT, matching the doorbell column of the same name.
     */
    public static class LockMqttMigration1 extends AlterTableMigration<LockData> {
        public LockMqttMigration1(Class<LockData> table) {
            super(table);
            addColumn(SQLiteType.TEXT, "pubsubProtocol");
        }
    }

    /**
     * The lock table's pubsubURL, TEXT.
     */
    public static class LockMqttMigration2 extends AlterTableMigration<LockData> {
        public LockMqttMigration2(Class<LockData> table) {
            super(table);
            addColumn(SQLiteType.TEXT, "pubsubURL");
        }
    }

    /**
     * One INTEGER flag column, webrtc, on the doorbell table.
     */
    public static class WebrtcSupportMigration extends AlterTableMigration<DoorbellData> {
        public WebrtcSupportMigration(Class<DoorbellData> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "webrtc");
        }
    }

    /**
     * Binds the lock table but queues no column, so running it changes neither schema nor rows.
     */
    public static class LockDataMigration extends AlterTableMigration<LockData> {
        public LockDataMigration(Class<LockData> table) {
            super(table);
        }
    }

    /**
     * Narrower than ClearLocksWithoutTypeOrSerial. It deletes only lock rows whose type is NULL
     * and keeps those with a NULL SerialNumber.
     */
    public static class ClearLocksWithoutType extends BaseMigration {
        @Override
        public void migrate(DatabaseWrapper database) {
            database.execSQL("DELETE FROM `LockData` WHERE `type` IS NULL");
        }
    }

    /**
     * Adds one INTEGER flag column to the bridge table.
     */
    public static class HyperbridgeBridgeMigration extends AlterTableMigration<BridgeData> {
        public HyperbridgeBridgeMigration(Class<BridgeData> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "hyperbridge");
        }
    }

    /**
     * Adds the useAutoUnlock column that PersistentUserData_Table reads and writes as 1/0. Rows
     * existing beforehand hold NULL, which loadFromCursor reads as false. An upgraded user
     * therefore loads as not using auto-unlock until setUseAutoUnlock(true) and a save store the
     * flag.
     */
    public static class PersistentUserSettingsMigration extends AlterTableMigration<PersistentUserData> {
        public PersistentUserSettingsMigration(Class<PersistentUserData> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "useAutoUnlock");
        }
    }

    /**
     * usedAutoUnlock, not useAutoUnlock. This column goes to the user table, apart from the
     * setting kept in PersistentUserData.
     */
    public static class AutoUnlockUserMigration extends AlterTableMigration<UserData> {
        public AutoUnlockUserMigration(Class<UserData> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "usedAutoUnlock");
        }
    }

    /**
     * One TEXT column, zwaveDSK, on the lock table.
     */
    public static class LockZWaveDSKMigration extends AlterTableMigration<LockData> {
        public LockZWaveDSKMigration(Class<LockData> table) {
            super(table);
            addColumn(SQLiteType.TEXT, "zwaveDSK");
        }
    }

    /**
     * One INTEGER flag column, zwaveEnabled, on the lock table.
     */
    public static class LockZWaveMigration extends AlterTableMigration<LockData> {
        public LockZWaveMigration(Class<LockData> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "zwaveEnabled");
        }
    }

    /**
     * Adds one INTEGER bundle flag column to the lock table.
     */
    public static class LockGalileoMigration extends AlterTableMigration<LockData> {
        public LockGalileoMigration(Class<LockData> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "isGalileoBundle");
        }
    }

    /**
     * createdAt as INTEGER on the bridge table. KeypadDataCreatedAtMigration adds the same column
     * to the keypad table, and old rows of both read NULL.
     */
    public static class BridgeDataCreatedAtMigration extends AlterTableMigration<BridgeData> {
        public BridgeDataCreatedAtMigration(Class<BridgeData> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "createdAt");
        }
    }

    /**
     * Same createdAt INTEGER column as on bridges, here for keypads.
     */
    public static class KeypadDataCreatedAtMigration extends AlterTableMigration<KeypadData> {
        public KeypadDataCreatedAtMigration(Class<KeypadData> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "createdAt");
        }
    }

    /**
     * Binds the doorbell table and queues no column.
     */
    public static class DoorbellDataMigration extends AlterTableMigration<DoorbellData> {
        public DoorbellDataMigration(Class<DoorbellData> table) {
            super(table);
        }
    }

    /**
     * Adds one TEXT device-ID column to the doorbell table.
     */
    public static class IVDoorbellCredMigration extends AlterTableMigration<DoorbellData> {
        public IVDoorbellCredMigration(Class<DoorbellData> table) {
            super(table);
            addColumn(SQLiteType.TEXT, "welriroDeviceID");
        }
    }

    /**
     * One TEXT column, tokens, on the user table.
     */
    public static class UserTokenMigration extends AlterTableMigration<UserData> {
        public UserTokenMigration(Class<UserData> table) {
            super(table);
            addColumn(SQLiteType.TEXT, "tokens");
        }
    }

    /**
     * One TEXT column, parametersToSet, on the lock table.
     */
    public static class ParamsToSetMigration extends AlterTableMigration<LockData> {
        public ParamsToSetMigration(Class<LockData> table) {
            super(table);
            addColumn(SQLiteType.TEXT, "parametersToSet");
        }
    }

    /**
     * Queues nothing for the lock table, as Migration16 does for the rule table.
     */
    public static class Migration16_1 extends AlterTableMigration<LockData> {
        public Migration16_1(Class<LockData> table) {
            super(table);
        }
    }

    public static class Migration16 extends AlterTableMigration<RuleData> {
        public Migration16(Class<RuleData> table) {
            super(table);
        }
    }

    /**
     * Three INTEGER flags on StoryData, one each for doorbell motion, doorbell call and lock
     * events.
     */
    public static class EventTypeMigration extends AlterTableMigration<StoryData> {
        public EventTypeMigration(Class<StoryData> table) {
            super(table);
            addColumn(SQLiteType.INTEGER, "hasDoorbellMotionEvent");
            addColumn(SQLiteType.INTEGER, "hasDoorbellCallEvent");
            addColumn(SQLiteType.INTEGER, "hasLockEvent");
        }
    }

    /**
     * Binds the house table and queues nothing, as does DominantColorMigration below.
     */
    public static class DarkVibrantColorMigration extends AlterTableMigration<HouseData> {
        public DarkVibrantColorMigration(Class<HouseData> table) {
            super(table);
        }
    }

    public static class DominantColorMigration extends AlterTableMigration<HouseData> {
        public DominantColorMigration(Class<HouseData> table) {
            super(table);
        }
    }

    /**
     * One TEXT column, macAddress, on the lock table.
     */
    public static class MACMigration extends AlterTableMigration<LockData> {
        public MACMigration(Class<LockData> table) {
            super(table);
            addColumn(SQLiteType.TEXT, "macAddress");
        }
    }

    /**
     * Binds the keypad table and queues nothing.
     */
    public static class Migration18 extends AlterTableMigration<KeypadData> {
        public Migration18(Class<KeypadData> table) {
            super(table);
        }
    }

    /**
     * Binds the lock table and queues nothing, whatever its name suggests.
     */
    public static class UserNotificationsMigration extends AlterTableMigration<LockData> {
        public UserNotificationsMigration(Class<LockData> table) {
            super(table);
        }
    }

    public static class Migration17_2 extends AlterTableMigration<LockData> {
        public Migration17_2(Class<LockData> table) {
            super(table);
        }
    }

    /**
     * Binds the doorbell table and queues nothing.
     */
    public static class Migration17 extends AlterTableMigration<DoorbellData> {
        public Migration17(Class<DoorbellData> table) {
            super(table);
        }
    }

    /**
     * From here down, the numbered migrations each bind one table class and queue no column.
     */
    public static class Migration15 extends AlterTableMigration<LockData> {
        public Migration15(Class<LockData> table) {
            super(table);
        }
    }

    public static class Migration14 extends AlterTableMigration<DoorbellData> {
        public Migration14(Class<DoorbellData> table) {
            super(table);
        }
    }

    /**
     * Binds the user table and queues nothing.
     */
    public static class Migration13 extends AlterTableMigration<UserData> {
        public Migration13(Class<UserData> table) {
            super(table);
        }
    }

    public static class Migration8 extends AlterTableMigration<LockData> {
        public Migration8(Class<LockData> table) {
            super(table);
        }
    }

    public static class Migration7 extends AlterTableMigration<UserData> {
        public Migration7(Class<UserData> table) {
            super(table);
        }
    }

    public static class Migration6 extends AlterTableMigration<DoorbellData> {
        public Migration6(Class<DoorbellData> table) {
            super(table);
        }
    }

    public static class Migration5 extends AlterTableMigration<DoorbellData> {
        public Migration5(Class<DoorbellData> table) {
            super(table);
        }
    }

    /**
     * Binds the bridge table and queues nothing.
     */
    public static class Migration4 extends AlterTableMigration<BridgeData> {
        public Migration4(Class<BridgeData> table) {
            super(table);
        }
    }

    public static class Migration3 extends AlterTableMigration<KeypadData> {
        public Migration3(Class<KeypadData> table) {
            super(table);
        }
    }

    public static class Migration2 extends AlterTableMigration<DoorbellData> {
        public Migration2(Class<DoorbellData> table) {
            super(table);
        }
    }

    /**
     * Lowest-numbered of these, bound to the lock table and queuing nothing.
     */
    public static class Migration1 extends AlterTableMigration<LockData> {
        public Migration1(Class<LockData> table) {
            super(table);
        }
    }
}
