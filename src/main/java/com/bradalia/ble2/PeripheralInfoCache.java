package com.bradalia.ble2;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton class to cache non-transient data for a peripheral, such as firmware version,
 * and the current known state for the peripheral.
 *
 * This class is not meant to cache app specific data, but rather data that is shared across
 * all SDK consumers.
 */
@SuppressWarnings("WeakerAccess")
public class PeripheralInfoCache {
    public static final Logger logger = LoggerFactory.getLogger(PeripheralInfoCache.class);
    /**
     * Singleton instance.  Created via createInstance; afterwards consumers can call
     * getInstance() to retrieve the single instance.
     */
    @VisibleForTesting
    public static PeripheralInfoCache instance;

    /**
     * List of peripheral to info mappings.  The keys into this map are the upper-cased peripheralIds
     */
    public Map<String, PeripheralInfo> peripheralInfos = new HashMap<>();

    /**
     * Call this function once to initialize the singleton object.
     *
     * This method is safe to call multiple times, and will only initialize the singleton once.
     *
     * @param context The application's context; load and save keep nothing yet, so it is not held
     * @return Singleton instance
     */
    public static PeripheralInfoCache createInstance(Context context) {
        // Locking on the class means concurrent first calls create only one instance. Later calls
        // log a warning and return the existing one.
        synchronized (PeripheralInfoCache.class) {
            if(instance == null) {
                instance = new PeripheralInfoCache();
            } else {
                logger.warn("Duplicate call to PeripheralInfoCache.createInstance().  You only need to call this function once.  Afterwards, use getInstance()");
            }
            return instance;
        }
    }

    /**
     * Retrieve the singleton instance.  Make sure that PeripheralInfoCache.createInstance() has
     * already been called somewhere else in this process.
     *
     * @return Singleton instance
     */
    public static PeripheralInfoCache getInstance() {
        // Throws IllegalStateException until createInstance has run at least once in this process.
        if(instance == null) throw new IllegalStateException("Can't getInstance for PeripheralInfoCache because singleton has not yet been created.You need to call createInstance first");
        return instance;
    }

    /**
     * save is a no-op here, so clearing only affects memory.
     */
    public void clear() {
        logger.info("Clearing all saved data from the PeripheralInfoCache");
        peripheralInfos.clear();
        save();
    }
    /**
     * Load persisted data from storage.  Currently does nothing.
     */
    public void load() {
    }

    /**
     * Save current version of data to persistent storage.  Currently does nothing.
     */
    public void save() {
    }

    /**
     * Get information about a keypad.
     * @param peripheralId Keypad peripheral ID
     * @return KeypadInfo object.  Null if keypad is not found in cache
     */
    public KeypadInfo getKeypadInfo(String peripheralId) {
        // Both the type tag and the runtime class must match. A mismatch in either returns null
        // instead of failing the cast.
        PeripheralInfo peripheralInfo = getPeripheralInfo(peripheralId);
        if(peripheralInfo != null && peripheralInfo.getPeripheralType() == PeripheralInfo.PeripheralType.Keypad && peripheralInfo instanceof KeypadInfo) {
            return (KeypadInfo)peripheralInfo;
        }
        return null;
    }

    /**
     * Get information about a lock.
     *
     * @param peripheralId Lock peripheral ID
     * @return LockInfo object.  Null if lock is not found in cache
     */
    public LockInfo getLockInfo(String peripheralId) {
        // Same double check as getKeypadInfo, for locks.
        PeripheralInfo peripheralInfo = getPeripheralInfo(peripheralId);
        if(peripheralInfo != null && peripheralInfo.getPeripheralType() == PeripheralInfo.PeripheralType.Lock && peripheralInfo instanceof LockInfo) {
            return (LockInfo)peripheralInfo;
        }
        return null;
    }

    /**
     * Get abstract information about a peripheral.  This function will return a high-level superclass
     * for the peripheral.
     *
     * @param peripheralId Peripheral ID
     * @return PeripheralInfo object.  Null if peripheral is not found in cache
     */
    public PeripheralInfo getPeripheralInfo(String peripheralId) {
        // Keys are stored upper-cased, so ids differing only in letter case share one entry. A
        // null id throws NullPointerException here.
        return peripheralInfos.get(peripheralId.toUpperCase());
    }

    /**
     * Save new or modified information about a peripheral to this cache.
     *
     * @param peripheralInfo Information about the peripheral
     */
    public void putPeripheralInfo(PeripheralInfo peripheralInfo) {
        // Null info or a null id is rejected before the map changes.
        if(peripheralInfo == null) throw new IllegalArgumentException("PeripheralInfo cannot be null inside putPeripheralInfo");
        if(peripheralInfo.getPeripheralId() == null) throw new IllegalArgumentException("peripheralInfo.peripheralId cannot be null inside putPeripheralInfo");

        logger.debug("Updating PeripheralInfoCache for peripheral {}", peripheralInfo.getPeripheralId());
        // An existing entry under the same upper-cased id is replaced, so the last write wins.
        peripheralInfos.put(peripheralInfo.getPeripheralId().toUpperCase(), peripheralInfo);
        save();
    }

    /**
     * Remove peripheral from cache.
     *
     * @param peripheralId ID of peripheral to delete
     */
    public void removePeripheralId(String peripheralId) {
        if(peripheralId == null) throw new IllegalArgumentException("peripheralId cannot be null inside removePeripheralId");
        logger.debug("Removing peripheralId {} from PeripheralInfoCache", peripheralId);
        // Removing an id that is not cached does nothing.
        peripheralInfos.remove(peripheralId.toUpperCase());
    }
}
