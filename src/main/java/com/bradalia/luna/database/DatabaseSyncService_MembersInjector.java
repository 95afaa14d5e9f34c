/*
 * Copies six dependencies from Dagger Provider objects into fields of a DatabaseSyncService
 * instance. The injector holds one Provider per dependency. injectMembers pulls a value from each
 * Provider with get() and hands it to a matching static inject method, which writes the target
 * field directly. Because those writes are plain field assignments made from this class, the
 * fields on DatabaseSyncService must be visible within this package. The static inject methods can
 * also be called on their own to set a single field.
 */
package com.bradalia.luna.database;

import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.repository.CredentialRepository;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DatabaseSyncService_MembersInjector implements MembersInjector<DatabaseSyncService> {
    /**
     * The fields are declared alphabetically, but the constructor and create take the providers in
     * a different order, so arguments are matched by position and type.
     */
    public final Provider<CredentialRepository> credentialRepositoryProvider;
    public final Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider;
    public final Provider<DoorbellRepository> doorbellRepositoryProvider;
    public final Provider<HouseRepository> houseRepositoryProvider;
    public final Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider;
    public final Provider<LockRepository> lockRepositoryProvider;

    /**
     * Only stores the providers, so no dependency is resolved until injectMembers runs.
     */
    public DatabaseSyncService_MembersInjector(Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider, Provider<DoorbellRepository> doorbellRepositoryProvider, Provider<HouseRepository> houseRepositoryProvider, Provider<LockRepository> lockRepositoryProvider, Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider, Provider<CredentialRepository> credentialRepositoryProvider) {
        this.deviceCapabilityDaoProvider = deviceCapabilityDaoProvider;
        this.doorbellRepositoryProvider = doorbellRepositoryProvider;
        this.houseRepositoryProvider = houseRepositoryProvider;
        this.lockRepositoryProvider = lockRepositoryProvider;
        this.lockCapabilitiesRepositoryProvider = lockCapabilitiesRepositoryProvider;
        this.credentialRepositoryProvider = credentialRepositoryProvider;
    }

    /**
     * Forwards its arguments unchanged, and in the same order, to the constructor.
     */
    public static MembersInjector<DatabaseSyncService> create(Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider, Provider<DoorbellRepository> doorbellRepositoryProvider, Provider<HouseRepository> houseRepositoryProvider, Provider<LockRepository> lockRepositoryProvider, Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider, Provider<CredentialRepository> credentialRepositoryProvider) {
        return new DatabaseSyncService_MembersInjector(deviceCapabilityDaoProvider, doorbellRepositoryProvider, houseRepositoryProvider, lockRepositoryProvider, lockCapabilitiesRepositoryProvider, credentialRepositoryProvider);
    }

    /**
     * Resolves every dependency with get() at the moment of injection, once per call, so injecting
     * two instances asks each provider twice.
     */
    @Override // dagger.MembersInjector
    public void injectMembers(DatabaseSyncService instance) {
        injectDeviceCapabilityDao(instance, this.deviceCapabilityDaoProvider.get());
        injectDoorbellRepository(instance, this.doorbellRepositoryProvider.get());
        injectHouseRepository(instance, this.houseRepositoryProvider.get());
        injectLockRepository(instance, this.lockRepositoryProvider.get());
        injectLockCapabilitiesRepository(instance, this.lockCapabilitiesRepositoryProvider.get());
        injectCredentialRepository(instance, this.credentialRepositoryProvider.get());
    }

    /**
     * Each static inject method assigns one field without a null check, so passing null leaves
     * that field null.
     */
    public static void injectDeviceCapabilityDao(DatabaseSyncService instance, DeviceCapabilityDao deviceCapabilityDao) {
        instance.deviceCapabilityDao = deviceCapabilityDao;
    }

    public static void injectDoorbellRepository(DatabaseSyncService instance, DoorbellRepository doorbellRepository) {
        instance.doorbellRepository = doorbellRepository;
    }

    public static void injectHouseRepository(DatabaseSyncService instance, HouseRepository houseRepository) {
        instance.houseRepository = houseRepository;
    }

    public static void injectLockRepository(DatabaseSyncService instance, LockRepository lockRepository) {
        instance.lockRepository = lockRepository;
    }

    public static void injectLockCapabilitiesRepository(DatabaseSyncService instance, LockCapabilitiesRepository lockCapabilitiesRepository) {
        instance.lockCapabilitiesRepository = lockCapabilitiesRepository;
    }

    public static void injectCredentialRepository(DatabaseSyncService instance, CredentialRepository credentialRepository) {
        instance.credentialRepository = credentialRepository;
    }
}
