/*
 * Maps CredentialData objects to and from the CredentialData SQLite table for DBFlow. It names
 * each of the 17 columns as a query property, holds the create, insert, update and delete SQL, and
 * binds model fields into those statements or into ContentValues in one fixed column order.
 * Reading goes the other way through loadFromCursor, which fills an existing model from the
 * current cursor row. The id column is the primary key and decides exists, delete and the WHERE
 * part of update. The start and end fields hold DateTime values that pass through one shared
 * DateTimeLongConverter and are stored as INTEGER.
 */
package com.bradalia.luna.model.intermediary;

import android.content.ContentValues;

import com.bradalia.luna.database.DateTimeLongConverter;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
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

import org.joda.time.DateTime;

/**
 * DBFlow calls these overrides to turn a CredentialData into SQL parameters and cursor rows back
 * into a CredentialData.
 */
public final class CredentialData_Table extends ModelAdapter<CredentialData> {
  /**
   * Static column handles for building typed queries; each carries its column name, and
   * getProperty maps the quoted name back to the handle.
   */
  public static final Property<String> id = new Property<String>(CredentialData.class, "id");

  public static final Property<String> userID = new Property<String>(CredentialData.class, "userID");

  public static final Property<String> type = new Property<String>(CredentialData.class, "type");

  public static final Property<String> pin = new Property<String>(CredentialData.class, "pin");

  /**
   * Integer rather than int so the model can hold null; the bind methods write -1 for null, and
   * loadFromCursor reads -1 when the column is absent or NULL, so a saved null slot comes back as
   * -1.
   */
  public static final Property<Integer> slot = new Property<Integer>(CredentialData.class, "slot");

  public static final Property<String> lockID = new Property<String>(CredentialData.class, "lockID");

  public static final Property<String> state = new Property<String>(CredentialData.class, "state");

  public static final Property<String> phone = new Property<String>(CredentialData.class, "phone");

  public static final Property<String> firstName = new Property<String>(CredentialData.class, "firstName");

  public static final Property<String> lastName = new Property<String>(CredentialData.class, "lastName");

  public static final Property<String> accessType = new Property<String>(CredentialData.class, "accessType");

  /**
   * The converter is an instance field but this property is static, so the getter looks up the
   * registered adapter for the model class through FlowManager whenever a converter is needed, and
   * casts it to this class.
   */
  public static final TypeConvertedProperty<Long, DateTime> start = new TypeConvertedProperty<Long, DateTime>(CredentialData.class, "start", true,
          new TypeConvertedProperty.TypeConverterGetter() {
            @Override
            public TypeConverter getTypeConverter(Class<?> modelClass) {
              CredentialData_Table adapter = (CredentialData_Table) FlowManager.getInstanceAdapter(modelClass);
              return adapter.global_typeConverterDateTimeLongConverter;
            }
          });

  /**
   * Same lookup as start, returning the same converter instance.
   */
  public static final TypeConvertedProperty<Long, DateTime> end = new TypeConvertedProperty<Long, DateTime>(CredentialData.class, "end", true,
          new TypeConvertedProperty.TypeConverterGetter() {
            @Override
            public TypeConverter getTypeConverter(Class<?> modelClass) {
              CredentialData_Table adapter = (CredentialData_Table) FlowManager.getInstanceAdapter(modelClass);
              return adapter.global_typeConverterDateTimeLongConverter;
            }
          });

  public static final Property<String> accessRecurrence = new Property<String>(CredentialData.class, "accessRecurrence");

  /**
   * Stored as 1 or 0 in an INTEGER column.
   */
  public static final Property<Boolean> hasRFID2FACode = new Property<Boolean>(CredentialData.class, "hasRFID2FACode");

  public static final Property<Boolean> unverified = new Property<Boolean>(CredentialData.class, "unverified");

  public static final Property<String> callingUserID = new Property<String>(CredentialData.class, "callingUserID");

  /**
   * This order is the column order of the INSERT statement and of bind indices 1 through 17;
   * reordering one without the others sends values into the wrong columns.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {id,userID,type,pin,slot,lockID,state,phone,firstName,lastName,accessType,start,end,accessRecurrence,hasRFID2FACode,unverified,callingUserID};

  /**
   * Turns DateTime into the Long stored in start and end and back again; set once in the
   * constructor and used by every bind and load method.
   */
  private final DateTimeLongConverter global_typeConverterDateTimeLongConverter;

