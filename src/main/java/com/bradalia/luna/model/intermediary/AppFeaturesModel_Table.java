/*
 * Stores AppFeaturesModel objects in one SQLite table of 49 columns keyed by the integer feature
 * column, and keeps a model cache up to date on every write. The Property constants and
 * ALL_COLUMN_PROPERTIES describe the columns for typed queries. The four query strings hold the
 * SQL, and the bindTo methods fill those placeholders from a model in one fixed column order.
 * loadFromCursor goes the other way and fills a model from a result row. The write and load
 * overrides call the base adapter and then add or remove the model in a cache keyed by feature, so
 * the column order and that key must match across every method here.
 */
package com.bradalia.luna.model.intermediary;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.queriable.ListModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleKeyCacheableListModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleKeyCacheableModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleModelLoader;
import com.raizlabs.android.dbflow.sql.saveable.CacheableListModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.cache.ModelCache;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class AppFeaturesModel_Table extends ModelAdapter<AppFeaturesModel> {
  /**
   * Primary-key column and the only caching column. Its int value is the row identity used by the
   * delete and update WHERE clauses, by getPrimaryConditionClause and by every cache add or
   * remove.
   */
  public static final Property<Integer> feature = new Property<Integer>(AppFeaturesModel.class, "feature");

  /**
   * First of the TEXT columns. The string fields may be null: the binders write them with
   * bindStringOrNull, and ContentValues accepts null values.
   */
  public static final Property<String> premiumBaseDomain = new Property<String>(AppFeaturesModel.class, "premiumBaseDomain");

  public static final Property<String> jupiterAmazonId = new Property<String>(AppFeaturesModel.class, "jupiterAmazonId");

  public static final Property<String> marsAmazonId = new Property<String>(AppFeaturesModel.class, "marsAmazonId");

  public static final Property<String> europaAmazonId = new Property<String>(AppFeaturesModel.class, "europaAmazonId");

  public static final Property<String> galileoAmazonId = new Property<String>(AppFeaturesModel.class, "galileoAmazonId");

  public static final Property<String> callistoAmazonId = new Property<String>(AppFeaturesModel.class, "callistoAmazonId");

  public static final Property<String> titanAmazonId = new Property<String>(AppFeaturesModel.class, "titanAmazonId");

  public static final Property<String> mars2AmazonId = new Property<String>(AppFeaturesModel.class, "mars2AmazonId");

  public static final Property<String> venusAmazonId = new Property<String>(AppFeaturesModel.class, "venusAmazonId");

  public static final Property<String> mercuryAmazonId = new Property<String>(AppFeaturesModel.class, "mercuryAmazonId");

  public static final Property<String> hydraAmazonId = new Property<String>(AppFeaturesModel.class, "hydraAmazonId");

  public static final Property<String> forceWebRtcProtocol = new Property<String>(AppFeaturesModel.class, "forceWebRtcProtocol");

  /**
   * Its column name is an SQL keyword, which is why every query string, ContentValues key and
   * getProperty case here wraps column names in backticks. Dropping the quotes around this one
   * would make the generated SQL fail to parse.
   */
  public static final Property<String> group = new Property<String>(AppFeaturesModel.class, "group");

  public static final Property<String> messagingProtocol = new Property<String>(AppFeaturesModel.class, "messagingProtocol");

  /**
   * First of the boolean columns. Every boolean is declared INTEGER in getCreationQuery and
   * written as 1 or 0. On read, a missing or NULL value becomes false.
   */
  public static final Property<Boolean> stagingBeta = new Property<Boolean>(AppFeaturesModel.class, "stagingBeta");

  public static final Property<Boolean> fastBridgeHeliosEnabled = new Property<Boolean>(AppFeaturesModel.class, "fastBridgeHeliosEnabled");

  public static final Property<Boolean> nsScanning = new Property<Boolean>(AppFeaturesModel.class, "nsScanning");

  public static final Property<Boolean> syncToLock = new Property<Boolean>(AppFeaturesModel.class, "syncToLock");

  public static final Property<Boolean> isUJetEnabled = new Property<Boolean>(AppFeaturesModel.class, "isUJetEnabled");

  public static final Property<String> storesale = new Property<String>(AppFeaturesModel.class, "storesale");

  /**
   * The only Long column. It is bound with bindLong without conversion and read back with
   * getLongOrDefault, unlike the int columns, which are widened to long only when bound.
   */
  public static final Property<Long> tcpWakeupTimeout = new Property<Long>(AppFeaturesModel.class, "tcpWakeupTimeout");

  public static final Property<Boolean> aggressiveWakeup = new Property<Boolean>(AppFeaturesModel.class, "aggressiveWakeup");

  /**
   * Int columns such as this one are widened to long for bindLong and stored as INTEGER. Values
   * round-trip exactly because every int fits in a long.
   */
  public static final Property<Integer> hydraBatteryLevelRequired = new Property<Integer>(AppFeaturesModel.class, "hydraBatteryLevelRequired");

  public static final Property<Boolean> titan = new Property<Boolean>(AppFeaturesModel.class, "titan");

  public static final Property<Boolean> terra = new Property<Boolean>(AppFeaturesModel.class, "terra");

  public static final Property<Integer> vulcanReconnectAttempts = new Property<Integer>(AppFeaturesModel.class, "vulcanReconnectAttempts");

  public static final Property<Integer> vulcanReconnectTimeout = new Property<Integer>(AppFeaturesModel.class, "vulcanReconnectTimeout");

  public static final Property<Boolean> spike = new Property<Boolean>(AppFeaturesModel.class, "spike");

  public static final Property<Boolean> isOrchestraEnabled = new Property<Boolean>(AppFeaturesModel.class, "isOrchestraEnabled");

  public static final Property<Boolean> isDebugModeEnabled = new Property<Boolean>(AppFeaturesModel.class, "isDebugModeEnabled");

  public static final Property<Boolean> securitySettings = new Property<Boolean>(AppFeaturesModel.class, "securitySettings");

  public static final Property<Boolean> qrSetup = new Property<Boolean>(AppFeaturesModel.class, "qrSetup");

  public static final Property<Boolean> qrSetupAugust = new Property<Boolean>(AppFeaturesModel.class, "qrSetupAugust");

  public static final Property<Boolean> qrSetupYale = new Property<Boolean>(AppFeaturesModel.class, "qrSetupYale");

  public static final Property<Boolean> qrSetupGateman = new Property<Boolean>(AppFeaturesModel.class, "qrSetupGateman");

  public static final Property<Boolean> qrSetupGatemanChina = new Property<Boolean>(AppFeaturesModel.class, "qrSetupGatemanChina");

  public static final Property<Boolean> use3dots = new Property<Boolean>(AppFeaturesModel.class, "use3dots");

  public static final Property<Integer> orchestraVersion = new Property<Integer>(AppFeaturesModel.class, "orchestraVersion");

  public static final Property<Boolean> isRemoteLockingUnlockingUsed = new Property<Boolean>(AppFeaturesModel.class, "isRemoteLockingUnlockingUsed");

  public static final Property<Boolean> activityFeedV3_1 = new Property<Boolean>(AppFeaturesModel.class, "activityFeedV3_1");

  public static final Property<Boolean> activityFeedV4 = new Property<Boolean>(AppFeaturesModel.class, "activityFeedV4");

  public static final Property<Integer> guestManagementVersion = new Property<Integer>(AppFeaturesModel.class, "guestManagementVersion");

  public static final Property<Boolean> qrSetupYaleChina = new Property<Boolean>(AppFeaturesModel.class, "qrSetupYaleChina");

  public static final Property<Boolean> qrSetupPANPAN = new Property<Boolean>(AppFeaturesModel.class, "qrSetupPANPAN");

  public static final Property<Boolean> lockSetupV2 = new Property<Boolean>(AppFeaturesModel.class, "lockSetupV2");

  public static final Property<Boolean> enableLockSettingV2 = new Property<Boolean>(AppFeaturesModel.class, "enableLockSettingV2");

  public static final Property<Boolean> enableOTAV2 = new Property<Boolean>(AppFeaturesModel.class, "enableOTAV2");

  public static final Property<Boolean> enableRenameFingerprint = new Property<Boolean>(AppFeaturesModel.class, "enableRenameFingerprint");

  /**
   * Lists the 49 columns in the same order as getCreationQuery, getCompiledStatementQuery and the
   * bind positions. Adding a column means adding it here, to the Property constants, to
   * getProperty, to all three binders, to loadFromCursor and to each query string, at the same
   * position.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{feature,premiumBaseDomain,jupiterAmazonId,marsAmazonId,europaAmazonId,galileoAmazonId,callistoAmazonId,titanAmazonId,mars2AmazonId,venusAmazonId,mercuryAmazonId,hydraAmazonId,forceWebRtcProtocol,group,messagingProtocol,stagingBeta,fastBridgeHeliosEnabled,nsScanning,syncToLock,isUJetEnabled,storesale,tcpWakeupTimeout,aggressiveWakeup,hydraBatteryLevelRequired,titan,terra,vulcanReconnectAttempts,vulcanReconnectTimeout,spike,isOrchestraEnabled,isDebugModeEnabled,securitySettings,qrSetup,qrSetupAugust,qrSetupYale,qrSetupGateman,qrSetupGatemanChina,use3dots,orchestraVersion,isRemoteLockingUnlockingUsed,activityFeedV3_1,activityFeedV4,guestManagementVersion,qrSetupYaleChina,qrSetupPANPAN,lockSetupV2,enableLockSettingV2,enableOTAV2,enableRenameFingerprint};

  /**
   * The database definition is handed to the base adapter, which uses it to open statements and
   * wrappers for the write and load methods below.
   */
  public AppFeaturesModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<AppFeaturesModel> getModelClass() {
    return AppFeaturesModel.class;
  }

  /**
   * Declares feature as the single caching column. Its backtick-quoted form matches the names used
   * in the query strings.
   */
  @Override
  public final String[] createCachingColumns() {
    return new String[]{"`feature`"};
  }

  /**
   * Reads the key straight from a result row so a cached model can be found before a new one is
   * built. The int is boxed to Integer, the same type getCachingColumnValueFromModel returns. For
   * example, a row with feature 7 and a model whose feature is 7 both give Integer 7, which are
   * equal keys.
   */
  @Override
  public final Object getCachingColumnValueFromCursor(FlowCursor cursor) {
    return cursor.getInt(cursor.getColumnIndex("feature"));
  }

  /**
   * Boxes the int primary key. This boxed value is the cache key used by every add and remove in
   * the overrides below.
   */
  @Override
  public final Object getCachingColumnValueFromModel(AppFeaturesModel model) {
    return model.feature;
  }

  /**
   * The caching id is just the feature value, so two model objects with the same feature share one
   * cache slot, and the last one added replaces the earlier one.
   */
  @Override
  public final Object getCachingId(AppFeaturesModel model) {
    return getCachingColumnValueFromModel(model);
  }

  /**
   * Backtick-quoted to match the table name used in the creation, insert, update and delete SQL.
   */
  @Override
  public final String getTableName() {
    return "`AppFeaturesModel`";
  }

  /**
   * Maps a column name to its Property. The name is quoted first because every case label is
   * backtick-quoted. For example, "spike" becomes "`spike`" and returns the spike property. A
   * String switch compares with equals, so a different case such as "Spike" matches nothing and
   * reaches the exception below.
   */
  @Override
  public final Property getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`feature`": {
        return feature;
      }
      case "`premiumBaseDomain`": {
        return premiumBaseDomain;
      }
      case "`jupiterAmazonId`": {
        return jupiterAmazonId;
      }
      case "`marsAmazonId`": {
        return marsAmazonId;
      }
      case "`europaAmazonId`": {
        return europaAmazonId;
      }
      case "`galileoAmazonId`": {
        return galileoAmazonId;
      }
      case "`callistoAmazonId`": {
        return callistoAmazonId;
      }
      case "`titanAmazonId`": {
        return titanAmazonId;
      }
      case "`mars2AmazonId`": {
        return mars2AmazonId;
      }
      case "`venusAmazonId`": {
        return venusAmazonId;
      }
      case "`mercuryAmazonId`": {
        return mercuryAmazonId;
      }
      case "`hydraAmazonId`": {
        return hydraAmazonId;
      }
      case "`forceWebRtcProtocol`": {
        return forceWebRtcProtocol;
      }
      case "`group`": {
        return group;
      }
      case "`messagingProtocol`": {
        return messagingProtocol;
      }
      case "`stagingBeta`": {
        return stagingBeta;
      }
      case "`fastBridgeHeliosEnabled`": {
        return fastBridgeHeliosEnabled;
      }
      case "`nsScanning`": {
        return nsScanning;
      }
      case "`syncToLock`": {
        return syncToLock;
      }
      case "`isUJetEnabled`": {
        return isUJetEnabled;
      }
      case "`storesale`": {
        return storesale;
      }
      case "`tcpWakeupTimeout`": {
        return tcpWakeupTimeout;
      }
      case "`aggressiveWakeup`": {
        return aggressiveWakeup;
      }
      case "`hydraBatteryLevelRequired`": {
        return hydraBatteryLevelRequired;
      }
      case "`titan`": {
        return titan;
      }
      case "`terra`": {
        return terra;
      }
      case "`vulcanReconnectAttempts`": {
        return vulcanReconnectAttempts;
      }
      case "`vulcanReconnectTimeout`": {
        return vulcanReconnectTimeout;
      }
      case "`spike`": {
        return spike;
      }
      case "`isOrchestraEnabled`": {
        return isOrchestraEnabled;
      }
      case "`isDebugModeEnabled`": {
        return isDebugModeEnabled;
      }
      case "`securitySettings`": {
        return securitySettings;
      }
      case "`qrSetup`": {
        return qrSetup;
      }
      case "`qrSetupAugust`": {
        return qrSetupAugust;
      }
      case "`qrSetupYale`": {
        return qrSetupYale;
      }
      case "`qrSetupGateman`": {
        return qrSetupGateman;
      }
      case "`qrSetupGatemanChina`": {
        return qrSetupGatemanChina;
      }
      case "`use3dots`": {
        return use3dots;
      }
      case "`orchestraVersion`": {
        return orchestraVersion;
      }
      case "`isRemoteLockingUnlockingUsed`": {
        return isRemoteLockingUnlockingUsed;
      }
      case "`activityFeedV3_1`": {
        return activityFeedV3_1;
      }
      case "`activityFeedV4`": {
        return activityFeedV4;
      }
      case "`guestManagementVersion`": {
        return guestManagementVersion;
      }
      case "`qrSetupYaleChina`": {
        return qrSetupYaleChina;
      }
      case "`qrSetupPANPAN`": {
        return qrSetupPANPAN;
      }
      case "`lockSetupV2`": {
        return lockSetupV2;
      }
      case "`enableLockSettingV2`": {
        return enableLockSettingV2;
      }
      case "`enableOTAV2`": {
        return enableOTAV2;
      }
      case "`enableRenameFingerprint`": {
        return enableRenameFingerprint;
      }
      // Any name that is not one of the 49 columns throws instead of returning null, so callers
      // never get a null Property back.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  /**
   * Fills the single placeholder of getDeleteStatementQuery, the feature value in its WHERE
   * clause.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, AppFeaturesModel model) {
    statement.bindLong(1, model.feature);
  }

  /**
   * Binds all 49 columns in the order of getCompiledStatementQuery. start shifts every index so
   * the same code can fill placeholders that sit after others. With start 0, feature goes to
   * placeholder 1 and enableRenameFingerprint to 49. With start 2 they go to 3 and 51.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, AppFeaturesModel model,
      int start) {
    // The key is bound like any other column. The table does not generate it, so the model must
    // already carry its feature value before insert.
    statement.bindLong(1 + start, model.feature);
    // bindStringOrNull writes SQL NULL for a null field instead of failing. loadFromCursor then
    // reads it back through getStringOrDefault.
    statement.bindStringOrNull(2 + start, model.premiumBaseDomain);
    statement.bindStringOrNull(3 + start, model.jupiterAmazonId);
    statement.bindStringOrNull(4 + start, model.marsAmazonId);
    statement.bindStringOrNull(5 + start, model.europaAmazonId);
    statement.bindStringOrNull(6 + start, model.galileoAmazonId);
    statement.bindStringOrNull(7 + start, model.callistoAmazonId);
    statement.bindStringOrNull(8 + start, model.titanAmazonId);
    statement.bindStringOrNull(9 + start, model.mars2AmazonId);
    statement.bindStringOrNull(10 + start, model.venusAmazonId);
    statement.bindStringOrNull(11 + start, model.mercuryAmazonId);
    statement.bindStringOrNull(12 + start, model.hydraAmazonId);
    statement.bindStringOrNull(13 + start, model.forceWebRtcProtocol);
    statement.bindStringOrNull(14 + start, model.group);
    statement.bindStringOrNull(15 + start, model.messagingProtocol);
    // A boolean becomes 1L or 0L here. In loadFromCursor, getBoolean turns the stored integer back
    // into a boolean, so true and false round-trip.
    statement.bindLong(16 + start, model.stagingBeta ? 1L : 0L);
    statement.bindLong(17 + start, model.fastBridgeHeliosEnabled ? 1L : 0L);
    statement.bindLong(18 + start, model.nsScanning ? 1L : 0L);
    statement.bindLong(19 + start, model.syncToLock ? 1L : 0L);
    statement.bindLong(20 + start, model.isUJetEnabled ? 1L : 0L);
    statement.bindStringOrNull(21 + start, model.storesale);
    // The long timeout is bound as is. The int columns around it are widened to long by bindLong.
    statement.bindLong(22 + start, model.tcpWakeupTimeout);
    statement.bindLong(23 + start, model.aggressiveWakeup ? 1L : 0L);
    statement.bindLong(24 + start, model.hydraBatteryLevelRequired);
    statement.bindLong(25 + start, model.titan ? 1L : 0L);
    statement.bindLong(26 + start, model.terra ? 1L : 0L);
    statement.bindLong(27 + start, model.vulcanReconnectAttempts);
    statement.bindLong(28 + start, model.vulcanReconnectTimeout);
    statement.bindLong(29 + start, model.spike ? 1L : 0L);
    statement.bindLong(30 + start, model.isOrchestraEnabled ? 1L : 0L);
    statement.bindLong(31 + start, model.isDebugModeEnabled ? 1L : 0L);
    statement.bindLong(32 + start, model.securitySettings ? 1L : 0L);
    statement.bindLong(33 + start, model.qrSetup ? 1L : 0L);
    statement.bindLong(34 + start, model.qrSetupAugust ? 1L : 0L);
    statement.bindLong(35 + start, model.qrSetupYale ? 1L : 0L);
    statement.bindLong(36 + start, model.qrSetupGateman ? 1L : 0L);
    statement.bindLong(37 + start, model.qrSetupGatemanChina ? 1L : 0L);
    statement.bindLong(38 + start, model.use3dots ? 1L : 0L);
    statement.bindLong(39 + start, model.orchestraVersion);
    statement.bindLong(40 + start, model.isRemoteLockingUnlockingUsed ? 1L : 0L);
    statement.bindLong(41 + start, model.activityFeedV3_1 ? 1L : 0L);
    statement.bindLong(42 + start, model.activityFeedV4 ? 1L : 0L);
    statement.bindLong(43 + start, model.guestManagementVersion);
    statement.bindLong(44 + start, model.qrSetupYaleChina ? 1L : 0L);
    statement.bindLong(45 + start, model.qrSetupPANPAN ? 1L : 0L);
    statement.bindLong(46 + start, model.lockSetupV2 ? 1L : 0L);
    statement.bindLong(47 + start, model.enableLockSettingV2 ? 1L : 0L);
    statement.bindLong(48 + start, model.enableOTAV2 ? 1L : 0L);
    statement.bindLong(49 + start, model.enableRenameFingerprint ? 1L : 0L);
  }

  /**
   * Positions 1 to 49 fill the SET list of getUpdateStatementQuery in column order. Unlike the
   * insert binder there is no start offset, so the indices are fixed.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, AppFeaturesModel model) {
    // feature is also rewritten in SET, but with the same value the WHERE clause uses, so the key
    // column keeps its value.
    statement.bindLong(1, model.feature);
    statement.bindStringOrNull(2, model.premiumBaseDomain);
    statement.bindStringOrNull(3, model.jupiterAmazonId);
    statement.bindStringOrNull(4, model.marsAmazonId);
    statement.bindStringOrNull(5, model.europaAmazonId);
    statement.bindStringOrNull(6, model.galileoAmazonId);
    statement.bindStringOrNull(7, model.callistoAmazonId);
    statement.bindStringOrNull(8, model.titanAmazonId);
    statement.bindStringOrNull(9, model.mars2AmazonId);
    statement.bindStringOrNull(10, model.venusAmazonId);
    statement.bindStringOrNull(11, model.mercuryAmazonId);
    statement.bindStringOrNull(12, model.hydraAmazonId);
    statement.bindStringOrNull(13, model.forceWebRtcProtocol);
    statement.bindStringOrNull(14, model.group);
    statement.bindStringOrNull(15, model.messagingProtocol);
    statement.bindLong(16, model.stagingBeta ? 1L : 0L);
    statement.bindLong(17, model.fastBridgeHeliosEnabled ? 1L : 0L);
    statement.bindLong(18, model.nsScanning ? 1L : 0L);
    statement.bindLong(19, model.syncToLock ? 1L : 0L);
    statement.bindLong(20, model.isUJetEnabled ? 1L : 0L);
    statement.bindStringOrNull(21, model.storesale);
    statement.bindLong(22, model.tcpWakeupTimeout);
    statement.bindLong(23, model.aggressiveWakeup ? 1L : 0L);
    statement.bindLong(24, model.hydraBatteryLevelRequired);
    statement.bindLong(25, model.titan ? 1L : 0L);
    statement.bindLong(26, model.terra ? 1L : 0L);
    statement.bindLong(27, model.vulcanReconnectAttempts);
    statement.bindLong(28, model.vulcanReconnectTimeout);
    statement.bindLong(29, model.spike ? 1L : 0L);
    statement.bindLong(30, model.isOrchestraEnabled ? 1L : 0L);
    statement.bindLong(31, model.isDebugModeEnabled ? 1L : 0L);
    statement.bindLong(32, model.securitySettings ? 1L : 0L);
    statement.bindLong(33, model.qrSetup ? 1L : 0L);
    statement.bindLong(34, model.qrSetupAugust ? 1L : 0L);
    statement.bindLong(35, model.qrSetupYale ? 1L : 0L);
    statement.bindLong(36, model.qrSetupGateman ? 1L : 0L);
    statement.bindLong(37, model.qrSetupGatemanChina ? 1L : 0L);
    statement.bindLong(38, model.use3dots ? 1L : 0L);
    statement.bindLong(39, model.orchestraVersion);
    statement.bindLong(40, model.isRemoteLockingUnlockingUsed ? 1L : 0L);
    statement.bindLong(41, model.activityFeedV3_1 ? 1L : 0L);
    statement.bindLong(42, model.activityFeedV4 ? 1L : 0L);
    statement.bindLong(43, model.guestManagementVersion);
    statement.bindLong(44, model.qrSetupYaleChina ? 1L : 0L);
    statement.bindLong(45, model.qrSetupPANPAN ? 1L : 0L);
    statement.bindLong(46, model.lockSetupV2 ? 1L : 0L);
    statement.bindLong(47, model.enableLockSettingV2 ? 1L : 0L);
    statement.bindLong(48, model.enableOTAV2 ? 1L : 0L);
    statement.bindLong(49, model.enableRenameFingerprint ? 1L : 0L);
    // Placeholder 50 is the WHERE feature=? condition. It takes the same model.feature as position
    // 1, so an update can only rewrite the row already stored under the model's key. It never
    // moves the row to a new key, and it changes nothing if no row has that key.
    statement.bindLong(50, model.feature);
  }

  /**
   * Builds a column-to-value map for inserts done through ContentValues rather than a compiled
   * statement. Keys use the same backtick-quoted names as the SQL. Booleans go in as Integer 1 or
   * 0 to match the INTEGER columns.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, AppFeaturesModel model) {
    values.put("`feature`", model.feature);
    values.put("`premiumBaseDomain`", model.premiumBaseDomain);
    values.put("`jupiterAmazonId`", model.jupiterAmazonId);
    values.put("`marsAmazonId`", model.marsAmazonId);
    values.put("`europaAmazonId`", model.europaAmazonId);
    values.put("`galileoAmazonId`", model.galileoAmazonId);
    values.put("`callistoAmazonId`", model.callistoAmazonId);
    values.put("`titanAmazonId`", model.titanAmazonId);
    values.put("`mars2AmazonId`", model.mars2AmazonId);
    values.put("`venusAmazonId`", model.venusAmazonId);
    values.put("`mercuryAmazonId`", model.mercuryAmazonId);
    values.put("`hydraAmazonId`", model.hydraAmazonId);
    values.put("`forceWebRtcProtocol`", model.forceWebRtcProtocol);
    values.put("`group`", model.group);
    values.put("`messagingProtocol`", model.messagingProtocol);
    // int 1 or 0 here rather than the 1L or 0L used by the statement binders. Both are stored as
    // the same INTEGER value.
    values.put("`stagingBeta`", model.stagingBeta ? 1 : 0);
    values.put("`fastBridgeHeliosEnabled`", model.fastBridgeHeliosEnabled ? 1 : 0);
    values.put("`nsScanning`", model.nsScanning ? 1 : 0);
    values.put("`syncToLock`", model.syncToLock ? 1 : 0);
    values.put("`isUJetEnabled`", model.isUJetEnabled ? 1 : 0);
    values.put("`storesale`", model.storesale);
    values.put("`tcpWakeupTimeout`", model.tcpWakeupTimeout);
    values.put("`aggressiveWakeup`", model.aggressiveWakeup ? 1 : 0);
    values.put("`hydraBatteryLevelRequired`", model.hydraBatteryLevelRequired);
    values.put("`titan`", model.titan ? 1 : 0);
    values.put("`terra`", model.terra ? 1 : 0);
    values.put("`vulcanReconnectAttempts`", model.vulcanReconnectAttempts);
    values.put("`vulcanReconnectTimeout`", model.vulcanReconnectTimeout);
    values.put("`spike`", model.spike ? 1 : 0);
    values.put("`isOrchestraEnabled`", model.isOrchestraEnabled ? 1 : 0);
    values.put("`isDebugModeEnabled`", model.isDebugModeEnabled ? 1 : 0);
    values.put("`securitySettings`", model.securitySettings ? 1 : 0);
    values.put("`qrSetup`", model.qrSetup ? 1 : 0);
    values.put("`qrSetupAugust`", model.qrSetupAugust ? 1 : 0);
    values.put("`qrSetupYale`", model.qrSetupYale ? 1 : 0);
    values.put("`qrSetupGateman`", model.qrSetupGateman ? 1 : 0);
    values.put("`qrSetupGatemanChina`", model.qrSetupGatemanChina ? 1 : 0);
    values.put("`use3dots`", model.use3dots ? 1 : 0);
    values.put("`orchestraVersion`", model.orchestraVersion);
    values.put("`isRemoteLockingUnlockingUsed`", model.isRemoteLockingUnlockingUsed ? 1 : 0);
    values.put("`activityFeedV3_1`", model.activityFeedV3_1 ? 1 : 0);
    values.put("`activityFeedV4`", model.activityFeedV4 ? 1 : 0);
    values.put("`guestManagementVersion`", model.guestManagementVersion);
    values.put("`qrSetupYaleChina`", model.qrSetupYaleChina ? 1 : 0);
    values.put("`qrSetupPANPAN`", model.qrSetupPANPAN ? 1 : 0);
    values.put("`lockSetupV2`", model.lockSetupV2 ? 1 : 0);
    values.put("`enableLockSettingV2`", model.enableLockSettingV2 ? 1 : 0);
    values.put("`enableOTAV2`", model.enableOTAV2 ? 1 : 0);
    values.put("`enableRenameFingerprint`", model.enableRenameFingerprint ? 1 : 0);
  }

  /**
   * Counts rows that match the model's primary condition, which is only the feature key. The
   * result depends on the key alone and on none of the other 48 columns.
   */
  @Override
  public final boolean exists(AppFeaturesModel model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(AppFeaturesModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * Builds the WHERE condition feature = model.feature. exists uses it, and it covers the whole
   * primary key because the table has a single key column.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(AppFeaturesModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(feature.eq(model.feature));
    return clause;
  }

  /**
   * IF NOT EXISTS makes repeated calls harmless, but it also means an existing table is left as it
   * is. A column added only to this string does not appear in a table that was created earlier.
   * PRIMARY KEY(feature) allows at most one row per feature value.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `AppFeaturesModel`(`feature` INTEGER, `premiumBaseDomain` TEXT, `jupiterAmazonId` TEXT, `marsAmazonId` TEXT, `europaAmazonId` TEXT, `galileoAmazonId` TEXT, `callistoAmazonId` TEXT, `titanAmazonId` TEXT, `mars2AmazonId` TEXT, `venusAmazonId` TEXT, `mercuryAmazonId` TEXT, `hydraAmazonId` TEXT, `forceWebRtcProtocol` TEXT, `group` TEXT, `messagingProtocol` TEXT, `stagingBeta` INTEGER, `fastBridgeHeliosEnabled` INTEGER, `nsScanning` INTEGER, `syncToLock` INTEGER, `isUJetEnabled` INTEGER, `storesale` TEXT, `tcpWakeupTimeout` INTEGER, `aggressiveWakeup` INTEGER, `hydraBatteryLevelRequired` INTEGER, `titan` INTEGER, `terra` INTEGER, `vulcanReconnectAttempts` INTEGER, `vulcanReconnectTimeout` INTEGER, `spike` INTEGER, `isOrchestraEnabled` INTEGER, `isDebugModeEnabled` INTEGER, `securitySettings` INTEGER, `qrSetup` INTEGER, `qrSetupAugust` INTEGER, `qrSetupYale` INTEGER, `qrSetupGateman` INTEGER, `qrSetupGatemanChina` INTEGER, `use3dots` INTEGER, `orchestraVersion` INTEGER, `isRemoteLockingUnlockingUsed` INTEGER, `activityFeedV3_1` INTEGER, `activityFeedV4` INTEGER, `guestManagementVersion` INTEGER, `qrSetupYaleChina` INTEGER, `qrSetupPANPAN` INTEGER, `lockSetupV2` INTEGER, `enableLockSettingV2` INTEGER, `enableOTAV2` INTEGER, `enableRenameFingerprint` INTEGER, PRIMARY KEY(`feature`))";
  }

  /**
   * Each column is looked up by name rather than by position, so the column order of the query
   * does not matter. A cursor that returns only some columns still fills the model, and any absent
   * booleans become false.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, AppFeaturesModel model) {
    // The int, String and long columns are read through the cursor's OrDefault helpers by column
    // name. Those fields take whatever those helpers return for an absent or NULL value.
    model.feature = cursor.getIntOrDefault("feature");
    model.premiumBaseDomain = cursor.getStringOrDefault("premiumBaseDomain");
    model.jupiterAmazonId = cursor.getStringOrDefault("jupiterAmazonId");
    model.marsAmazonId = cursor.getStringOrDefault("marsAmazonId");
    model.europaAmazonId = cursor.getStringOrDefault("europaAmazonId");
    model.galileoAmazonId = cursor.getStringOrDefault("galileoAmazonId");
    model.callistoAmazonId = cursor.getStringOrDefault("callistoAmazonId");
    model.titanAmazonId = cursor.getStringOrDefault("titanAmazonId");
    model.mars2AmazonId = cursor.getStringOrDefault("mars2AmazonId");
    model.venusAmazonId = cursor.getStringOrDefault("venusAmazonId");
    model.mercuryAmazonId = cursor.getStringOrDefault("mercuryAmazonId");
    model.hydraAmazonId = cursor.getStringOrDefault("hydraAmazonId");
    model.forceWebRtcProtocol = cursor.getStringOrDefault("forceWebRtcProtocol");
    model.group = cursor.getStringOrDefault("group");
    model.messagingProtocol = cursor.getStringOrDefault("messagingProtocol");
    // Shows the boolean pattern used throughout: getColumnIndex returns -1 when the cursor lacks
    // the column, and isNull catches a stored NULL. Both cases set false explicitly, so no flag
    // keeps a value the model held before this call. For example, a cursor that selects only
    // feature leaves every boolean false.
    int index_stagingBeta = cursor.getColumnIndex("stagingBeta");
    if(index_stagingBeta != -1 && !cursor.isNull(index_stagingBeta)) {
      model.stagingBeta = cursor.getBoolean(index_stagingBeta);
    } else {
      model.stagingBeta = false;
    }
    int index_fastBridgeHeliosEnabled = cursor.getColumnIndex("fastBridgeHeliosEnabled");
    if(index_fastBridgeHeliosEnabled != -1 && !cursor.isNull(index_fastBridgeHeliosEnabled)) {
      model.fastBridgeHeliosEnabled = cursor.getBoolean(index_fastBridgeHeliosEnabled);
    } else {
      model.fastBridgeHeliosEnabled = false;
    }
    int index_nsScanning = cursor.getColumnIndex("nsScanning");
    if(index_nsScanning != -1 && !cursor.isNull(index_nsScanning)) {
      model.nsScanning = cursor.getBoolean(index_nsScanning);
    } else {
      model.nsScanning = false;
    }
    int index_syncToLock = cursor.getColumnIndex("syncToLock");
    if(index_syncToLock != -1 && !cursor.isNull(index_syncToLock)) {
      model.syncToLock = cursor.getBoolean(index_syncToLock);
    } else {
      model.syncToLock = false;
    }
    int index_isUJetEnabled = cursor.getColumnIndex("isUJetEnabled");
    if(index_isUJetEnabled != -1 && !cursor.isNull(index_isUJetEnabled)) {
      model.isUJetEnabled = cursor.getBoolean(index_isUJetEnabled);
    } else {
      model.isUJetEnabled = false;
    }
    model.storesale = cursor.getStringOrDefault("storesale");
    // The one long read. getLongOrDefault keeps the full 64-bit value instead of narrowing it to
    // int.
    model.tcpWakeupTimeout = cursor.getLongOrDefault("tcpWakeupTimeout");
    int index_aggressiveWakeup = cursor.getColumnIndex("aggressiveWakeup");
    if(index_aggressiveWakeup != -1 && !cursor.isNull(index_aggressiveWakeup)) {
      model.aggressiveWakeup = cursor.getBoolean(index_aggressiveWakeup);
    } else {
      model.aggressiveWakeup = false;
    }
    // Int columns come back through getIntOrDefault, the reverse of the widening to long done by
    // the binders.
    model.hydraBatteryLevelRequired = cursor.getIntOrDefault("hydraBatteryLevelRequired");
    int index_titan = cursor.getColumnIndex("titan");
    if(index_titan != -1 && !cursor.isNull(index_titan)) {
      model.titan = cursor.getBoolean(index_titan);
    } else {
      model.titan = false;
    }
    int index_terra = cursor.getColumnIndex("terra");
    if(index_terra != -1 && !cursor.isNull(index_terra)) {
      model.terra = cursor.getBoolean(index_terra);
    } else {
      model.terra = false;
    }
    model.vulcanReconnectAttempts = cursor.getIntOrDefault("vulcanReconnectAttempts");
    model.vulcanReconnectTimeout = cursor.getIntOrDefault("vulcanReconnectTimeout");
    int index_spike = cursor.getColumnIndex("spike");
    if(index_spike != -1 && !cursor.isNull(index_spike)) {
      model.spike = cursor.getBoolean(index_spike);
    } else {
      model.spike = false;
    }
    int index_isOrchestraEnabled = cursor.getColumnIndex("isOrchestraEnabled");
    if(index_isOrchestraEnabled != -1 && !cursor.isNull(index_isOrchestraEnabled)) {
      model.isOrchestraEnabled = cursor.getBoolean(index_isOrchestraEnabled);
    } else {
      model.isOrchestraEnabled = false;
    }
    int index_isDebugModeEnabled = cursor.getColumnIndex("isDebugModeEnabled");
    if(index_isDebugModeEnabled != -1 && !cursor.isNull(index_isDebugModeEnabled)) {
      model.isDebugModeEnabled = cursor.getBoolean(index_isDebugModeEnabled);
    } else {
      model.isDebugModeEnabled = false;
    }
    int index_securitySettings = cursor.getColumnIndex("securitySettings");
    if(index_securitySettings != -1 && !cursor.isNull(index_securitySettings)) {
      model.securitySettings = cursor.getBoolean(index_securitySettings);
    } else {
      model.securitySettings = false;
    }
    int index_qrSetup = cursor.getColumnIndex("qrSetup");
    if(index_qrSetup != -1 && !cursor.isNull(index_qrSetup)) {
      model.qrSetup = cursor.getBoolean(index_qrSetup);
    } else {
      model.qrSetup = false;
    }
    int index_qrSetupAugust = cursor.getColumnIndex("qrSetupAugust");
    if(index_qrSetupAugust != -1 && !cursor.isNull(index_qrSetupAugust)) {
      model.qrSetupAugust = cursor.getBoolean(index_qrSetupAugust);
    } else {
      model.qrSetupAugust = false;
    }
    int index_qrSetupYale = cursor.getColumnIndex("qrSetupYale");
    if(index_qrSetupYale != -1 && !cursor.isNull(index_qrSetupYale)) {
      model.qrSetupYale = cursor.getBoolean(index_qrSetupYale);
    } else {
      model.qrSetupYale = false;
    }
    int index_qrSetupGateman = cursor.getColumnIndex("qrSetupGateman");
    if(index_qrSetupGateman != -1 && !cursor.isNull(index_qrSetupGateman)) {
      model.qrSetupGateman = cursor.getBoolean(index_qrSetupGateman);
    } else {
      model.qrSetupGateman = false;
    }
    int index_qrSetupGatemanChina = cursor.getColumnIndex("qrSetupGatemanChina");
    if(index_qrSetupGatemanChina != -1 && !cursor.isNull(index_qrSetupGatemanChina)) {
      model.qrSetupGatemanChina = cursor.getBoolean(index_qrSetupGatemanChina);
    } else {
      model.qrSetupGatemanChina = false;
    }
    int index_use3dots = cursor.getColumnIndex("use3dots");
    if(index_use3dots != -1 && !cursor.isNull(index_use3dots)) {
      model.use3dots = cursor.getBoolean(index_use3dots);
    } else {
      model.use3dots = false;
    }
    model.orchestraVersion = cursor.getIntOrDefault("orchestraVersion");
    int index_isRemoteLockingUnlockingUsed = cursor.getColumnIndex("isRemoteLockingUnlockingUsed");
    if(index_isRemoteLockingUnlockingUsed != -1 && !cursor.isNull(index_isRemoteLockingUnlockingUsed)) {
      model.isRemoteLockingUnlockingUsed = cursor.getBoolean(index_isRemoteLockingUnlockingUsed);
    } else {
      model.isRemoteLockingUnlockingUsed = false;
    }
    int index_activityFeedV3_1 = cursor.getColumnIndex("activityFeedV3_1");
    if(index_activityFeedV3_1 != -1 && !cursor.isNull(index_activityFeedV3_1)) {
      model.activityFeedV3_1 = cursor.getBoolean(index_activityFeedV3_1);
    } else {
      model.activityFeedV3_1 = false;
    }
    int index_activityFeedV4 = cursor.getColumnIndex("activityFeedV4");
    if(index_activityFeedV4 != -1 && !cursor.isNull(index_activityFeedV4)) {
      model.activityFeedV4 = cursor.getBoolean(index_activityFeedV4);
    } else {
      model.activityFeedV4 = false;
    }
    model.guestManagementVersion = cursor.getIntOrDefault("guestManagementVersion");
    int index_qrSetupYaleChina = cursor.getColumnIndex("qrSetupYaleChina");
    if(index_qrSetupYaleChina != -1 && !cursor.isNull(index_qrSetupYaleChina)) {
      model.qrSetupYaleChina = cursor.getBoolean(index_qrSetupYaleChina);
    } else {
      model.qrSetupYaleChina = false;
    }
    int index_qrSetupPANPAN = cursor.getColumnIndex("qrSetupPANPAN");
    if(index_qrSetupPANPAN != -1 && !cursor.isNull(index_qrSetupPANPAN)) {
      model.qrSetupPANPAN = cursor.getBoolean(index_qrSetupPANPAN);
    } else {
      model.qrSetupPANPAN = false;
    }
    int index_lockSetupV2 = cursor.getColumnIndex("lockSetupV2");
    if(index_lockSetupV2 != -1 && !cursor.isNull(index_lockSetupV2)) {
      model.lockSetupV2 = cursor.getBoolean(index_lockSetupV2);
    } else {
      model.lockSetupV2 = false;
    }
    int index_enableLockSettingV2 = cursor.getColumnIndex("enableLockSettingV2");
    if(index_enableLockSettingV2 != -1 && !cursor.isNull(index_enableLockSettingV2)) {
      model.enableLockSettingV2 = cursor.getBoolean(index_enableLockSettingV2);
    } else {
      model.enableLockSettingV2 = false;
    }
    int index_enableOTAV2 = cursor.getColumnIndex("enableOTAV2");
    if(index_enableOTAV2 != -1 && !cursor.isNull(index_enableOTAV2)) {
      model.enableOTAV2 = cursor.getBoolean(index_enableOTAV2);
    } else {
      model.enableOTAV2 = false;
    }
    int index_enableRenameFingerprint = cursor.getColumnIndex("enableRenameFingerprint");
    if(index_enableRenameFingerprint != -1 && !cursor.isNull(index_enableRenameFingerprint)) {
      model.enableRenameFingerprint = cursor.getBoolean(index_enableRenameFingerprint);
    } else {
      model.enableRenameFingerprint = false;
    }
  }

  /**
   * Runs the base load first, which refreshes the model's fields from the database. Then it stores
   * the model in the cache under its feature, replacing any object already cached under that key.
   */
  @Override
  public final void load(AppFeaturesModel model, DatabaseWrapper databaseWrapper) {
    super.load(model, databaseWrapper);
    getModelCache().addModel(getCachingId(model), model);
  }

  /**
   * The cache entry is removed before the base delete runs, and it stays removed even if the
   * delete returns false. After a failed delete the row may remain in the table while the cache no
   * longer holds it.
   */
  @Override
  public final boolean delete(AppFeaturesModel model) {
    getModelCache().removeModel(getCachingId(model));
    return super.delete(model);
  }

  /**
   * The model is cached after the base insert whatever row id comes back, so the cache holds it
   * even if the insert did not add a row.
   */
  @Override
  public final long insert(AppFeaturesModel model) {
    long rowId = super.insert(model);
    getModelCache().addModel(getCachingId(model), model);
    return rowId;
  }

  /**
   * Caches the model after the base save, and does so whether successful is true or false.
   */
  @Override
  public final boolean save(AppFeaturesModel model) {
    boolean successful = super.save(model);
    getModelCache().addModel(getCachingId(model), model);
    return successful;
  }

  /**
   * As with save, the cache entry is replaced after the base update whatever the result. Because
   * update only matches an existing key, the cached object and the stored row can differ when no
   * row matched.
   */
  @Override
  public final boolean update(AppFeaturesModel model) {
    boolean successful = super.update(model);
    getModelCache().addModel(getCachingId(model), model);
    return successful;
  }

  /**
   * These overloads with a DatabaseWrapper follow the same cache order as the ones above: remove
   * before delete, and add after insert, save or update. They pass the caller's wrapper through to
   * the base method.
   */
  @Override
  public final boolean delete(AppFeaturesModel model, DatabaseWrapper databaseWrapper) {
    getModelCache().removeModel(getCachingId(model));
    return super.delete(model, databaseWrapper);
  }

  @Override
  public final long insert(AppFeaturesModel model, DatabaseWrapper databaseWrapper) {
    long rowId = super.insert(model, databaseWrapper);
    getModelCache().addModel(getCachingId(model), model);
    return rowId;
  }

  @Override
  public final boolean save(AppFeaturesModel model, DatabaseWrapper databaseWrapper) {
    boolean successful = super.save(model, databaseWrapper);
    getModelCache().addModel(getCachingId(model), model);
    return successful;
  }

  @Override
  public final boolean update(AppFeaturesModel model, DatabaseWrapper databaseWrapper) {
    boolean successful = super.update(model, databaseWrapper);
    getModelCache().addModel(getCachingId(model), model);
    return successful;
  }

  /**
   * Returning true turns on the cache paths above and the cacheable loaders and list saver below.
   */
  @Override
  public final boolean cachingEnabled() {
    return true;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Wraps the single-model saver in the cacheable list saver, so saving a batch goes through the
   * same per-model saver these overrides use.
   */
  @Override
  public CacheableListModelSaver<AppFeaturesModel> createListModelSaver() {
    return new CacheableListModelSaver<AppFeaturesModel>(getModelSaver());
  }

  /**
   * The single-key list loader can look up each row by the one caching column defined above,
   * feature.
   */
  @Override
  public final ListModelLoader createListModelLoader() {
    return new SingleKeyCacheableListModelLoader<AppFeaturesModel>(getModelClass());
  }

  /**
   * Single-row counterpart of the list loader, relying on the same one-column key.
   */
  @Override
  public final SingleModelLoader createSingleModelLoader() {
    return new SingleKeyCacheableModelLoader<AppFeaturesModel>(getModelClass());
  }

  /**
   * A size of 1 is reported to the base adapter as this adapter's cache size.
   */
  @Override
  public final int getCacheSize() {
    return 1;
  }

  /**
   * Returns the static CACHE held on the model class, so every call gets the same cache object.
   * Other code that reads or writes AppFeaturesModel.CACHE sees the same entries as this adapter.
   */
  @Override
  public final ModelCache<AppFeaturesModel, ?> createModelCache() {
    return AppFeaturesModel.CACHE;
  }

  /**
   * Its one placeholder is filled by bindToDeleteStatement with the model's feature.
   */
  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `AppFeaturesModel` WHERE `feature`=?";
  }

  /**
   * 49 SET placeholders plus 1 WHERE placeholder make the 50 that bindToUpdateStatement fills.
   * Changing the order of this column list without changing the binder would write values into the
   * wrong columns.
   */
  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `AppFeaturesModel` SET `feature`=?,`premiumBaseDomain`=?,`jupiterAmazonId`=?,`marsAmazonId`=?,`europaAmazonId`=?,`galileoAmazonId`=?,`callistoAmazonId`=?,`titanAmazonId`=?,`mars2AmazonId`=?,`venusAmazonId`=?,`mercuryAmazonId`=?,`hydraAmazonId`=?,`forceWebRtcProtocol`=?,`group`=?,`messagingProtocol`=?,`stagingBeta`=?,`fastBridgeHeliosEnabled`=?,`nsScanning`=?,`syncToLock`=?,`isUJetEnabled`=?,`storesale`=?,`tcpWakeupTimeout`=?,`aggressiveWakeup`=?,`hydraBatteryLevelRequired`=?,`titan`=?,`terra`=?,`vulcanReconnectAttempts`=?,`vulcanReconnectTimeout`=?,`spike`=?,`isOrchestraEnabled`=?,`isDebugModeEnabled`=?,`securitySettings`=?,`qrSetup`=?,`qrSetupAugust`=?,`qrSetupYale`=?,`qrSetupGateman`=?,`qrSetupGatemanChina`=?,`use3dots`=?,`orchestraVersion`=?,`isRemoteLockingUnlockingUsed`=?,`activityFeedV3_1`=?,`activityFeedV4`=?,`guestManagementVersion`=?,`qrSetupYaleChina`=?,`qrSetupPANPAN`=?,`lockSetupV2`=?,`enableLockSettingV2`=?,`enableOTAV2`=?,`enableRenameFingerprint`=? WHERE `feature`=?";
  }

  /**
   * Has 49 placeholders, one per column, in the order bindToInsertStatement binds them. The
   * binder's start offset lets those indices sit after placeholders placed before them.
   */
  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `AppFeaturesModel`(`feature`,`premiumBaseDomain`,`jupiterAmazonId`,`marsAmazonId`,`europaAmazonId`,`galileoAmazonId`,`callistoAmazonId`,`titanAmazonId`,`mars2AmazonId`,`venusAmazonId`,`mercuryAmazonId`,`hydraAmazonId`,`forceWebRtcProtocol`,`group`,`messagingProtocol`,`stagingBeta`,`fastBridgeHeliosEnabled`,`nsScanning`,`syncToLock`,`isUJetEnabled`,`storesale`,`tcpWakeupTimeout`,`aggressiveWakeup`,`hydraBatteryLevelRequired`,`titan`,`terra`,`vulcanReconnectAttempts`,`vulcanReconnectTimeout`,`spike`,`isOrchestraEnabled`,`isDebugModeEnabled`,`securitySettings`,`qrSetup`,`qrSetupAugust`,`qrSetupYale`,`qrSetupGateman`,`qrSetupGatemanChina`,`use3dots`,`orchestraVersion`,`isRemoteLockingUnlockingUsed`,`activityFeedV3_1`,`activityFeedV4`,`guestManagementVersion`,`qrSetupYaleChina`,`qrSetupPANPAN`,`lockSetupV2`,`enableLockSettingV2`,`enableOTAV2`,`enableRenameFingerprint`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * Supplies the empty model that loadFromCursor fills when rows are turned into objects.
   * loadFromCursor sets every field, so no constructor default survives a full-row load.
   */
  @Override
  public final AppFeaturesModel newInstance() {
    return new AppFeaturesModel();
  }
}
