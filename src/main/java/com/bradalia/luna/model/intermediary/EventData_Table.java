/*
 * Maps EventData objects to and from the SQLite table `EventData` for the DBFlow library. The
 * static Property objects name the four columns for building queries. The adapter methods bind a
 * model's fields to the positional ? slots of the insert, update and delete SQL returned further
 * down, and read a cursor row back into a model. The rawJson column is stored as text: one
 * StringJsonConverter held by the adapter turns the JsonObject into a string on write and back on
 * read, and the rawJson property reaches that same converter through the registered adapter
 * instance. The identifier column is the primary key for delete, update, exists and the primary
 * condition clause.
 */
package com.bradalia.luna.model.intermediary;

import android.content.ContentValues;

import com.bradalia.luna.database.StringJsonConverter;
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

public final class EventData_Table extends ModelAdapter<EventData> {
  public static final Property<String> identifier = new Property<String>(EventData.class, "identifier");

  /**
   * Column whose model type is JsonObject and whose stored type is String. The getter casts the
   * adapter FlowManager has registered for the model class to this class to reach its converter
   * field, so queries on this property and the bind methods share one converter instead of
   * creating another.
   */
  public static final TypeConvertedProperty<String, JsonObject> rawJson = new TypeConvertedProperty<String, JsonObject>(EventData.class, "rawJson", true,
  new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      return ((EventData_Table)FlowManager.getInstanceAdapter(modelClass)).typeConverterStringJsonConverter;
    }
  });

  public static final Property<String> houseID = new Property<String>(EventData.class, "houseID");

  public static final Property<Long> timestamp = new Property<Long>(EventData.class, "timestamp");

  /**
   * Order matches the column list of the insert SQL and the bind positions 1 to 4, so a new column
   * must go in the same place here, in the SQL strings and in every bind method.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{identifier,rawJson,houseID,timestamp};

  private final StringJsonConverter typeConverterStringJsonConverter = new StringJsonConverter();

  public EventData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final Class<EventData> getModelClass() {
    return EventData.class;
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded wraps a bare name in backticks, so both identifier and `identifier` match the
    // first case; any other name, including a column of another table, reaches the default and
    // throws.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`identifier`": {
        return identifier;
      }
      case "`rawJson`": {
        return rawJson;
      }
      case "`houseID`": {
        return houseID;
      }
      case "`timestamp`": {
        return timestamp;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final  void bindToDeleteStatement(DatabaseStatement statement, EventData model) {
    // The only binding needed, since the delete SQL has a single ? on the primary key.
    statement.bindStringOrNull(1, model.identifier);
  }

  @Override
  public final  void bindToInsertStatement(DatabaseStatement statement, EventData model, int start) {
    // start shifts every slot so the caller can bind these four values after others in one
    // statement; with start 0 the identifier goes to slot 1 and timestamp to slot 4.
    statement.bindStringOrNull(1 + start, model.identifier);
    JsonObject rawJsonValue = model.rawJson;
    String rawJsonDb = null;
    // A null JsonObject skips the converter, and bindStringOrNull then writes SQL NULL.
    if (rawJsonValue!= null)  {
      rawJsonDb= typeConverterStringJsonConverter.getDBValue(rawJsonValue);
    }
    statement.bindStringOrNull(2 + start, rawJsonDb);
    statement.bindStringOrNull(3 + start, model.houseID);
    statement.bindLong(4 + start, model.timestamp);
  }

  @Override
  public final  void bindToInsertValues(ContentValues values, EventData model) {
    // Keys carry backticks to match the quoted column names used in the SQL below.
    values.put("`identifier`", model.identifier);
    JsonObject rawJsonValue = model.rawJson;
    String rawJsonDb = null;
    if (rawJsonValue!= null)  {
      rawJsonDb= typeConverterStringJsonConverter.getDBValue(rawJsonValue);
    }
    values.put("`rawJson`", rawJsonDb);
    values.put("`houseID`", model.houseID);
    values.put("`timestamp`", model.timestamp);
  }

  @Override
  public final  void bindToUpdateStatement(DatabaseStatement statement, EventData model) {
    statement.bindStringOrNull(1, model.identifier);
    JsonObject rawJsonValue = model.rawJson;
    String rawJsonDb = null;
    if (rawJsonValue!= null)  {
      rawJsonDb= typeConverterStringJsonConverter.getDBValue(rawJsonValue);
    }
    statement.bindStringOrNull(2, rawJsonDb);
    statement.bindStringOrNull(3, model.houseID);
    statement.bindLong(4, model.timestamp);
    // Slot 5 is the WHERE `identifier`=? at the end of the update SQL, so the row is matched by
    // the same identifier value written to slot 1.
    statement.bindStringOrNull(5, model.identifier);
  }

  @Override
  public final  boolean exists(EventData model, DatabaseWrapper wrapper) {
    // Builds a count query limited by the primary key clause and asks whether it yields data,
    // which checks for a row with the model's identifier.
    return SQLite.selectCountOf()
    .from(EventData.class)
    .where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final  OperatorGroup getPrimaryConditionClause(EventData model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(identifier.eq(model.identifier));
    return clause;
  }

  @Override
  public final  void loadFromCursor(FlowCursor cursor, EventData model) {
    model.identifier = cursor.getStringOrDefault("identifier");
    // getColumnIndex gives -1 when the cursor lacks the column, as after a select of only some
    // columns; that case and a NULL cell both hand null to the converter, so the field's value
    // then depends on StringJsonConverter.
    int index_rawJson = cursor.getColumnIndex("rawJson");
    if (index_rawJson != -1 && !cursor.isNull(index_rawJson)) {
      model.rawJson = typeConverterStringJsonConverter.getModelValue(cursor.getString(index_rawJson));
    } else {
      model.rawJson = typeConverterStringJsonConverter.getModelValue(null);
    }
    // The OrDefault reads give a default value instead of failing when the column is missing from
    // the cursor or holds NULL.
    model.houseID = cursor.getStringOrDefault("houseID");
    model.timestamp = cursor.getLongOrDefault("timestamp");
  }

  @Override
  public final  EventData newInstance() {
    return new EventData();
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `EventData`(`identifier`,`rawJson`,`houseID`,`timestamp`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // identifier is the primary key, so inserting a second row with the same identifier conflicts
    // with the existing one.
    return "CREATE TABLE IF NOT EXISTS `EventData`(`identifier` TEXT, `rawJson` TEXT, `houseID` TEXT, `timestamp` INTEGER, PRIMARY KEY(`identifier`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `EventData` WHERE `identifier`=?";
  }

  @Override
  public final String getTableName() {
    return "`EventData`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `EventData` SET `identifier`=?,`rawJson`=?,`houseID`=?,`timestamp`=? WHERE `identifier`=?";
  }

}
