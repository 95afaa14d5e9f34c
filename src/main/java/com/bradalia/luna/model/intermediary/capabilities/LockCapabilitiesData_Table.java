/*
 * Maps the LockCapabilitiesData model onto one SQLite table through DBFlow's ModelAdapter
 * contract. Static Property objects name each column for building queries, the creation query
 * defines the schema, and paired bind and load methods copy every field between a model object and
 * a compiled statement, a ContentValues or a cursor. Seventy columns share one fixed order across
 * the property array, the CREATE TABLE text, the INSERT and UPDATE texts and every bind index, so
 * adding or moving a column means changing all of them together. Rows are identified by the pair
 * udID and serialID. List, object and enum-like fields pass through converter instances held on
 * the adapter, which turn them into TEXT on write and back on read.
 */
package com.bradalia.luna.model.intermediary.capabilities;

import android.content.ContentValues;

import com.bradalia.luna.database.StringJsonConverter;
import com.bradalia.luna.database.StringListConverter;
import com.bradalia.luna.model.capability.Battery;
import com.bradalia.luna.model.capability.Calibration;
import com.bradalia.luna.model.capability.DoorSenseCalibrationType;
import com.bradalia.luna.model.capability.HostHardwareLockInfo;
import com.bradalia.luna.model.capability.LockPositionDetection;
import com.bradalia.luna.model.intermediary.LockData;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.List;

/**
 * The static converted properties below cannot reach the converter fields directly, because those
 * fields belong to an instance. They reach them by asking FlowManager for the adapter registered
 * for LockCapabilitiesData and casting it to this class, so that lookup only works once this
 * adapter is registered for the model.
 */
public final class LockCapabilitiesData_Table extends ModelAdapter<LockCapabilitiesData> {
  /**
   * First half of the composite primary key, stored as TEXT. Together with serialID it is all that
   * getPrimaryConditionClause, the delete statement and the WHERE part of the update statement
   * match on.
   */
  public static final Property<String> udID = new Property<>(LockCapabilitiesData.class, "udID");

  /**
   * Second half of the key. A row is found only when both udID and serialID match, so two rows may
   * share one udID as long as their serialID differs.
   */
  public static final Property<String> serialID = new Property<>(LockCapabilitiesData.class, "serialID");

  /**
   * The column name differs from the model field it stores, which is model.LockID. This is the
   * foreign key to the LockID column of LockData's table, so the bind and load code use the
   * prefixed column name while reading and writing the unprefixed field.
   */
  public static final Property<String> LockID_LockID = new Property<>(LockCapabilitiesData.class, "LockID_LockID");

  /**
   * Stored as INTEGER through bindLong. On load, a missing or NULL column falls back to the
   * default that getIntOrDefault returns.
   */
  public static final Property<Integer> type = new Property<>(LockCapabilitiesData.class, "type");

  /**
   * Boolean columns like this one are written as INTEGER 1 or 0 and read back with
   * cursor.getBoolean. A NULL or absent column loads as false, so after a round trip a stored 0
   * and a missing value look the same.
   */
  public static final Property<Boolean> bluetooth = new Property<>(LockCapabilitiesData.class, "bluetooth");

  public static final Property<Boolean> hasRFID = new Property<>(LockCapabilitiesData.class, "hasRFID");

  public static final Property<Boolean> hasFingerprint = new Property<>(LockCapabilitiesData.class, "hasFingerprint");

  /**
   * A count, not a flag, even though it sits among the boolean capability columns. It is bound
   * with bindLong of the raw value rather than a 1 or 0 mapping, and loaded with getIntOrDefault.
   */
  public static final Property<Integer> concurrentBLE = new Property<>(LockCapabilitiesData.class, "concurrentBLE");

  public static final Property<Boolean> supportsFastBridge = new Property<>(LockCapabilitiesData.class, "supportsFastBridge");

  public static final Property<Boolean> doorSense = new Property<>(LockCapabilitiesData.class, "doorSense");

  public static final Property<Boolean> zwave = new Property<>(LockCapabilitiesData.class, "zwave");

  public static final Property<Boolean> homekit = new Property<>(LockCapabilitiesData.class, "homekit");

  /**
   * A converted column: the model holds a List and the database holds the TEXT produced by
   * AutoLockCapabilityListConverter. The true argument tells the property to run query operands
   * through that converter, so a condition such as eq can take a model-side value and compare it
   * in its stored form.
   */
  public static final TypeConvertedProperty<String, List> autoLock = new TypeConvertedProperty<>(LockCapabilitiesData.class, "autoLock", true, 
  		new TypeConvertedProperty.TypeConverterGetter() {
  			// Called when the property needs its converter, for example to encode an operand,
  			// rather than once when the static field is built.
  			@Override
  			public TypeConverter getTypeConverter(Class<?> modelClass) {
  				// The converter is resolved on demand because it is an instance field. The lookup
  				// returns the adapter registered for the model class, and the cast to this class
  				// would throw ClassCastException if a different adapter type were registered for
  				// LockCapabilitiesData.
  				LockCapabilitiesData_Table adapter = (LockCapabilitiesData_Table) FlowManager.getInstanceAdapter(modelClass);
  				// This is the same converter instance that the bind and load methods use, so query
  				// operands and stored values are encoded identically.
  				return adapter.typeConverterAutoLockCapabilityListConverter;
  			}
  		});

  public static final Property<Boolean> hasSpeaker = new Property<>(LockCapabilitiesData.class, "hasSpeaker");

  public static final Property<Boolean> rtc = new Property<>(LockCapabilitiesData.class, "rtc");

  public static final Property<Boolean> scheduledSmartAlerts = new Property<>(LockCapabilitiesData.class, "scheduledSmartAlerts");

  /**
   * A list column encoded by ChipsetListConverter. The three plain string columns chipPrimary,
   * chipSecondary and chipTertiary that follow are stored on their own, and nothing in this
   * adapter derives them from this list or keeps them consistent with it.
   */
  public static final TypeConvertedProperty<String, List> chipset = new TypeConvertedProperty<>(LockCapabilitiesData.class, "chipset", true, 
  		new TypeConvertedProperty.TypeConverterGetter() {
  			@Override
  			public TypeConverter getTypeConverter(Class<?> modelClass) {
  				LockCapabilitiesData_Table adapter = (LockCapabilitiesData_Table) FlowManager.getInstanceAdapter(modelClass);
  				return adapter.typeConverterChipsetListConverter;
  			}
  		});

  /**
   * Plain TEXT with no converter. It is bound with bindStringOrNull, so a null field writes SQL
   * NULL, and loaded with getStringOrDefault, which gives back the cursor's default for a NULL or
   * missing column.
   */
  public static final Property<String> chipPrimary = new Property<>(LockCapabilitiesData.class, "chipPrimary");

  public static final Property<String> chipSecondary = new Property<>(LockCapabilitiesData.class, "chipSecondary");

  public static final Property<String> chipTertiary = new Property<>(LockCapabilitiesData.class, "chipTertiary");

  /**
   * Another 1 or 0 flag column. Like every boolean here, it has no NOT NULL constraint in the
   * schema, but the bind methods always write 1 or 0, never NULL.
   */
  public static final Property<Boolean> led = new Property<>(LockCapabilitiesData.class, "led");

  public static final Property<Boolean> standalone = new Property<>(LockCapabilitiesData.class, "standalone");

  /**
   * A list column encoded by HardwareProfileListConverter. A null list is stored as SQL NULL, and
   * an absent value is decoded by passing null to the same converter.
   */
  public static final TypeConvertedProperty<String, List> hardwareProfiles = new TypeConvertedProperty<>(LockCapabilitiesData.class, "hardwareProfiles", true, 
  		new TypeConvertedProperty.TypeConverterGetter() {
  			@Override
  			public TypeConverter getTypeConverter(Class<?> modelClass) {
  				LockCapabilitiesData_Table adapter = (LockCapabilitiesData_Table) FlowManager.getInstanceAdapter(modelClass);
  				return adapter.typeConverterHardwareProfileListConverter;
  			}
  		});

  /**
   * Uses the same HardwareProfileListConverter instance as hardwareProfiles, in this getter and in
   * every bind and load method, so the two columns share one text format. Changing either column
   * to another converter means editing this getter, both insert binders, the update binder and
   * loadFromCursor together.
   */
  public static final TypeConvertedProperty<String, List> validAccessories = new TypeConvertedProperty<>(LockCapabilitiesData.class, "validAccessories", true, 
  		new TypeConvertedProperty.TypeConverterGetter() {
  			@Override
  			public TypeConverter getTypeConverter(Class<?> modelClass) {
  				LockCapabilitiesData_Table adapter = (LockCapabilitiesData_Table) FlowManager.getInstanceAdapter(modelClass);
  				return adapter.typeConverterHardwareProfileListConverter;
  			}
  		});

  public static final Property<Boolean> integratedDeadbolt = new Property<>(LockCapabilitiesData.class, "integratedDeadbolt");

  /**
   * Holds a Gson JsonObject in the model and its TEXT form in the column. The conversion goes
   * through the single StringJsonConverter field, which is used for no other column in this
   * adapter.
   */
  public static final TypeConvertedProperty<String, JsonObject> installInstructions = new TypeConvertedProperty<>(LockCapabilitiesData.class, "installInstructions", true, 
  		new TypeConvertedProperty.TypeConverterGetter() {
  			@Override
  			public TypeConverter getTypeConverter(Class<?> modelClass) {
  				LockCapabilitiesData_Table adapter = (LockCapabilitiesData_Table) FlowManager.getInstanceAdapter(modelClass);
  				// Returns the JSON converter. A query operand for this property is therefore a
  				// JsonObject that is turned into text before comparison.
  				return adapter.typeConverterStringJsonConverter;
  			}
  		});

  /**
   * A 1 or 0 flag stored beside wifiFrequencies. The adapter does not tie the two columns
   * together, so the list can be present while this flag is false.
   */
  public static final Property<Boolean> hasIntegratedWiFi = new Property<>(LockCapabilitiesData.class, "hasIntegratedWiFi");

  /**
   * A list column encoded by WifiFrequencyListConverter. It has its own converter field, distinct
   * from the string list converter used for languages and volume.
   */
  public static final TypeConvertedProperty<String, List> wifiFrequencies = new TypeConvertedProperty<>(LockCapabilitiesData.class, "wifiFrequencies", true, 
  		new TypeConvertedProperty.TypeConverterGetter() {
  			@Override
  			public TypeConverter getTypeConverter(Class<?> modelClass) {
  				LockCapabilitiesData_Table adapter = (LockCapabilitiesData_Table) FlowManager.getInstanceAdapter(modelClass);
  				return adapter.typeConverterWifiFrequencyListConverter;
  			}
  		});

  /**
   * A single Battery value, not a list, stored as TEXT through BatteryConverter. The bind methods
   * check it for null first, because it is a reference type and may be absent.
   */
  public static final TypeConvertedProperty<String, Battery> batteryType = new TypeConvertedProperty<>(LockCapabilitiesData.class, "batteryType", true, 
  		new TypeConvertedProperty.TypeConverterGetter() {
  			@Override
  			public TypeConverter getTypeConverter(Class<?> modelClass) {
  				LockCapabilitiesData_Table adapter = (LockCapabilitiesData_Table) FlowManager.getInstanceAdapter(modelClass);
  				return adapter.typeConverterBatteryConverter;
  			}
  		});

  /**
   * A single LockPositionDetection value converted to TEXT. It follows the same null check on
   * write and converter-with-null rule on read as the other converted columns.
   */
  public static final TypeConvertedProperty<String, LockPositionDetection> lockPositionDetection = new TypeConvertedProperty<>(LockCapabilitiesData.class, "lockPositionDetection", true, 
  		new TypeConvertedProperty.TypeConverterGetter() {
  			@Override
  			public TypeConverter getTypeConverter(Class<?> modelClass) {
  				LockCapabilitiesData_Table adapter = (LockCapabilitiesData_Table) FlowManager.getInstanceAdapter(modelClass);
  				return adapter.typeConverterLockPositionDetectionConverter;
  			}
  		});

