/*
 * Maps ChimeData objects to rows of the `ChimeData` SQLite table for DBFlow. Static Property
 * objects name the five columns. The bind methods copy fields into prepared statements or
 * ContentValues, and loadFromCursor copies a row back. Each bind method must fill positions in the
 * same column order as its matching SQL string below. The chime type is stored as an integer
 * through a converter held by the adapter instance, and chimeID is the primary key used by update,
 * delete and exists.
 */
package com.bradalia.luna.model.intermediary;

import android.content.ContentValues;

import com.bradalia.luna.model.Chime;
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

public final class ChimeData_Table extends ModelAdapter<ChimeData> {
  /**
   * Primary Key
   **/
  public static final Property<String> chimeID = new Property<String>(ChimeData.class, "chimeID");

  public static final Property<String> name = new Property<String>(ChimeData.class, "name");

  public static final Property<String> serialNumber = new Property<String>(ChimeData.class, "serialNumber");

  public static final Property<String> doorbellID = new Property<String>(ChimeData.class, "doorbellID");

  /**
   * The converter is an instance field, so the getter looks up the registered adapter for the
   * model class when it is used and casts it to this class to reach that field.
   */
  public static final TypeConvertedProperty<Integer, Chime.ChimeType> chimeType = new TypeConvertedProperty<Integer, Chime.ChimeType>(ChimeData.class, "chimeType", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return ((ChimeData_Table) FlowManager.getInstanceAdapter(modelClass)).typeConverterChimeTypeConverter;
        }
      });

  /**
   * Same order as the columns in the creation and insert queries.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{chimeID,name,serialNumber,doorbellID,chimeType};

  /**
   * Converts between the Chime.ChimeType enum in the model and the integer stored in the chimeType
   * column.
   */
  private final ChimeData.ChimeTypeConverter typeConverterChimeTypeConverter = new ChimeData.ChimeTypeConverter();

  public ChimeData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ChimeData> getModelClass() {
    return ChimeData.class;
  }

  @Override
  public final String getTableName() {
    return "`ChimeData`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Quotes the name before matching, so both "name" and "`name`" return the name property; any
   * other column name throws IllegalArgumentException.
   */
  @Override
  public final Property getProperty(String name) {
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`chimeID`": {
        return chimeID;
      }
      case "`name`": {
        return ChimeData_Table.name;
      }
      case "`serialNumber`": {
        return serialNumber;
      }
      case "`doorbellID`": {
        return doorbellID;
      }
      case "`chimeType`": {
        return chimeType;
      }
      default:{
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  /**
   * Positions 1 to 5 follow the insert query's column order, shifted by start so these values can
   * follow other parameters. With start 0, chimeID goes to 1 and chimeType to 5. A null chime type
   * binds SQL NULL without calling the converter.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, ChimeData model,
      int start) {
    statement.bindStringOrNull(1 + start, model.chimeID);
    statement.bindStringOrNull(2 + start, model.name);
    statement.bindStringOrNull(3 + start, model.serialNumber);
    statement.bindStringOrNull(4 + start, model.doorbellID);
    Chime.ChimeType chimeType_holder = model.chimeType;
    statement.bindNumberOrNull(5 + start, chimeType_holder != null ? typeConverterChimeTypeConverter.getDBValue(chimeType_holder) : null);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, ChimeData model) {
    statement.bindStringOrNull(1, model.chimeID);
    statement.bindStringOrNull(2, model.name);
    statement.bindStringOrNull(3, model.serialNumber);
    statement.bindStringOrNull(4, model.doorbellID);
    Chime.ChimeType chimeType_holder = model.chimeType;
    statement.bindNumberOrNull(5, chimeType_holder != null ? typeConverterChimeTypeConverter.getDBValue(chimeType_holder) : null);
    // Position 6 fills the WHERE `chimeID`=? parameter of the update query, so the row is found by
    // the key the model holds. Positions 1 to 5 rewrite every column, the key included.
    statement.bindStringOrNull(6, model.chimeID);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, ChimeData model) {
    // The delete query's only parameter is the primary key.
    statement.bindStringOrNull(1, model.chimeID);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, ChimeData model) {
    // Keys carry backticks to match the quoted column names in the queries.
    values.put("`chimeID`", model.chimeID);
    values.put("`name`", model.name);
    values.put("`serialNumber`", model.serialNumber);
    values.put("`doorbellID`", model.doorbellID);
    Chime.ChimeType chimeType_holder = model.chimeType;
    // A null chime type is stored as NULL rather than passed to the converter.
    values.put("`chimeType`", chimeType_holder != null ? typeConverterChimeTypeConverter.getDBValue(chimeType_holder) : null);
  }

  @Override
  public final boolean exists(ChimeData model, DatabaseWrapper wrapper) {
    // Counts rows whose chimeID equals the model's key and reports whether any exist.
    return SQLite.selectCountOf()
    .from(ChimeData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(ChimeData model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(chimeID.eq(model.chimeID));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, ChimeData model) {
    // Text columns are read by column name, not by position, so the cursor's column order does not
    // matter here.
    model.chimeID = cursor.getStringOrDefault("chimeID");
    model.name = cursor.getStringOrDefault("name");
    model.serialNumber = cursor.getStringOrDefault("serialNumber");
    model.doorbellID = cursor.getStringOrDefault("doorbellID");
    // The column may be missing from the cursor (index -1) or NULL. Both cases leave chimeType
    // null without calling the converter.
    final int index_chimeType = cursor.getColumnIndex("chimeType");
    if (index_chimeType != -1 && !cursor.isNull(index_chimeType)) {
      model.chimeType = typeConverterChimeTypeConverter.getModelValue(cursor.getInt(index_chimeType));
    } else {
      model.chimeType = null;
    }
  }

  @Override
  public final ChimeData newInstance() {
    return new ChimeData();
  }

  @Override
  public final String getCreationQuery() {
    // chimeID is the primary key, and no column carries a NOT NULL constraint.
    return "CREATE TABLE IF NOT EXISTS `ChimeData`(`chimeID` TEXT, `name` TEXT, `serialNumber` TEXT, `doorbellID` TEXT, `chimeType` INTEGER, PRIMARY KEY(`chimeID`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `ChimeData`(`chimeID`,`name`,`serialNumber`,`doorbellID`,`chimeType`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `ChimeData` SET `chimeID`=?,`name`=?,`serialNumber`=?,`doorbellID`=?,`chimeType`=? WHERE `chimeID`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `ChimeData` WHERE `chimeID`=?";
  }
}
