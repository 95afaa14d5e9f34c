/*
 * Room type converters that let entity fields of capability sets, device settings and lock type be
 * stored as single columns. Room picks a converter by its parameter and return types, not by its
 * name, so each write method pairs with a read method of the inverse types. Collections and the
 * lock-position object are stored as JSON through the shared Gson instance. The device type and
 * lock type are stored as integers.
 */
package com.bradalia.luna.utils;

import androidx.room.TypeConverter;

import com.bradalia.ble2.LockInfo;
import com.bradalia.ble2.proto.UnitySettings;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.GsonSingleton;
import com.bradalia.luna.model.capability.AutoLockCapability;
import com.bradalia.luna.model.capability.Chipset;
import com.bradalia.luna.model.capability.HardwareProfile;
import com.bradalia.luna.model.capability.LockPositionDetection;
import com.bradalia.luna.model.capability.WiFiFrequency;
import com.bradalia.luna.model.doorbell.StreamQuality;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Set;

public class RoomConverters {

    /*
        Converters for loading lists and sets from their saved JSON.
     */
    @TypeConverter
    public static String fromChipSetList(List<Chipset> list) {
        // Chipsets are the one collection kept as a List, so duplicates and order survive the
        // round trip, while the other fields here are Sets.
        return GsonSingleton.get().toJson(list);
    }

    @TypeConverter
    public static List<Chipset> fromChipssetJson(String json) {
        // The anonymous TypeToken subclass keeps the generic element type that erasure would lose,
        // so Gson builds Chipset elements rather than generic maps.
        Type listType = new TypeToken<List<Chipset>>(){}.getType();
        return GsonSingleton.get().fromJson(json, listType);
    }

    @TypeConverter
    public static Set<HardwareProfile> fromHardwareProfileJson(String diffabledList) {
        // Gson returns null for a null column value, so a null stored value reads back as a null
        // set rather than an empty one.
        Type listType = new TypeToken<Set<HardwareProfile>>(){}.getType();
        return GsonSingleton.get().fromJson(diffabledList, listType);
    }

    @TypeConverter
    public static Set<UnitySettings.UnityOperatingMode> operatingMode(String unityOperatingModeList) {
        Type listType = new TypeToken<Set<UnitySettings.UnityOperatingMode>>(){}.getType();
        return GsonSingleton.get().fromJson(unityOperatingModeList, listType);
    }

    @TypeConverter
    public static Set<UnitySettings.UnityLanguage> fromUnityLanguageJson(String unityLanguagesList) {
        Type listType = new TypeToken<Set<UnitySettings.UnityLanguage>>(){}.getType();
        return GsonSingleton.get().fromJson(unityLanguagesList, listType);
    }

    @TypeConverter
    public static Set<UnitySettings.UnityVolume> fromUnityVolumeJson(String unityVolumeList) {
        Type listType = new TypeToken<Set<UnitySettings.UnityVolume>>(){}.getType();
        return GsonSingleton.get().fromJson(unityVolumeList, listType);
    }

    @TypeConverter
    public static Set<WiFiFrequency> fromWiFiFrequencyJson(String wiFiFrequencyList) {
        Type listType = new TypeToken<Set<WiFiFrequency>>(){}.getType();
        return GsonSingleton.get().fromJson(wiFiFrequencyList, listType);
    }

    /*
        Converters for saving lists and sets as JSON.
     */

    @TypeConverter
    public static String fromProfileList(Set<HardwareProfile> list) {
        // Gson writes a null set as the text "null", which the reading converter turns back into
        // null.
        return GsonSingleton.get().toJson(list);
    }

    @TypeConverter
    public static String operatingMode(Set<UnitySettings.UnityOperatingMode> list) {
        return GsonSingleton.get().toJson(list);
    }

    @TypeConverter
    public static String fromLanguageList(Set<UnitySettings.UnityLanguage> list) {
        return GsonSingleton.get().toJson(list);
    }

    @TypeConverter
    public static String fromVolumeList(Set<UnitySettings.UnityVolume> list) {
        return GsonSingleton.get().toJson(list);
    }

    /*
        WifiFrequency List Converters.
     */
    @TypeConverter
    public static String fromWifiFrequencyList(Set<WiFiFrequency> list) {
        return GsonSingleton.get().toJson(list);
    }

    /*
        AugDeviceType Converters.
     */
    @TypeConverter
    public static int fromAugDeviceType(AugDeviceType type) {
        // Stored as the enum ordinal, so the saved integers follow the declaration order of
        // AugDeviceType. Reading goes back through AugDeviceType.fromInt.
        return type.ordinal();
    }

    @TypeConverter
    public static AugDeviceType toAugDeviceType(int value) {
        return AugDeviceType.fromInt(value);
    }

    // Stream quality

    @TypeConverter
    public static String streamQuality(Set<StreamQuality> list) {
        return GsonSingleton.get().toJson(list);
    }

    @TypeConverter
    public static Set<StreamQuality> streamQuality(String json) {
        Type listType = new TypeToken<Set<StreamQuality>>() {}.getType();
        return GsonSingleton.get().fromJson(json, listType);
    }

    @TypeConverter
    public static int fromLockType(LockInfo.LockType type) {
        // The write side stores the lock type's own getIntType value, not its ordinal.
        return type.getIntType();
    }

    @TypeConverter
    public static LockInfo.LockType toLockType(int intValue) {
        // A stored 0 is read as Helios directly, and any other value is resolved by
        // LockInfo.LockType.valueOf(int).
        if (intValue == 0) {
            return LockInfo.LockType.Helios;
        } else {
            return LockInfo.LockType.valueOf(intValue);
        }
    }

    @TypeConverter
    public static String fromAutoLock(Set<AutoLockCapability> model) {
        return GsonSingleton.get().toJson(model);
    }

    @TypeConverter
    public static Set<AutoLockCapability> toAutoLock(String json) {
        Type listType = new TypeToken<Set<AutoLockCapability>>() {}.getType();
        return GsonSingleton.get().fromJson(json, listType);
    }

    @TypeConverter
    public static String fromLockPosition(LockPositionDetection model) {
        // A single object, not a collection, so the read side can pass the plain class instead of
        // a TypeToken.
        return GsonSingleton.get().toJson(model);
    }

    @TypeConverter
    public static LockPositionDetection toLockPosition(String json) {
        return GsonSingleton.get().fromJson(json, LockPositionDetection.class);
    }

}