  public CredentialData_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Taken from the holder's registry for DateTime, so the converter registered there must be a
    // DateTimeLongConverter or this cast throws ClassCastException.
    global_typeConverterDateTimeLongConverter = (DateTimeLongConverter) holder.getTypeConverterForClass(DateTime.class);
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final Class<CredentialData> getModelClass() {
    return CredentialData.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded adds backticks to a bare name, so slot and `slot` reach the same case; any
    // name not listed throws below.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch(columnName) {
      case "`id`": {
        return id;
      }
      case "`userID`": {
        return userID;
      }
      case "`type`": {
        return type;
      }
      case "`pin`": {
        return pin;
      }
      case "`slot`": {
        return slot;
      }
      case "`lockID`": {
        return lockID;
      }
      case "`state`": {
        return state;
      }
      case "`phone`": {
        return phone;
      }
      case "`firstName`": {
        return firstName;
      }
      case "`lastName`": {
        return lastName;
      }
      case "`accessType`": {
        return accessType;
      }
      case "`start`": {
        return start;
      }
      case "`end`": {
        return end;
      }
      case "`accessRecurrence`": {
        return accessRecurrence;
      }
      case "`hasRFID2FACode`": {
        return hasRFID2FACode;
      }
      case "`unverified`": {
        return unverified;
      }
      case "`callingUserID`": {
        return callingUserID;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, CredentialData model) {
    // Binds only the key, matching the single placeholder in getDeleteStatementQuery.
    if (model.id != null) {
      statement.bindStringOrNull(1, model.id);
    } else {
      statement.bindStringOrNull(1, null);
    }
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, CredentialData model,
      int start) {
    // Inside this method start is the int offset, not the start column property. It shifts every
    // index so this row can follow other bound values: with start 0, id goes to placeholder 1 and
    // callingUserID to 17, matching getCompiledStatementQuery.
    if (model.id != null) {
      statement.bindStringOrNull(1 + start, model.id);
    } else {
      statement.bindStringOrNull(1 + start, null);
    }
    if (model.userID != null) {
      statement.bindStringOrNull(2 + start, model.userID);
    } else {
      statement.bindStringOrNull(2 + start, null);
    }
    if (model.type != null) {
      statement.bindStringOrNull(3 + start, model.type);
    } else {
      statement.bindStringOrNull(3 + start, null);
    }
    if (model.pin != null) {
      statement.bindStringOrNull(4 + start, model.pin);
    } else {
      statement.bindStringOrNull(4 + start, null);
    }
    if (model.slot != null) {
      statement.bindNumber(5 + start, model.slot);
    } else {
      // A null slot is written as -1, not NULL.
      statement.bindLong(5 + start, -1L);
    }
    if (model.lockID != null) {
      statement.bindStringOrNull(6 + start, model.lockID);
    } else {
      statement.bindStringOrNull(6 + start, null);
    }
    if (model.state != null) {
      statement.bindStringOrNull(7 + start, model.state);
    } else {
      statement.bindStringOrNull(7 + start, null);
    }
    if (model.phone != null) {
      statement.bindStringOrNull(8 + start, model.phone);
    } else {
      statement.bindStringOrNull(8 + start, null);
    }
    if (model.firstName != null) {
      statement.bindStringOrNull(9 + start, model.firstName);
    } else {
      statement.bindStringOrNull(9 + start, null);
    }
    if (model.lastName != null) {
      statement.bindStringOrNull(10 + start, model.lastName);
    } else {
      statement.bindStringOrNull(10 + start, null);
    }
    if (model.accessType != null) {
      statement.bindStringOrNull(11 + start, model.accessType);
    } else {
      statement.bindStringOrNull(11 + start, null);
    }
    if (model.start != null) {
      // The date is converted to its Long form; a null date binds NULL.
      statement.bindNumberOrNull(12 + start, global_typeConverterDateTimeLongConverter.getDBValue(model.start));
    } else {
      statement.bindNumberOrNull(12 + start, null);
    }
    if (model.end != null) {
      statement.bindNumberOrNull(13 + start, global_typeConverterDateTimeLongConverter.getDBValue(model.end));
    } else {
      statement.bindNumberOrNull(13 + start, null);
    }
    if (model.accessRecurrence != null) {
      statement.bindStringOrNull(14 + start, model.accessRecurrence);
    } else {
      statement.bindStringOrNull(14 + start, null);
    }
    // Primitive booleans are never null: true binds 1, false binds 0.
    statement.bindLong(15 + start, model.hasRFID2FACode ? 1L : 0L);
    statement.bindLong(16 + start, model.unverified ? 1L : 0L);
    if (model.callingUserID != null) {
      statement.bindStringOrNull(17 + start, model.callingUserID);
    } else {
      statement.bindStringOrNull(17 + start, null);
    }
  }

  @Override
  public final void bindToInsertValues(ContentValues values, CredentialData model) {
    // Keys are backtick-quoted column names; null fields are stored with putNull so every column
    // appears in the values.
    if (model.id != null) {
      values.put("`id`", model.id);
    } else {
      values.putNull("`id`");
    }
    if (model.userID != null) {
      values.put("`userID`", model.userID);
    } else {
      values.putNull("`userID`");
    }
    if (model.type != null) {
      values.put("`type`", model.type);
    } else {
      values.putNull("`type`");
    }
    if (model.pin != null) {
      values.put("`pin`", model.pin);
    } else {
      values.putNull("`pin`");
    }
    if (model.slot != null) {
      values.put("`slot`", model.slot);
    } else {
      // Uses -1 as the statement binds do, so both insert paths store the same value for a null
      // slot.
      values.put("`slot`", -1);
    }
    if (model.lockID != null) {
      values.put("`lockID`", model.lockID);
    } else {
      values.putNull("`lockID`");
    }
    if (model.state != null) {
      values.put("`state`", model.state);
    } else {
      values.putNull("`state`");
    }
    if (model.phone != null) {
      values.put("`phone`", model.phone);
    } else {
      values.putNull("`phone`");
    }
    if (model.firstName != null) {
      values.put("`firstName`", model.firstName);
    } else {
      values.putNull("`firstName`");
    }
    if (model.lastName != null) {
      values.put("`lastName`", model.lastName);
    } else {
      values.putNull("`lastName`");
    }
    if (model.accessType != null) {
      values.put("`accessType`", model.accessType);
    } else {
      values.putNull("`accessType`");
    }
    if (model.start != null) {
      values.put("`start`", global_typeConverterDateTimeLongConverter.getDBValue(model.start));
    } else {
      values.putNull("`start`");
    }
    if (model.end != null) {
      values.put("`end`", global_typeConverterDateTimeLongConverter.getDBValue(model.end));
    } else {
      values.putNull("`end`");
    }
    if (model.accessRecurrence != null) {
      values.put("`accessRecurrence`", model.accessRecurrence);
    } else {
      values.putNull("`accessRecurrence`");
    }
    values.put("`hasRFID2FACode`", model.hasRFID2FACode ? 1 : 0);
    values.put("`unverified`", model.unverified ? 1 : 0);
    if (model.callingUserID != null) {
      values.put("`callingUserID`", model.callingUserID);
    } else {
      values.putNull("`callingUserID`");
    }
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, CredentialData model) {
    // Indices 1 to 17 fill the SET list in the same order as the insert; index 18 fills the WHERE
    // id=? clause.
    if (model.id != null) {
      statement.bindStringOrNull(1, model.id);
    } else {
      statement.bindStringOrNull(1, null);
    }
    if (model.userID != null) {
      statement.bindStringOrNull(2, model.userID);
    } else {
      statement.bindStringOrNull(2, null);
    }
    if (model.type != null) {
      statement.bindStringOrNull(3, model.type);
    } else {
      statement.bindStringOrNull(3, null);
    }
    if (model.pin != null) {
      statement.bindStringOrNull(4, model.pin);
    } else {
      statement.bindStringOrNull(4, null);
    }
    if (model.slot != null) {
      statement.bindNumber(5, model.slot);
    } else {
      statement.bindLong(5, -1L);
    }
    if (model.lockID != null) {
      statement.bindStringOrNull(6, model.lockID);
    } else {
      statement.bindStringOrNull(6, null);
    }
    if (model.state != null) {
      statement.bindStringOrNull(7, model.state);
    } else {
      statement.bindStringOrNull(7, null);
    }
    if (model.phone != null) {
      statement.bindStringOrNull(8, model.phone);
    } else {
      statement.bindStringOrNull(8, null);
    }
    if (model.firstName != null) {
      statement.bindStringOrNull(9, model.firstName);
    } else {
      statement.bindStringOrNull(9, null);
    }
    if (model.lastName != null) {
      statement.bindStringOrNull(10, model.lastName);
    } else {
      statement.bindStringOrNull(10, null);
    }
    if (model.accessType != null) {
      statement.bindStringOrNull(11, model.accessType);
    } else {
      statement.bindStringOrNull(11, null);
    }
    if (model.start != null) {
      statement.bindNumberOrNull(12, global_typeConverterDateTimeLongConverter.getDBValue(model.start));
    } else {
      statement.bindNumberOrNull(12, null);
    }
    if (model.end != null) {
      statement.bindNumberOrNull(13, global_typeConverterDateTimeLongConverter.getDBValue(model.end));
    } else {
      statement.bindNumberOrNull(13, null);
    }
    if (model.accessRecurrence != null) {
      statement.bindStringOrNull(14, model.accessRecurrence);
    } else {
      statement.bindStringOrNull(14, null);
    }
    statement.bindLong(15, model.hasRFID2FACode ? 1L : 0L);
    statement.bindLong(16, model.unverified ? 1L : 0L);
    if (model.callingUserID != null) {
      statement.bindStringOrNull(17, model.callingUserID);
    } else {
      statement.bindStringOrNull(17, null);
    }
    if (model.id != null) {
      // The WHERE value is also model.id, so the row is found by the id the model holds now, and
      // the SET id writes that same value back.
      statement.bindStringOrNull(18, model.id);
    } else {
      statement.bindStringOrNull(18, null);
    }
  }

  @Override
  public final boolean exists(CredentialData model, DatabaseWrapper wrapper) {
    // Counts rows matching getPrimaryConditionClause, so existence is decided by id alone.
    return SQLite.selectCountOf()
    .from(CredentialData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(CredentialData model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only the id column forms the key, matching PRIMARY KEY(`id`) in the creation query.
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, CredentialData model) {
    // Columns are read by name, not by position, so a cursor holding only some columns still fills
    // the model; absent or NULL columns take the default.
    model.id = cursor.getStringOrDefault("id");
    model.userID = cursor.getStringOrDefault("userID");
    model.type = cursor.getStringOrDefault("type");
    model.pin = cursor.getStringOrDefault("pin");
    model.slot = cursor.getIntOrDefault("slot", -1);
    model.lockID = cursor.getStringOrDefault("lockID");
    model.state = cursor.getStringOrDefault("state");
    model.phone = cursor.getStringOrDefault("phone");
    model.firstName = cursor.getStringOrDefault("firstName");
    model.lastName = cursor.getStringOrDefault("lastName");
    model.accessType = cursor.getStringOrDefault("accessType");
    // getColumnIndex gives -1 when the cursor lacks the column; that case and a NULL both pass
    // null to the converter, so what start becomes then is up to getModelValue.
    int index_start = cursor.getColumnIndex("start");
    if (index_start != -1 && !cursor.isNull(index_start)) {
      model.start = global_typeConverterDateTimeLongConverter.getModelValue(cursor.getLong(index_start));
    } else {
      model.start = global_typeConverterDateTimeLongConverter.getModelValue(null);
    }
    int index_end = cursor.getColumnIndex("end");
    if (index_end != -1 && !cursor.isNull(index_end)) {
      model.end = global_typeConverterDateTimeLongConverter.getModelValue(cursor.getLong(index_end));
    } else {
      model.end = global_typeConverterDateTimeLongConverter.getModelValue(null);
    }
    model.accessRecurrence = cursor.getStringOrDefault("accessRecurrence");
    int index_hasRFID2FACode = cursor.getColumnIndex("hasRFID2FACode");
    // An absent or NULL column gives false, the same as a stored 0.
    if (index_hasRFID2FACode != -1 && !cursor.isNull(index_hasRFID2FACode)) {
      model.hasRFID2FACode = cursor.getBoolean(index_hasRFID2FACode);
    } else {
      model.hasRFID2FACode = false;
    }
    int index_unverified = cursor.getColumnIndex("unverified");
    if (index_unverified != -1 && !cursor.isNull(index_unverified)) {
      model.unverified = cursor.getBoolean(index_unverified);
    } else {
      model.unverified = false;
    }
    model.callingUserID = cursor.getStringOrDefault("callingUserID");
  }

  @Override
  public final CredentialData newInstance() {
    // DBFlow fills this empty instance through loadFromCursor.
    return new CredentialData();
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Placeholder order must match the bind indices in bindToInsertStatement and
    // ALL_COLUMN_PROPERTIES.
    return "INSERT INTO `CredentialData`(`id`,`userID`,`type`,`pin`,`slot`,`lockID`,`state`,`phone`,`firstName`,`lastName`,`accessType`,`start`,`end`,`accessRecurrence`,`hasRFID2FACode`,`unverified`,`callingUserID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves an existing table as it is, so a column change here does not alter a
    // table already created on the device.
    return "CREATE TABLE IF NOT EXISTS `CredentialData`(`id` TEXT, `userID` TEXT, `type` TEXT, `pin` TEXT, `slot` INTEGER, `lockID` TEXT, `state` TEXT, `phone` TEXT, `firstName` TEXT, `lastName` TEXT, `accessType` TEXT, `start` INTEGER, `end` INTEGER, `accessRecurrence` TEXT, `hasRFID2FACode` INTEGER, `unverified` INTEGER, `callingUserID` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // The one placeholder is bound by bindToDeleteStatement.
    return "DELETE FROM `CredentialData` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`CredentialData`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Eighteen placeholders: seventeen SET values and the id for WHERE, all bound by
    // bindToUpdateStatement.
    return "UPDATE `CredentialData` SET `id`=?,`userID`=?,`type`=?,`pin`=?,`slot`=?,`lockID`=?,`state`=?,`phone`=?,`firstName`=?,`lastName`=?,`accessType`=?,`start`=?,`end`=?,`accessRecurrence`=?,`hasRFID2FACode`=?,`unverified`=?,`callingUserID`=? WHERE `id`=?";
  }
}