  /**
   * The column is named calibrationType but holds a Calibration value, converted by
   * CalibrationConverter. It is a different column and converter from doorSenseCalibrationType
   * further down.
   */
  public static final TypeConvertedProperty<String, Calibration> calibrationType = new TypeConvertedProperty<>(LockCapabilitiesData.class, "calibrationType", true, 
  		new TypeConvertedProperty.TypeConverterGetter() {
  			@Override
  			public TypeConverter getTypeConverter(Class<?> modelClass) {
  				LockCapabilitiesData_Table adapter = (LockCapabilitiesData_Table) FlowManager.getInstanceAdapter(modelClass);
  				return adapter.typeConverterCalibrationConverter;
  			}
  		});

  public static final Property<Boolean> hasQRCode = new Property<>(LockCapabilitiesData.class, "hasQRCode");

  public static final Property<Boolean> supportsGNP = new Property<>(LockCapabilitiesData.class, "supportsGNP");

  public static final Property<Boolean> isFirstAugustLock = new Property<>(LockCapabilitiesData.class, "isFirstAugustLock");

  public static final Property<Boolean> hasMagnetometer = new Property<>(LockCapabilitiesData.class, "hasMagnetometer");

  /**
   * Plain TEXT like manufacturer's neighbour serialNumber. Neither takes part in the key, which
   * uses serialID instead.
   */
  public static final Property<String> manufacturer = new Property<>(LockCapabilitiesData.class, "manufacturer");

  /**
   * A text column separate from the serialID key column. Changing it on a model does not change
   * which row an update or delete targets.
   */
  public static final Property<String> serialNumber = new Property<>(LockCapabilitiesData.class, "serialNumber");

  public static final Property<Boolean> insideLED = new Property<>(LockCapabilitiesData.class, "insideLED");

  /**
   * languages and volume both use the single StringListConverter field, so both columns hold the
   * same string list encoding. supportedLockLanguages, further down, is a separate column with its
   * own converter.
   */
  public static final TypeConvertedProperty<String, List> languages = new TypeConvertedProperty<>(LockCapabilitiesData.class, "languages", true, 
  		new TypeConvertedProperty.TypeConverterGetter() {
  			@Override
  			public TypeConverter getTypeConverter(Class<?> modelClass) {
  				LockCapabilitiesData_Table adapter = (LockCapabilitiesData_Table) FlowManager.getInstanceAdapter(modelClass);
  				return adapter.typeConverterStringListConverter;
  			}
  		});

  public static final Property<Boolean> wrongCode = new Property<>(LockCapabilitiesData.class, "wrongCode");

  /**
   * Stored and loaded as a boolean flag, 1 or 0, not as a time value: the bind methods use the
   * same ternary mapping as the other flags.
   */
  public static final Property<Boolean> shutdownTime = new Property<>(LockCapabilitiesData.class, "shutdownTime");

  /**
   * Holds a List of strings through StringListConverter, the converter that languages also uses.
   */
  public static final TypeConvertedProperty<String, List> volume = new TypeConvertedProperty<>(LockCapabilitiesData.class, "volume", true, 
  		new TypeConvertedProperty.TypeConverterGetter() {
  			@Override
  			public TypeConverter getTypeConverter(Class<?> modelClass) {
  				LockCapabilitiesData_Table adapter = (LockCapabilitiesData_Table) FlowManager.getInstanceAdapter(modelClass);
  				return adapter.typeConverterStringListConverter;
  			}
  		});

  public static final Property<Boolean> oneTouch = new Property<>(LockCapabilitiesData.class, "oneTouch");

  public static final Property<Boolean> hasModelNumber = new Property<>(LockCapabilitiesData.class, "hasModelNumber");

  public static final Property<Boolean> hasAdvancedMode = new Property<>(LockCapabilitiesData.class, "hasAdvancedMode");

  public static final Property<Boolean> hasSerialNumber = new Property<>(LockCapabilitiesData.class, "hasSerialNumber");

  public static final Property<Boolean> integratedKeypad = new Property<>(LockCapabilitiesData.class, "integratedKeypad");

  /**
   * A boolean flag, not a count: it is written as 1 or 0 and read back with getBoolean, so it can
   * only say whether the capability is present.
   */
  public static final Property<Boolean> entryCodeSlots = new Property<>(LockCapabilitiesData.class, "entryCodeSlots");

  public static final Property<Boolean> factoryResetRequiresBLEConnection = new Property<>(LockCapabilitiesData.class, "factoryResetRequiresBLEConnection");

  public static final Property<Boolean> supportsFingerprintCredential = new Property<>(LockCapabilitiesData.class, "supportsFingerprintCredential");

  public static final Property<Boolean> supportsFingerprintOnlyAccess = new Property<>(LockCapabilitiesData.class, "supportsFingerprintOnlyAccess");

  public static final Property<Boolean> supportsIntegrationMode = new Property<>(LockCapabilitiesData.class, "supportsIntegrationMode");

  public static final Property<Boolean> supportsRFIDCredential = new Property<>(LockCapabilitiesData.class, "supportsRFIDCredential");

  public static final Property<Boolean> supportsRFIDLegacy = new Property<>(LockCapabilitiesData.class, "supportsRFIDLegacy");

  public static final Property<Boolean> supportsRFIDOnlyAccess = new Property<>(LockCapabilitiesData.class, "supportsRFIDOnlyAccess");

  public static final Property<Boolean> supportsRFIDWithCode = new Property<>(LockCapabilitiesData.class, "supportsRFIDWithCode");

  public static final Property<Boolean> supportsSecureMode = new Property<>(LockCapabilitiesData.class, "supportsSecureMode");

  public static final Property<Boolean> supportsSecureModeCodeDisable = new Property<>(LockCapabilitiesData.class, "supportsSecureModeCodeDisable");

  public static final Property<Boolean> supportsSecureModeMobileControl = new Property<>(LockCapabilitiesData.class, "supportsSecureModeMobileControl");

  public static final Property<Boolean> supportsDeliveryMode = new Property<>(LockCapabilitiesData.class, "supportsDeliveryMode");

  public static final Property<Boolean> supportsSchedulePerUser = new Property<>(LockCapabilitiesData.class, "supportsSchedulePerUser");

  public static final Property<Boolean> supportsDistressPin = new Property<>(LockCapabilitiesData.class, "supportsDistressPin");

  /**
   * The only integer column among the trailing capability fields. The raw int is bound with
   * bindLong and loaded with getIntOrDefault, so a NULL or missing value reads as that default,
   * not as an error.
   */
  public static final Property<Integer> pinLength = new Property<>(LockCapabilitiesData.class, "pinLength");

  public static final Property<Boolean> supportsLowBatteryAutoUnlock = new Property<>(LockCapabilitiesData.class, "supportsLowBatteryAutoUnlock");

  /**
   * A list column converted by SupportedHostLockProtocolListConverter, one of several single-use
   * converter fields.
   */
  public static final TypeConvertedProperty<String, List> supportedProtocols = new TypeConvertedProperty<>(LockCapabilitiesData.class, "supportedProtocols", true, 
  		new TypeConvertedProperty.TypeConverterGetter() {
  			@Override
  			public TypeConverter getTypeConverter(Class<?> modelClass) {
  				LockCapabilitiesData_Table adapter = (LockCapabilitiesData_Table) FlowManager.getInstanceAdapter(modelClass);
  				return adapter.typeConverterSupportedHostLockProtocolListConverter;
  			}
  		});

  /**
   * A list column converted by HostLockOpModesListConverter. A null list writes SQL NULL, and on
   * read the converter receives null when the column is missing or NULL.
   */
  public static final TypeConvertedProperty<String, List> operatingModes = new TypeConvertedProperty<>(LockCapabilitiesData.class, "operatingModes", true, 
  		new TypeConvertedProperty.TypeConverterGetter() {
  			@Override
  			public TypeConverter getTypeConverter(Class<?> modelClass) {
  				LockCapabilitiesData_Table adapter = (LockCapabilitiesData_Table) FlowManager.getInstanceAdapter(modelClass);
  				return adapter.typeConverterHostLockOpModesListConverter;
  			}
  		});

  /**
   * A single HostHardwareLockInfo object stored as TEXT through its own converter.
   */
  public static final TypeConvertedProperty<String, HostHardwareLockInfo> hostHardwareLockInfo = new TypeConvertedProperty<>(LockCapabilitiesData.class, "hostHardwareLockInfo", true, 
  		new TypeConvertedProperty.TypeConverterGetter() {
  			@Override
  			public TypeConverter getTypeConverter(Class<?> modelClass) {
  				LockCapabilitiesData_Table adapter = (LockCapabilitiesData_Table) FlowManager.getInstanceAdapter(modelClass);
  				return adapter.typeConverterHostHardwareLockInfoConverter;
  			}
  		});

  /**
   * A single DoorSenseCalibrationType value converted to TEXT. It is unrelated in storage to the
   * doorSense flag and to calibrationType.
   */
  public static final TypeConvertedProperty<String, DoorSenseCalibrationType> doorSenseCalibrationType = new TypeConvertedProperty<>(LockCapabilitiesData.class, "doorSenseCalibrationType", true, 
  		new TypeConvertedProperty.TypeConverterGetter() {
  			@Override
  			public TypeConverter getTypeConverter(Class<?> modelClass) {
  				LockCapabilitiesData_Table adapter = (LockCapabilitiesData_Table) FlowManager.getInstanceAdapter(modelClass);
  				return adapter.typeConverterDoorSenseCalibrationTypeConverter;
  			}
  		});

  /**
   * A list column with its own SupportedLockLanguageListConverter, kept apart from the plain
   * string list stored in languages.
   */
  public static final TypeConvertedProperty<String, List> supportedLockLanguages = new TypeConvertedProperty<>(LockCapabilitiesData.class, "supportedLockLanguages", true, 
  		new TypeConvertedProperty.TypeConverterGetter() {
  			@Override
  			public TypeConverter getTypeConverter(Class<?> modelClass) {
  				LockCapabilitiesData_Table adapter = (LockCapabilitiesData_Table) FlowManager.getInstanceAdapter(modelClass);
  				return adapter.typeConverterSupportedLockLanguageListConverter;
  			}
  		});

  /**
   * The last column. It is parameter 70 in both the insert and update bindings and is written as a
   * 1 or 0 flag.
   */
  public static final Property<Boolean> hostLockRequiresAuthorization = new Property<>(LockCapabilitiesData.class, "hostLockRequiresAuthorization");

  /**
   * Position n of this array is parameter start + n + 1 in bindToInsertStatement and n + 1 in the
   * SET part of bindToUpdateStatement, matching the CREATE TABLE and INSERT column order. There
   * are seventy entries with the two key columns first. getAllColumnProperties hands out this same
   * array, so a change made to it by any caller is seen by every later caller.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{udID,serialID,LockID_LockID,type,bluetooth,hasRFID,hasFingerprint,concurrentBLE,supportsFastBridge,doorSense,zwave,homekit,autoLock,hasSpeaker,rtc,scheduledSmartAlerts,chipset,chipPrimary,chipSecondary,chipTertiary,led,standalone,hardwareProfiles,validAccessories,integratedDeadbolt,installInstructions,hasIntegratedWiFi,wifiFrequencies,batteryType,lockPositionDetection,calibrationType,hasQRCode,supportsGNP,isFirstAugustLock,hasMagnetometer,manufacturer,serialNumber,insideLED,languages,wrongCode,shutdownTime,volume,oneTouch,hasModelNumber,hasAdvancedMode,hasSerialNumber,integratedKeypad,entryCodeSlots,factoryResetRequiresBLEConnection,supportsFingerprintCredential,supportsFingerprintOnlyAccess,supportsIntegrationMode,supportsRFIDCredential,supportsRFIDLegacy,supportsRFIDOnlyAccess,supportsRFIDWithCode,supportsSecureMode,supportsSecureModeCodeDisable,supportsSecureModeMobileControl,supportsDeliveryMode,supportsSchedulePerUser,supportsDistressPin,pinLength,supportsLowBatteryAutoUnlock,supportedProtocols,operatingModes,hostHardwareLockInfo,doorSenseCalibrationType,supportedLockLanguages,hostLockRequiresAuthorization};

  /**
   * Converter instances are created once per adapter and reused for every row. The static property
   * getters, all three bind methods and loadFromCursor read these same fields, which is what keeps
   * queries, writes and reads in one format.
   */
  private final LockCapabilitiesData.ChipsetListConverter typeConverterChipsetListConverter = new LockCapabilitiesData.ChipsetListConverter();

