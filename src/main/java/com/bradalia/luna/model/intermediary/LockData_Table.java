/*
 * Maps the LockData model to and from a SQLite table named LockData, keyed by LockID, for the
 * DBFlow ORM. Static Property objects name each of the 29 columns for query building, and
 * getProperty resolves a column name back to one of them. On writes, the bind methods copy model
 * fields into statement slots or ContentValues in the exact column order of the SQL strings at the
 * end of the class. On reads, loadFromCursor copies them back. List and JSON fields pass through
 * converter instances held by the adapter, and the static typed properties reach those same
 * instances through FlowManager. A null type is stored as 1, and booleans are stored as 1 or 0.
 */
package com.bradalia.luna.model.intermediary;

import android.content.ContentValues;

import com.bradalia.luna.database.StringJsonConverter;
import com.bradalia.luna.database.StringListConverter;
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
 * Adapter that DBFlow uses for every insert, update, delete, existence check and load of LockData;
 * its instance converter fields are shared by the bind and load methods and by the static
 * converted properties below.
 */
public final class LockData_Table extends ModelAdapter<LockData> {

  /**
   * Each plain Property pairs the model class with a column name so callers can build typed WHERE
   * or ORDER clauses without writing raw column strings.
   */
  public static final Property<String> bridgeID = new Property<String>(LockData.class, "bridgeID");

  public static final Property<String> sku = new Property<String>(LockData.class, "sku");

  public static final Property<String> houseName = new Property<String>(LockData.class, "houseName");

  /**
   * Boxed Integer because the model field can be null; the bind and load methods below substitute
   * 1 for a null or missing value.
   */
  public static final Property<Integer> type = new Property<Integer>(LockData.class, "type");

  /**
   * Primary Key: LockID
   */
  public static final Property<String> LockID = new Property<String>(LockData.class, "LockID");

  public static final Property<String> HouseID = new Property<String>(LockData.class, "HouseID");

  public static final Property<String> LockName = new Property<String>(LockData.class, "LockName");

  public static final Property<String> SerialNumber = new Property<String>(LockData.class, "SerialNumber");

  public static final Property<String> currentFirmwareVersion = new Property<String>(LockData.class, "currentFirmwareVersion");

  public static final Property<String> macAddress = new Property<String>(LockData.class, "macAddress");

  public static final Property<String> pubsubChannel = new Property<String>(LockData.class, "pubsubChannel");

  /**
   * The static property cannot hold the converter itself, so the getter asks FlowManager for the
   * registered adapter of the model class, casts it to this adapter and returns its
   * StringListConverter field; queries on this column then convert List values to the stored TEXT
   * form the same way inserts do.
   */
  public static final TypeConvertedProperty<String, List> ownerIDs = new TypeConvertedProperty<String, List>(LockData.class, "ownerIDs", true,
          new TypeConvertedProperty.TypeConverterGetter() {
              @Override
              public TypeConverter getTypeConverter(Class<?> modelClass) {
                  LockData_Table adapter = (LockData_Table) FlowManager.getInstanceAdapter(modelClass);
                  return adapter.typeConverterStringListConverter;
              }
          });

  /**
   * Same lookup as ownerIDs, using the shared StringListConverter.
   */
  public static final TypeConvertedProperty<String, List> guestIDs = new TypeConvertedProperty<String, List>(LockData.class, "guestIDs", true,
          new TypeConvertedProperty.TypeConverterGetter() {
              @Override
              public TypeConverter getTypeConverter(Class<?> modelClass) {
                  LockData_Table adapter = (LockData_Table) FlowManager.getInstanceAdapter(modelClass);
                  return adapter.typeConverterStringListConverter;
              }
          });

  public static final TypeConvertedProperty<String, List> managedIDs = new TypeConvertedProperty<String, List>(LockData.class, "managedIDs", true,
          new TypeConvertedProperty.TypeConverterGetter() {
              @Override
              public TypeConverter getTypeConverter(Class<?> modelClass) {
                  LockData_Table adapter = (LockData_Table) FlowManager.getInstanceAdapter(modelClass);
                  return adapter.typeConverterStringListConverter;
              }
          });

