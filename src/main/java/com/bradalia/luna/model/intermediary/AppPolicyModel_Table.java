/*
 * Maps AppPolicyModel to the `AppPolicyModel` SQLite table for DBFlow. The static Property fields
 * name the columns, the bind methods fill the INSERT, UPDATE and DELETE statements returned at the
 * bottom, and loadFromCursor fills a model from a query row. The write, load and delete overrides
 * call the base adapter and keep a one-entry model cache keyed by _id in step. The cacheable
 * loaders let queries reuse that cached instance. Bind positions must follow the column order in
 * the query strings.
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
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class AppPolicyModel_Table extends ModelAdapter<AppPolicyModel> {
  public static final Property<Integer> _id = new Property<Integer>(AppPolicyModel.class, "_id");

  public static final Property<String> version = new Property<String>(AppPolicyModel.class, "version");

  public static final Property<String> privacyUrl = new Property<String>(AppPolicyModel.class, "privacyUrl");

  public static final Property<String> termsUrl = new Property<String>(AppPolicyModel.class, "termsUrl");

  public static final Property<String> agreementUrl = new Property<String>(AppPolicyModel.class, "agreementUrl");

  public static final Property<Integer> showFlag = new Property<Integer>(AppPolicyModel.class, "showFlag");

  /**
   * Column order here matches the CREATE and INSERT statements below.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{_id,version,privacyUrl,termsUrl,agreementUrl,showFlag};

  public AppPolicyModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<AppPolicyModel> getModelClass() {
    return AppPolicyModel.class;
  }

  @Override
  public final String getTableName() {
    return "`AppPolicyModel`";
  }

  @Override
  public final Property getProperty(String columnName) {
    // The name is quoted first, so "version" and "`version`" both resolve; any other name throws
    // IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`_id`": {
        return _id;
      }
      case "`version`": {
        return version;
      }
      case "`privacyUrl`": {
        return privacyUrl;
      }
      case "`termsUrl`": {
        return termsUrl;
      }
      case "`agreementUrl`": {
        return agreementUrl;
      }
      case "`showFlag`": {
        return showFlag;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
                                               AppPolicyModel model, int start) {
    // Positions are offset by start so this row can follow other bound parameters. With start 0,
    // the six values fill the six placeholders of getCompiledStatementQuery in column order.
    statement.bindLong(1 + start, model._id);
    statement.bindStringOrNull(2 + start, model.version != null ? model.version : null);
    statement.bindStringOrNull(3 + start, model.privacyUrl != null ? model.privacyUrl : null);
    statement.bindStringOrNull(4 + start, model.termsUrl != null ? model.termsUrl : null);
    statement.bindStringOrNull(5 + start, model.agreementUrl != null ? model.agreementUrl : null);
    statement.bindLong(6 + start, model.showFlag);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
                                               AppPolicyModel model) {
    // Positions 1 to 6 fill the SET list and position 7 fills WHERE `_id`=?. For the usual model
    // with _id 1, both receive 1, so the fixed row is rewritten in place.
    statement.bindLong(1, model._id);
    statement.bindStringOrNull(2, model.version != null ? model.version : null);
    statement.bindStringOrNull(3, model.privacyUrl != null ? model.privacyUrl : null);
    statement.bindStringOrNull(4, model.termsUrl != null ? model.termsUrl : null);
    statement.bindStringOrNull(5, model.agreementUrl != null ? model.agreementUrl : null);
    statement.bindLong(6, model.showFlag);
    statement.bindLong(7, model._id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
                                               AppPolicyModel model) {
    // Only the key is bound, matching the single placeholder in getDeleteStatementQuery.
    statement.bindLong(1, model._id);
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues,
                                             AppPolicyModel model) {
    // Keys are quoted column names, the same spelling getProperty normalises to.
    contentValues.put("`_id`", model._id);
    contentValues.put("`version`", model.version != null ? model.version : null);
    contentValues.put("`privacyUrl`", model.privacyUrl != null ? model.privacyUrl : null);
    contentValues.put("`termsUrl`", model.termsUrl != null ? model.termsUrl : null);
    contentValues.put("`agreementUrl`", model.agreementUrl != null ? model.agreementUrl : null);
    contentValues.put("`showFlag`", model.showFlag);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor,
                                        AppPolicyModel model) {
    // Columns are looked up by unquoted name; a missing or null column yields the cursor's default
    // value rather than throwing.
    model._id = cursor.getIntOrDefault("_id");
    model.version = cursor.getStringOrDefault("version");
    model.privacyUrl = cursor.getStringOrDefault("privacyUrl");
    model.termsUrl = cursor.getStringOrDefault("termsUrl");
    model.agreementUrl = cursor.getStringOrDefault("agreementUrl");
    model.showFlag = cursor.getIntOrDefault("showFlag");
  }

  @Override
  public final boolean exists(AppPolicyModel model,
                                   DatabaseWrapper wrapper) {
    // Runs a COUNT query restricted by the primary-key clause and reports whether any row matched.
    return SQLite.selectCountOf()
            .from(AppPolicyModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(
      AppPolicyModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The key clause is _id alone, so existence checks, caching and deletion all go by that one
    // integer.
    clause.and(_id.eq(model._id));
    return clause;
  }

  @Override
  public final boolean cachingEnabled() {
    return true;
  }

  @Override
  public final int getCacheSize() {
    // One cache entry suffices because every model is created with the same _id.
    return 1;
  }

  @Override
  public final AppPolicyModel newInstance() {
    return new AppPolicyModel();
  }

  @Override
  public final void load(AppPolicyModel model,
                              DatabaseWrapper wrapper) {
    super.load(model, wrapper);
    // The base load fills the model first; only then is it cached under its _id.
    getModelCache().addModel(getCachingId(model), model);
  }

  @Override
  public final boolean delete(AppPolicyModel model) {
    // The cache entry is dropped before the database delete, so the cache no longer holds the
    // model even if the delete returns false.
    getModelCache().removeModel(getCachingId(model));
    return super.delete(model);
  }

  @Override
  public final boolean delete(AppPolicyModel model, DatabaseWrapper wrapper) {
    getModelCache().removeModel(getCachingId(model));
    return super.delete(model, wrapper);
  }

  @Override
  public final long insert(AppPolicyModel model) {
    // Insert, save and update all follow the same order: make the database call, put the model in
    // the cache under its _id whatever the result, then return that result.
    long insert = super.insert(model);
    getModelCache().addModel(getCachingId(model), model);
    return insert;
  }

  @Override
  public final long insert(AppPolicyModel model, DatabaseWrapper wrapper) {
    long insert = super.insert(model, wrapper);
    getModelCache().addModel(getCachingId(model), model);
    return insert;
  }

  @Override
  public final boolean save(AppPolicyModel model) {
    boolean save = super.save(model);
    getModelCache().addModel(getCachingId(model), model);
    return save;
  }

  @Override
  public final boolean save(AppPolicyModel model, DatabaseWrapper wrapper) {
    boolean save = super.save(model, wrapper);
    getModelCache().addModel(getCachingId(model), model);
    return save;
  }

  @Override
  public final boolean update(AppPolicyModel model) {
    boolean update = super.update(model);
    getModelCache().addModel(getCachingId(model), model);
    return update;
  }

  @Override
  public final boolean update(AppPolicyModel model, DatabaseWrapper wrapper) {
    boolean update = super.update(model, wrapper);
    getModelCache().addModel(getCachingId(model), model);
    return update;
  }

  /**
   * _id is the only caching column. The two value getters below must produce the same key from a
   * row and from a model so that cached and loaded instances match.
   */
  @Override
  public final String[] createCachingColumns() {
    return new String[]{
      "`_id`"
    }; 
  }

  @Override
  public final Object getCachingColumnValueFromCursor(FlowCursor cursor) {
    // Reads _id by column index as an int, the same type getCachingColumnValueFromModel returns,
    // so the boxed keys compare equal.
    return cursor.getInt(cursor.getColumnIndex("_id"));
  }

  @Override
  public final Object getCachingColumnValueFromModel(AppPolicyModel model) {
    return model._id;
  }

  @Override
  public final SingleModelLoader createSingleModelLoader() {
    // These cache-aware loaders consult the model cache by _id when turning rows into models.
    return new SingleKeyCacheableModelLoader<AppPolicyModel>(getModelClass());
  }

  @Override
  public final ListModelLoader createListModelLoader() {
    return new SingleKeyCacheableListModelLoader<AppPolicyModel>(getModelClass());
  }

  @Override
  public CacheableListModelSaver<AppPolicyModel> createListModelSaver() {
    // Wraps the adapter's own saver so list saves go through the same per-model handling.
    return new CacheableListModelSaver<AppPolicyModel>(getModelSaver());
  }

  @Override
  public final Object getCachingId(AppPolicyModel model) {
    return getCachingColumnValueFromModel(model);
  }

  @Override
  public final String getCreationQuery() {
    // _id is the primary key. IF NOT EXISTS lets this statement run again without failing on an
    // existing table.
    return "CREATE TABLE IF NOT EXISTS `AppPolicyModel`(`_id` INTEGER, `version` TEXT, `privacyUrl` TEXT, `termsUrl` TEXT, `agreementUrl` TEXT, `showFlag` INTEGER, PRIMARY KEY(`_id`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `AppPolicyModel`(`_id`,`version`,`privacyUrl`,`termsUrl`,`agreementUrl`,`showFlag`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // _id appears in both SET and WHERE, which is why bindToUpdateStatement binds seven
    // parameters.
    return "UPDATE `AppPolicyModel` SET `_id`=?,`version`=?,`privacyUrl`=?,`termsUrl`=?,`agreementUrl`=?,`showFlag`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `AppPolicyModel` WHERE `_id`=?";
  }
}
