/*
 * Fills five fields of a LockSettingsActivity from Dagger providers. The constructor and the
 * create factory only store the providers. Nothing is fetched until injectMembers runs, and each
 * run calls get() on every provider again. Whether that returns a shared object or a new one
 * depends on how each type is bound. The static inject methods each do a single field write, so a
 * caller that already holds the values can use them directly without providers.
 */
package com.bradalia.luna.ui.settings;

import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;
import com.bradalia.luna.ui.settings.otasetting.LockFirmwareUpdateHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LockSettingsActivity_MembersInjector implements MembersInjector<LockSettingsActivity> {
  /**
   * Providers are stored rather than values, so building the injector never builds a dependency;
   * the lookup is deferred to each injectMembers call.
   */
  public final Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider;

  public final Provider<BrandedUrlCreator> brandedUrlCreatorProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public final Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider;

  public final Provider<LockFirmwareUpdateHelper> lockFirmwareUpdateHelperProvider;

  public LockSettingsActivity_MembersInjector(
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider,
      Provider<LockFirmwareUpdateHelper> lockFirmwareUpdateHelperProvider) {
    this.deviceCapabilityDaoProvider = deviceCapabilityDaoProvider;
    this.brandedUrlCreatorProvider = brandedUrlCreatorProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.lockCapabilitiesRepositoryProvider = lockCapabilitiesRepositoryProvider;
    this.lockFirmwareUpdateHelperProvider = lockFirmwareUpdateHelperProvider;
  }

  public static MembersInjector<LockSettingsActivity> create(
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider,
      Provider<LockFirmwareUpdateHelper> lockFirmwareUpdateHelperProvider) {
    // Does exactly what the constructor does; it exists so callers can take the result as the
    // MembersInjector interface.
    return new LockSettingsActivity_MembersInjector(deviceCapabilityDaoProvider, brandedUrlCreatorProvider, lockRepositoryProvider, lockCapabilitiesRepositoryProvider, lockFirmwareUpdateHelperProvider);
  }

  @Override
  public void injectMembers(LockSettingsActivity instance) {
    // These calls run top to bottom, which fixes the order in which providers are asked. If one
    // get() throws, the fields before it are already written and the ones after it stay unset.
    injectDeviceCapabilityDao(instance, deviceCapabilityDaoProvider.get());
    injectBrandedUrlCreator(instance, brandedUrlCreatorProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
    injectLockCapabilitiesRepository(instance, lockCapabilitiesRepositoryProvider.get());
    injectLockFirmwareUpdateHelper(instance, lockFirmwareUpdateHelperProvider.get());
  }

  public static void injectDeviceCapabilityDao(LockSettingsActivity instance,
      DeviceCapabilityDao deviceCapabilityDao) {
    instance.deviceCapabilityDao = deviceCapabilityDao;
  }

  public static void injectBrandedUrlCreator(LockSettingsActivity instance,
      BrandedUrlCreator brandedUrlCreator) {
    instance.brandedUrlCreator = brandedUrlCreator;
  }

  public static void injectLockRepository(LockSettingsActivity instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }

  /**
   * The method name says LockCapabilitiesRepository, but the field it writes is
   * capabilitiesRepository, so renaming that field means editing this method.
   */
  public static void injectLockCapabilitiesRepository(LockSettingsActivity instance,
      LockCapabilitiesRepository capabilitiesRepository) {
    instance.capabilitiesRepository = capabilitiesRepository;
  }

  public static void injectLockFirmwareUpdateHelper(LockSettingsActivity instance,
      LockFirmwareUpdateHelper firmwareUpdateHelper) {
    instance.firmwareUpdateHelper = firmwareUpdateHelper;
  }
}