  public static final TypeConvertedProperty<String, List> invitedIDs = new TypeConvertedProperty<String, List>(LockData.class, "invitedIDs", true,
          new TypeConvertedProperty.TypeConverterGetter() {
              @Override
              public TypeConverter getTypeConverter(Class<?> modelClass) {
                  LockData_Table adapter = (LockData_Table) FlowManager.getInstanceAdapter(modelClass);
                  return adapter.typeConverterStringListConverter;
              }
          });

  public static final TypeConvertedProperty<String, List> invitedGuestIDs = new TypeConvertedProperty<String, List>(LockData.class, "invitedGuestIDs", true,
          new TypeConvertedProperty.TypeConverterGetter() {
              @Override
              public TypeConverter getTypeConverter(Class<?> modelClass) {
                  LockData_Table adapter = (LockData_Table) FlowManager.getInstanceAdapter(modelClass);
                  return adapter.typeConverterStringListConverter;
              }
          });

  public static final TypeConvertedProperty<String, List> ruleIDs = new TypeConvertedProperty<String, List>(LockData.class, "ruleIDs", true,
          new TypeConvertedProperty.TypeConverterGetter() {
              @Override
              public TypeConverter getTypeConverter(Class<?> modelClass) {
                  LockData_Table adapter = (LockData_Table) FlowManager.getInstanceAdapter(modelClass);
                  return adapter.typeConverterStringListConverter;
              }
          });

  /**
   * Unlike the other list columns, offlineKeys uses the model's own nested OfflineKeyConverter, so
   * its stored text format is set by that converter rather than by StringListConverter.
   */
  public static final TypeConvertedProperty<String, List> offlineKeys = new TypeConvertedProperty<String, List>(LockData.class, "offlineKeys", true,
          new TypeConvertedProperty.TypeConverterGetter() {
              @Override
              public TypeConverter getTypeConverter(Class<?> modelClass) {
                  LockData_Table adapter = (LockData_Table) FlowManager.getInstanceAdapter(modelClass);
                  return adapter.typeConverterOfflineKeyConverter;
              }
          });

  /**
   * Holds a Gson JsonObject persisted as TEXT through StringJsonConverter; the getter resolves the
   * converter through the adapter just as the list columns do.
   */
  public static final TypeConvertedProperty<String, JsonObject> parametersToSet = new TypeConvertedProperty<String, JsonObject>(LockData.class, "parametersToSet", true,
          new TypeConvertedProperty.TypeConverterGetter() {
              @Override
              public TypeConverter getTypeConverter(Class<?> modelClass) {
                  LockData_Table adapter = (LockData_Table) FlowManager.getInstanceAdapter(modelClass);
                  return adapter.typeConverterStringJsonConverter;
              }
          });

  public static final Property<String> keypadID = new Property<String>(LockData.class, "keypadID");

  public static final Property<String> timezone = new Property<String>(LockData.class, "timezone");

  /**
   * These three Boolean properties map to INTEGER columns written as 1 or 0 and read back as false
   * when missing or NULL.
   */
  public static final Property<Boolean> isGalileoBundle = new Property<Boolean>(LockData.class, "isGalileoBundle");

  public static final Property<Boolean> zwaveEnabled = new Property<Boolean>(LockData.class, "zwaveEnabled");

  public static final Property<Boolean> isHomeKitEnabled = new Property<Boolean>(LockData.class, "isHomeKitEnabled");

  public static final Property<String> zwaveDSK = new Property<String>(LockData.class, "zwaveDSK");

  public static final Property<String> unityHostInfo = new Property<String>(LockData.class, "unityHostInfo");

  public static final Property<String> pubsubProtocol = new Property<String>(LockData.class, "pubsubProtocol");

  public static final Property<String> pubsubURL = new Property<String>(LockData.class, "pubsubURL");

  public static final Property<String> hostHardwareID = new Property<String>(LockData.class, "hostHardwareID");

