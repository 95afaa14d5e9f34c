/*
 * Copies four dependencies (a device capability DAO, house and lock repositories, and a lock
 * capabilities repository) from Dagger providers into fields of a SmartLockSetupActivity. Dagger
 * builds one injector through create, then calls injectMembers with the activity, which fetches
 * each value and routes it through the matching static setter.
 */
package com.bradalia.luna.ui.setup.lock;

import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SmartLockSetupActivity_MembersInjector implements MembersInjector<SmartLockSetupActivity> {
  /**
   * The providers are stored rather than read here, so each value is only fetched when
   * injectMembers runs.
   */
  public final Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider;

  public final Provider<HouseRepository> houseRepositoryProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public final Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider;

  public SmartLockSetupActivity_MembersInjector(
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<HouseRepository> houseRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider) {
    this.deviceCapabilityDaoProvider = deviceCapabilityDaoProvider;
    this.houseRepositoryProvider = houseRepositoryProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.lockCapabilitiesRepositoryProvider = lockCapabilitiesRepositoryProvider;
  }

  /**
   * Static factory with the same arguments and effect as the constructor, typed as the
   * MembersInjector interface.
   */
  public static MembersInjector<SmartLockSetupActivity> create(
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<HouseRepository> houseRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider) {
    return new SmartLockSetupActivity_MembersInjector(deviceCapabilityDaoProvider, houseRepositoryProvider, lockRepositoryProvider, lockCapabilitiesRepositoryProvider);
  }

  /**
   * Calls get() on every provider each time it runs, so calling it twice may hand the activity new
   * instances, depending on how each binding is scoped.
   */
  @Override
  public void injectMembers(SmartLockSetupActivity instance) {
    // Fields are filled in a fixed order, DAO first; the activity sees none of them until this
    // method has been called.
    injectDeviceCapabilityDao(instance, deviceCapabilityDaoProvider.get());
    injectHouseRepository(instance, houseRepositoryProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
    injectLockCapabilitiesRepository(instance, lockCapabilitiesRepositoryProvider.get());
  }

  /**
   * Writes the field directly, so the activity's field must not be private; the static setters
   * also let one field be set alone without building an injector.
   */
  public static void injectDeviceCapabilityDao(SmartLockSetupActivity instance,
      DeviceCapabilityDao deviceCapabilityDao) {
    instance.deviceCapabilityDao = deviceCapabilityDao;
  }

  public static void injectHouseRepository(SmartLockSetupActivity instance,
      HouseRepository houseRepository) {
    instance.houseRepository = houseRepository;
  }

  public static void injectLockRepository(SmartLockSetupActivity instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }

  public static void injectLockCapabilitiesRepository(SmartLockSetupActivity instance,
      LockCapabilitiesRepository lockCapabilitiesRepository) {
    instance.lockCapabilitiesRepository = lockCapabilitiesRepository;
  }
}
