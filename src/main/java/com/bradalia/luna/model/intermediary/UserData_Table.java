/*
 * Maps UserData objects to and from a SQLite table named UserData through DBFlow's ModelAdapter
 * contract. The static Property fields name each column for building queries. The bind methods
 * fill the prepared INSERT, UPDATE and DELETE statements whose SQL is returned at the bottom, in
 * the same column order. loadFromCursor turns a result row back into a model. The two Map fields
 * pass through one shared converter to and from TEXT, the booleans are stored as INTEGER 1 or 0,
 * and userID is the key that update, delete and exists all match on.
 */
package com.bradalia.luna.model.intermediary;

import android.content.ContentValues;

import com.bradalia.luna.database.MappingStringToStringList;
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

import java.util.Map;

public final class UserData_Table extends ModelAdapter<UserData> {
  public static final Property<String> userID = new Property<String>(UserData.class, "userID");

  public static final Property<String> firstName = new Property<String>(UserData.class, "firstName");

  public static final Property<String> lastName = new Property<String>(UserData.class, "lastName");

  public static final Property<String> phone = new Property<String>(UserData.class, "phone");

  public static final Property<String> email = new Property<String>(UserData.class, "email");

  public static final Property<String> pictureUrl = new Property<String>(UserData.class, "pictureUrl");