  /**
   * One converter instance per adapter, shared by all six list columns in every bind and load path
   * and returned by their static property getters.
   */
  private final StringListConverter typeConverterStringListConverter = new StringListConverter();

  private final StringJsonConverter typeConverterStringJsonConverter = new StringJsonConverter();

  /**
   * Only the offlineKeys column uses this converter, in insert, update and load.
   */
  private final LockData.OfflineKeyConverter typeConverterOfflineKeyConverter = new LockData.OfflineKeyConverter();

  /**
   * Order must stay identical to the column order in the INSERT and UPDATE strings and to the bind
   * indices, because the array and the statements describe the same 29 columns; adding a column
   * means updating all of them together.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{bridgeID,sku,houseName,type,LockID,HouseID,LockName,SerialNumber,currentFirmwareVersion,macAddress,pubsubChannel,ownerIDs,guestIDs,managedIDs,invitedIDs,invitedGuestIDs,ruleIDs,offlineKeys,parametersToSet,keypadID,timezone,isGalileoBundle,zwaveEnabled,isHomeKitEnabled,zwaveDSK,unityHostInfo,pubsubProtocol,pubsubURL,hostHardwareID};

  /**
   * Resolves a column name to its static Property, e.g. both "sku" and "`sku`" return sku, because
   * the name is quoted first and every case label is the backtick-quoted form.
   */
  @Override
  public final Property getProperty(String columnName) {
    // Normalizing here lets callers pass bare or already quoted names; without it a bare name
    // would never match a case label and would fall through to the exception.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`bridgeID`": {
        return bridgeID;
      }
      case "`sku`": {
        return sku;
      }
      case "`houseName`": {
        return houseName;
      }
      case "`type`": {
        return type;
      }
      case "`LockID`": {
        return LockID;
      }
      case "`HouseID`": {
        return HouseID;
      }
      case "`LockName`": {
        return LockName;
      }
      case "`SerialNumber`": {
        return SerialNumber;
      }
      case "`currentFirmwareVersion`": {
        return currentFirmwareVersion;
      }
      case "`macAddress`": {
        return macAddress;
      }
      case "`pubsubChannel`": {
        return pubsubChannel;
      }
      case "`ownerIDs`": {
        return ownerIDs;
      }
      case "`guestIDs`": {
        return guestIDs;
      }
      case "`managedIDs`": {
        return managedIDs;
      }
      case "`invitedIDs`": {
        return invitedIDs;
      }
      case "`invitedGuestIDs`": {
        return invitedGuestIDs;
      }
      case "`ruleIDs`": {
        return ruleIDs;
      }
      case "`offlineKeys`": {
        return offlineKeys;
      }
      case "`parametersToSet`": {
        return parametersToSet;
      }
      case "`keypadID`": {
        return keypadID;
      }
      case "`timezone`": {
        return timezone;
      }
      case "`isGalileoBundle`": {
        return isGalileoBundle;
      }
      case "`zwaveEnabled`": {
        return zwaveEnabled;
      }
      case "`isHomeKitEnabled`": {
        return isHomeKitEnabled;
      }
      case "`zwaveDSK`": {
        return zwaveDSK;
      }
      case "`unityHostInfo`": {
        return unityHostInfo;
      }
      case "`pubsubProtocol`": {
        return pubsubProtocol;
      }
      case "`pubsubURL`": {
        return pubsubURL;
      }
      case "`hostHardwareID`": {
        return hostHardwareID;
      }
      // Any name that is not one of the 29 columns, including a column of another table, ends here
      // rather than returning null.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  /**
   * Takes the database definition this table belongs to; the superclass keeps it for statement
   * compilation and wrapper access.
   */
  public LockData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final Class<LockData> getModelClass() {
    return LockData.class;
  }

  /**
   * Backticks let the name be used as-is inside the SQL strings below.
   */
  @Override
  public final String getTableName() {
    return "`LockData`";
  }

