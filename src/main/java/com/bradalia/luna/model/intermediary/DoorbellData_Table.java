/*
 * Maps DoorbellData objects to and from a SQLite table named DoorbellData through DBFlow's
 * ModelAdapter contract. Each static Property names one column and is used to build typed queries.
 * The list and JSON-object columns are stored as TEXT through two converter instances held by the
 * adapter. The bind methods copy model fields into the placeholders of the insert, update and
 * delete SQL returned further down, so the column order in each SQL string must stay aligned with
 * the bind indices. loadFromCursor reverses the mapping by reading each column by name.
 */
package com.bradalia.luna.model.intermediary;

import android.content.ContentValues;

import androidx.annotation.NonNull;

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
 * Adapter for 19 columns; the same column order appears in ALL_COLUMN_PROPERTIES, the bind methods
 * and the insert and update SQL, so adding or moving a column means changing all of them together.
 */
public final class DoorbellData_Table extends ModelAdapter<DoorbellData> {
  /**
   * Primary key column: the creation query declares PRIMARY KEY(`doorbellID`), and delete, update
   * and exists all locate the row by this value.
   */
  public static final Property<String> doorbellID = new Property<>(DoorbellData.class, "doorbellID");

  public static final Property<String> name = new Property<>(DoorbellData.class, "name");

  public static final Property<String> lockID = new Property<>(DoorbellData.class, "lockID");

  public static final Property<String> serialNumber = new Property<>(DoorbellData.class, "serialNumber");

  public static final Property<String> firmwareVersion = new Property<>(DoorbellData.class, "firmwareVersion");

  public static final Property<String> bridgeID = new Property<>(DoorbellData.class, "bridgeID");

  public static final Property<String> pubsubChannel = new Property<>(DoorbellData.class, "pubsubChannel");

