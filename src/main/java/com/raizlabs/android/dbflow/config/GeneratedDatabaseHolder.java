package com.raizlabs.android.dbflow.config;

import com.bradalia.luna.database.DateTimeLongConverter;

import org.joda.time.DateTime;

/**
 * The app's databases and its global type converters, loaded by FlowManager.init.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {
  public GeneratedDatabaseHolder() {
    // Tables with a DateTime column share this converter (CredentialData_Table asks for it).
    typeConverters.put(DateTime.class, new DateTimeLongConverter());
    addDatabaseDefinition(new AppPolicyDatabaseAppPolicyDatabase_Database(this));
    addDatabaseDefinition(new AppSettingsDatabaseAppSettingsDatabase_Database(this));
    addDatabaseDefinition(new LocationDatabaseLocationDatabase_Database(this));
    addDatabaseDefinition(new ModelDatabaseModelDatabase_Database(this));
    addDatabaseDefinition(new RemoteLogDatabaseRemoteLogDatabase_Database(this));
  }
}
