/*
 * Declares the DBFlow definition for the AppPolicyDatabase. It sets schema version 1 and registers
 * one model adapter with the holder. Foreign keys, backups and consistency checks are all reported
 * off.
 */
package com.raizlabs.android.dbflow.config;

import com.bradalia.luna.database.AppPolicyDatabase;
import com.bradalia.luna.model.intermediary.AppPolicyModel_Table;

public final class AppPolicyDatabaseAppPolicyDatabase_Database extends DatabaseDefinition {
  public AppPolicyDatabaseAppPolicyDatabase_Database(DatabaseHolder holder) {
    // The adapter is built with this definition as its owner and is also added to the holder, so
    // lookups by model class can reach it.
    addModelAdapter(new AppPolicyModel_Table(this), holder);
  }

  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return AppPolicyDatabase.class;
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
    return "AppPolicyDatabase";
  }
}
