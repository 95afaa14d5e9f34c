package com.raizlabs.android.dbflow.config;

import com.bradalia.luna.database.RemoteLogDatabase;
import com.bradalia.luna.model.intermediary.RemoteLogModel_Table;

/**
 * DBFlow definition for RemoteLogDatabase, holding the queued remote logs. At version 1 no
 * migrations are registered.
 */
public final class RemoteLogDatabaseRemoteLogDatabase_Database extends DatabaseDefinition {
  public RemoteLogDatabaseRemoteLogDatabase_Database(DatabaseHolder holder) {
    addModelAdapter(new RemoteLogModel_Table(this), holder);
  }

  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return RemoteLogDatabase.class;
  }

  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final int getDatabaseVersion() {
    return 1;
  }

  @Override
  public final String getDatabaseName() {
    return "RemoteLogDatabase";
  }
}
