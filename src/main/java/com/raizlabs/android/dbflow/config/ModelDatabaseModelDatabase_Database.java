/*
 * Defines a DBFlow database named ModelDatabase at schema version 70. The constructor registers
 * one model adapter per table with the shared DatabaseHolder. It then attaches upgrade migrations,
 * each keyed by the schema version it belongs to. Every registration happens in the constructor,
 * and the remaining overrides only return constant settings that DBFlow reads for this database,
 * such as its name, version and foreign-key support.
 */
package com.raizlabs.android.dbflow.config;

import com.bradalia.luna.database.ModelDatabase;
import com.bradalia.luna.database.PersistentUserData;
import com.bradalia.luna.database.PersistentUserData_Table;
import com.bradalia.luna.model.intermediary.BridgeData;
import com.bradalia.luna.model.intermediary.BridgeData_Table;
import com.bradalia.luna.model.intermediary.ChimeData_Table;
import com.bradalia.luna.model.intermediary.CredentialData_Table;
import com.bradalia.luna.model.intermediary.DoorbellData;
import com.bradalia.luna.model.intermediary.DoorbellData_Table;
import com.bradalia.luna.model.intermediary.EventData_Table;
import com.bradalia.luna.model.intermediary.HouseData;
import com.bradalia.luna.model.intermediary.HouseData_Table;
import com.bradalia.luna.model.intermediary.KeypadData;
import com.bradalia.luna.model.intermediary.KeypadData_Table;
import com.bradalia.luna.model.intermediary.LockData;
import com.bradalia.luna.model.intermediary.LockData_Table;
import com.bradalia.luna.model.intermediary.RuleData;
import com.bradalia.luna.model.intermediary.RuleData_Table;
import com.bradalia.luna.model.intermediary.StoryData;
import com.bradalia.luna.model.intermediary.StoryData_Table;
import com.bradalia.luna.model.intermediary.UserData;
import com.bradalia.luna.model.intermediary.UserData_Table;
import com.bradalia.luna.model.intermediary.capabilities.LockCapabilitiesData;
import com.bradalia.luna.model.intermediary.capabilities.LockCapabilitiesData_Table;

/**
 * Concrete DatabaseDefinition whose adapters and migrations come from the constructor, while its
 * per-database options are fixed by the final overrides below.
 */
