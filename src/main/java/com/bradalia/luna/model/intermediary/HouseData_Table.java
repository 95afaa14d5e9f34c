/*
 * Maps HouseData objects to and from the SQLite table `HouseData` for the DBFlow library, with
 * houseID as the primary key. Static Property objects name the nine columns for queries. The bind
 * methods copy a model's fields into the positional slots of the insert, update and delete SQL
 * below, and loadFromCursor copies a row back. The four ID list columns are stored as text: one
 * StringListConverter owned by the adapter turns each List into a string on write and back on
 * read. Each list property finds that same converter through the adapter instance FlowManager has
 * registered for HouseData.
 */
package com.bradalia.luna.model.intermediary;

import android.content.ContentValues;

import com.bradalia.luna.database.StringListConverter;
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

public final class HouseData_Table extends ModelAdapter<HouseData> {
  public static final Property<String> houseID = new Property<String>(HouseData.class, "houseID");

  public static final Property<String> name = new Property<String>(HouseData.class, "name");

  public static final Property<String> pictureUrl = new Property<String>(HouseData.class, "pictureUrl");

  /**
   * Typed as List in the model and String in the database. The getter casts the registered adapter
   * for the model class to this class, so queries on this property use the adapter's own converter
   * instead of a new one.
   */
  public static final TypeConvertedProperty<String, List> lockIDs = new TypeConvertedProperty<String, List>(HouseData.class, "lockIDs", true,
  new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      return ((HouseData_Table)FlowManager.getInstanceAdapter(modelClass)).typeConverterStringListConverter;
    }
  });

  /**
   * Same converter lookup as lockIDs, for the user ID list.
   */
  public static final TypeConvertedProperty<String, List> userIDs = new TypeConvertedProperty<String, List>(HouseData.class, "userIDs", true,
  new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      return ((HouseData_Table)FlowManager.getInstanceAdapter(modelClass)).typeConverterStringListConverter;
    }
  });

  /**
   * Same converter lookup as lockIDs, for the super-user ID list.
   */
  public static final TypeConvertedProperty<String, List> superUserIDs = new TypeConvertedProperty<String, List>(HouseData.class, "superUserIDs", true,
  new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      return ((HouseData_Table)FlowManager.getInstanceAdapter(modelClass)).typeConverterStringListConverter;
    }
  });

  /**
   * Same converter lookup as lockIDs, for the doorbell ID list.
   */
  public static final TypeConvertedProperty<String, List> doorbellIDs = new TypeConvertedProperty<String, List>(HouseData.class, "doorbellIDs", true,
  new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      return ((HouseData_Table)FlowManager.getInstanceAdapter(modelClass)).typeConverterStringListConverter;
    }
  });

  public static final Property<String> nestStructureID = new Property<String>(HouseData.class, "nestStructureID");

  public static final Property<String> nestStructureName = new Property<String>(HouseData.class, "nestStructureName");

  /**
   * Order matches the column list of the insert SQL and bind positions 1 to 9, so a new column
   * must go in the same place here, in the SQL strings and in every bind method.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{houseID,name,pictureUrl,lockIDs,userIDs,superUserIDs,doorbellIDs,nestStructureID,nestStructureName};

  private final StringListConverter typeConverterStringListConverter = new StringListConverter();

  public HouseData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final Class<HouseData> getModelClass() {
    return HouseData.class;
  }

  @Override
  public final Property getProperty(String name) {
    // After quoting, bare and backticked names both match their case, so name and `name` give the
    // same property; any other name falls to the default and throws.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`houseID`": {
        return houseID;
      }
      case "`name`": {
        // Qualified with the class name because the parameter called name hides the static name
        // column inside this method.
        return HouseData_Table.name;
      }
      case "`pictureUrl`": {
        return pictureUrl;
      }
      case "`lockIDs`": {
        return lockIDs;
      }
      case "`userIDs`": {
        return userIDs;
      }
      case "`superUserIDs`": {
        return superUserIDs;
      }
      case "`doorbellIDs`": {
        return doorbellIDs;
      }
      case "`nestStructureID`": {
        return nestStructureID;
      }
      case "`nestStructureName`": {
        return nestStructureName;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final  void bindToDeleteStatement(DatabaseStatement statement, HouseData model) {
    // Binds the single ? of the delete SQL, which matches on houseID.
    statement.bindStringOrNull(1, model.houseID);
  }

  @Override
  public final  void bindToInsertStatement(DatabaseStatement statement, HouseData model, int start) {
    // start offsets each slot; with start 0, houseID is slot 1, the four lists are slots 4 to 7,
    // and nestStructureName is slot 9.
    statement.bindStringOrNull(1 + start, model.houseID);
    statement.bindStringOrNull(2 + start, model.name);
    statement.bindStringOrNull(3 + start, model.pictureUrl);
    List lockIDsList = model.lockIDs;
    String lockIDsDb = null;
    // A null list skips the converter and binds SQL NULL; an empty list still goes through the
    // converter like any other list.
    if (lockIDsList!= null)  {
      lockIDsDb= typeConverterStringListConverter.getDBValue(lockIDsList);
    }
    statement.bindStringOrNull(4 + start, lockIDsDb);
    List userIDsList = model.userIDs;
    String userIDsDb = null;
    if (userIDsList!= null)  {
      userIDsDb= typeConverterStringListConverter.getDBValue(userIDsList);
    }
    statement.bindStringOrNull(5 + start, userIDsDb);
    List superUserIDsList = model.superUserIDs;
    String superUserIDsDb = null;
    if (superUserIDsList!= null)  {
      superUserIDsDb= typeConverterStringListConverter.getDBValue(superUserIDsList);
    }
    statement.bindStringOrNull(6 + start, superUserIDsDb);
    List doorbellIDsList = model.doorbellIDs;
    String doorbellIDsDb = null;
    if (doorbellIDsList!= null)  {
      doorbellIDsDb= typeConverterStringListConverter.getDBValue(doorbellIDsList);
    }
    statement.bindStringOrNull(7 + start, doorbellIDsDb);
    statement.bindStringOrNull(8 + start, model.nestStructureID);
    statement.bindStringOrNull(9 + start, model.nestStructureName);
  }

  @Override
  public final  void bindToInsertValues(ContentValues values, HouseData model) {
    // Same values as the insert binding, keyed by backticked column name instead of by position.
    values.put("`houseID`", model.houseID);
    values.put("`name`", model.name);
    values.put("`pictureUrl`", model.pictureUrl);
    List lockIDsList = model.lockIDs;
    String lockIDsDb = null;
    if (lockIDsList!= null)  {
      lockIDsDb= typeConverterStringListConverter.getDBValue(lockIDsList);
    }
    values.put("`lockIDs`", lockIDsDb);
    List userIDsList = model.userIDs;
    String userIDsDb = null;
    if (userIDsList!= null)  {
      userIDsDb= typeConverterStringListConverter.getDBValue(userIDsList);
    }
    values.put("`userIDs`", userIDsDb);
    List superUserIDsList = model.superUserIDs;
    String superUserIDsDb = null;
    if (superUserIDsList!= null)  {
      superUserIDsDb= typeConverterStringListConverter.getDBValue(superUserIDsList);
    }
    values.put("`superUserIDs`", superUserIDsDb);
    List doorbellIDsList = model.doorbellIDs;
    String doorbellIDsDb = null;
    if (doorbellIDsList!= null)  {
      doorbellIDsDb= typeConverterStringListConverter.getDBValue(doorbellIDsList);
    }
    values.put("`doorbellIDs`", doorbellIDsDb);
    values.put("`nestStructureID`", model.nestStructureID);
    values.put("`nestStructureName`", model.nestStructureName);
  }

  @Override
  public final  void bindToUpdateStatement(DatabaseStatement statement, HouseData model) {
    // Slots 1 to 9 fill the SET list in column order, using the same null handling for lists as
    // the insert binding.
    statement.bindStringOrNull(1, model.houseID);
    statement.bindStringOrNull(2, model.name);
    statement.bindStringOrNull(3, model.pictureUrl);
    List lockIDsList = model.lockIDs;
    String lockIDsDb = null;
    if (lockIDsList!= null)  {
      lockIDsDb= typeConverterStringListConverter.getDBValue(lockIDsList);
    }
    statement.bindStringOrNull(4, lockIDsDb);
    List userIDsList = model.userIDs;
    String userIDsDb = null;
    if (userIDsList!= null)  {
      userIDsDb= typeConverterStringListConverter.getDBValue(userIDsList);
    }
    statement.bindStringOrNull(5, userIDsDb);
    List superUserIDsList = model.superUserIDs;
    String superUserIDsDb = null;
    if (superUserIDsList!= null)  {
      superUserIDsDb= typeConverterStringListConverter.getDBValue(superUserIDsList);
    }
    statement.bindStringOrNull(6, superUserIDsDb);
    List doorbellIDsList = model.doorbellIDs;
    String doorbellIDsDb = null;
    if (doorbellIDsList!= null)  {
      doorbellIDsDb= typeConverterStringListConverter.getDBValue(doorbellIDsList);
    }
    statement.bindStringOrNull(7, doorbellIDsDb);
    statement.bindStringOrNull(8, model.nestStructureID);
    statement.bindStringOrNull(9, model.nestStructureName);
    // Slot 10 is the WHERE `houseID`=? at the end of the update SQL, so the row is matched by the
    // same houseID value written to slot 1.
    statement.bindStringOrNull(10, model.houseID);
  }

  @Override
  public final  boolean exists(HouseData model, DatabaseWrapper wrapper) {
    // Builds a count query limited by the primary key clause and asks whether it yields data,
    // which checks for a row with the model's houseID.
    return SQLite.selectCountOf()
    .from(HouseData.class)
    .where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final  OperatorGroup getPrimaryConditionClause(HouseData model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only houseID is compared; the other columns play no part in matching a row.
    clause.and(houseID.eq(model.houseID));
    return clause;
  }

  @Override
  public final  void loadFromCursor(FlowCursor cursor, HouseData model) {
    // The OrDefault reads return a default value when the column is missing from the cursor or
    // holds NULL.
    model.houseID = cursor.getStringOrDefault("houseID");
    model.name = cursor.getStringOrDefault("name");
    model.pictureUrl = cursor.getStringOrDefault("pictureUrl");
    // -1 means the cursor has no such column, as after a select of only some columns. That case
    // and a NULL cell both pass null to the converter, so what the field becomes then depends on
    // StringListConverter. The same pattern repeats for each list column.
    int index_lockIDs = cursor.getColumnIndex("lockIDs");
    if (index_lockIDs != -1 && !cursor.isNull(index_lockIDs)) {
      model.lockIDs = typeConverterStringListConverter.getModelValue(cursor.getString(index_lockIDs));
    } else {
      model.lockIDs = typeConverterStringListConverter.getModelValue(null);
    }
    int index_userIDs = cursor.getColumnIndex("userIDs");
    if (index_userIDs != -1 && !cursor.isNull(index_userIDs)) {
      model.userIDs = typeConverterStringListConverter.getModelValue(cursor.getString(index_userIDs));
    } else {
      model.userIDs = typeConverterStringListConverter.getModelValue(null);
    }
    int index_superUserIDs = cursor.getColumnIndex("superUserIDs");
    if (index_superUserIDs != -1 && !cursor.isNull(index_superUserIDs)) {
      model.superUserIDs = typeConverterStringListConverter.getModelValue(cursor.getString(index_superUserIDs));
    } else {
      model.superUserIDs = typeConverterStringListConverter.getModelValue(null);
    }
    int index_doorbellIDs = cursor.getColumnIndex("doorbellIDs");
    if (index_doorbellIDs != -1 && !cursor.isNull(index_doorbellIDs)) {
      model.doorbellIDs = typeConverterStringListConverter.getModelValue(cursor.getString(index_doorbellIDs));
    } else {
      model.doorbellIDs = typeConverterStringListConverter.getModelValue(null);
    }
    model.nestStructureID = cursor.getStringOrDefault("nestStructureID");
    model.nestStructureName = cursor.getStringOrDefault("nestStructureName");
  }

  @Override
  public final  HouseData newInstance() {
    return new HouseData();
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `HouseData`(`houseID`,`name`,`pictureUrl`,`lockIDs`,`userIDs`,`superUserIDs`,`doorbellIDs`,`nestStructureID`,`nestStructureName`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Every column, the lists included, is TEXT; houseID is the primary key, so a second insert
    // with the same houseID conflicts with the existing row.
    return "CREATE TABLE IF NOT EXISTS `HouseData`(`houseID` TEXT, `name` TEXT, `pictureUrl` TEXT, `lockIDs` TEXT, `userIDs` TEXT, `superUserIDs` TEXT, `doorbellIDs` TEXT, `nestStructureID` TEXT, `nestStructureName` TEXT, PRIMARY KEY(`houseID`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `HouseData` WHERE `houseID`=?";
  }

  @Override
  public final String getTableName() {
    return "`HouseData`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // houseID also appears in the SET list, so an update rewrites the key with the value bound at
    // slot 1.
    return "UPDATE `HouseData` SET `houseID`=?,`name`=?,`pictureUrl`=?,`lockIDs`=?,`userIDs`=?,`superUserIDs`=?,`doorbellIDs`=?,`nestStructureID`=?,`nestStructureName`=? WHERE `houseID`=?";
  }

}