  /**
   * The converter is looked up through FlowManager's registered adapter for the model class, so
   * this static property and the bind and load methods below all use the same instance field.
   */
  public static final TypeConvertedProperty<String, Map> lockRules = new TypeConvertedProperty(UserData.class, "lockRules", true,
      new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      return ((UserData_Table)FlowManager.getInstanceAdapter(modelClass)).typeConverterMappingStringToStringList;
    }
  });

  public static final TypeConvertedProperty<String, Map> tokens = new TypeConvertedProperty(UserData.class, "tokens", true,
      new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      return ((UserData_Table)FlowManager.getInstanceAdapter(modelClass)).typeConverterMappingStringToStringList;
    }
  });

  public static final Property<Boolean> usedAutoUnlock = new Property<Boolean>(UserData.class, "usedAutoUnlock");

  public static final Property<Boolean> isEnrolledInOrchestraServices = new Property<Boolean>(UserData.class, "isEnrolledInOrchestraServices");

  /**
   * The order is the same as the column order in the creation, insert and update SQL and the bind
   * positions 1 to 10.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{userID,firstName,lastName,phone,email,pictureUrl,lockRules,tokens,usedAutoUnlock,isEnrolledInOrchestraServices};

  /**
   * One converter instance serves both lockRules and tokens, for writing with getDBValue and for
   * reading with getModelValue.
   */
  private final MappingStringToStringList typeConverterMappingStringToStringList = new MappingStringToStringList();

  @Override
  public final Class<UserData> getModelClass() {
    return UserData.class;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets both plain and backticked names match. For example, "email" becomes
    // "`email`" and hits the email case.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`userID`": {
        return userID;
      }
      case "`firstName`": {
        return firstName;
      }
      case "`lastName`": {
        return lastName;
      }
      case "`phone`": {
        return phone;
      }
      case "`email`": {
        return email;
      }
      case "`pictureUrl`": {
        return pictureUrl;
      }
      case "`lockRules`": {
        return lockRules;
      }
      case "`tokens`": {
        return tokens;
      }
      case "`usedAutoUnlock`": {
        return usedAutoUnlock;
      }
      case "`isEnrolledInOrchestraServices`": {
        return isEnrolledInOrchestraServices;
      }
      default: {
        // A name that is not one of the ten columns fails loudly instead of returning null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final String getTableName() {
    // The name is backticked, matching the quoting used in every SQL string here.
    return "`UserData`";
  }

  public UserData_Table(DatabaseDefinition holder) {
    super(holder);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, UserData model,
      int start) {
    // Positions are offset by start so this row's ten values can follow earlier parameters. With
    // start 0, userID goes to position 1. With start 5, it goes to 6.
    statement.bindStringOrNull(1 + start, model.userID);
    statement.bindStringOrNull(2 + start, model.firstName);
    statement.bindStringOrNull(3 + start, model.lastName);
    statement.bindStringOrNull(4 + start, model.phone);
    statement.bindStringOrNull(5 + start, model.email);
    statement.bindStringOrNull(6 + start, model.pictureUrl);
    // A null map is bound as SQL NULL without calling the converter. Otherwise the converter's
    // String result is stored in the TEXT column.
    statement.bindStringOrNull(7 + start, model.lockRules != null ? typeConverterMappingStringToStringList.getDBValue(model.lockRules) : null);
    statement.bindStringOrNull(8 + start, model.tokens != null ? typeConverterMappingStringToStringList.getDBValue(model.tokens) : null);
    // Booleans are bound as longs 1 or 0 to fit the INTEGER columns.
    statement.bindLong(9 + start, model.usedAutoUnlock ? 1L : 0L);
    statement.bindLong(10 + start, model.isEnrolledInOrchestraServices ? 1L : 0L);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, UserData model) {
    // Positions 1 to 10 follow the SET list of getUpdateStatementQuery.
    statement.bindStringOrNull(1, model.userID);
    statement.bindStringOrNull(2, model.firstName);
    statement.bindStringOrNull(3, model.lastName);
    statement.bindStringOrNull(4, model.phone);
    statement.bindStringOrNull(5, model.email);
    statement.bindStringOrNull(6, model.pictureUrl);
    statement.bindStringOrNull(7, model.lockRules != null ? typeConverterMappingStringToStringList.getDBValue(model.lockRules) : null);
    statement.bindStringOrNull(8, model.tokens != null ? typeConverterMappingStringToStringList.getDBValue(model.tokens) : null);
    statement.bindLong(9, model.usedAutoUnlock ? 1L : 0L);
    statement.bindLong(10, model.isEnrolledInOrchestraServices ? 1L : 0L);
    // The 11th parameter fills WHERE userID=?. Because the SET and WHERE values both come from
    // model.userID, the row whose key equals the model's current userID is updated. A changed
    // userID targets a different row rather than rekeying the old one.
    statement.bindStringOrNull(11, model.userID);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, UserData model) {
    // The only parameter of the delete query is the primary key.
    statement.bindStringOrNull(1, model.userID);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, UserData model) {
    // ContentValues keys carry backticks, like the column names in the SQL strings.
    values.put("`userID`", model.userID);
    values.put("`firstName`", model.firstName);
    values.put("`lastName`", model.lastName);
    values.put("`phone`", model.phone);
    values.put("`email`", model.email);
    values.put("`pictureUrl`", model.pictureUrl);
    values.put("`lockRules`", model.lockRules != null ? typeConverterMappingStringToStringList.getDBValue(model.lockRules) : null);
    values.put("`tokens`", model.tokens != null ? typeConverterMappingStringToStringList.getDBValue(model.tokens) : null);
    // These are Integer 1 or 0 here, where the statement binds use long values.
    values.put("`usedAutoUnlock`", model.usedAutoUnlock ? 1 : 0);
    values.put("`isEnrolledInOrchestraServices`", model.isEnrolledInOrchestraServices ? 1 : 0);
  }

  @Override
  public final boolean exists(UserData model, DatabaseWrapper wrapper) {
    // Counts rows matching the primary-key clause. hasData is true when at least one row has that
    // userID.
    return SQLite.selectCountOf()
    .from(UserData.class).where(getPrimaryConditionClause(model)).hasData( wrapper );
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(UserData model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(userID.eq(model.userID));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, UserData model) {
    // Each plain string column is read by name, using the cursor's default value when the column
    // is absent.
    model.userID = cursor.getStringOrDefault("userID");
    model.firstName = cursor.getStringOrDefault("firstName");
    model.lastName = cursor.getStringOrDefault("lastName");
    model.phone = cursor.getStringOrDefault("phone");
    model.email = cursor.getStringOrDefault("email");
    model.pictureUrl = cursor.getStringOrDefault("pictureUrl");
    int index_lockRules = cursor.getColumnIndex("lockRules");
    // If the column is absent from the cursor (index -1) or holds SQL NULL, the converter receives
    // null. The field therefore always gets whatever the converter makes of null and never keeps a
    // value from before the load.
    if(index_lockRules != -1 && !cursor.isNull(index_lockRules)) {
      model.lockRules = typeConverterMappingStringToStringList.getModelValue(cursor.getString(index_lockRules));
    } else {
      model.lockRules = typeConverterMappingStringToStringList.getModelValue(null);
    }
    int index_tokens = cursor.getColumnIndex("tokens");
    if(index_tokens != -1 && !cursor.isNull(index_tokens)) {
      model.tokens = typeConverterMappingStringToStringList.getModelValue(cursor.getString(index_tokens));
    } else {
      model.tokens = typeConverterMappingStringToStringList.getModelValue(null);
    }
    int index_usedAutoUnlock = cursor.getColumnIndex("usedAutoUnlock");
    if(index_usedAutoUnlock != -1 && !cursor.isNull(index_usedAutoUnlock)) {
      // This reads back the 1 or 0 written by the bind methods.
      model.usedAutoUnlock = cursor.getBoolean(index_usedAutoUnlock);
    } else {
      // A missing column or SQL NULL is read as false, mirroring the primitive default.
      model.usedAutoUnlock = false;
    }
    int index_isEnrolledInOrchestraServices = cursor.getColumnIndex("isEnrolledInOrchestraServices");
    if(index_isEnrolledInOrchestraServices != -1 && !cursor.isNull(index_isEnrolledInOrchestraServices)) {
      model.isEnrolledInOrchestraServices = cursor.getBoolean(index_isEnrolledInOrchestraServices);
    } else {
      model.isEnrolledInOrchestraServices = false;
    }
  }

  @Override
  public final UserData newInstance() {
    return new UserData();
  }

  @Override
  public final String getCreationQuery() {
    // userID is the only primary key column. No column is declared NOT NULL. IF NOT EXISTS makes
    // running this on an existing table a no-op.
    return "CREATE TABLE IF NOT EXISTS `UserData`(`userID` TEXT, `firstName` TEXT, `lastName` TEXT, `phone` TEXT, `email` TEXT, `pictureUrl` TEXT, `lockRules` TEXT, `tokens` TEXT, `usedAutoUnlock` INTEGER, `isEnrolledInOrchestraServices` INTEGER, PRIMARY KEY(`userID`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The ten placeholders match bindToInsertStatement positions 1 to 10 when start is 0.
    return "INSERT INTO `UserData`(`userID`,`firstName`,`lastName`,`phone`,`email`,`pictureUrl`,`lockRules`,`tokens`,`usedAutoUnlock`,`isEnrolledInOrchestraServices`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // There are eleven placeholders: ten SET values and then the key in WHERE, as bound by
    // bindToUpdateStatement.
    return "UPDATE `UserData` SET `userID`=?,`firstName`=?,`lastName`=?,`phone`=?,`email`=?,`pictureUrl`=?,`lockRules`=?,`tokens`=?,`usedAutoUnlock`=?,`isEnrolledInOrchestraServices`=? WHERE `userID`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // Deletes at most the one row whose key matches, bound by bindToDeleteStatement.
    return "DELETE FROM `UserData` WHERE `userID`=?";
  }
}
