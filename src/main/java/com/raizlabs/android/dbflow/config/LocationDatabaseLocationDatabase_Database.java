package com.raizlabs.android.dbflow.config;

import com.bradalia.luna.database.DeviceLocation_Table;
import com.bradalia.luna.database.DeviceNetwork_Table;
import com.bradalia.luna.database.LocationDatabase;
import com.bradalia.luna.database.LocationSettings_Table;
import com.bradalia.luna.database.UserLocation_Table;

/**
 * DBFlow definition for LocationDatabase, holding auto-unlock's device locations, home networks,
 * location history and Wi-Fi state. At version 1 no migrations are registered.
 */
public final class LocationDatabaseLocationDatabase_Database extends DatabaseDefinition {
  public LocationDatabaseLocationDatabase_Database(DatabaseHolder holder) {
    addModelAdapter(new DeviceLocation_Table(this), holder);
    addModelAdapter(new DeviceNetwork_Table(this), holder);
    addModelAdapter(new LocationSettings_Table(this), holder);
    addModelAdapter(new UserLocation_Table(this), holder);
  }

  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return LocationDatabase.class;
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
    return LocationDatabase.VERSION;
  }

  @Override
  public final String getDatabaseName() {
    return LocationDatabase.NAME;
  }
}
