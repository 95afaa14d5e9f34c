/*
 * Room entity holding one device's display name and its image, icon, support, installation-guide
 * and calibration URLs.
 */
package com.bradalia.luna.database.deviceResources

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(primaryKeys = ["universalDeviceId", "deviceId"])
data class DeviceResources(
    var universalDeviceId: String,
    var deviceId: String,
    @ColumnInfo(name = "projectName")
    var projectName: String?,
    @ColumnInfo(name = "backgroundImage")
    var backgroundImageUrl: String?,
    @ColumnInfo(name = "productImage")
    var productImageUrl: String?,
    @ColumnInfo(name = "settingsIcon")
    var settingsIcon: String?,
    @ColumnInfo(name = "supportUrl")
    var supporUrl: String?,
    @ColumnInfo(name = "doorSenseInstallationGuideUrl")
    var doorSnseInstlnGuideUrl: String?,
    @ColumnInfo(name = "lockInstallationGuideUrl")
    var lockInstlnGuideUrl: String?,
    @ColumnInfo(name = "calibration_start")
    var calibrationStartUrl: String?,
    @ColumnInfo(name = "calibration_wideopen_unlocked")
    var calibrnWdOpenUnlockUrl: String?,
    @ColumnInfo(name = "calibration_ajar_unlocked")
    var calibrationAjartUrl: String?,
    @ColumnInfo(name = "calibration_closed_unlocked")
    var calibrationClosedUnlockedUrl: String?,
    @ColumnInfo(name = "calibration_closed_locked")
    var calibrationClosedLockedUrl:String?,
)
