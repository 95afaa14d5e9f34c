/*
 * Room data access for DeviceCapability rows keyed by device serial, backed by a static in-memory
 * map. initCache observes the whole-table LiveData forever, so each table change rebuilds the map
 * through populateCache. get reads that map and, on a miss, does a blocking database load and
 * stores the result. observe returns an uncached stream that subscribes on the IO scheduler and
 * delivers on the main thread through DbScheduler. The collection overload of delete maps devices
 * to serials for one bulk delete.
 */
package com.bradalia.luna.database.dao;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.annotation.UiThread;
import androidx.annotation.VisibleForTesting;
import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.capability.DeviceCapability;
import com.bradalia.luna.model.capability.DoorbellCapability;
import com.bradalia.luna.model.capability.LockCapability;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Dao
public abstract class DeviceCapabilityDao {

    public static final Logger log = LoggerFactory.getLogger(DeviceCapabilityDao.class);

    /**
     * Static, so every instance of this DAO shares the same map, keyed by device serial; 3 is only
     * the initial capacity.
     */
    public static final Map<String, DeviceCapability> capabilityCache = new ArrayMap<>(3);

    /**
     * Compares the parameter with the deviceSerial column; the Flowable re-queries and emits again
     * whenever the table changes.
     */
    @Query("SELECT * FROM DeviceCapability WHERE deviceSerial == :serialNumber")
    public abstract Flowable<DeviceCapability> _load(@NonNull String serialNumber);

    /**
     * REPLACE means a row whose primary key already exists is overwritten instead of the insert
     * failing; insert below follows the same rule.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAll(List<DeviceCapability> capabilities);

    @Query("DELETE FROM DeviceCapability")
    public abstract void dropTable();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(DeviceCapability deviceCapability);

    @Delete
    public abstract void delete(DeviceCapability deviceCapability);

    @Query("SELECT * FROM DeviceCapability")
    public abstract LiveData<List<DeviceCapability>> loadAll();

    @Query("DELETE FROM DeviceCapability WHERE deviceSerial IN (:serialNumbers) ")
    public abstract void _delete(@NonNull List<String> serialNumbers);

    @RestrictTo(RestrictTo.Scope.TESTS)
    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    @Query("SELECT * FROM DeviceCapability WHERE deviceSerial IN (:serials)")
    public abstract List<DeviceCapability> loadAll(List<String> serials);

    @UiThread
    public void initCache(){
        // LiveData.observeForever must be called on the main thread and ignores lifecycles, so
        // populateCache keeps receiving each table change until the observer is removed.
        loadAll().observeForever(DeviceCapabilityDao::populateCache);
    }

    public static void populateCache(List<DeviceCapability> deviceCapabilities) {
        // A null or empty list returns early and keeps the previous entries; otherwise the map is
        // cleared first so serials missing from the new list drop out, and for duplicate serials
        // the last one in the list wins.
        if(deviceCapabilities != null && !deviceCapabilities.isEmpty()){
            capabilityCache.clear();
            for(final DeviceCapability capability : deviceCapabilities){
                capabilityCache.put(capability.getDeviceSerial(), capability);
            }
        }
    }

    /**
     * Delete the device capabilities that exist with the given device serials
     * @param devices list of devices to remove capabilities for
     */
    public void delete(@NonNull final Collection<? extends AugDevice> devices){
        // Collects one serial per device so _delete can remove them all with a single IN query.
        final List<String> deviceIds = new ArrayList<>(devices.size());
        for(final AugDevice device : devices){
            deviceIds.add(device.getSerial());
        }
        _delete(deviceIds);
    }

    /**
     * Observe the DeviceCapability stream. This is not cached and will collect a new value on every emission
     * @param device device you want the Capability for
     * @return Flowable containing the DeviceCapability setting
     */
    public Flowable<DeviceCapability> observe(@NonNull final AugDevice device){
        return _load(device.getID()).compose(DbScheduler.flowableDatabaseScheduler());
    }

    /**
     * Get the cached DeviceCapability, loading it from the database when the cache has no entry.
     *
     * @param device device you want the Capability for from the cache
     * @return DeviceCapability Entity
     */
    @NonNull
    public DeviceCapability get(final AugDevice device){
        // A lock only produces an error log; execution continues and still returns a
        // DeviceCapability from the cache or the database.
        if(device.isLock()){
            log.error("Use the lock.getCapabilities or lockCapabilitiesRepository to get LockCapabilities");
        }
        DeviceCapability capability = capabilityCache.get(device.getSerial());
        if(capability == null){
            log.error("Error - no cache entry for {}", device.getSerial());
            // blockingFirst blocks the caller until the query emits; the default with a new
            // LockCapability and DoorbellCapability is used only if the stream completes empty,
            // and the result is cached under the serial so later calls skip the load.
            capability = _load(device.getSerial()).blockingFirst(new DeviceCapability(new LockCapability(), new DoorbellCapability()));
            capabilityCache.put(device.getSerial(), capability);
            return capability;
        }
        return capability;
    }
}
