/*
 * Room data-access interface for the DeviceResources table: one insert, a full-table read, and
 * lookups keyed by universalDeviceId that each return a single resource column as a string.
 */
package com.bradalia.luna.database.deviceResources

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface DeviceResourcesDao {

    /**
     * Uses Room's default abort conflict strategy, so inserting a row whose primary key already
     * exists throws.
     */
    @Insert
    fun insetDeviceResource(deviceResources: DeviceResources)

    /**
     * Returns every row, or an empty list when the table has none.
     */
    @Query("Select * from DeviceResources")
    fun getAllResources(): List<DeviceResources>

    /**
     * Each getter reads one column of the row whose universalDeviceId equals udId; null when no
     * row matches or the column holds no value.
     */
    @Query("Select backgroundImage from DeviceResources where universalDeviceId=(:udId)")
    fun getBackGroundImage(udId: String): String?


    @Query("Select productImage from DeviceResources where universalDeviceId=(:udId)")
    fun getProductImages(udId: String): String?


    @Query("Select doorSenseInstallationGuideUrl from DeviceResources where universalDeviceId=(:udId) ")
    fun getDoorSeseInstlnGuideUrl(udId: String) : String?

    @Query("Select settingsIcon from DeviceResources where universalDeviceId= (:udId)")
    fun getSettingsIcon(udId: String) : String?


    @Query("Select lockInstallationGuideUrl from DeviceResources where universalDeviceId=(:udId)")
    fun getLockInstallationGuideUrl(udId: String) : String?

    @Query("Select supportUrl from DeviceResources where universalDeviceId= (:udId)")
    fun getSupportUrl(udId: String) : String?




}
