/*
 * Maps StoryData objects to and from the SQLite table `StoryData` for DBFlow. The static Property
 * fields name each column for query building, and the bind methods fill the "?" placeholders of
 * the three SQL strings at the bottom in the same column order. loadFromCursor reads a row back
 * into a model. The eventIDs list is stored as one TEXT value through a StringListConverter that
 * this adapter instance owns. Booleans are stored as 0/1 integers. The identifier column is the
 * only primary key, so update, delete and exists all match on it.
 */
package com.bradalia.luna.model.intermediary;

import android.content.ContentValues;

import androidx.annotation.NonNull;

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

public final class StoryData_Table extends ModelAdapter<StoryData> {
  /**
   * Column handles that callers put into query builders, for example a where clause on
   * StoryData_Table.timestamp.
   */
  public static final Property<String> identifier = new Property<String>(StoryData.class, "identifier");

  /**
   * The converter is looked up on first use through the adapter that FlowManager has registered
   * for the model class, so queries on eventIDs convert with the same StringListConverter instance
   * the bind and load methods use; the cast works only if that registered adapter is this class.
   */
  public static final TypeConvertedProperty<String, List> eventIDs = new TypeConvertedProperty<String, List>(StoryData.class, "eventIDs", true,
      new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      StoryData_Table adapter = (StoryData_Table) FlowManager.getInstanceAdapter(modelClass);
      return adapter.typeConverterStringListConverter;
    }
  });

  public static final Property<String> houseID = new Property<String>(StoryData.class, "houseID");

  public static final Property<Long> timestamp = new Property<Long>(StoryData.class, "timestamp");

  public static final Property<Boolean> hasDoorbellMotionEvent = new Property<Boolean>(StoryData.class, "hasDoorbellMotionEvent");

  public static final Property<Boolean> hasDoorbellCallEvent = new Property<Boolean>(StoryData.class, "hasDoorbellCallEvent");

  public static final Property<Boolean> hasLockEvent = new Property<Boolean>(StoryData.class, "hasLockEvent");

  public static final Property<Boolean> isDateBreak = new Property<Boolean>(StoryData.class, "isDateBreak");

  public static final Property<String> userID = new Property<String>(StoryData.class, "userID");

  /**
   * Order matches the column lists in getCompiledStatementQuery and getUpdateStatementQuery and
   * the placeholder indices 1 to 9 in the bind methods, so a new column must be added in the same
   * position everywhere.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{identifier,eventIDs,houseID,timestamp,hasDoorbellMotionEvent,hasDoorbellCallEvent,hasLockEvent,isDateBreak,userID};

  /**
   * One converter per adapter instance, used by every bind method, by loadFromCursor and by the
   * eventIDs property above.
   */
  private final StringListConverter typeConverterStringListConverter = new StringListConverter();

  public StoryData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  @NonNull
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  @NonNull
  public final Class<StoryData> getModelClass() {
    return StoryData.class;
  }

  @Override
  @NonNull
  public final String getTableName() {
    return "`StoryData`";
  }

  @Override
  @NonNull
  public final Property getProperty(String name) {
    // Quoting makes both "timestamp" and "`timestamp`" reach the same case below; any name that
    // matches no column throws instead of returning null.
    final String columName = QueryBuilder.quoteIfNeeded(name);
    switch (columName) {
      case "`identifier`": {
        return identifier;
      }
      case "`eventIDs`": {
        return eventIDs;
      }
      case "`houseID`": {
        return houseID;
      }
      case "`timestamp`": {
        return timestamp;
      }
      case "`hasDoorbellMotionEvent`": {
        return hasDoorbellMotionEvent;
      }
      case "`hasDoorbellCallEvent`": {
        return hasDoorbellCallEvent;
      }
      case "`hasLockEvent`": {
        return hasLockEvent;
      }
      case "`isDateBreak`": {
        return isDateBreak;
      }
      case "`userID`": {
        return userID;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void bindToInsertStatement(@NonNull DatabaseStatement statement,
      @NonNull StoryData model, int start) {
    // The start offset shifts every index so other parameters can come first; with start 0,
    // identifier binds to placeholder 1 and userID to placeholder 9, matching the INSERT column
    // list.
    statement.bindStringOrNull(1 + start, model.identifier);
    List eventIdList = model.eventIDs;
    // A null list is bound as SQL NULL and is not passed to the converter.
    statement.bindStringOrNull(2 + start, eventIdList != null ? typeConverterStringListConverter.getDBValue(eventIdList) : null);
    statement.bindStringOrNull(3 + start, model.houseID);
    statement.bindLong(4 + start, model.timestamp);
    // Booleans become 1L or 0L to fit the INTEGER columns; loadFromCursor reads them back with
    // getBoolean.
    statement.bindLong(5 + start, model.hasDoorbellMotionEvent ? 1L : 0L);
    statement.bindLong(6 + start, model.hasDoorbellCallEvent ? 1L : 0L);
    statement.bindLong(7 + start, model.hasLockEvent ? 1L : 0L);
    statement.bindLong(8 + start, model.isDateBreak ? 1L : 0L);
    statement.bindStringOrNull(9 + start, model.userID);
  }

  @Override
  public final void bindToInsertValues(@NonNull ContentValues values, @NonNull StoryData model) {
    // Keys are the backtick-quoted column names, the same spelling the SQL strings use.
    values.put("`identifier`", model.identifier);
    List eventIdList = model.eventIDs;
    values.put("`eventIDs`", eventIdList != null ? typeConverterStringListConverter.getDBValue(eventIdList) : null);
    values.put("`houseID`", model.houseID);
    values.put("`timestamp`", model.timestamp);
    values.put("`hasDoorbellMotionEvent`", (model.hasDoorbellMotionEvent ? 1 : 0));
    values.put("`hasDoorbellCallEvent`", (model.hasDoorbellCallEvent ? 1 : 0));
    values.put("`hasLockEvent`", (model.hasLockEvent ? 1 : 0));
    values.put("`isDateBreak`", (model.isDateBreak ? 1 : 0));
    values.put("`userID`", model.userID);
  }

  @Override
  public final void bindToUpdateStatement(@NonNull DatabaseStatement statement,
      @NonNull StoryData model) {
    // Placeholders 1 to 9 are the SET values; 10 is the WHERE key. Both come from
    // model.identifier, so the row that matches the model's current identifier is rewritten and
    // the key stays the same.
    statement.bindStringOrNull(1, model.identifier);
    List eventIdList = model.eventIDs;
    statement.bindStringOrNull(2, eventIdList != null ? typeConverterStringListConverter.getDBValue(eventIdList) : null);
    statement.bindStringOrNull(3, model.houseID);
    statement.bindLong(4, model.timestamp);
    statement.bindLong(5, model.hasDoorbellMotionEvent ? 1L : 0L);
    statement.bindLong(6, model.hasDoorbellCallEvent ? 1L : 0L);
    statement.bindLong(7, model.hasLockEvent ? 1L : 0L);
    statement.bindLong(8, model.isDateBreak ? 1L : 0L);
    statement.bindStringOrNull(9, model.userID);
    statement.bindStringOrNull(10, model.identifier);
  }

  @Override
  public final void bindToDeleteStatement(@NonNull DatabaseStatement statement,
      @NonNull StoryData model) {
    // The delete query's only parameter is the primary key.
    statement.bindStringOrNull(1, model.identifier);
  }

  @Override
  public final boolean exists(@NonNull StoryData model, @NonNull DatabaseWrapper wrapper) {
    // Counts rows that match the primary-key clause and reports whether the count query returns
    // data, which tells whether a row with this identifier is already stored.
    return SQLite.selectCountOf()
    .from(StoryData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  @NonNull
  public final OperatorGroup getPrimaryConditionClause(@NonNull StoryData model) {
    // A single equality on identifier, since it is the table's only primary-key column.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(identifier.eq(model.identifier));
    return clause;
  }

  @Override
  public final void loadFromCursor(@NonNull FlowCursor cursor, @NonNull StoryData model) {
    // Text columns that are absent from the cursor or NULL fall back to getStringOrDefault's
    // default instead of throwing.
    model.identifier = cursor.getStringOrDefault("identifier");
    int columnIndexeventIDs = cursor.getColumnIndex("eventIDs");
    if (columnIndexeventIDs != -1 && !cursor.isNull(columnIndexeventIDs)) {
      model.eventIDs = typeConverterStringListConverter.getModelValue(cursor.getString(columnIndexeventIDs));
    } else {
      // An absent or NULL column still goes through the converter with null, so the converter
      // chooses what an empty eventIDs value becomes.
      model.eventIDs = typeConverterStringListConverter.getModelValue(null);
    }
    model.houseID = cursor.getStringOrDefault("houseID");
    // An absent or NULL timestamp takes getLongOrDefault's default rather than failing.
    model.timestamp = cursor.getLongOrDefault("timestamp");
    int index_hasDoorbellMotionEvent = cursor.getColumnIndex("hasDoorbellMotionEvent");
    // Each flag reads as false when its column is missing from the cursor or holds NULL.
    if (index_hasDoorbellMotionEvent != -1 && !cursor.isNull(index_hasDoorbellMotionEvent)) {
      model.hasDoorbellMotionEvent = cursor.getBoolean(index_hasDoorbellMotionEvent);
    } else {
      model.hasDoorbellMotionEvent = false;
    }
    int index_hasDoorbellCallEvent = cursor.getColumnIndex("hasDoorbellCallEvent");
    if (index_hasDoorbellCallEvent != -1 && !cursor.isNull(index_hasDoorbellCallEvent)) {
      model.hasDoorbellCallEvent = cursor.getBoolean(index_hasDoorbellCallEvent);
    } else {
      model.hasDoorbellCallEvent = false;
    }
    int index_hasLockEvent = cursor.getColumnIndex("hasLockEvent");
    if (index_hasLockEvent != -1 && !cursor.isNull(index_hasLockEvent)) {
      model.hasLockEvent = cursor.getBoolean(index_hasLockEvent);
    } else {
      model.hasLockEvent = false;
    }
    int index_isDateBreak = cursor.getColumnIndex("isDateBreak");
    if (index_isDateBreak != -1 && !cursor.isNull(index_isDateBreak)) {
      model.isDateBreak = cursor.getBoolean(index_isDateBreak);
    } else {
      model.isDateBreak = false;
    }
    model.userID = cursor.getStringOrDefault("userID");
  }

  @Override
  @NonNull
  public final StoryData newInstance() {
    return new StoryData();
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this statement run again on an existing database without error;
    // identifier TEXT is the primary key.
    return "CREATE TABLE IF NOT EXISTS `StoryData`(`identifier` TEXT, `eventIDs` TEXT, `houseID` TEXT, `timestamp` INTEGER, `hasDoorbellMotionEvent` INTEGER, `hasDoorbellCallEvent` INTEGER, `hasLockEvent` INTEGER, `isDateBreak` INTEGER, `userID` TEXT, PRIMARY KEY(`identifier`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `StoryData` WHERE `identifier`=?";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The identifier appears in both SET and WHERE, so it needs ten bound values;
    // bindToUpdateStatement supplies them.
    return "UPDATE `StoryData` SET `identifier`=?,`eventIDs`=?,`houseID`=?,`timestamp`=?,`hasDoorbellMotionEvent`=?,`hasDoorbellCallEvent`=?,`hasLockEvent`=?,`isDateBreak`=?,`userID`=? WHERE `identifier`=?";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // A plain INSERT with no conflict clause, so inserting a second row with the same identifier
    // breaks the primary-key constraint.
    return "INSERT INTO `StoryData`(`identifier`,`eventIDs`,`houseID`,`timestamp`,`hasDoorbellMotionEvent`,`hasDoorbellCallEvent`,`hasLockEvent`,`isDateBreak`,`userID`) VALUES (?,?,?,?,?,?,?,?,?)";
  }
}