  /**
   * The getter does not hold a converter itself; at call time it asks FlowManager for the adapter
   * registered for the model class and borrows that adapter's list converter, so the cast assumes
   * DoorbellData_Table is the registered adapter.
   */
  public static final TypeConvertedProperty<String, List> users = new TypeConvertedProperty<>(DoorbellData.class, "users", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        return ((DoorbellData_Table) FlowManager.getInstanceAdapter(modelClass)).typeConverterStringListConverter;
      }
    });

  /**
   * Shares the single list converter with users and features.
   */
  public static final TypeConvertedProperty<String, List> invites = new TypeConvertedProperty<>(DoorbellData.class, "invites", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        return ((DoorbellData_Table) FlowManager.getInstanceAdapter(modelClass)).typeConverterStringListConverter;
      }
    });

  public static final Property<String> houseID = new Property<>(DoorbellData.class, "houseID");

  /**
   * JSON object column stored as TEXT, converted through the adapter's StringJsonConverter, the
   * same one used by userSettingsRaw.
   */
  public static final TypeConvertedProperty<String, JsonObject> settingsRaw = new TypeConvertedProperty<>(DoorbellData.class, "settingsRaw", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        return ((DoorbellData_Table) FlowManager.getInstanceAdapter(modelClass)).typeConverterStringJsonConverter;
      }
    });

  public static final TypeConvertedProperty<String, JsonObject> userSettingsRaw = new TypeConvertedProperty<>(DoorbellData.class, "userSettingsRaw", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        return ((DoorbellData_Table) FlowManager.getInstanceAdapter(modelClass)).typeConverterStringJsonConverter;
      }
    });

  public static final Property<String> recentImageURL = new Property<>(DoorbellData.class, "recentImageURL");

  public static final Property<String> recentImageTimestamp = new Property<>(DoorbellData.class, "recentImageTimestamp");

  public static final Property<String> welriroDeviceID = new Property<>(DoorbellData.class, "welriroDeviceID");

  public static final Property<String> pubsubProtocol = new Property<>(DoorbellData.class, "pubsubProtocol");

  public static final Property<String> pubsubURL = new Property<>(DoorbellData.class, "pubsubURL");

  /**
   * Plain boolean on the model, written as 1 or 0 into an INTEGER column.
   */
  public static final Property<Boolean> webrtc = new Property<>(DoorbellData.class, "webrtc");

  /**
   * Third list column, again converted by the shared StringListConverter.
   */
  public static final TypeConvertedProperty<String, List> features = new TypeConvertedProperty<>(DoorbellData.class, "features", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        return ((DoorbellData_Table) FlowManager.getInstanceAdapter(modelClass)).typeConverterStringListConverter;
      }
    });

  /**
   * Order matches the column list in getCompiledStatementQuery, so position 8 is users and
   * position 19 is features.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {doorbellID,name,lockID,serialNumber,firmwareVersion,bridgeID,pubsubChannel,users,invites,houseID,settingsRaw,userSettingsRaw,recentImageURL,recentImageTimestamp,welriroDeviceID,pubsubProtocol,pubsubURL,webrtc,features};

  /**
   * One instance per adapter, used for users, invites and features on both the write and the read
   * path.
   */
  private final StringListConverter typeConverterStringListConverter;

  /**
   * One instance per adapter, used for settingsRaw and userSettingsRaw.
   */
  private final StringJsonConverter typeConverterStringJsonConverter;

  /**
   * Both converters are built here, so the static TypeConvertedProperty getters can only reach
   * them once FlowManager has constructed this adapter.
   */
  public DoorbellData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    typeConverterStringListConverter = new StringListConverter();
    typeConverterStringJsonConverter = new StringJsonConverter();
  }

  @Override
  @NonNull
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final Class<DoorbellData> getModelClass() {
    return DoorbellData.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets both a bare and a backtick-quoted name match the cases below; for example
    // "houseID" becomes "`houseID`" and returns the houseID property.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    // Matching is case-sensitive, so a name like "doorbellId" reaches the default branch and
    // throws.
    switch(columnName) {
      case "`doorbellID`": {
        return doorbellID;
      }
      case "`name`": {
        return name;
      }
      case "`lockID`": {
        return lockID;
      }
      case "`serialNumber`": {
        return serialNumber;
      }
      case "`firmwareVersion`": {
        return firmwareVersion;
      }
      case "`bridgeID`": {
        return bridgeID;
      }
      case "`pubsubChannel`": {
        return pubsubChannel;
      }
      case "`users`": {
        return users;
      }
      case "`invites`": {
        return invites;
      }
      case "`houseID`": {
        return houseID;
      }
      case "`settingsRaw`": {
        return settingsRaw;
      }
      case "`userSettingsRaw`": {
        return userSettingsRaw;
      }
      case "`recentImageURL`": {
        return recentImageURL;
      }
      case "`recentImageTimestamp`": {
        return recentImageTimestamp;
      }
      case "`welriroDeviceID`": {
        return welriroDeviceID;
      }
      case "`pubsubProtocol`": {
        return pubsubProtocol;
      }
      case "`pubsubURL`": {
        return pubsubURL;
      }
      case "`webrtc`": {
        return webrtc;
      }
      case "`features`": {
        return features;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void bindToDeleteStatement(@NonNull DatabaseStatement statement, @NonNull DoorbellData model) {
    // The delete SQL has a single placeholder, so the key always binds at index 1.
    statement.bindStringOrNull(1,model.doorbellID);
  }

  @Override
  public final void bindToInsertStatement(@NonNull DatabaseStatement statement, @NonNull DoorbellData model, int start) {
    statement.bindStringOrNull(1 + start,model.doorbellID);
    statement.bindStringOrNull(2 + start,model.name);
    statement.bindStringOrNull(3 + start,model.lockID);
    statement.bindStringOrNull(4 + start,model.serialNumber);
    statement.bindStringOrNull(5 + start,model.firmwareVersion);
    statement.bindStringOrNull(6 + start,model.bridgeID);
    statement.bindStringOrNull(7 + start,model.pubsubChannel);
    // A null list binds SQL NULL directly and never reaches the converter; a non-null list is
    // turned into its TEXT form by the converter.
    statement.bindStringOrNull(8 + start, (model.users != null ? typeConverterStringListConverter.getDBValue(model.users) : null));
    statement.bindStringOrNull(9 + start, (model.invites != null ? typeConverterStringListConverter.getDBValue(model.invites) : null));
    statement.bindStringOrNull(10 + start,model.houseID);
    statement.bindStringOrNull(11 + start, (model.settingsRaw != null ? typeConverterStringJsonConverter.getDBValue(model.settingsRaw) : null));
    statement.bindStringOrNull(12 + start, (model.userSettingsRaw != null ? typeConverterStringJsonConverter.getDBValue(model.userSettingsRaw) : null));
    statement.bindStringOrNull(13 + start,model.recentImageURL);
    statement.bindStringOrNull(14 + start,model.recentImageTimestamp);
    statement.bindStringOrNull(15 + start,model.welriroDeviceID);
    statement.bindStringOrNull(16 + start,model.pubsubProtocol);
    statement.bindStringOrNull(17 + start,model.pubsubURL);
    // The primitive boolean has no null case, so false is stored as 0 rather than NULL.
    statement.bindLong(18 + start,model.webrtc ? 1L : 0L);
    statement.bindStringOrNull(19 + start, (model.features != null ? typeConverterStringListConverter.getDBValue(model.features) : null));
  }

  @Override
  public final void bindToInsertValues(ContentValues values, DoorbellData model) {
    // Keys are the backtick-quoted column names, the same form getProperty switches on.
    values.put("`doorbellID`", model.doorbellID);
    values.put("`name`", model.name);
    values.put("`lockID`", model.lockID);
    values.put("`serialNumber`", model.serialNumber);
    values.put("`firmwareVersion`", model.firmwareVersion);
    values.put("`bridgeID`", model.bridgeID);
    values.put("`pubsubChannel`", model.pubsubChannel);
    // Converted columns follow the same rule as the statement binding: null stays null, anything
    // else goes through the converter.
    values.put("`users`", (model.users != null ? typeConverterStringListConverter.getDBValue(model.users) : null));
    values.put("`invites`", (model.invites != null ? typeConverterStringListConverter.getDBValue(model.invites) : null));
    values.put("`houseID`", model.houseID);
    values.put("`settingsRaw`", (model.settingsRaw != null ? typeConverterStringJsonConverter.getDBValue(model.settingsRaw) : null));
    values.put("`userSettingsRaw`", (model.userSettingsRaw != null ? typeConverterStringJsonConverter.getDBValue(model.userSettingsRaw) : null));
    values.put("`recentImageURL`", model.recentImageURL);
    values.put("`recentImageTimestamp`", model.recentImageTimestamp);
    values.put("`welriroDeviceID`", model.welriroDeviceID);
    values.put("`pubsubProtocol`", model.pubsubProtocol);
    values.put("`pubsubURL`", model.pubsubURL);
    // Stored as an int here, unlike the long used when binding statements; both give 1 or 0 in the
    // INTEGER column.
    values.put("`webrtc`", model.webrtc ? 1 : 0);
    values.put("`features`", (model.features != null ? typeConverterStringListConverter.getDBValue(model.features) : null));
  }

  @Override
  public final void bindToUpdateStatement(@NonNull DatabaseStatement statement, @NonNull DoorbellData model) {
    // Indices 1 to 19 fill the SET list of getUpdateStatementQuery in column order; index 20 fills
    // the WHERE clause.
    statement.bindStringOrNull(1,model.doorbellID);
    statement.bindStringOrNull(2,model.name);
    statement.bindStringOrNull(3,model.lockID);
    statement.bindStringOrNull(4,model.serialNumber);
    statement.bindStringOrNull(5,model.firmwareVersion);
    statement.bindStringOrNull(6,model.bridgeID);
    statement.bindStringOrNull(7,model.pubsubChannel);
    statement.bindStringOrNull(8, (model.users != null ? typeConverterStringListConverter.getDBValue(model.users) : null));
    statement.bindStringOrNull(9, (model.invites != null ? typeConverterStringListConverter.getDBValue(model.invites) : null));
    statement.bindStringOrNull(10,model.houseID);
    statement.bindStringOrNull(11, (model.settingsRaw != null ? typeConverterStringJsonConverter.getDBValue(model.settingsRaw) : null));
    statement.bindStringOrNull(12, (model.userSettingsRaw != null ? typeConverterStringJsonConverter.getDBValue(model.userSettingsRaw) : null));
    statement.bindStringOrNull(13,model.recentImageURL);
    statement.bindStringOrNull(14,model.recentImageTimestamp);
    statement.bindStringOrNull(15,model.welriroDeviceID);
    statement.bindStringOrNull(16,model.pubsubProtocol);
    statement.bindStringOrNull(17,model.pubsubURL);
    statement.bindLong(18,model.webrtc ? 1L : 0L);
    statement.bindStringOrNull(19, (model.features != null ? typeConverterStringListConverter.getDBValue(model.features) : null));
    // The WHERE value is the model's current doorbellID, so the row is found by the same key that
    // the SET list writes back.
    statement.bindStringOrNull(20,model.doorbellID);
  }

  @Override
  public final boolean exists(DoorbellData model, DatabaseWrapper wrapper) {
    // Counts rows whose doorbellID equals the model's; the result is true when at least one row
    // has that key.
    return SQLite.selectCountOf().from(DoorbellData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  @NonNull
  public final OperatorGroup getPrimaryConditionClause(DoorbellData model) {
    // The clause holds one condition, doorbellID equal to the model's value, which is all the
    // single-column primary key needs.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(doorbellID.eq(model.doorbellID));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DoorbellData model) {
    // Columns are read by name rather than by position, so the cursor's column order does not have
    // to match the table's.
    model.doorbellID = cursor.getStringOrDefault("doorbellID");
    model.name = cursor.getStringOrDefault("name");
    model.lockID = cursor.getStringOrDefault("lockID");
    model.serialNumber = cursor.getStringOrDefault("serialNumber");
    model.firmwareVersion = cursor.getStringOrDefault("firmwareVersion");
    model.bridgeID = cursor.getStringOrDefault("bridgeID");
    model.pubsubChannel = cursor.getStringOrDefault("pubsubChannel");
    // getColumnIndex gives -1 when the cursor lacks the column; both that case and a SQL NULL pass
    // null to the converter, so the converter decides what an absent list becomes.
    int index_users = cursor.getColumnIndex("users");
    if(index_users != -1 && !cursor.isNull(index_users)) {
      model.users = typeConverterStringListConverter.getModelValue(cursor.getString(index_users));
    } else {
      model.users = typeConverterStringListConverter.getModelValue(null);
    }
    int index_invites = cursor.getColumnIndex("invites");
    if(index_invites != -1 && !cursor.isNull(index_invites)) {
      model.invites = typeConverterStringListConverter.getModelValue(cursor.getString(index_invites));
    } else {
      model.invites = typeConverterStringListConverter.getModelValue(null);
    }
    model.houseID = cursor.getStringOrDefault("houseID");
    // Same pattern for the JSON columns: a missing or NULL value is handed to the JSON converter
    // as null.
    int index_settingsRaw = cursor.getColumnIndex("settingsRaw");
    if(index_settingsRaw != -1 && !cursor.isNull(index_settingsRaw)) {
      model.settingsRaw = typeConverterStringJsonConverter.getModelValue(cursor.getString(index_settingsRaw));
    } else {
      model.settingsRaw = typeConverterStringJsonConverter.getModelValue(null);
    }
    int index_userSettingsRaw = cursor.getColumnIndex("userSettingsRaw");
    if(index_userSettingsRaw != -1 && !cursor.isNull(index_userSettingsRaw)) {
      model.userSettingsRaw = typeConverterStringJsonConverter.getModelValue(cursor.getString(index_userSettingsRaw));
    } else {
      model.userSettingsRaw = typeConverterStringJsonConverter.getModelValue(null);
    }
    model.recentImageURL = cursor.getStringOrDefault("recentImageURL");
    model.recentImageTimestamp = cursor.getStringOrDefault("recentImageTimestamp");
    model.welriroDeviceID = cursor.getStringOrDefault("welriroDeviceID");
    model.pubsubProtocol = cursor.getStringOrDefault("pubsubProtocol");
    model.pubsubURL = cursor.getStringOrDefault("pubsubURL");
    // A missing or NULL webrtc column leaves the model with false, the same value written for
    // false on save.
    int index_webrtc = cursor.getColumnIndex("webrtc");
    if(index_webrtc != -1 && !cursor.isNull(index_webrtc)) {
      model.webrtc = cursor.getBoolean(index_webrtc);
    } else {
      model.webrtc = false;
    }
    int index_features = cursor.getColumnIndex("features");
    if(index_features != -1 && !cursor.isNull(index_features)) {
      model.features = typeConverterStringListConverter.getModelValue(cursor.getString(index_features));
    } else {
      model.features = typeConverterStringListConverter.getModelValue(null);
    }
  }

  @Override
  @NonNull
  public final DoorbellData newInstance() {
    // Returns an empty model for the loading path to fill through loadFromCursor.
    return new DoorbellData();
  }

  @NonNull
  public final String getCompiledStatementQuery() {
    final StringBuilder _statementBuilder  = new StringBuilder();
    // Nineteen placeholders in ALL_COLUMN_PROPERTIES order, filled by bindToInsertStatement.
    _statementBuilder.append("INSERT INTO `DoorbellData`(`doorbellID`,`name`,`lockID`,`serialNumber`,`firmwareVersion`,`bridgeID`,`pubsubChannel`,`users`,`invites`,`houseID`,`settingsRaw`,`userSettingsRaw`,`recentImageURL`,`recentImageTimestamp`,`welriroDeviceID`,`pubsubProtocol`,`pubsubURL`,`webrtc`,`features`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
    return _statementBuilder.toString();
  }

  @NonNull
  public final String getCreationQuery() {
    final StringBuilder _statementBuilder  = new StringBuilder();
    // Every column is TEXT except webrtc, which is INTEGER; IF NOT EXISTS means an already
    // existing table is kept as it is, even if its columns differ from this list.
    _statementBuilder.append("CREATE TABLE IF NOT EXISTS `DoorbellData`(`doorbellID` TEXT, `name` TEXT, `lockID` TEXT, `serialNumber` TEXT, `firmwareVersion` TEXT, `bridgeID` TEXT, `pubsubChannel` TEXT, `users` TEXT, `invites` TEXT, `houseID` TEXT, `settingsRaw` TEXT, `userSettingsRaw` TEXT, `recentImageURL` TEXT, `recentImageTimestamp` TEXT, `welriroDeviceID` TEXT, `pubsubProtocol` TEXT, `pubsubURL` TEXT, `webrtc` INTEGER, `features` TEXT, PRIMARY KEY(`doorbellID`))");
    return _statementBuilder.toString();
  }

  @NonNull
  public final String getDeleteStatementQuery() {
    // Paired with bindToDeleteStatement, which fills the one placeholder with doorbellID.
    return "DELETE FROM `DoorbellData` WHERE `doorbellID`=?";
  }

  @NonNull
  public final String getTableName() {
    // Quoted with backticks like the column names in the SQL strings above.
    return "`DoorbellData`";
  }

  @NonNull
  public final String getUpdateStatementQuery() {
    final StringBuilder _statementBuilder  = new StringBuilder();
    // Twenty placeholders: nineteen in the SET list and one in the WHERE clause, matching
    // bindToUpdateStatement.
    _statementBuilder.append("UPDATE `DoorbellData` SET `doorbellID`=?,`name`=?,`lockID`=?,`serialNumber`=?,`firmwareVersion`=?,`bridgeID`=?,`pubsubChannel`=?,`users`=?,`invites`=?,`houseID`=?,`settingsRaw`=?,`userSettingsRaw`=?,`recentImageURL`=?,`recentImageTimestamp`=?,`welriroDeviceID`=?,`pubsubProtocol`=?,`pubsubURL`=?,`webrtc`=?,`features`=? WHERE `doorbellID`=?");
    return _statementBuilder.toString();
  }
}
