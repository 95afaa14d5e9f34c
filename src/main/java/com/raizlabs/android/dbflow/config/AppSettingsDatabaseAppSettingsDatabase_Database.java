/*
 * Declares the DBFlow definition for the AppSettingsDatabase at schema version 99. It holds two
 * tables, one for feature flags and one for config, and a chain of migrations keyed by schema
 * version. The constructor must register every adapter and migration before the definition is
 * used. When DBFlow upgrades an existing database, it runs the migrations whose keys lie above the
 * stored version and up to getDatabaseVersion(). Each migration receives the model class whose
 * table it alters.
 */
package com.raizlabs.android.dbflow.config;

import com.bradalia.luna.database.AppSettingsDatabase;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.intermediary.AppFeaturesModel_Table;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.system.LunaConfig_Table;

public final class AppSettingsDatabaseAppSettingsDatabase_Database extends DatabaseDefinition {
  /**
   * Registration order matters only within a version key. Keys are listed from newest to oldest,
   * but upgrades look migrations up by version, not by their position here.
   */
  public AppSettingsDatabaseAppSettingsDatabase_Database(DatabaseHolder holder) {
    // The two adapters are the only tables in this database, so each migration below targets one
    // of these two model classes.
    addModelAdapter(new AppFeaturesModel_Table(this), holder);
    addModelAdapter(new LunaConfig_Table(this), holder);
    // The highest key here, 99, equals getDatabaseVersion(). The newest migration is therefore the
    // last one that runs on upgrade.
    addMigration(99, new AppSettingsDatabase.RenameFingerprintForAPAC(AppFeaturesModel.class));
    addMigration(98, new AppSettingsDatabase.LockSettingV2AndOTAV2ForAPAC(AppFeaturesModel.class));
    addMigration(92, new AppSettingsDatabase.TitanPromoMigration(AppFeaturesModel.class));
    addMigration(90, new AppSettingsDatabase.ClearThreeDotsUi(AppFeaturesModel.class));
    addMigration(89, new AppSettingsDatabase.MessagingProtocolMigration(AppFeaturesModel.class));
    addMigration(85, new AppSettingsDatabase.ActivityFeedV2(AppFeaturesModel.class));
    addMigration(84, new AppSettingsDatabase.RemoteOperationSuperFast(AppFeaturesModel.class));
    // Versions 83 appears twice. Both DebugModeVersionMigration and SecuritySettingsMigration
    // apply on an upgrade that crosses 83, and they are added in this order.
    addMigration(83, new AppSettingsDatabase.DebugModeVersionMigration(AppFeaturesModel.class));
    addMigration(83, new AppSettingsDatabase.SecuritySettingsMigration(AppFeaturesModel.class));
    addMigration(82, new AppSettingsDatabase.OrchestraVersionMigration(AppFeaturesModel.class));
    // This migration and the others built with LunaConfig.class alter the config table rather than
    // the feature-flag table.
    addMigration(81, new AppSettingsDatabase.IsISSsyncedMigration(LunaConfig.class));
    addMigration(80, new AppSettingsDatabase.IsOrchestraEnabledMigration(AppFeaturesModel.class));
    addMigration(79, new AppSettingsDatabase.UseActivityFeedV3Migration(AppFeaturesModel.class));
    addMigration(78, new AppSettingsDatabase.SpikesMigration(AppFeaturesModel.class));
    addMigration(77, new AppSettingsDatabase.VulcanReconnectOptionsMigration(AppFeaturesModel.class));
    addMigration(76, new AppSettingsDatabase.ShowTitanAndTerra(AppFeaturesModel.class));
    addMigration(75, new AppSettingsDatabase.HydraBatteryLevelRequiredMigration2(AppFeaturesModel.class));
    addMigration(74, new AppSettingsDatabase.HydraBatteryLevelRequiredMigration(LunaConfig.class));
    addMigration(73, new AppSettingsDatabase.VideoNotificationMigration2(LunaConfig.class));
    addMigration(72, new AppSettingsDatabase.TcpAggressive(AppFeaturesModel.class));
    addMigration(71, new AppSettingsDatabase.TcpWakeup(AppFeaturesModel.class));
    addMigration(70, new AppSettingsDatabase.NordicScanning(AppFeaturesModel.class));
    addMigration(69, new AppSettingsDatabase.VulcanDebug(LunaConfig.class));
    addMigration(68, new AppSettingsDatabase.VisitorAnnounce(AppFeaturesModel.class));
    addMigration(67, new AppSettingsDatabase.Emtek(AppFeaturesModel.class));
    addMigration(66, new AppSettingsDatabase.SaleMigration(AppFeaturesModel.class));
    addMigration(65, new AppSettingsDatabase.NixForceMigration(AppFeaturesModel.class));
    // Some versions have no entry, such as 64, 58, 23, 19 and 10. An upgrade across them runs
    // nothing for those numbers. For example, going from 80 to 99 runs the migrations at 81, 82,
    // both at 83, then 84, 85, 89, 90, 92, 98 and 99.
    addMigration(63, new AppSettingsDatabase.DynamicWebViewUrl(AppFeaturesModel.class));
    addMigration(62, new AppSettingsDatabase.UJetAppFeatures(AppFeaturesModel.class));
    addMigration(61, new AppSettingsDatabase.Group(AppFeaturesModel.class));
    addMigration(60, new AppSettingsDatabase.HydraAmazonFix(AppFeaturesModel.class));
    addMigration(59, new AppSettingsDatabase.SyncToLock(AppFeaturesModel.class));
    addMigration(57, new AppSettingsDatabase.FixAppFeatures(AppFeaturesModel.class));
    addMigration(56, new AppSettingsDatabase.ForceVideProtocol(AppFeaturesModel.class));
    addMigration(55, new AppSettingsDatabase.SyncedLockCapabilities(LunaConfig.class));
    addMigration(54, new AppSettingsDatabase.FastbridgeUnity(AppFeaturesModel.class));
    addMigration(53, new AppSettingsDatabase.VideoScalePan(AppFeaturesModel.class));
    addMigration(52, new AppSettingsDatabase.UnityMigration2(AppFeaturesModel.class));
    addMigration(51, new AppSettingsDatabase.UnityMigration(AppFeaturesModel.class));
    addMigration(50, new AppSettingsDatabase.SeamlessMigration(AppFeaturesModel.class));
    addMigration(49, new AppSettingsDatabase.AddSeamlessMigration(AppFeaturesModel.class));
    addMigration(48, new AppSettingsDatabase.showAamLockSubscriptionsMigration(AppFeaturesModel.class));
    addMigration(47, new AppSettingsDatabase.FixShowAugustStore(AppFeaturesModel.class));
    addMigration(46, new AppSettingsDatabase.AddHyperbridgeMigration(AppFeaturesModel.class));
    addMigration(45, new AppSettingsDatabase.ShowAugustStore(AppFeaturesModel.class));
    addMigration(44, new AppSettingsDatabase.AddGalileoMigration(AppFeaturesModel.class));
    addMigration(43, new AppSettingsDatabase.MarsImageQualitySliders(AppFeaturesModel.class));
    addMigration(42, new AppSettingsDatabase.NextGenASIN(AppFeaturesModel.class));
    addMigration(41, new AppSettingsDatabase.StagingBetaMigration(AppFeaturesModel.class));
    addMigration(40, new AppSettingsDatabase.ActiveMonitoringBeta(AppFeaturesModel.class));
    addMigration(39, new AppSettingsDatabase.ActiveMonitoringMigration(AppFeaturesModel.class));
    addMigration(38, new AppSettingsDatabase.Onboarding2017Migration(AppFeaturesModel.class));
    addMigration(37, new AppSettingsDatabase.TestsMigration(AppFeaturesModel.class));
    addMigration(36, new AppSettingsDatabase.BlueSteelMigration(AppFeaturesModel.class));
    addMigration(35, new AppSettingsDatabase.BleDialogMigration(AppFeaturesModel.class));
    addMigration(34, new AppSettingsDatabase.ForceAmazonPopupMigration(AppFeaturesModel.class));
    addMigration(33, new AppSettingsDatabase.SubscriptionOwnerDialogMigration(AppFeaturesModel.class));
    addMigration(32, new AppSettingsDatabase.OneTouchMigration(AppFeaturesModel.class));
    addMigration(31, new AppSettingsDatabase.AmazonDeviceReviewMigration(AppFeaturesModel.class));
    addMigration(30, new AppSettingsDatabase.HighPowerAppFeatureMigration(AppFeaturesModel.class));
    addMigration(29, new AppSettingsDatabase.MotionSwitchAppFeatureMigration(AppFeaturesModel.class));
    addMigration(28, new AppSettingsDatabase.VideoNotificationMigration(LunaConfig.class));
    addMigration(27, new AppSettingsDatabase.LiveVideoWiFiMigration(LunaConfig.class));
    addMigration(26, new AppSettingsDatabase.PremiumURLMigration(AppFeaturesModel.class));
    addMigration(25, new AppSettingsDatabase.PremiumUIMigration(AppFeaturesModel.class));
    addMigration(24, new AppSettingsDatabase.FastbridgeConnectMigration(AppFeaturesModel.class));
    addMigration(22, new AppSettingsDatabase.AutoUnlockFeedbackMigration(LunaConfig.class));
    addMigration(21, new AppSettingsDatabase.AutoUnlockFeatures(AppFeaturesModel.class));
    addMigration(20, new AppSettingsDatabase.SubscriptionAnnouncementMigration(AppFeaturesModel.class));
    addMigration(18, new AppSettingsDatabase.VideoQualityMigration(AppFeaturesModel.class));
    addMigration(17, new AppSettingsDatabase.iCalRuleMigration(AppFeaturesModel.class));
    addMigration(16, new AppSettingsDatabase.FilterMigration(AppFeaturesModel.class));
    addMigration(15, new AppSettingsDatabase.PaginationMigration(AppFeaturesModel.class));
    addMigration(14, new AppSettingsDatabase.LiveActivityFeedMigration(AppFeaturesModel.class));
    addMigration(13, new AppSettingsDatabase.DVRWhatsNewAnnouncementMigration(LunaConfig.class));
    addMigration(12, new AppSettingsDatabase.FastbridgeMigration(AppFeaturesModel.class));
    addMigration(11, new AppSettingsDatabase.FunAllowedMigration(AppFeaturesModel.class));
    addMigration(9, new AppSettingsDatabase.DVRShareMigration(AppFeaturesModel.class));
    addMigration(8, new AppSettingsDatabase.DVREnabledMigration(AppFeaturesModel.class));
    addMigration(7, new AppSettingsDatabase.SpeedTestMigration(AppFeaturesModel.class));
    addMigration(6, new AppSettingsDatabase.Migration3(AppFeaturesModel.class));
    addMigration(5, new AppSettingsDatabase.Migration2(LunaConfig.class));
    // Version 4 is the lowest key. An existing database at version 3 or below runs this migration
    // first on upgrade, while a database already at 4 skips it.
    addMigration(4, new AppSettingsDatabase.Migration1(LunaConfig.class));
  }

  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return AppSettingsDatabase.class;
  }

  @Override
  public final boolean isForeignKeysSupported() {
    // With foreign keys off, no foreign-key constraints are enforced between the two tables.
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  /**
   * Raising this number means adding a migration at the new key if the schema or data changes. A
   * migration keyed above this value never runs, because upgrades stop at this version.
   */
  @Override
  public final int getDatabaseVersion() {
    return 99;
  }

  @Override
  public final String getDatabaseName() {
    // The name is used as the database's identity. Changing it would open a separate, empty
    // database instead of upgrading this one.
    return "AppSettingsDatabase";
  }
}
