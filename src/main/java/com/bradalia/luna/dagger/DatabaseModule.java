/*
 * Supplies the Room databases and the capability access object to the dependency graph, each
 * marked as a single instance per component. The capability database is built with write-ahead
 * logging and its migration list. The access object taken from it has its cache set up before it
 * is handed out.
 */
package com.bradalia.luna.dagger;

import android.app.Application;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.bradalia.luna.database.DeviceCapabilityDatabase;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.database.deviceResources.DeviceResourceDataBase;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class DatabaseModule {

    /**
     * The file name is fixed. Changing it would make Room open a different, empty database file
     * instead of the existing one.
     */
    @Singleton
    @Provides
    public static DeviceCapabilityDatabase provideCapabilityDatabase(Application application) {
        return Room.databaseBuilder(application, DeviceCapabilityDatabase.class, "DeviceCapabilityDatabase")
                .setJournalMode(RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING)
                .addMigrations(DeviceCapabilityDatabase.Migrations.getMigrations())
                .build();
    }

    /**
     * initCache runs before the access object is returned. Because the provider is a singleton, it
     * runs once per component, and callers never receive an object whose initCache has not run.
     */
    @Provides
    @Singleton
    public static DeviceCapabilityDao provideDeviceCapabilityDao(DeviceCapabilityDatabase database) {
        DeviceCapabilityDao deviceCapabilityDao = database.deviceCapabilityDao();
        deviceCapabilityDao.initCache();
        return deviceCapabilityDao;
    }

    /**
     * A second database file, named by its companion, also opened with write-ahead logging. The
     * capability database's migrations alter its own table and are not given to this one.
     */
    @Singleton
    @Provides
    public static DeviceResourceDataBase providesDeviceResourceDataBase(Application application) {
        return Room.databaseBuilder(application,
                DeviceResourceDataBase.class,
                DeviceResourceDataBase.Companion.getDatabaseName())
                .setJournalMode(RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING)
                .build();
    }
}