public final class ModelDatabaseModelDatabase_Database extends DatabaseDefinition {
  /**
   * The holder is passed to every addModelAdapter call, so each table adapter is recorded both on
   * this definition and in the shared holder. This lets a lookup by model class resolve through
   * either one.
   */
  public ModelDatabaseModelDatabase_Database(DatabaseHolder holder) {
    addModelAdapter(new BridgeData_Table(this), holder);
    addModelAdapter(new ChimeData_Table(this), holder);
    // Unlike the other table adapters, CredentialData_Table also receives the holder in its
    // constructor, so the holder has to be usable before this line runs.
    addModelAdapter(new CredentialData_Table(holder, this), holder);
    addModelAdapter(new DoorbellData_Table(this), holder);
    addModelAdapter(new EventData_Table(this), holder);
    addModelAdapter(new HouseData_Table(this), holder);
    addModelAdapter(new KeypadData_Table(this), holder);
    addModelAdapter(new LockCapabilitiesData_Table(this), holder);
    addModelAdapter(new LockData_Table(this), holder);
    addModelAdapter(new PersistentUserData_Table(this), holder);
    addModelAdapter(new RuleData_Table(this), holder);
    addModelAdapter(new StoryData_Table(this), holder);
    addModelAdapter(new UserData_Table(this), holder);

    // Migrations are listed here from newest key to oldest, but this listing order does not decide
    // when a version runs; the version key does. For example, a stored file at version 65 opening
    // under version 70 gets the migrations keyed 66 through 70, and nothing at 65 or below.
    addMigration(70, new ModelDatabase.LockCapabilitiesDistressMigration(LockCapabilitiesData.class));
    addMigration(69, new ModelDatabase.LockCapabilitiesFingerprintOnlyAccessMigration(LockCapabilitiesData.class));
    addMigration(68, new ModelDatabase.HostLockRequiresAuthorizationFieldMigration(LockCapabilitiesData.class));
    // DropHostHardwareLockCapabilitiesMigration is constructed without a model class, unlike the
    // column migrations around it that are tied to LockCapabilitiesData.
    addMigration(67, new ModelDatabase.DropHostHardwareLockCapabilitiesMigration());
    addMigration(66, new ModelDatabase.LockCapabilitiesSchedulePerUserMigration(LockCapabilitiesData.class));
    addMigration(65, new ModelDatabase.SupportedLockLanguagesFieldMigration(LockCapabilitiesData.class));
    addMigration(64, new ModelDatabase.LockCapabilitiesAddHasAdvancedModeFieldMigration(LockCapabilitiesData.class));
    addMigration(63, new ModelDatabase.LockCapabilitiesAddSupportsDeliveryModeFieldMigration(LockCapabilitiesData.class));
    addMigration(62, new ModelDatabase.LockCapabilitiesAddSupportsLowBatteryAutoUnlockFieldMigration(LockCapabilitiesData.class));
    addMigration(61, new ModelDatabase.LockCapabilitiesAddSerialNumber(LockCapabilitiesData.class));
    addMigration(60, new ModelDatabase.LockCapabilitiesAddDoorSenseCalibrationType(LockCapabilitiesData.class));
    addMigration(59, new ModelDatabase.LockCapabilitiesAddCredentialFieldMigration(LockCapabilitiesData.class));
    addMigration(58, new ModelDatabase.LockCapabilitiesSecureModeRFIDMigration(LockCapabilitiesData.class));
    addMigration(57, new ModelDatabase.LockIsHomekitEnabledMigration(LockData.class));
    addMigration(56, new ModelDatabase.LockCapabilitiesChipsetMigration(LockCapabilitiesData.class));
    addMigration(55, new ModelDatabase.LockCapabilitiesAddNewTopLevelFieldsMigration(LockCapabilitiesData.class));
    // Two migrations share key 55, and no key 54 exists, so an upgrade passing through 54 runs
    // nothing for that step.
    addMigration(55, new ModelDatabase.DropHostLockCapabilitiesMigration());
    addMigration(53, new ModelDatabase.LockCapabilitiesIsFirstLockMigration(LockCapabilitiesData.class));
    addMigration(52, new ModelDatabase.LockCapabilitiesUdIDMigration(LockCapabilitiesData.class));
    addMigration(51, new ModelDatabase.LockCapabilitiesSerialIDMigration(LockCapabilitiesData.class));
    addMigration(50, new ModelDatabase.LockHostHardwareIDMigration(LockData.class));
    // Key 50 carries one migration for LockData and one for LockCapabilitiesData; both are grouped
    // under the same version.
    addMigration(50, new ModelDatabase.LockCapabilitiesHostHardwareLockInfoMigration(LockCapabilitiesData.class));
    addMigration(49, new ModelDatabase.OptedInToOrchestra(UserData.class));
    // ClearLocksWithoutTypeOrSerial takes no model class, so it is not bound to a single table the
    // way the column migrations are.
    addMigration(47, new ModelDatabase.ClearLocksWithoutTypeOrSerial());
    addMigration(45, new ModelDatabase.DoorbellFeatures(DoorbellData.class));
    addMigration(44, new ModelDatabase.DoorbellMqttMigration1(DoorbellData.class));
    // Four migrations share key 44, two for DoorbellData and two for LockData, and all run as part
    // of the same version step.
    addMigration(44, new ModelDatabase.DoorbellMqttMigration2(DoorbellData.class));
    addMigration(44, new ModelDatabase.LockMqttMigration1(LockData.class));
    addMigration(44, new ModelDatabase.LockMqttMigration2(LockData.class));
    addMigration(42, new ModelDatabase.WebrtcSupportMigration(DoorbellData.class));
    addMigration(41, new ModelDatabase.LockDataMigration(LockData.class));
    addMigration(39, new ModelDatabase.ClearLocksWithoutType());
    addMigration(38, new ModelDatabase.HyperbridgeBridgeMigration(BridgeData.class));
    addMigration(37, new ModelDatabase.PersistentUserSettingsMigration(PersistentUserData.class));
    addMigration(36, new ModelDatabase.AutoUnlockUserMigration(UserData.class));
    addMigration(35, new ModelDatabase.LockZWaveDSKMigration(LockData.class));
    addMigration(34, new ModelDatabase.LockZWaveMigration(LockData.class));
    addMigration(33, new ModelDatabase.LockGalileoMigration(LockData.class));
    addMigration(32, new ModelDatabase.BridgeDataCreatedAtMigration(BridgeData.class));
    addMigration(32, new ModelDatabase.KeypadDataCreatedAtMigration(KeypadData.class));
    addMigration(31, new ModelDatabase.DoorbellDataMigration(DoorbellData.class));
    addMigration(30, new ModelDatabase.IVDoorbellCredMigration(DoorbellData.class));
    addMigration(29, new ModelDatabase.UserTokenMigration(UserData.class));
    addMigration(27, new ModelDatabase.ParamsToSetMigration(LockData.class));
    addMigration(26, new ModelDatabase.Migration16(RuleData.class));
    // Key 26 holds Migration16 and Migration16_1; the numbers in these class names do not match
    // the version key they are registered under.
    addMigration(26, new ModelDatabase.Migration16_1(LockData.class));
    addMigration(25, new ModelDatabase.EventTypeMigration(StoryData.class));
    addMigration(23, new ModelDatabase.DarkVibrantColorMigration(HouseData.class));
    addMigration(22, new ModelDatabase.DominantColorMigration(HouseData.class));
    addMigration(21, new ModelDatabase.MACMigration(LockData.class));
    addMigration(19, new ModelDatabase.Migration18(KeypadData.class));
    addMigration(18, new ModelDatabase.UserNotificationsMigration(LockData.class));
    addMigration(17, new ModelDatabase.Migration17(DoorbellData.class));
    addMigration(17, new ModelDatabase.Migration17_2(LockData.class));
    addMigration(15, new ModelDatabase.Migration15(LockData.class));
    addMigration(14, new ModelDatabase.Migration14(DoorbellData.class));
    addMigration(13, new ModelDatabase.Migration13(UserData.class));
    addMigration(11, new ModelDatabase.Migration8(LockData.class));
    addMigration(10, new ModelDatabase.Migration7(UserData.class));
    addMigration(9, new ModelDatabase.Migration6(DoorbellData.class));
    addMigration(8, new ModelDatabase.Migration5(DoorbellData.class));
    addMigration(7, new ModelDatabase.Migration4(BridgeData.class));
    addMigration(6, new ModelDatabase.Migration3(KeypadData.class));
    addMigration(5, new ModelDatabase.Migration2(DoorbellData.class));
    // The lowest key is 2; a database created fresh at version 70 runs none of these upgrades.
    addMigration(2, new ModelDatabase.Migration1(LockData.class));

  }

  /**
   * Ties this definition back to the ModelDatabase class, which also holds the nested migration
   * classes used above.
   */
  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return ModelDatabase.class;
  }

  /**
   * Returning true turns on foreign-key enforcement for this database's connections.
   */
  @Override
  public final boolean isForeignKeysSupported() {
    return true;
  }

  /**
   * Consistency checks are off, so no integrity check is requested for this database.
   */
  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  /**
   * Backup support is disabled for this database.
   */
  @Override
  public final boolean backupEnabled() {
    return false;
  }

  /**
   * The name DBFlow uses for this database; changing it would point the app at a different
   * database and leave the existing tables behind.
   */
  @Override
  public final String getDatabaseName() {
    return "ModelDatabase";
  }

  /**
   * This value must be at least the highest migration key (70). A new migration needs a key above
   * 70, and this number must be raised to match, or the new migration never runs.
   */
  @Override
  public final int getDatabaseVersion() {
    return 70;
  }
}