  /**
   * Shared by languages and volume, the only two columns in this adapter that use it.
   */
  private final StringListConverter typeConverterStringListConverter = new StringListConverter();

  private final LockCapabilitiesData.HostLockOpModesListConverter typeConverterHostLockOpModesListConverter = new LockCapabilitiesData.HostLockOpModesListConverter();

  private final LockCapabilitiesData.SupportedLockLanguageListConverter typeConverterSupportedLockLanguageListConverter = new LockCapabilitiesData.SupportedLockLanguageListConverter();

  private final LockCapabilitiesData.LockPositionDetectionConverter typeConverterLockPositionDetectionConverter = new LockCapabilitiesData.LockPositionDetectionConverter();

  private final LockCapabilitiesData.HostHardwareLockInfoConverter typeConverterHostHardwareLockInfoConverter = new LockCapabilitiesData.HostHardwareLockInfoConverter();

  /**
   * Serves only autoLock, both through its static property getter and in each bind and load
   * method.
   */
  private final LockCapabilitiesData.AutoLockCapabilityListConverter typeConverterAutoLockCapabilityListConverter = new LockCapabilitiesData.AutoLockCapabilityListConverter();

  private final LockCapabilitiesData.SupportedHostLockProtocolListConverter typeConverterSupportedHostLockProtocolListConverter = new LockCapabilitiesData.SupportedHostLockProtocolListConverter();

  private final LockCapabilitiesData.DoorSenseCalibrationTypeConverter typeConverterDoorSenseCalibrationTypeConverter = new LockCapabilitiesData.DoorSenseCalibrationTypeConverter();

  private final LockCapabilitiesData.CalibrationConverter typeConverterCalibrationConverter = new LockCapabilitiesData.CalibrationConverter();

  private final LockCapabilitiesData.WifiFrequencyListConverter typeConverterWifiFrequencyListConverter = new LockCapabilitiesData.WifiFrequencyListConverter();

  /**
   * Shared by hardwareProfiles and validAccessories. Any change to its encoding changes both
   * columns, and rows already stored in the old format would then be decoded by the new converter.
   */
  private final LockCapabilitiesData.HardwareProfileListConverter typeConverterHardwareProfileListConverter = new LockCapabilitiesData.HardwareProfileListConverter();

  /**
   * Converts installInstructions between JsonObject and TEXT. It is the only converter here whose
   * model type comes from Gson rather than from the app's capability classes.
   */
  private final StringJsonConverter typeConverterStringJsonConverter = new StringJsonConverter();

  private final LockCapabilitiesData.BatteryConverter typeConverterBatteryConverter = new LockCapabilitiesData.BatteryConverter();

