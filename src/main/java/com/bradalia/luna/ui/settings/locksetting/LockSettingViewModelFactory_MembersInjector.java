/*
 * Sets four dependency fields on a LockSettingViewModelFactory that already exists, following
 * Dagger's MembersInjector contract. injectMembers asks each held Provider for a value and passes
 * it to the matching static inject method, which writes the factory's field directly. Those static
 * methods can also be called alone with a ready value, so wiring code can set one field without
 * building this injector. Since the writes are plain field assignments, the factory's fields must
 * be visible from this package.
 */
package com.bradalia.luna.ui.settings.locksetting;

import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;
import com.bradalia.luna.ui.settings.otasetting.LockFirmwareUpdateHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LockSettingViewModelFactory_MembersInjector implements MembersInjector<LockSettingViewModelFactory> {
  /**
   * The Providers are held rather than their values, so each injectMembers call runs get() again;
   * whether that returns a shared instance depends on how the Provider is scoped.
   */
  public final Provider<LockRepository> lockRepositoryProvider;

  public final Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider;

  public final Provider<LockSettingRepository> lockSettingRepositoryProvider;

  public final Provider<LockFirmwareUpdateHelper> lockFirmwareUpdateHelperProvider;

  public LockSettingViewModelFactory_MembersInjector(
      Provider<LockRepository> lockRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider,
      Provider<LockSettingRepository> lockSettingRepositoryProvider,
      Provider<LockFirmwareUpdateHelper> lockFirmwareUpdateHelperProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.lockCapabilitiesRepositoryProvider = lockCapabilitiesRepositoryProvider;
    this.lockSettingRepositoryProvider = lockSettingRepositoryProvider;
    this.lockFirmwareUpdateHelperProvider = lockFirmwareUpdateHelperProvider;
  }

  /**
   * Returns the interface type so callers depend only on MembersInjector; it forwards the four
   * Providers unchanged to the constructor.
   */
  public static MembersInjector<LockSettingViewModelFactory> create(
      Provider<LockRepository> lockRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider,
      Provider<LockSettingRepository> lockSettingRepositoryProvider,
      Provider<LockFirmwareUpdateHelper> lockFirmwareUpdateHelperProvider) {
    return new LockSettingViewModelFactory_MembersInjector(lockRepositoryProvider, lockCapabilitiesRepositoryProvider, lockSettingRepositoryProvider, lockFirmwareUpdateHelperProvider);
  }

  @Override
  public void injectMembers(LockSettingViewModelFactory instance) {
    // The gets run in this order, so if a later Provider throws, the fields set before it stay set
    // on the instance.
    injectLockRepository(instance, lockRepositoryProvider.get());
    injectLockCapabilitiesRepository(instance, lockCapabilitiesRepositoryProvider.get());
    injectLockSettingRepository(instance, lockSettingRepositoryProvider.get());
    injectLockFirmwareUpdateHelper(instance, lockFirmwareUpdateHelperProvider.get());
  }

  public static void injectLockRepository(LockSettingViewModelFactory instance,
      LockRepository lockRepository) {
    // Stored without a null check, so a null from the Provider is written as is.
    instance.lockRepository = lockRepository;
  }

  public static void injectLockCapabilitiesRepository(LockSettingViewModelFactory instance,
      LockCapabilitiesRepository lockCapabilitiesRepository) {
    instance.lockCapabilitiesRepository = lockCapabilitiesRepository;
  }

  public static void injectLockSettingRepository(LockSettingViewModelFactory instance,
      LockSettingRepository lockSettingRepository) {
    instance.lockSettingRepository = lockSettingRepository;
  }

  public static void injectLockFirmwareUpdateHelper(LockSettingViewModelFactory instance,
      LockFirmwareUpdateHelper lockFirmwareUpdateHelper) {
    instance.lockFirmwareUpdateHelper = lockFirmwareUpdateHelper;
  }
}