  /**
   * Binds all 29 columns, starting after slot start, in the column order of
   * getCompiledStatementQuery; e.g. with start 0, type goes to slot 4 and LockID to slot 5, while
   * with start 2 they go to 6 and 7.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement stmt, LockData model, int start) {
    stmt.bindStringOrNull(1 + start, model.bridgeID);

    stmt.bindStringOrNull(2 + start, model.sku);

    stmt.bindStringOrNull(3 + start, model.houseName);

    // The type column is never bound as NULL: a null model.type is written as 1, matching the
    // default of 1 that loadFromCursor uses when reading.
    Integer iavalue4 = model.type;
    if (iavalue4 != null) {
      stmt.bindNumber(4 + start, iavalue4);
    } else {
      stmt.bindLong(4 + start, 1L);
    }
    stmt.bindStringOrNull(5 + start, model.LockID);

    stmt.bindStringOrNull(6 + start, model.HouseID);

    stmt.bindStringOrNull(7 + start, model.LockName);

    stmt.bindStringOrNull(8 + start, model.SerialNumber);

    stmt.bindStringOrNull(9 + start, model.currentFirmwareVersion);

    stmt.bindStringOrNull(10 + start, model.macAddress);

    stmt.bindStringOrNull(11 + start, model.pubsubChannel);

    // A null list is bound as SQL NULL without calling the converter, so the converter only ever
    // sees non-null lists here.
    List value12 = model.ownerIDs;
    stmt.bindStringOrNull(12 + start, value12 != null ? typeConverterStringListConverter.getDBValue(value12) : null);

    List value13 = model.guestIDs;
    stmt.bindStringOrNull(13 + start, value13 != null ? typeConverterStringListConverter.getDBValue(value13) : null);

    List value14 = model.managedIDs;
    stmt.bindStringOrNull(14 + start, value14 != null ? typeConverterStringListConverter.getDBValue(value14) : null);

    List value15 = model.invitedIDs;
    stmt.bindStringOrNull(15 + start, value15 != null ? typeConverterStringListConverter.getDBValue(value15) : null);

    List value16 = model.invitedGuestIDs;
    stmt.bindStringOrNull(16 + start, value16 != null ? typeConverterStringListConverter.getDBValue(value16) : null);

    List value17 = model.ruleIDs;
    stmt.bindStringOrNull(17 + start, value17 != null ? typeConverterStringListConverter.getDBValue(value17) : null);

    // offlineKeys goes through OfflineKeyConverter, not StringListConverter; swapping them would
    // change the stored text and break reading existing rows.
    List value18 = model.offlineKeys;
    stmt.bindStringOrNull(18 + start, value18 != null ? typeConverterOfflineKeyConverter.getDBValue(value18) : null);

    // The JsonObject becomes TEXT through StringJsonConverter; a null object is stored as NULL.
    JsonObject value19 = model.parametersToSet;
    stmt.bindStringOrNull(19 + start, value19 != null ? typeConverterStringJsonConverter.getDBValue(value19) : null);

    stmt.bindStringOrNull(20 + start, model.keypadID);

    stmt.bindStringOrNull(21 + start, model.timezone);

    // Primitive booleans cannot be null, so each flag is always stored as 1 or 0.
    stmt.bindLong(22 + start, model.isGalileoBundle ? 1L : 0L);

    stmt.bindLong(23 + start, model.zwaveEnabled ? 1L : 0L);

    stmt.bindLong(24 + start, model.isHomeKitEnabled ? 1L : 0L);

    stmt.bindStringOrNull(25 + start, model.zwaveDSK);

    stmt.bindStringOrNull(26 + start, model.unityHostInfo);

    stmt.bindStringOrNull(27 + start, model.pubsubProtocol);

    stmt.bindStringOrNull(28 + start, model.pubsubURL);

    stmt.bindStringOrNull(29 + start, model.hostHardwareID);
  }

  /**
   * Fills ContentValues with the same values as bindToInsertStatement, keyed by the
   * backtick-quoted column names, for insert paths that use ContentValues instead of a compiled
   * statement.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, LockData model) {
    values.put("`bridgeID`", model.bridgeID);

    values.put("`sku`", model.sku);

    values.put("`houseName`", model.houseName);

    // Same rule as the statement path: a null type becomes 1, so both insert routes store
    // identical rows for the same model.
    Integer iavalue4 = model.type;
    values.put("`type`", iavalue4 != null ? iavalue4 : 1);

    values.put("`LockID`", model.LockID);

    values.put("`HouseID`", model.HouseID);

    values.put("`LockName`", model.LockName);

    values.put("`SerialNumber`", model.SerialNumber);

    values.put("`currentFirmwareVersion`", model.currentFirmwareVersion);

    values.put("`macAddress`", model.macAddress);

    values.put("`pubsubChannel`", model.pubsubChannel);

    // Converted columns store the converter's string, or null when the field is null, so the key
    // is present either way.
    List value12 = model.ownerIDs;
    values.put("`ownerIDs`", value12 != null ? typeConverterStringListConverter.getDBValue(value12) : null);

    List value13 = model.guestIDs;
    values.put("`guestIDs`", value13 != null ? typeConverterStringListConverter.getDBValue(value13) : null);

    List value14 = model.managedIDs;
    values.put("`managedIDs`", value14 != null ? typeConverterStringListConverter.getDBValue(value14) : null);

    List value15 = model.invitedIDs;
    values.put("`invitedIDs`", value15 != null ? typeConverterStringListConverter.getDBValue(value15) : null);

    List value16 = model.invitedGuestIDs;
    values.put("`invitedGuestIDs`", value16 != null ? typeConverterStringListConverter.getDBValue(value16) : null);

    List value17 = model.ruleIDs;
    values.put("`ruleIDs`", value17 != null ? typeConverterStringListConverter.getDBValue(value17) : null);

    List value18 = model.offlineKeys;
    values.put("`offlineKeys`", value18 != null ? typeConverterOfflineKeyConverter.getDBValue(value18) : null);

    JsonObject value19 = model.parametersToSet;
    values.put("`parametersToSet`", value19 != null ? typeConverterStringJsonConverter.getDBValue(value19) : null);

    values.put("`keypadID`", model.keypadID);

    values.put("`timezone`", model.timezone);

    // Stored as the int 1 or 0, the same values bindLong writes in the statement path.
    values.put("`isGalileoBundle`", model.isGalileoBundle ? 1 : 0);

    values.put("`zwaveEnabled`", model.zwaveEnabled ? 1 : 0);

    values.put("`isHomeKitEnabled`", model.isHomeKitEnabled ? 1 : 0);

    values.put("`zwaveDSK`", model.zwaveDSK);

    values.put("`unityHostInfo`", model.unityHostInfo);

    values.put("`pubsubProtocol`", model.pubsubProtocol);

    values.put("`pubsubURL`", model.pubsubURL);

    values.put("`hostHardwareID`", model.hostHardwareID);
  }

  /**
   * Binds slots 1 to 29 for the SET list of getUpdateStatementQuery, then slot 30 for its WHERE
   * clause, so a statement compiled from that query gets exactly 30 values.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement stmt, LockData model) {
    stmt.bindStringOrNull(1, model.bridgeID);

    stmt.bindStringOrNull(2, model.sku);

    stmt.bindStringOrNull(3, model.houseName);

    // Null type is written as 1 here too, so an update never stores NULL in this column.
    Integer iavalue4 = model.type;
    if (iavalue4 != null) {
      stmt.bindNumber(4, iavalue4);
    } else {
      stmt.bindLong(4, 1L);
    }
    // LockID is also part of the SET list; because slot 30 binds the same value, an update
    // rewrites the key with itself.
    stmt.bindStringOrNull(5, model.LockID);

    stmt.bindStringOrNull(6, model.HouseID);

    stmt.bindStringOrNull(7, model.LockName);

    stmt.bindStringOrNull(8, model.SerialNumber);

    stmt.bindStringOrNull(9, model.currentFirmwareVersion);

    stmt.bindStringOrNull(10, model.macAddress);

    stmt.bindStringOrNull(11, model.pubsubChannel);

    List value12 = model.ownerIDs;
    stmt.bindStringOrNull(12, value12 != null ? typeConverterStringListConverter.getDBValue(value12) : null);

    List value13 = model.guestIDs;
    stmt.bindStringOrNull(13, value13 != null ? typeConverterStringListConverter.getDBValue(value13) : null);

    List value14 = model.managedIDs;
    stmt.bindStringOrNull(14, value14 != null ? typeConverterStringListConverter.getDBValue(value14) : null);

    List value15 = model.invitedIDs;
    stmt.bindStringOrNull(15, value15 != null ? typeConverterStringListConverter.getDBValue(value15) : null);

    List value16 = model.invitedGuestIDs;
    stmt.bindStringOrNull(16, value16 != null ? typeConverterStringListConverter.getDBValue(value16) : null);

    List value17 = model.ruleIDs;
    stmt.bindStringOrNull(17, value17 != null ? typeConverterStringListConverter.getDBValue(value17) : null);

    List value18 = model.offlineKeys;
    stmt.bindStringOrNull(18, value18 != null ? typeConverterOfflineKeyConverter.getDBValue(value18) : null);

    JsonObject value19 = model.parametersToSet;
    stmt.bindStringOrNull(19, value19 != null ? typeConverterStringJsonConverter.getDBValue(value19) : null);

    stmt.bindStringOrNull(20, model.keypadID);

    stmt.bindStringOrNull(21, model.timezone);

    stmt.bindLong(22, model.isGalileoBundle ? 1L : 0L);

    stmt.bindLong(23, model.zwaveEnabled ? 1L : 0L);

    stmt.bindLong(24, model.isHomeKitEnabled ? 1L : 0L);

    stmt.bindStringOrNull(25, model.zwaveDSK);

    stmt.bindStringOrNull(26, model.unityHostInfo);

    stmt.bindStringOrNull(27, model.pubsubProtocol);

    stmt.bindStringOrNull(28, model.pubsubURL);

    stmt.bindStringOrNull(29, model.hostHardwareID);

    // The WHERE slot selects the row by the model's current LockID; if the model's key does not
    // match a stored row, no row is updated.
    stmt.bindStringOrNull(30, model.LockID);
  }

  /**
   * Binds only the key, the single placeholder in getDeleteStatementQuery.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement stmt, LockData model) {
    stmt.bindStringOrNull(1, model.LockID);
  }

  /**
   * Builds a COUNT query on this table restricted by getPrimaryConditionClause and asks the
   * wrapper whether it returns data, so existence is decided by LockID alone.
   */
  @Override
  public final boolean exists(LockData model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
      .from(LockData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * The primary key is the single LockID column, so the clause holds one equality; exists uses it,
   * and any other caller needing the model's row can reuse it.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(LockData model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(LockID.eq(model.LockID));
    return clause;
  }

  /**
   * Fills the model from the current cursor row by column name, so the cursor may hold the columns
   * in any order or only some of them.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, LockData model) {
    // Plain string columns use the cursor helper, which returns its default when the column is
    // absent or NULL instead of throwing.
    model.bridgeID = cursor.getStringOrDefault("bridgeID");
    model.sku = cursor.getStringOrDefault("sku");
    model.houseName = cursor.getStringOrDefault("houseName");
    // A missing or NULL type reads as 1, the same value the bind methods write for a null field,
    // so a null type does not survive a save and reload.
    model.type = cursor.getIntOrDefault("type", 1);
    model.LockID = cursor.getStringOrDefault("LockID");
    model.HouseID = cursor.getStringOrDefault("HouseID");
    model.LockName = cursor.getStringOrDefault("LockName");
    model.SerialNumber = cursor.getStringOrDefault("SerialNumber");
    model.currentFirmwareVersion = cursor.getStringOrDefault("currentFirmwareVersion");
    model.macAddress = cursor.getStringOrDefault("macAddress");
    model.pubsubChannel = cursor.getStringOrDefault("pubsubChannel");
    // A column index of -1 means the cursor lacks this column; that case and a NULL value both go
    // to the else branch.
    int index12 = cursor.getColumnIndex("ownerIDs");
    if (index12 != -1 && !cursor.isNull(index12)) {
      model.ownerIDs = typeConverterStringListConverter.getModelValue(cursor.getString(index12));
    } else {
      // The converter still runs with null rather than the field being set to null directly, so
      // the converter decides what an absent ownerIDs becomes; the other converted columns follow
      // the same pattern.
      model.ownerIDs = typeConverterStringListConverter.getModelValue(null);
    }
    int index13 = cursor.getColumnIndex("guestIDs");
    if (index13 != -1 && !cursor.isNull(index13)) {
      model.guestIDs = typeConverterStringListConverter.getModelValue(cursor.getString(index13));
    } else {
      model.guestIDs = typeConverterStringListConverter.getModelValue(null);
    }
    int index14 = cursor.getColumnIndex("managedIDs");
    if (index14 != -1 && !cursor.isNull(index14)) {
      model.managedIDs = typeConverterStringListConverter.getModelValue(cursor.getString(index14));
    } else {
      model.managedIDs = typeConverterStringListConverter.getModelValue(null);
    }
    int index15 = cursor.getColumnIndex("invitedIDs");
    if (index15 != -1 && !cursor.isNull(index15)) {
      model.invitedIDs = typeConverterStringListConverter.getModelValue(cursor.getString(index15));
    } else {
      model.invitedIDs = typeConverterStringListConverter.getModelValue(null);
    }
    int index16 = cursor.getColumnIndex("invitedGuestIDs");
    if (index16 != -1 && !cursor.isNull(index16)) {
      model.invitedGuestIDs = typeConverterStringListConverter.getModelValue(cursor.getString(index16));
    } else {
      model.invitedGuestIDs = typeConverterStringListConverter.getModelValue(null);
    }
    int index17 = cursor.getColumnIndex("ruleIDs");
    if (index17 != -1 && !cursor.isNull(index17)) {
      model.ruleIDs = typeConverterStringListConverter.getModelValue(cursor.getString(index17));
    } else {
      model.ruleIDs = typeConverterStringListConverter.getModelValue(null);
    }
    int index18 = cursor.getColumnIndex("offlineKeys");
    if (index18 != -1 && !cursor.isNull(index18)) {
      // Reads back with the same OfflineKeyConverter used to write, keeping the stored format
      // symmetric.
      model.offlineKeys = typeConverterOfflineKeyConverter.getModelValue(cursor.getString(index18));
    } else {
      model.offlineKeys = typeConverterOfflineKeyConverter.getModelValue(null);
    }
    int index19 = cursor.getColumnIndex("parametersToSet");
    if (index19 != -1 && !cursor.isNull(index19)) {
      // JSON text is parsed back into a JsonObject through the same converter used in the bind
      // methods.
      model.parametersToSet = typeConverterStringJsonConverter.getModelValue(cursor.getString(index19));
    } else {
      model.parametersToSet = typeConverterStringJsonConverter.getModelValue(null);
    }
    model.keypadID = cursor.getStringOrDefault("keypadID");
    model.timezone = cursor.getStringOrDefault("timezone");
    // A missing or NULL flag reads as false; a stored 1 or 0 goes through getBoolean.
    int index22 = cursor.getColumnIndex("isGalileoBundle");
    if (index22 != -1 && !cursor.isNull(index22)) {
      model.isGalileoBundle = cursor.getBoolean(index22);
    } else {
      model.isGalileoBundle = false;
    }
    int index23 = cursor.getColumnIndex("zwaveEnabled");
    if (index23 != -1 && !cursor.isNull(index23)) {
      model.zwaveEnabled = cursor.getBoolean(index23);
    } else {
      model.zwaveEnabled = false;
    }
    int index24 = cursor.getColumnIndex("isHomeKitEnabled");
    if (index24 != -1 && !cursor.isNull(index24)) {
      model.isHomeKitEnabled = cursor.getBoolean(index24);
    } else {
      model.isHomeKitEnabled = false;
    }
    // Remaining string columns behave like the earlier ones: absent or NULL values fall back to
    // the cursor default.
    model.zwaveDSK = cursor.getStringOrDefault("zwaveDSK");
    model.unityHostInfo = cursor.getStringOrDefault("unityHostInfo");
    model.pubsubProtocol = cursor.getStringOrDefault("pubsubProtocol");
    model.pubsubURL = cursor.getStringOrDefault("pubsubURL");
    model.hostHardwareID = cursor.getStringOrDefault("hostHardwareID");
  }

  /**
   * Gives the ORM an empty LockData to fill through loadFromCursor when it reads query results.
   */
  @Override
  public final LockData newInstance() {
    return new LockData();
  }

  /**
   * Every column is TEXT or INTEGER, with LockID as the primary key, so a second row with the same
   * LockID is rejected by SQLite on a plain insert; IF NOT EXISTS makes the statement harmless if
   * the table is already there.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `LockData`(`bridgeID` TEXT, `sku` TEXT, `houseName` TEXT, `type` INTEGER, `LockID` TEXT, `HouseID` TEXT, `LockName` TEXT, `SerialNumber` TEXT, `currentFirmwareVersion` TEXT, `macAddress` TEXT, `pubsubChannel` TEXT, `ownerIDs` TEXT, `guestIDs` TEXT, `managedIDs` TEXT, `invitedIDs` TEXT, `invitedGuestIDs` TEXT, `ruleIDs` TEXT, `offlineKeys` TEXT, `parametersToSet` TEXT, `keypadID` TEXT, `timezone` TEXT, `isGalileoBundle` INTEGER, `zwaveEnabled` INTEGER, `isHomeKitEnabled` INTEGER, `zwaveDSK` TEXT, `unityHostInfo` TEXT, `pubsubProtocol` TEXT, `pubsubURL` TEXT, `hostHardwareID` TEXT, PRIMARY KEY(`LockID`))";
  }

  /**
   * Contains 29 placeholders in the same order as ALL_COLUMN_PROPERTIES; bindToInsertStatement
   * fills them as start+1 to start+29.
   */
  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `LockData`(`bridgeID`,`sku`,`houseName`,`type`,`LockID`,`HouseID`,`LockName`,`SerialNumber`,`currentFirmwareVersion`,`macAddress`,`pubsubChannel`,`ownerIDs`,`guestIDs`,`managedIDs`,`invitedIDs`,`invitedGuestIDs`,`ruleIDs`,`offlineKeys`,`parametersToSet`,`keypadID`,`timezone`,`isGalileoBundle`,`zwaveEnabled`,`isHomeKitEnabled`,`zwaveDSK`,`unityHostInfo`,`pubsubProtocol`,`pubsubURL`,`hostHardwareID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * The 29 SET placeholders plus the one in WHERE make 30, matching the slots
   * bindToUpdateStatement fills, with slot 30 being the LockID that selects the row.
   */
  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `LockData` SET `bridgeID`=?,`sku`=?,`houseName`=?,`type`=?,`LockID`=?,`HouseID`=?,`LockName`=?,`SerialNumber`=?,`currentFirmwareVersion`=?,`macAddress`=?,`pubsubChannel`=?,`ownerIDs`=?,`guestIDs`=?,`managedIDs`=?,`invitedIDs`=?,`invitedGuestIDs`=?,`ruleIDs`=?,`offlineKeys`=?,`parametersToSet`=?,`keypadID`=?,`timezone`=?,`isGalileoBundle`=?,`zwaveEnabled`=?,`isHomeKitEnabled`=?,`zwaveDSK`=?,`unityHostInfo`=?,`pubsubProtocol`=?,`pubsubURL`=?,`hostHardwareID`=? WHERE `LockID`=?";
  }

  /**
   * One placeholder, filled with the model's LockID by bindToDeleteStatement, so at most one row
   * is removed because LockID is the primary key.
   */
  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `LockData` WHERE `LockID`=?";
  }
}