  /**
   * Hands the database definition to the base adapter. The converter field initialisers run right
   * after this super call returns, so all fourteen converters exist before any bind, load or query
   * method can use them.
   */
  public LockCapabilitiesData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  /**
   * Returns the static array itself rather than a copy, so every caller sees the same seventy
   * properties in column order.
   */
  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * IF NOT EXISTS turns this into a no-op when the table is already there, so it never adds, drops
   * or retypes columns of an existing table. Flags and ints map to INTEGER, strings and every
   * converted value to TEXT. The foreign key's target table name is fetched from FlowManager on
   * each call, and NO ACTION is declared for both update and delete, so nothing cascades to this
   * table or gets set to NULL here when a LockData row changes.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `LockCapabilitiesData`(`udID` TEXT, `serialID` TEXT, `LockID_LockID` TEXT, `type` INTEGER, `bluetooth` INTEGER, `hasRFID` INTEGER, `hasFingerprint` INTEGER, `concurrentBLE` INTEGER, `supportsFastBridge` INTEGER, `doorSense` INTEGER, `zwave` INTEGER, `homekit` INTEGER, `autoLock` TEXT, `hasSpeaker` INTEGER, `rtc` INTEGER, `scheduledSmartAlerts` INTEGER, `chipset` TEXT, `chipPrimary` TEXT, `chipSecondary` TEXT, `chipTertiary` TEXT, `led` INTEGER, `standalone` INTEGER, `hardwareProfiles` TEXT, `validAccessories` TEXT, `integratedDeadbolt` INTEGER, `installInstructions` TEXT, `hasIntegratedWiFi` INTEGER, `wifiFrequencies` TEXT, `batteryType` TEXT, `lockPositionDetection` TEXT, `calibrationType` TEXT, `hasQRCode` INTEGER, `supportsGNP` INTEGER, `isFirstAugustLock` INTEGER, `hasMagnetometer` INTEGER, `manufacturer` TEXT, `serialNumber` TEXT, `insideLED` INTEGER, `languages` TEXT, `wrongCode` INTEGER, `shutdownTime` INTEGER, `volume` TEXT, `oneTouch` INTEGER, `hasModelNumber` INTEGER, `hasAdvancedMode` INTEGER, `hasSerialNumber` INTEGER, `integratedKeypad` INTEGER, `entryCodeSlots` INTEGER, `factoryResetRequiresBLEConnection` INTEGER, `supportsFingerprintCredential` INTEGER, `supportsFingerprintOnlyAccess` INTEGER, `supportsIntegrationMode` INTEGER, `supportsRFIDCredential` INTEGER, `supportsRFIDLegacy` INTEGER, `supportsRFIDOnlyAccess` INTEGER, `supportsRFIDWithCode` INTEGER, `supportsSecureMode` INTEGER, `supportsSecureModeCodeDisable` INTEGER, `supportsSecureModeMobileControl` INTEGER, `supportsDeliveryMode` INTEGER, `supportsSchedulePerUser` INTEGER, `supportsDistressPin` INTEGER, `pinLength` INTEGER, `supportsLowBatteryAutoUnlock` INTEGER, `supportedProtocols` TEXT, `operatingModes` TEXT, `hostHardwareLockInfo` TEXT, `doorSenseCalibrationType` TEXT, `supportedLockLanguages` TEXT, `hostLockRequiresAuthorization` INTEGER, PRIMARY KEY(`udID`, `serialID`), FOREIGN KEY(`LockID_LockID`) REFERENCES " + FlowManager.getTableName(LockData.class) + "(`LockID`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final Class<LockCapabilitiesData> getModelClass() {
    return LockCapabilitiesData.class;
  }

  /**
   * quoteIfNeeded wraps a bare name in backticks, so both udID and `udID` reach the same case.
   * Matching is exact and case-sensitive because this is a Java string switch on the quoted name.
   */
  @Override
  public final Property getProperty(String columnName) {
    final String quoted = QueryBuilder.quoteIfNeeded(columnName);
    switch (quoted) {
      case "`udID`":
      return udID;
      case "`serialID`":
      return serialID;
      // The lookup is by column name, so the foreign key must be asked for as LockID_LockID, not
      // by the model field name LockID.
      case "`LockID_LockID`":
      return LockID_LockID;
      case "`type`":
      return type;
      case "`bluetooth`":
      return bluetooth;
      case "`hasRFID`":
      return hasRFID;
      case "`hasFingerprint`":
      return hasFingerprint;
      case "`concurrentBLE`":
      return concurrentBLE;
      case "`supportsFastBridge`":
      return supportsFastBridge;
      case "`doorSense`":
      return doorSense;
      case "`zwave`":
      return zwave;
      case "`homekit`":
      return homekit;
      // Converted columns return their TypeConvertedProperty through the plain Property return
      // type, so callers get the converting behaviour without seeing the subtype.
      case "`autoLock`":
      return autoLock;
      case "`hasSpeaker`":
      return hasSpeaker;
      case "`rtc`":
      return rtc;
      case "`scheduledSmartAlerts`":
      return scheduledSmartAlerts;
      case "`chipset`":
      return chipset;
      case "`chipPrimary`":
      return chipPrimary;
      case "`chipSecondary`":
      return chipSecondary;
      case "`chipTertiary`":
      return chipTertiary;
      case "`led`":
      return led;
      case "`standalone`":
      return standalone;
      case "`hardwareProfiles`":
      return hardwareProfiles;
      case "`validAccessories`":
      return validAccessories;
      case "`integratedDeadbolt`":
      return integratedDeadbolt;
      case "`installInstructions`":
      return installInstructions;
      case "`hasIntegratedWiFi`":
      return hasIntegratedWiFi;
      case "`wifiFrequencies`":
      return wifiFrequencies;
      case "`batteryType`":
      return batteryType;
      case "`lockPositionDetection`":
      return lockPositionDetection;
      case "`calibrationType`":
      return calibrationType;
      case "`hasQRCode`":
      return hasQRCode;
      case "`supportsGNP`":
      return supportsGNP;
      case "`isFirstAugustLock`":
      return isFirstAugustLock;
      case "`hasMagnetometer`":
      return hasMagnetometer;
      case "`manufacturer`":
      return manufacturer;
      case "`serialNumber`":
      return serialNumber;
      case "`insideLED`":
      return insideLED;
      case "`languages`":
      return languages;
      case "`wrongCode`":
      return wrongCode;
      case "`shutdownTime`":
      return shutdownTime;
      case "`volume`":
      return volume;
      case "`oneTouch`":
      return oneTouch;
      case "`hasModelNumber`":
      return hasModelNumber;
      case "`hasAdvancedMode`":
      return hasAdvancedMode;
      case "`hasSerialNumber`":
      return hasSerialNumber;
      case "`integratedKeypad`":
      return integratedKeypad;
      case "`entryCodeSlots`":
      return entryCodeSlots;
      case "`factoryResetRequiresBLEConnection`":
      return factoryResetRequiresBLEConnection;
      case "`supportsFingerprintCredential`":
      return supportsFingerprintCredential;
      case "`supportsFingerprintOnlyAccess`":
      return supportsFingerprintOnlyAccess;
      case "`supportsIntegrationMode`":
      return supportsIntegrationMode;
      case "`supportsRFIDCredential`":
      return supportsRFIDCredential;
      case "`supportsRFIDLegacy`":
      return supportsRFIDLegacy;
      case "`supportsRFIDOnlyAccess`":
      return supportsRFIDOnlyAccess;
      case "`supportsRFIDWithCode`":
      return supportsRFIDWithCode;
      case "`supportsSecureMode`":
      return supportsSecureMode;
      case "`supportsSecureModeCodeDisable`":
      return supportsSecureModeCodeDisable;
      case "`supportsSecureModeMobileControl`":
      return supportsSecureModeMobileControl;
      case "`supportsDeliveryMode`":
      return supportsDeliveryMode;
      case "`supportsSchedulePerUser`":
      return supportsSchedulePerUser;
      case "`supportsDistressPin`":
      return supportsDistressPin;
      case "`pinLength`":
      return pinLength;
      case "`supportsLowBatteryAutoUnlock`":
      return supportsLowBatteryAutoUnlock;
      case "`supportedProtocols`":
      return supportedProtocols;
      case "`operatingModes`":
      return operatingModes;
      case "`hostHardwareLockInfo`":
      return hostHardwareLockInfo;
      case "`doorSenseCalibrationType`":
      return doorSenseCalibrationType;
      case "`supportedLockLanguages`":
      return supportedLockLanguages;
      case "`hostLockRequiresAuthorization`":
      return hostLockRequiresAuthorization;
      // Any name not among the seventy columns ends here, including one that differs only in case
      // or that names a model field rather than a column.
      default:
      // Throws rather than returning null, so a bad name fails at the point of lookup instead of
      // producing a broken query later.
      throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  /**
   * Binds only the two key columns, matching the two placeholders of getDeleteStatementQuery in
   * order: udID is parameter 1 and serialID is parameter 2. Other fields of the model have no
   * effect on which row is deleted.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, LockCapabilitiesData model) {
    sqLiteStatement.bindStringOrNull(1, model.udID);
    sqLiteStatement.bindStringOrNull(2, model.serialID);
  }

  /**
   * Fills the seventy placeholders of getCompiledStatementQuery, offset by start so the values can
   * follow parameters the caller has already bound. With start 0, udID goes to parameter 1 and
   * hostLockRequiresAuthorization to parameter 70; with start 10 they go to 11 and 80. Every index
   * here must line up with the INSERT column order.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, LockCapabilitiesData model, int start) {
    sqLiteStatement.bindStringOrNull(start + 1, model.udID);
    sqLiteStatement.bindStringOrNull(start + 2, model.serialID);
    // The model's LockID field fills the LockID_LockID column, the third placeholder.
    sqLiteStatement.bindStringOrNull(start + 3, model.LockID);
    // The int is widened to long for bindLong. Every int fits in a long, so no range check is
    // needed.
    sqLiteStatement.bindLong(start + 4, model.type);
    // Flags become 1L or 0L, matching the INTEGER type in the schema and the getBoolean read in
    // loadFromCursor.
    sqLiteStatement.bindLong(start + 5, model.bluetooth ? 1L : 0L);
    sqLiteStatement.bindLong(start + 6, model.hasRFID ? 1L : 0L);
    sqLiteStatement.bindLong(start + 7, model.hasFingerprint ? 1L : 0L);
    sqLiteStatement.bindLong(start + 8, model.concurrentBLE);
    sqLiteStatement.bindLong(start + 9, model.supportsFastBridge ? 1L : 0L);
    sqLiteStatement.bindLong(start + 10, model.doorSense ? 1L : 0L);
    sqLiteStatement.bindLong(start + 11, model.zwave ? 1L : 0L);
    sqLiteStatement.bindLong(start + 12, model.homekit ? 1L : 0L);
    // Each converted field is read once into a local, and its converter runs only when the value
    // is non-null. A null list binds SQL NULL instead of being handed to getDBValue.
    List modelAutoLock = model.autoLock;
    sqLiteStatement.bindStringOrNull(start + 13, modelAutoLock != null ? typeConverterAutoLockCapabilityListConverter.getDBValue(modelAutoLock) : null);
    sqLiteStatement.bindLong(start + 14, model.hasSpeaker ? 1L : 0L);
    sqLiteStatement.bindLong(start + 15, model.rtc ? 1L : 0L);
    sqLiteStatement.bindLong(start + 16, model.scheduledSmartAlerts ? 1L : 0L);
    List modelChipset = model.chipset;
    sqLiteStatement.bindStringOrNull(start + 17, modelChipset != null ? typeConverterChipsetListConverter.getDBValue(modelChipset) : null);
    sqLiteStatement.bindStringOrNull(start + 18, model.chipPrimary);
    sqLiteStatement.bindStringOrNull(start + 19, model.chipSecondary);
    sqLiteStatement.bindStringOrNull(start + 20, model.chipTertiary);
    sqLiteStatement.bindLong(start + 21, model.led ? 1L : 0L);
    sqLiteStatement.bindLong(start + 22, model.standalone ? 1L : 0L);
    List modelHardwareProfiles = model.hardwareProfiles;
    sqLiteStatement.bindStringOrNull(start + 23, modelHardwareProfiles != null ? typeConverterHardwareProfileListConverter.getDBValue(modelHardwareProfiles) : null);
    // validAccessories is encoded with the hardware profile converter, the same one as the column
    // before it, at parameter 24.
    List modelValidAccessories = model.validAccessories;
    sqLiteStatement.bindStringOrNull(start + 24, modelValidAccessories != null ? typeConverterHardwareProfileListConverter.getDBValue(modelValidAccessories) : null);
    sqLiteStatement.bindLong(start + 25, model.integratedDeadbolt ? 1L : 0L);
    // The JsonObject is turned into text through StringJsonConverter only when present. A null
    // binds SQL NULL, which loadFromCursor later hands back to the converter as null.
    JsonObject modelInstallInstructions = model.installInstructions;
    sqLiteStatement.bindStringOrNull(start + 26, modelInstallInstructions != null ? typeConverterStringJsonConverter.getDBValue(modelInstallInstructions) : null);
    sqLiteStatement.bindLong(start + 27, model.hasIntegratedWiFi ? 1L : 0L);
    List modelWifiFrequencies = model.wifiFrequencies;
    sqLiteStatement.bindStringOrNull(start + 28, modelWifiFrequencies != null ? typeConverterWifiFrequencyListConverter.getDBValue(modelWifiFrequencies) : null);
    // The single Battery value follows the same null-check-then-convert pattern as the list
    // columns.
    Battery modelBatteryType = model.batteryType;
    sqLiteStatement.bindStringOrNull(start + 29, modelBatteryType != null ? typeConverterBatteryConverter.getDBValue(modelBatteryType) : null);
    LockPositionDetection modelLockPositionDetection = model.lockPositionDetection;
    sqLiteStatement.bindStringOrNull(start + 30, modelLockPositionDetection != null ? typeConverterLockPositionDetectionConverter.getDBValue(modelLockPositionDetection) : null);
    Calibration modelCalibrationType = model.calibrationType;
    sqLiteStatement.bindStringOrNull(start + 31, modelCalibrationType != null ? typeConverterCalibrationConverter.getDBValue(modelCalibrationType) : null);
    sqLiteStatement.bindLong(start + 32, model.hasQRCode ? 1L : 0L);
    sqLiteStatement.bindLong(start + 33, model.supportsGNP ? 1L : 0L);
    sqLiteStatement.bindLong(start + 34, model.isFirstAugustLock ? 1L : 0L);
    sqLiteStatement.bindLong(start + 35, model.hasMagnetometer ? 1L : 0L);
    sqLiteStatement.bindStringOrNull(start + 36, model.manufacturer);
    sqLiteStatement.bindStringOrNull(start + 37, model.serialNumber);
    sqLiteStatement.bindLong(start + 38, model.insideLED ? 1L : 0L);
    // languages and, further on, volume both go through typeConverterStringListConverter, so they
    // are stored in the same text format.
    List modelLanguages = model.languages;
    sqLiteStatement.bindStringOrNull(start + 39, modelLanguages != null ? typeConverterStringListConverter.getDBValue(modelLanguages) : null);
    sqLiteStatement.bindLong(start + 40, model.wrongCode ? 1L : 0L);
    sqLiteStatement.bindLong(start + 41, model.shutdownTime ? 1L : 0L);
    List modelVolume = model.volume;
    sqLiteStatement.bindStringOrNull(start + 42, modelVolume != null ? typeConverterStringListConverter.getDBValue(modelVolume) : null);
    sqLiteStatement.bindLong(start + 43, model.oneTouch ? 1L : 0L);
    sqLiteStatement.bindLong(start + 44, model.hasModelNumber ? 1L : 0L);
    sqLiteStatement.bindLong(start + 45, model.hasAdvancedMode ? 1L : 0L);
    sqLiteStatement.bindLong(start + 46, model.hasSerialNumber ? 1L : 0L);
    sqLiteStatement.bindLong(start + 47, model.integratedKeypad ? 1L : 0L);
    sqLiteStatement.bindLong(start + 48, model.entryCodeSlots ? 1L : 0L);
    sqLiteStatement.bindLong(start + 49, model.factoryResetRequiresBLEConnection ? 1L : 0L);
    sqLiteStatement.bindLong(start + 50, model.supportsFingerprintCredential ? 1L : 0L);
    sqLiteStatement.bindLong(start + 51, model.supportsFingerprintOnlyAccess ? 1L : 0L);
    sqLiteStatement.bindLong(start + 52, model.supportsIntegrationMode ? 1L : 0L);
    sqLiteStatement.bindLong(start + 53, model.supportsRFIDCredential ? 1L : 0L);
    sqLiteStatement.bindLong(start + 54, model.supportsRFIDLegacy ? 1L : 0L);
    sqLiteStatement.bindLong(start + 55, model.supportsRFIDOnlyAccess ? 1L : 0L);
    sqLiteStatement.bindLong(start + 56, model.supportsRFIDWithCode ? 1L : 0L);
    sqLiteStatement.bindLong(start + 57, model.supportsSecureMode ? 1L : 0L);
    sqLiteStatement.bindLong(start + 58, model.supportsSecureModeCodeDisable ? 1L : 0L);
    sqLiteStatement.bindLong(start + 59, model.supportsSecureModeMobileControl ? 1L : 0L);
    sqLiteStatement.bindLong(start + 60, model.supportsDeliveryMode ? 1L : 0L);
    sqLiteStatement.bindLong(start + 61, model.supportsSchedulePerUser ? 1L : 0L);
    sqLiteStatement.bindLong(start + 62, model.supportsDistressPin ? 1L : 0L);
    // pinLength is bound as its raw int value, not mapped to 1 or 0 like the flags around it.
    sqLiteStatement.bindLong(start + 63, model.pinLength);
    sqLiteStatement.bindLong(start + 64, model.supportsLowBatteryAutoUnlock ? 1L : 0L);
    // The five converted columns from here to parameter 69 each use their own converter field.
    // None of them is shared with another column.
    List modelSupportedProtocols = model.supportedProtocols;
    sqLiteStatement.bindStringOrNull(start + 65, modelSupportedProtocols != null ? typeConverterSupportedHostLockProtocolListConverter.getDBValue(modelSupportedProtocols) : null);
    List modelOperatingModes = model.operatingModes;
    sqLiteStatement.bindStringOrNull(start + 66, modelOperatingModes != null ? typeConverterHostLockOpModesListConverter.getDBValue(modelOperatingModes) : null);
    HostHardwareLockInfo modelHostHardwareLockInfo = model.hostHardwareLockInfo;
    sqLiteStatement.bindStringOrNull(start + 67, modelHostHardwareLockInfo != null ? typeConverterHostHardwareLockInfoConverter.getDBValue(modelHostHardwareLockInfo) : null);
    DoorSenseCalibrationType modelDoorSenseCalibrationType = model.doorSenseCalibrationType;
    sqLiteStatement.bindStringOrNull(start + 68, modelDoorSenseCalibrationType != null ? typeConverterDoorSenseCalibrationTypeConverter.getDBValue(modelDoorSenseCalibrationType) : null);
    List modelSupportedLockLanguages = model.supportedLockLanguages;
    sqLiteStatement.bindStringOrNull(start + 69, modelSupportedLockLanguages != null ? typeConverterSupportedLockLanguageListConverter.getDBValue(modelSupportedLockLanguages) : null);
    // The last of the seventy insert placeholders. Adding a column after it needs a new index
    // here, a new placeholder in the INSERT text and a new entry in the property array.
    sqLiteStatement.bindLong(start + 70, model.hostLockRequiresAuthorization ? 1L : 0L);
  }

  /**
   * Builds a ContentValues for callers that insert through ContentValues rather than a compiled
   * statement. Flags are put as Integer 1 or 0 rather than long. Converted fields go through the
   * same null check and converters as the statement binders, so both paths store identical text
   * for the same model.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, LockCapabilitiesData model) {
    // Keys carry the backticks, matching the quoted names that getProperty switches on and that
    // the SQL texts use.
    values.put("`udID`", model.udID);
    values.put("`serialID`", model.serialID);
    // As in the statement binder, the LockID field is stored under the LockID_LockID key.
    values.put("`LockID_LockID`", model.LockID);
    values.put("`type`", model.type);
    values.put("`bluetooth`", model.bluetooth ? 1 : 0);
    values.put("`hasRFID`", model.hasRFID ? 1 : 0);
    values.put("`hasFingerprint`", model.hasFingerprint ? 1 : 0);
    values.put("`concurrentBLE`", model.concurrentBLE);
    values.put("`supportsFastBridge`", model.supportsFastBridge ? 1 : 0);
    values.put("`doorSense`", model.doorSense ? 1 : 0);
    values.put("`zwave`", model.zwave ? 1 : 0);
    values.put("`homekit`", model.homekit ? 1 : 0);
    List modelAutoLock = model.autoLock;
    // When the list is null, a null value is put under the key, which writes SQL NULL rather than
    // leaving the column out of the insert.
    values.put("`autoLock`", modelAutoLock != null ? typeConverterAutoLockCapabilityListConverter.getDBValue(modelAutoLock) : null);
    values.put("`hasSpeaker`", model.hasSpeaker ? 1 : 0);
    values.put("`rtc`", model.rtc ? 1 : 0);
    values.put("`scheduledSmartAlerts`", model.scheduledSmartAlerts ? 1 : 0);
    List modelChipset = model.chipset;
    values.put("`chipset`", modelChipset != null ? typeConverterChipsetListConverter.getDBValue(modelChipset) : null);
    values.put("`chipPrimary`", model.chipPrimary);
    values.put("`chipSecondary`", model.chipSecondary);
    values.put("`chipTertiary`", model.chipTertiary);
    values.put("`led`", model.led ? 1 : 0);
    values.put("`standalone`", model.standalone ? 1 : 0);
    List modelHardwareProfiles = model.hardwareProfiles;
    values.put("`hardwareProfiles`", modelHardwareProfiles != null ? typeConverterHardwareProfileListConverter.getDBValue(modelHardwareProfiles) : null);
    List modelValidAccessories = model.validAccessories;
    // Uses the hardware profile converter for validAccessories, as every other read and write of
    // this column does.
    values.put("`validAccessories`", modelValidAccessories != null ? typeConverterHardwareProfileListConverter.getDBValue(modelValidAccessories) : null);
    values.put("`integratedDeadbolt`", model.integratedDeadbolt ? 1 : 0);
    JsonObject modelInstallInstructions = model.installInstructions;
    values.put("`installInstructions`", modelInstallInstructions != null ? typeConverterStringJsonConverter.getDBValue(modelInstallInstructions) : null);
    values.put("`hasIntegratedWiFi`", model.hasIntegratedWiFi ? 1 : 0);
    List modelWifiFrequencies = model.wifiFrequencies;
    values.put("`wifiFrequencies`", modelWifiFrequencies != null ? typeConverterWifiFrequencyListConverter.getDBValue(modelWifiFrequencies) : null);
    Battery modelBatteryType = model.batteryType;
    values.put("`batteryType`", modelBatteryType != null ? typeConverterBatteryConverter.getDBValue(modelBatteryType) : null);
    LockPositionDetection modelLockPositionDetection = model.lockPositionDetection;
    values.put("`lockPositionDetection`", modelLockPositionDetection != null ? typeConverterLockPositionDetectionConverter.getDBValue(modelLockPositionDetection) : null);
    Calibration modelCalibrationType = model.calibrationType;
    values.put("`calibrationType`", modelCalibrationType != null ? typeConverterCalibrationConverter.getDBValue(modelCalibrationType) : null);
    values.put("`hasQRCode`", model.hasQRCode ? 1 : 0);
    values.put("`supportsGNP`", model.supportsGNP ? 1 : 0);
    values.put("`isFirstAugustLock`", model.isFirstAugustLock ? 1 : 0);
    values.put("`hasMagnetometer`", model.hasMagnetometer ? 1 : 0);
    values.put("`manufacturer`", model.manufacturer);
    values.put("`serialNumber`", model.serialNumber);
    values.put("`insideLED`", model.insideLED ? 1 : 0);
    List modelLanguages = model.languages;
    values.put("`languages`", modelLanguages != null ? typeConverterStringListConverter.getDBValue(modelLanguages) : null);
    values.put("`wrongCode`", model.wrongCode ? 1 : 0);
    values.put("`shutdownTime`", model.shutdownTime ? 1 : 0);
    List modelVolume = model.volume;
    values.put("`volume`", modelVolume != null ? typeConverterStringListConverter.getDBValue(modelVolume) : null);
    values.put("`oneTouch`", model.oneTouch ? 1 : 0);
    values.put("`hasModelNumber`", model.hasModelNumber ? 1 : 0);
    values.put("`hasAdvancedMode`", model.hasAdvancedMode ? 1 : 0);
    values.put("`hasSerialNumber`", model.hasSerialNumber ? 1 : 0);
    values.put("`integratedKeypad`", model.integratedKeypad ? 1 : 0);
    values.put("`entryCodeSlots`", model.entryCodeSlots ? 1 : 0);
    values.put("`factoryResetRequiresBLEConnection`", model.factoryResetRequiresBLEConnection ? 1 : 0);
    values.put("`supportsFingerprintCredential`", model.supportsFingerprintCredential ? 1 : 0);
    values.put("`supportsFingerprintOnlyAccess`", model.supportsFingerprintOnlyAccess ? 1 : 0);
    values.put("`supportsIntegrationMode`", model.supportsIntegrationMode ? 1 : 0);
    values.put("`supportsRFIDCredential`", model.supportsRFIDCredential ? 1 : 0);
    values.put("`supportsRFIDLegacy`", model.supportsRFIDLegacy ? 1 : 0);
    values.put("`supportsRFIDOnlyAccess`", model.supportsRFIDOnlyAccess ? 1 : 0);
    values.put("`supportsRFIDWithCode`", model.supportsRFIDWithCode ? 1 : 0);
    values.put("`supportsSecureMode`", model.supportsSecureMode ? 1 : 0);
    values.put("`supportsSecureModeCodeDisable`", model.supportsSecureModeCodeDisable ? 1 : 0);
    values.put("`supportsSecureModeMobileControl`", model.supportsSecureModeMobileControl ? 1 : 0);
    values.put("`supportsDeliveryMode`", model.supportsDeliveryMode ? 1 : 0);
    values.put("`supportsSchedulePerUser`", model.supportsSchedulePerUser ? 1 : 0);
    values.put("`supportsDistressPin`", model.supportsDistressPin ? 1 : 0);
    // Stored as the raw int, like type and concurrentBLE. All three are the only non-flag numeric
    // columns.
    values.put("`pinLength`", model.pinLength);
    values.put("`supportsLowBatteryAutoUnlock`", model.supportsLowBatteryAutoUnlock ? 1 : 0);
    List modelSupportedProtocols = model.supportedProtocols;
    values.put("`supportedProtocols`", modelSupportedProtocols != null ? typeConverterSupportedHostLockProtocolListConverter.getDBValue(modelSupportedProtocols) : null);
    List modelOperatingModes = model.operatingModes;
    values.put("`operatingModes`", modelOperatingModes != null ? typeConverterHostLockOpModesListConverter.getDBValue(modelOperatingModes) : null);
    HostHardwareLockInfo modelHostHardwareLockInfo = model.hostHardwareLockInfo;
    values.put("`hostHardwareLockInfo`", modelHostHardwareLockInfo != null ? typeConverterHostHardwareLockInfoConverter.getDBValue(modelHostHardwareLockInfo) : null);
    DoorSenseCalibrationType modelDoorSenseCalibrationType = model.doorSenseCalibrationType;
    values.put("`doorSenseCalibrationType`", modelDoorSenseCalibrationType != null ? typeConverterDoorSenseCalibrationTypeConverter.getDBValue(modelDoorSenseCalibrationType) : null);
    List modelSupportedLockLanguages = model.supportedLockLanguages;
    values.put("`supportedLockLanguages`", modelSupportedLockLanguages != null ? typeConverterSupportedLockLanguageListConverter.getDBValue(modelSupportedLockLanguages) : null);
    // The last key. The ContentValues ends up holding all seventy columns, with converted columns
    // holding either converter text or an explicit null.
    values.put("`hostLockRequiresAuthorization`", model.hostLockRequiresAuthorization ? 1 : 0);
  }

  /**
   * Binds the seventy SET values at 1 to 70 with no offset, then the key again at 71 and 72 for
   * the WHERE clause, giving the 72 placeholders of getUpdateStatementQuery. Because udID and
   * serialID also appear in the SET list, the row is found by the model's current key values and
   * those same values are written back, so an update never moves a row to a new key.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, LockCapabilitiesData model) {
    // SET values start at parameter 1, so, unlike the insert binder, this method cannot be
    // combined with parameters bound ahead of it.
    sqLiteStatement.bindStringOrNull(1, model.udID);
    sqLiteStatement.bindStringOrNull(2, model.serialID);
    sqLiteStatement.bindStringOrNull(3, model.LockID);
    sqLiteStatement.bindLong(4, model.type);
    sqLiteStatement.bindLong(5, model.bluetooth ? 1L : 0L);
    sqLiteStatement.bindLong(6, model.hasRFID ? 1L : 0L);
    sqLiteStatement.bindLong(7, model.hasFingerprint ? 1L : 0L);
    sqLiteStatement.bindLong(8, model.concurrentBLE);
    sqLiteStatement.bindLong(9, model.supportsFastBridge ? 1L : 0L);
    sqLiteStatement.bindLong(10, model.doorSense ? 1L : 0L);
    sqLiteStatement.bindLong(11, model.zwave ? 1L : 0L);
    sqLiteStatement.bindLong(12, model.homekit ? 1L : 0L);
    List modelAutoLock = model.autoLock;
    sqLiteStatement.bindStringOrNull(13, modelAutoLock != null ? typeConverterAutoLockCapabilityListConverter.getDBValue(modelAutoLock) : null);
    sqLiteStatement.bindLong(14, model.hasSpeaker ? 1L : 0L);
    sqLiteStatement.bindLong(15, model.rtc ? 1L : 0L);
    sqLiteStatement.bindLong(16, model.scheduledSmartAlerts ? 1L : 0L);
    List modelChipset = model.chipset;
    sqLiteStatement.bindStringOrNull(17, modelChipset != null ? typeConverterChipsetListConverter.getDBValue(modelChipset) : null);
    sqLiteStatement.bindStringOrNull(18, model.chipPrimary);
    sqLiteStatement.bindStringOrNull(19, model.chipSecondary);
    sqLiteStatement.bindStringOrNull(20, model.chipTertiary);
    sqLiteStatement.bindLong(21, model.led ? 1L : 0L);
    sqLiteStatement.bindLong(22, model.standalone ? 1L : 0L);
    List modelHardwareProfiles = model.hardwareProfiles;
    sqLiteStatement.bindStringOrNull(23, modelHardwareProfiles != null ? typeConverterHardwareProfileListConverter.getDBValue(modelHardwareProfiles) : null);
    List modelValidAccessories = model.validAccessories;
    // Same converter as the hardwareProfiles parameter just above it. The update and insert paths
    // must agree on this, or a row's text format would change depending on how it was last saved.
    sqLiteStatement.bindStringOrNull(24, modelValidAccessories != null ? typeConverterHardwareProfileListConverter.getDBValue(modelValidAccessories) : null);
    sqLiteStatement.bindLong(25, model.integratedDeadbolt ? 1L : 0L);
    JsonObject modelInstallInstructions = model.installInstructions;
    sqLiteStatement.bindStringOrNull(26, modelInstallInstructions != null ? typeConverterStringJsonConverter.getDBValue(modelInstallInstructions) : null);
    sqLiteStatement.bindLong(27, model.hasIntegratedWiFi ? 1L : 0L);
    List modelWifiFrequencies = model.wifiFrequencies;
    sqLiteStatement.bindStringOrNull(28, modelWifiFrequencies != null ? typeConverterWifiFrequencyListConverter.getDBValue(modelWifiFrequencies) : null);
    Battery modelBatteryType = model.batteryType;
    sqLiteStatement.bindStringOrNull(29, modelBatteryType != null ? typeConverterBatteryConverter.getDBValue(modelBatteryType) : null);
    LockPositionDetection modelLockPositionDetection = model.lockPositionDetection;
    sqLiteStatement.bindStringOrNull(30, modelLockPositionDetection != null ? typeConverterLockPositionDetectionConverter.getDBValue(modelLockPositionDetection) : null);
    Calibration modelCalibrationType = model.calibrationType;
    sqLiteStatement.bindStringOrNull(31, modelCalibrationType != null ? typeConverterCalibrationConverter.getDBValue(modelCalibrationType) : null);
    sqLiteStatement.bindLong(32, model.hasQRCode ? 1L : 0L);
    sqLiteStatement.bindLong(33, model.supportsGNP ? 1L : 0L);
    sqLiteStatement.bindLong(34, model.isFirstAugustLock ? 1L : 0L);
    sqLiteStatement.bindLong(35, model.hasMagnetometer ? 1L : 0L);
    sqLiteStatement.bindStringOrNull(36, model.manufacturer);
    sqLiteStatement.bindStringOrNull(37, model.serialNumber);
    sqLiteStatement.bindLong(38, model.insideLED ? 1L : 0L);
    List modelLanguages = model.languages;
    sqLiteStatement.bindStringOrNull(39, modelLanguages != null ? typeConverterStringListConverter.getDBValue(modelLanguages) : null);
    sqLiteStatement.bindLong(40, model.wrongCode ? 1L : 0L);
    sqLiteStatement.bindLong(41, model.shutdownTime ? 1L : 0L);
    List modelVolume = model.volume;
    sqLiteStatement.bindStringOrNull(42, modelVolume != null ? typeConverterStringListConverter.getDBValue(modelVolume) : null);
    sqLiteStatement.bindLong(43, model.oneTouch ? 1L : 0L);
    sqLiteStatement.bindLong(44, model.hasModelNumber ? 1L : 0L);
    sqLiteStatement.bindLong(45, model.hasAdvancedMode ? 1L : 0L);
    sqLiteStatement.bindLong(46, model.hasSerialNumber ? 1L : 0L);
    sqLiteStatement.bindLong(47, model.integratedKeypad ? 1L : 0L);
    sqLiteStatement.bindLong(48, model.entryCodeSlots ? 1L : 0L);
    sqLiteStatement.bindLong(49, model.factoryResetRequiresBLEConnection ? 1L : 0L);
    sqLiteStatement.bindLong(50, model.supportsFingerprintCredential ? 1L : 0L);
    sqLiteStatement.bindLong(51, model.supportsFingerprintOnlyAccess ? 1L : 0L);
    sqLiteStatement.bindLong(52, model.supportsIntegrationMode ? 1L : 0L);
    sqLiteStatement.bindLong(53, model.supportsRFIDCredential ? 1L : 0L);
    sqLiteStatement.bindLong(54, model.supportsRFIDLegacy ? 1L : 0L);
    sqLiteStatement.bindLong(55, model.supportsRFIDOnlyAccess ? 1L : 0L);
    sqLiteStatement.bindLong(56, model.supportsRFIDWithCode ? 1L : 0L);
    sqLiteStatement.bindLong(57, model.supportsSecureMode ? 1L : 0L);
    sqLiteStatement.bindLong(58, model.supportsSecureModeCodeDisable ? 1L : 0L);
    sqLiteStatement.bindLong(59, model.supportsSecureModeMobileControl ? 1L : 0L);
    sqLiteStatement.bindLong(60, model.supportsDeliveryMode ? 1L : 0L);
    sqLiteStatement.bindLong(61, model.supportsSchedulePerUser ? 1L : 0L);
    sqLiteStatement.bindLong(62, model.supportsDistressPin ? 1L : 0L);
    // pinLength again goes in as the raw int, keeping update and insert results identical for the
    // same model.
    sqLiteStatement.bindLong(63, model.pinLength);
    sqLiteStatement.bindLong(64, model.supportsLowBatteryAutoUnlock ? 1L : 0L);
    List modelSupportedProtocols = model.supportedProtocols;
    sqLiteStatement.bindStringOrNull(65, modelSupportedProtocols != null ? typeConverterSupportedHostLockProtocolListConverter.getDBValue(modelSupportedProtocols) : null);
    List modelOperatingModes = model.operatingModes;
    sqLiteStatement.bindStringOrNull(66, modelOperatingModes != null ? typeConverterHostLockOpModesListConverter.getDBValue(modelOperatingModes) : null);
    HostHardwareLockInfo modelHostHardwareLockInfo = model.hostHardwareLockInfo;
    sqLiteStatement.bindStringOrNull(67, modelHostHardwareLockInfo != null ? typeConverterHostHardwareLockInfoConverter.getDBValue(modelHostHardwareLockInfo) : null);
    DoorSenseCalibrationType modelDoorSenseCalibrationType = model.doorSenseCalibrationType;
    sqLiteStatement.bindStringOrNull(68, modelDoorSenseCalibrationType != null ? typeConverterDoorSenseCalibrationTypeConverter.getDBValue(modelDoorSenseCalibrationType) : null);
    List modelSupportedLockLanguages = model.supportedLockLanguages;
    sqLiteStatement.bindStringOrNull(69, modelSupportedLockLanguages != null ? typeConverterSupportedLockLanguageListConverter.getDBValue(modelSupportedLockLanguages) : null);
    sqLiteStatement.bindLong(70, model.hostLockRequiresAuthorization ? 1L : 0L);
    // Parameters 71 and 72 feed WHERE udID=? AND serialID=?. If they were left out, SQLite would
    // treat them as NULL, and the equality test would then match no row.
    sqLiteStatement.bindStringOrNull(71, model.udID);
    sqLiteStatement.bindStringOrNull(72, model.serialID);
  }

  /**
   * Counts rows whose udID and serialID equal the model's, run against the given wrapper. No other
   * column takes part, so a row with the same key but different contents still counts as existing.
   */
  @Override
  public final boolean exists(LockCapabilitiesData model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf().from(LockCapabilitiesData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * ANDs equality tests on both key columns, built from the static properties. The order udID then
   * serialID mirrors the WHERE clauses of the delete and update statements.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(LockCapabilitiesData model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(udID.eq(model.udID));
    clause.and(serialID.eq(model.serialID));
    return clause;
  }

  /**
   * Fills an existing model from the cursor's current row, looking columns up by name rather than
   * by position. This works with projections in any column order and with projections that leave
   * columns out. An absent column (index -1) and SQL NULL are treated alike: flags become false,
   * converted fields get whatever their converter returns for null, and strings and ints take the
   * getStringOrDefault and getIntOrDefault defaults. Every mapped field is assigned, so values
   * left over in a reused model object are overwritten.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, LockCapabilitiesData model) {
    // getStringOrDefault covers both an absent column and NULL, so the key fields are never left
    // at their old value.
    model.udID = cursor.getStringOrDefault("udID");
    model.serialID = cursor.getStringOrDefault("serialID");
    // The foreign key column is read back into the unprefixed LockID field.
    model.LockID = cursor.getStringOrDefault("LockID_LockID");
    model.type = cursor.getIntOrDefault("type");
    // Flags fetch the index first, so that both a missing column and a NULL value fall through to
    // the else branch.
    int index_bluetooth = cursor.getColumnIndex("bluetooth");
    if (index_bluetooth != -1 && !cursor.isNull(index_bluetooth)) {
      model.bluetooth = cursor.getBoolean(index_bluetooth);
    } else {
      // false here is the same value a row written with this flag off holds, so NULL and an
      // explicit 0 cannot be told apart after loading.
      model.bluetooth = false;
    }
    int index_hasRFID = cursor.getColumnIndex("hasRFID");
    if (index_hasRFID != -1 && !cursor.isNull(index_hasRFID)) {
      model.hasRFID = cursor.getBoolean(index_hasRFID);
    } else {
      model.hasRFID = false;
    }
    int index_hasFingerprint = cursor.getColumnIndex("hasFingerprint");
    if (index_hasFingerprint != -1 && !cursor.isNull(index_hasFingerprint)) {
      model.hasFingerprint = cursor.getBoolean(index_hasFingerprint);
    } else {
      model.hasFingerprint = false;
    }
    // Read like type: no explicit index check, because getIntOrDefault handles an absent or NULL
    // column itself.
    model.concurrentBLE = cursor.getIntOrDefault("concurrentBLE");
    int index_supportsFastBridge = cursor.getColumnIndex("supportsFastBridge");
    if (index_supportsFastBridge != -1 && !cursor.isNull(index_supportsFastBridge)) {
      model.supportsFastBridge = cursor.getBoolean(index_supportsFastBridge);
    } else {
      model.supportsFastBridge = false;
    }
    int index_doorSense = cursor.getColumnIndex("doorSense");
    if (index_doorSense != -1 && !cursor.isNull(index_doorSense)) {
      model.doorSense = cursor.getBoolean(index_doorSense);
    } else {
      model.doorSense = false;
    }
    int index_zwave = cursor.getColumnIndex("zwave");
    if (index_zwave != -1 && !cursor.isNull(index_zwave)) {
      model.zwave = cursor.getBoolean(index_zwave);
    } else {
      model.zwave = false;
    }
    int index_homekit = cursor.getColumnIndex("homekit");
    if (index_homekit != -1 && !cursor.isNull(index_homekit)) {
      model.homekit = cursor.getBoolean(index_homekit);
    } else {
      model.homekit = false;
    }
    // The column text goes to getModelValue only when the column exists and is not NULL.
    int index_autoLock = cursor.getColumnIndex("autoLock");
    if (index_autoLock != -1 && !cursor.isNull(index_autoLock)) {
      model.autoLock = typeConverterAutoLockCapabilityListConverter.getModelValue(cursor.getString(index_autoLock));
    } else {
      // The converter is still called with null, so the field gets whatever getModelValue returns
      // for null rather than this code forcing null itself. What an empty field looks like after
      // loading therefore depends on each converter.
      model.autoLock = typeConverterAutoLockCapabilityListConverter.getModelValue(null);
    }
    int index_hasSpeaker = cursor.getColumnIndex("hasSpeaker");
    if (index_hasSpeaker != -1 && !cursor.isNull(index_hasSpeaker)) {
      model.hasSpeaker = cursor.getBoolean(index_hasSpeaker);
    } else {
      model.hasSpeaker = false;
    }
    int index_rtc = cursor.getColumnIndex("rtc");
    if (index_rtc != -1 && !cursor.isNull(index_rtc)) {
      model.rtc = cursor.getBoolean(index_rtc);
    } else {
      model.rtc = false;
    }
    int index_scheduledSmartAlerts = cursor.getColumnIndex("scheduledSmartAlerts");
    if (index_scheduledSmartAlerts != -1 && !cursor.isNull(index_scheduledSmartAlerts)) {
      model.scheduledSmartAlerts = cursor.getBoolean(index_scheduledSmartAlerts);
    } else {
      model.scheduledSmartAlerts = false;
    }
    int index_chipset = cursor.getColumnIndex("chipset");
    if (index_chipset != -1 && !cursor.isNull(index_chipset)) {
      model.chipset = typeConverterChipsetListConverter.getModelValue(cursor.getString(index_chipset));
    } else {
      model.chipset = typeConverterChipsetListConverter.getModelValue(null);
    }
    // The three chip strings load independently of the chipset list just above and are not checked
    // against it.
    model.chipPrimary = cursor.getStringOrDefault("chipPrimary");
    model.chipSecondary = cursor.getStringOrDefault("chipSecondary");
    model.chipTertiary = cursor.getStringOrDefault("chipTertiary");
    int index_led = cursor.getColumnIndex("led");
    if (index_led != -1 && !cursor.isNull(index_led)) {
      model.led = cursor.getBoolean(index_led);
    } else {
      model.led = false;
    }
    int index_standalone = cursor.getColumnIndex("standalone");
    if (index_standalone != -1 && !cursor.isNull(index_standalone)) {
      model.standalone = cursor.getBoolean(index_standalone);
    } else {
      model.standalone = false;
    }
    int index_hardwareProfiles = cursor.getColumnIndex("hardwareProfiles");
    if (index_hardwareProfiles != -1 && !cursor.isNull(index_hardwareProfiles)) {
      model.hardwareProfiles = typeConverterHardwareProfileListConverter.getModelValue(cursor.getString(index_hardwareProfiles));
    } else {
      model.hardwareProfiles = typeConverterHardwareProfileListConverter.getModelValue(null);
    }
    int index_validAccessories = cursor.getColumnIndex("validAccessories");
    if (index_validAccessories != -1 && !cursor.isNull(index_validAccessories)) {
      // validAccessories is decoded with the hardware profile converter, the counterpart of how
      // every bind method encodes it.
      model.validAccessories = typeConverterHardwareProfileListConverter.getModelValue(cursor.getString(index_validAccessories));
    } else {
      model.validAccessories = typeConverterHardwareProfileListConverter.getModelValue(null);
    }
    int index_integratedDeadbolt = cursor.getColumnIndex("integratedDeadbolt");
    if (index_integratedDeadbolt != -1 && !cursor.isNull(index_integratedDeadbolt)) {
      model.integratedDeadbolt = cursor.getBoolean(index_integratedDeadbolt);
    } else {
      model.integratedDeadbolt = false;
    }
    int index_installInstructions = cursor.getColumnIndex("installInstructions");
    if (index_installInstructions != -1 && !cursor.isNull(index_installInstructions)) {
      // JSON text is handed to StringJsonConverter. Whatever that converter does with text it
      // cannot parse happens here, during the load.
      model.installInstructions = typeConverterStringJsonConverter.getModelValue(cursor.getString(index_installInstructions));
    } else {
      model.installInstructions = typeConverterStringJsonConverter.getModelValue(null);
    }
    int index_hasIntegratedWiFi = cursor.getColumnIndex("hasIntegratedWiFi");
    if (index_hasIntegratedWiFi != -1 && !cursor.isNull(index_hasIntegratedWiFi)) {
      model.hasIntegratedWiFi = cursor.getBoolean(index_hasIntegratedWiFi);
    } else {
      model.hasIntegratedWiFi = false;
    }
    int index_wifiFrequencies = cursor.getColumnIndex("wifiFrequencies");
    if (index_wifiFrequencies != -1 && !cursor.isNull(index_wifiFrequencies)) {
      model.wifiFrequencies = typeConverterWifiFrequencyListConverter.getModelValue(cursor.getString(index_wifiFrequencies));
    } else {
      model.wifiFrequencies = typeConverterWifiFrequencyListConverter.getModelValue(null);
    }
    int index_batteryType = cursor.getColumnIndex("batteryType");
    if (index_batteryType != -1 && !cursor.isNull(index_batteryType)) {
      // A single Battery value is decoded, with null passed through to the converter when the
      // column is empty.
      model.batteryType = typeConverterBatteryConverter.getModelValue(cursor.getString(index_batteryType));
    } else {
      model.batteryType = typeConverterBatteryConverter.getModelValue(null);
    }
    int index_lockPositionDetection = cursor.getColumnIndex("lockPositionDetection");
    if (index_lockPositionDetection != -1 && !cursor.isNull(index_lockPositionDetection)) {
      model.lockPositionDetection = typeConverterLockPositionDetectionConverter.getModelValue(cursor.getString(index_lockPositionDetection));
    } else {
      model.lockPositionDetection = typeConverterLockPositionDetectionConverter.getModelValue(null);
    }
    int index_calibrationType = cursor.getColumnIndex("calibrationType");
    if (index_calibrationType != -1 && !cursor.isNull(index_calibrationType)) {
      model.calibrationType = typeConverterCalibrationConverter.getModelValue(cursor.getString(index_calibrationType));
    } else {
      model.calibrationType = typeConverterCalibrationConverter.getModelValue(null);
    }
    int index_hasQRCode = cursor.getColumnIndex("hasQRCode");
    if (index_hasQRCode != -1 && !cursor.isNull(index_hasQRCode)) {
      model.hasQRCode = cursor.getBoolean(index_hasQRCode);
    } else {
      model.hasQRCode = false;
    }
    int index_supportsGNP = cursor.getColumnIndex("supportsGNP");
    if (index_supportsGNP != -1 && !cursor.isNull(index_supportsGNP)) {
      model.supportsGNP = cursor.getBoolean(index_supportsGNP);
    } else {
      model.supportsGNP = false;
    }
    int index_isFirstAugustLock = cursor.getColumnIndex("isFirstAugustLock");
    if (index_isFirstAugustLock != -1 && !cursor.isNull(index_isFirstAugustLock)) {
      model.isFirstAugustLock = cursor.getBoolean(index_isFirstAugustLock);
    } else {
      model.isFirstAugustLock = false;
    }
    int index_hasMagnetometer = cursor.getColumnIndex("hasMagnetometer");
    if (index_hasMagnetometer != -1 && !cursor.isNull(index_hasMagnetometer)) {
      model.hasMagnetometer = cursor.getBoolean(index_hasMagnetometer);
    } else {
      model.hasMagnetometer = false;
    }
    model.manufacturer = cursor.getStringOrDefault("manufacturer");
    model.serialNumber = cursor.getStringOrDefault("serialNumber");
    int index_insideLED = cursor.getColumnIndex("insideLED");
    if (index_insideLED != -1 && !cursor.isNull(index_insideLED)) {
      model.insideLED = cursor.getBoolean(index_insideLED);
    } else {
      model.insideLED = false;
    }
    int index_languages = cursor.getColumnIndex("languages");
    if (index_languages != -1 && !cursor.isNull(index_languages)) {
      // languages and volume are decoded by the same StringListConverter, mirroring how they are
      // written.
      model.languages = typeConverterStringListConverter.getModelValue(cursor.getString(index_languages));
    } else {
      model.languages = typeConverterStringListConverter.getModelValue(null);
    }
    int index_wrongCode = cursor.getColumnIndex("wrongCode");
    if (index_wrongCode != -1 && !cursor.isNull(index_wrongCode)) {
      model.wrongCode = cursor.getBoolean(index_wrongCode);
    } else {
      model.wrongCode = false;
    }
    int index_shutdownTime = cursor.getColumnIndex("shutdownTime");
    if (index_shutdownTime != -1 && !cursor.isNull(index_shutdownTime)) {
      model.shutdownTime = cursor.getBoolean(index_shutdownTime);
    } else {
      model.shutdownTime = false;
    }
    int index_volume = cursor.getColumnIndex("volume");
    if (index_volume != -1 && !cursor.isNull(index_volume)) {
      model.volume = typeConverterStringListConverter.getModelValue(cursor.getString(index_volume));
    } else {
      model.volume = typeConverterStringListConverter.getModelValue(null);
    }
    int index_oneTouch = cursor.getColumnIndex("oneTouch");
    if (index_oneTouch != -1 && !cursor.isNull(index_oneTouch)) {
      model.oneTouch = cursor.getBoolean(index_oneTouch);
    } else {
      model.oneTouch = false;
    }
    int index_hasModelNumber = cursor.getColumnIndex("hasModelNumber");
    if (index_hasModelNumber != -1 && !cursor.isNull(index_hasModelNumber)) {
      model.hasModelNumber = cursor.getBoolean(index_hasModelNumber);
    } else {
      model.hasModelNumber = false;
    }
    int index_hasAdvancedMode = cursor.getColumnIndex("hasAdvancedMode");
    if (index_hasAdvancedMode != -1 && !cursor.isNull(index_hasAdvancedMode)) {
      model.hasAdvancedMode = cursor.getBoolean(index_hasAdvancedMode);
    } else {
      model.hasAdvancedMode = false;
    }
    int index_hasSerialNumber = cursor.getColumnIndex("hasSerialNumber");
    if (index_hasSerialNumber != -1 && !cursor.isNull(index_hasSerialNumber)) {
      model.hasSerialNumber = cursor.getBoolean(index_hasSerialNumber);
    } else {
      model.hasSerialNumber = false;
    }
    int index_integratedKeypad = cursor.getColumnIndex("integratedKeypad");
    if (index_integratedKeypad != -1 && !cursor.isNull(index_integratedKeypad)) {
      model.integratedKeypad = cursor.getBoolean(index_integratedKeypad);
    } else {
      model.integratedKeypad = false;
    }
    int index_entryCodeSlots = cursor.getColumnIndex("entryCodeSlots");
    if (index_entryCodeSlots != -1 && !cursor.isNull(index_entryCodeSlots)) {
      model.entryCodeSlots = cursor.getBoolean(index_entryCodeSlots);
    } else {
      model.entryCodeSlots = false;
    }
    int index_factoryResetRequiresBLEConnection = cursor.getColumnIndex("factoryResetRequiresBLEConnection");
    if (index_factoryResetRequiresBLEConnection != -1 && !cursor.isNull(index_factoryResetRequiresBLEConnection)) {
      model.factoryResetRequiresBLEConnection = cursor.getBoolean(index_factoryResetRequiresBLEConnection);
    } else {
      model.factoryResetRequiresBLEConnection = false;
    }
    int index_supportsFingerprintCredential = cursor.getColumnIndex("supportsFingerprintCredential");
    if (index_supportsFingerprintCredential != -1 && !cursor.isNull(index_supportsFingerprintCredential)) {
      model.supportsFingerprintCredential = cursor.getBoolean(index_supportsFingerprintCredential);
    } else {
      model.supportsFingerprintCredential = false;
    }
    int index_supportsFingerprintOnlyAccess = cursor.getColumnIndex("supportsFingerprintOnlyAccess");
    if (index_supportsFingerprintOnlyAccess != -1 && !cursor.isNull(index_supportsFingerprintOnlyAccess)) {
      model.supportsFingerprintOnlyAccess = cursor.getBoolean(index_supportsFingerprintOnlyAccess);
    } else {
      model.supportsFingerprintOnlyAccess = false;
    }
    int index_supportsIntegrationMode = cursor.getColumnIndex("supportsIntegrationMode");
    if (index_supportsIntegrationMode != -1 && !cursor.isNull(index_supportsIntegrationMode)) {
      model.supportsIntegrationMode = cursor.getBoolean(index_supportsIntegrationMode);
    } else {
      model.supportsIntegrationMode = false;
    }
    int index_supportsRFIDCredential = cursor.getColumnIndex("supportsRFIDCredential");
    if (index_supportsRFIDCredential != -1 && !cursor.isNull(index_supportsRFIDCredential)) {
      model.supportsRFIDCredential = cursor.getBoolean(index_supportsRFIDCredential);
    } else {
      model.supportsRFIDCredential = false;
    }
    int index_supportsRFIDLegacy = cursor.getColumnIndex("supportsRFIDLegacy");
    if (index_supportsRFIDLegacy != -1 && !cursor.isNull(index_supportsRFIDLegacy)) {
      model.supportsRFIDLegacy = cursor.getBoolean(index_supportsRFIDLegacy);
    } else {
      model.supportsRFIDLegacy = false;
    }
    int index_supportsRFIDOnlyAccess = cursor.getColumnIndex("supportsRFIDOnlyAccess");
    if (index_supportsRFIDOnlyAccess != -1 && !cursor.isNull(index_supportsRFIDOnlyAccess)) {
      model.supportsRFIDOnlyAccess = cursor.getBoolean(index_supportsRFIDOnlyAccess);
    } else {
      model.supportsRFIDOnlyAccess = false;
    }
    int index_supportsRFIDWithCode = cursor.getColumnIndex("supportsRFIDWithCode");
    if (index_supportsRFIDWithCode != -1 && !cursor.isNull(index_supportsRFIDWithCode)) {
      model.supportsRFIDWithCode = cursor.getBoolean(index_supportsRFIDWithCode);
    } else {
      model.supportsRFIDWithCode = false;
    }
    int index_supportsSecureMode = cursor.getColumnIndex("supportsSecureMode");
    if (index_supportsSecureMode != -1 && !cursor.isNull(index_supportsSecureMode)) {
      model.supportsSecureMode = cursor.getBoolean(index_supportsSecureMode);
    } else {
      model.supportsSecureMode = false;
    }
    int index_supportsSecureModeCodeDisable = cursor.getColumnIndex("supportsSecureModeCodeDisable");
    if (index_supportsSecureModeCodeDisable != -1 && !cursor.isNull(index_supportsSecureModeCodeDisable)) {
      model.supportsSecureModeCodeDisable = cursor.getBoolean(index_supportsSecureModeCodeDisable);
    } else {
      model.supportsSecureModeCodeDisable = false;
    }
    int index_supportsSecureModeMobileControl = cursor.getColumnIndex("supportsSecureModeMobileControl");
    if (index_supportsSecureModeMobileControl != -1 && !cursor.isNull(index_supportsSecureModeMobileControl)) {
      model.supportsSecureModeMobileControl = cursor.getBoolean(index_supportsSecureModeMobileControl);
    } else {
      model.supportsSecureModeMobileControl = false;
    }
    int index_supportsDeliveryMode = cursor.getColumnIndex("supportsDeliveryMode");
    if (index_supportsDeliveryMode != -1 && !cursor.isNull(index_supportsDeliveryMode)) {
      model.supportsDeliveryMode = cursor.getBoolean(index_supportsDeliveryMode);
    } else {
      model.supportsDeliveryMode = false;
    }
    int index_supportsSchedulePerUser = cursor.getColumnIndex("supportsSchedulePerUser");
    if (index_supportsSchedulePerUser != -1 && !cursor.isNull(index_supportsSchedulePerUser)) {
      model.supportsSchedulePerUser = cursor.getBoolean(index_supportsSchedulePerUser);
    } else {
      model.supportsSchedulePerUser = false;
    }
    int index_supportsDistressPin = cursor.getColumnIndex("supportsDistressPin");
    if (index_supportsDistressPin != -1 && !cursor.isNull(index_supportsDistressPin)) {
      model.supportsDistressPin = cursor.getBoolean(index_supportsDistressPin);
    } else {
      model.supportsDistressPin = false;
    }
    // pinLength takes the getIntOrDefault default when the column is absent or NULL, in the same
    // way as type and concurrentBLE.
    model.pinLength = cursor.getIntOrDefault("pinLength");
    int index_supportsLowBatteryAutoUnlock = cursor.getColumnIndex("supportsLowBatteryAutoUnlock");
    if (index_supportsLowBatteryAutoUnlock != -1 && !cursor.isNull(index_supportsLowBatteryAutoUnlock)) {
      model.supportsLowBatteryAutoUnlock = cursor.getBoolean(index_supportsLowBatteryAutoUnlock);
    } else {
      model.supportsLowBatteryAutoUnlock = false;
    }
    int index_supportedProtocols = cursor.getColumnIndex("supportedProtocols");
    if (index_supportedProtocols != -1 && !cursor.isNull(index_supportedProtocols)) {
      // supportedProtocols, operatingModes, hostHardwareLockInfo, doorSenseCalibrationType and
      // supportedLockLanguages each use their own converter on read, in the same pairing as on
      // write.
      model.supportedProtocols = typeConverterSupportedHostLockProtocolListConverter.getModelValue(cursor.getString(index_supportedProtocols));
    } else {
      model.supportedProtocols = typeConverterSupportedHostLockProtocolListConverter.getModelValue(null);
    }
    int index_operatingModes = cursor.getColumnIndex("operatingModes");
    if (index_operatingModes != -1 && !cursor.isNull(index_operatingModes)) {
      model.operatingModes = typeConverterHostLockOpModesListConverter.getModelValue(cursor.getString(index_operatingModes));
    } else {
      model.operatingModes = typeConverterHostLockOpModesListConverter.getModelValue(null);
    }
    int index_hostHardwareLockInfo = cursor.getColumnIndex("hostHardwareLockInfo");
    if (index_hostHardwareLockInfo != -1 && !cursor.isNull(index_hostHardwareLockInfo)) {
      model.hostHardwareLockInfo = typeConverterHostHardwareLockInfoConverter.getModelValue(cursor.getString(index_hostHardwareLockInfo));
    } else {
      model.hostHardwareLockInfo = typeConverterHostHardwareLockInfoConverter.getModelValue(null);
    }
    int index_doorSenseCalibrationType = cursor.getColumnIndex("doorSenseCalibrationType");
    if (index_doorSenseCalibrationType != -1 && !cursor.isNull(index_doorSenseCalibrationType)) {
      model.doorSenseCalibrationType = typeConverterDoorSenseCalibrationTypeConverter.getModelValue(cursor.getString(index_doorSenseCalibrationType));
    } else {
      model.doorSenseCalibrationType = typeConverterDoorSenseCalibrationTypeConverter.getModelValue(null);
    }
    int index_supportedLockLanguages = cursor.getColumnIndex("supportedLockLanguages");
    if (index_supportedLockLanguages != -1 && !cursor.isNull(index_supportedLockLanguages)) {
      // Kept apart from languages: a different converter and a different model type, even though
      // both hold language lists by name.
      model.supportedLockLanguages = typeConverterSupportedLockLanguageListConverter.getModelValue(cursor.getString(index_supportedLockLanguages));
    } else {
      model.supportedLockLanguages = typeConverterSupportedLockLanguageListConverter.getModelValue(null);
    }
    int index_hostLockRequiresAuthorization = cursor.getColumnIndex("hostLockRequiresAuthorization");
    if (index_hostLockRequiresAuthorization != -1 && !cursor.isNull(index_hostLockRequiresAuthorization)) {
      // The final column. After this every field listed in ALL_COLUMN_PROPERTIES has been
      // assigned.
      model.hostLockRequiresAuthorization = cursor.getBoolean(index_hostLockRequiresAuthorization);
    } else {
      model.hostLockRequiresAuthorization = false;
    }
  }

  /**
   * Creates the empty model that is then filled through loadFromCursor. It relies on
   * LockCapabilitiesData having an accessible no-argument constructor.
   */
  @Override
  public final LockCapabilitiesData newInstance() {
    return new LockCapabilitiesData();
  }

  /**
   * A plain INSERT with seventy placeholders and no conflict clause. Because of the composite
   * primary key, inserting the same udID and serialID a second time fails with a constraint error
   * instead of replacing the row.
   */
  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `LockCapabilitiesData`(`udID`,`serialID`,`LockID_LockID`,`type`,`bluetooth`,`hasRFID`,`hasFingerprint`,`concurrentBLE`,`supportsFastBridge`,`doorSense`,`zwave`,`homekit`,`autoLock`,`hasSpeaker`,`rtc`,`scheduledSmartAlerts`,`chipset`,`chipPrimary`,`chipSecondary`,`chipTertiary`,`led`,`standalone`,`hardwareProfiles`,`validAccessories`,`integratedDeadbolt`,`installInstructions`,`hasIntegratedWiFi`,`wifiFrequencies`,`batteryType`,`lockPositionDetection`,`calibrationType`,`hasQRCode`,`supportsGNP`,`isFirstAugustLock`,`hasMagnetometer`,`manufacturer`,`serialNumber`,`insideLED`,`languages`,`wrongCode`,`shutdownTime`,`volume`,`oneTouch`,`hasModelNumber`,`hasAdvancedMode`,`hasSerialNumber`,`integratedKeypad`,`entryCodeSlots`,`factoryResetRequiresBLEConnection`,`supportsFingerprintCredential`,`supportsFingerprintOnlyAccess`,`supportsIntegrationMode`,`supportsRFIDCredential`,`supportsRFIDLegacy`,`supportsRFIDOnlyAccess`,`supportsRFIDWithCode`,`supportsSecureMode`,`supportsSecureModeCodeDisable`,`supportsSecureModeMobileControl`,`supportsDeliveryMode`,`supportsSchedulePerUser`,`supportsDistressPin`,`pinLength`,`supportsLowBatteryAutoUnlock`,`supportedProtocols`,`operatingModes`,`hostHardwareLockInfo`,`doorSenseCalibrationType`,`supportedLockLanguages`,`hostLockRequiresAuthorization`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * Deletes by key only. bindToDeleteStatement supplies udID as parameter 1, then serialID as
   * parameter 2.
   */
  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `LockCapabilitiesData` WHERE `udID`=? AND `serialID`=?";
  }

  /**
   * Returned with backticks, ready to splice into SQL, unlike getModelClass, which identifies the
   * table by its model type.
   */
  @Override
  public final String getTableName() {
    return "`LockCapabilitiesData`";
  }

  /**
   * Seventy SET assignments followed by two WHERE placeholders. bindToUpdateStatement fills all 72
   * of them, with the key bound twice.
   */
  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `LockCapabilitiesData` SET `udID`=?,`serialID`=?,`LockID_LockID`=?,`type`=?,`bluetooth`=?,`hasRFID`=?,`hasFingerprint`=?,`concurrentBLE`=?,`supportsFastBridge`=?,`doorSense`=?,`zwave`=?,`homekit`=?,`autoLock`=?,`hasSpeaker`=?,`rtc`=?,`scheduledSmartAlerts`=?,`chipset`=?,`chipPrimary`=?,`chipSecondary`=?,`chipTertiary`=?,`led`=?,`standalone`=?,`hardwareProfiles`=?,`validAccessories`=?,`integratedDeadbolt`=?,`installInstructions`=?,`hasIntegratedWiFi`=?,`wifiFrequencies`=?,`batteryType`=?,`lockPositionDetection`=?,`calibrationType`=?,`hasQRCode`=?,`supportsGNP`=?,`isFirstAugustLock`=?,`hasMagnetometer`=?,`manufacturer`=?,`serialNumber`=?,`insideLED`=?,`languages`=?,`wrongCode`=?,`shutdownTime`=?,`volume`=?,`oneTouch`=?,`hasModelNumber`=?,`hasAdvancedMode`=?,`hasSerialNumber`=?,`integratedKeypad`=?,`entryCodeSlots`=?,`factoryResetRequiresBLEConnection`=?,`supportsFingerprintCredential`=?,`supportsFingerprintOnlyAccess`=?,`supportsIntegrationMode`=?,`supportsRFIDCredential`=?,`supportsRFIDLegacy`=?,`supportsRFIDOnlyAccess`=?,`supportsRFIDWithCode`=?,`supportsSecureMode`=?,`supportsSecureModeCodeDisable`=?,`supportsSecureModeMobileControl`=?,`supportsDeliveryMode`=?,`supportsSchedulePerUser`=?,`supportsDistressPin`=?,`pinLength`=?,`supportsLowBatteryAutoUnlock`=?,`supportedProtocols`=?,`operatingModes`=?,`hostHardwareLockInfo`=?,`doorSenseCalibrationType`=?,`supportedLockLanguages`=?,`hostLockRequiresAuthorization`=? WHERE `udID`=? AND `serialID`=?";
  }
}
