/*
 * Room database at schema version 1 holding the DeviceResources table, reached through its DAO,
 * with databaseName as its name.
 */
package com.bradalia.luna.database.deviceResources

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [DeviceResources::class], version = 1)
abstract class DeviceResourceDataBase : RoomDatabase() {
    abstract fun deviceResourceDao(): DeviceResourcesDao
    companion object {
        val databaseName = "DeviceResourceDataBase"
    }
}
