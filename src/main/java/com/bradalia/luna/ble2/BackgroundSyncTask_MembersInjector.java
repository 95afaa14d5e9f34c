/*
 * Sets the four injected fields of a BackgroundSyncTask from Dagger providers. The constructor or
 * create stores one provider per dependency without calling it. injectMembers then asks each
 * provider for a value and assigns it through the matching static inject method. The static
 * methods can also be called on their own to set a single field.
 */
package com.bradalia.luna.ble2;

import com.bradalia.luna.model.repository.CredentialRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;
import com.bradalia.luna.ui.settings.otasetting.LockFirmwareUpdateHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BackgroundSyncTask_MembersInjector implements MembersInjector<BackgroundSyncTask> {
  public final Provider<LockRepository> lockRepositoryProvider;

  public final Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider;

  public final Provider<CredentialRepository> credentialRepositoryProvider;

  public final Provider<LockFirmwareUpdateHelper> firmwareUpdateHelperProvider;

  public BackgroundSyncTask_MembersInjector(Provider<LockRepository> lockRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider,
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<LockFirmwareUpdateHelper> firmwareUpdateHelperProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.lockCapabilitiesRepositoryProvider = lockCapabilitiesRepositoryProvider;
    this.credentialRepositoryProvider = credentialRepositoryProvider;
    this.firmwareUpdateHelperProvider = firmwareUpdateHelperProvider;
  }

  /**
   * Factory that only wraps the constructor; the providers are kept and not yet called.
   */
  public static MembersInjector<BackgroundSyncTask> create(
      Provider<LockRepository> lockRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider,
      Provider<CredentialRepository> credentialRepositoryProvider,
      Provider<LockFirmwareUpdateHelper> firmwareUpdateHelperProvider) {
    return new BackgroundSyncTask_MembersInjector(lockRepositoryProvider,
        lockCapabilitiesRepositoryProvider,
        credentialRepositoryProvider,
        firmwareUpdateHelperProvider);
  }

  @Override
  public void injectMembers(BackgroundSyncTask instance) {
    injectLockRepository(instance, lockRepositoryProvider.get());
    injectLockCapabilitiesRepository(instance, lockCapabilitiesRepositoryProvider.get());
    injectCredentialRepository(instance, credentialRepositoryProvider.get());
    injectLockFirmwareUpdateHelper(instance, firmwareUpdateHelperProvider.get());
  }

  public static void injectLockRepository(BackgroundSyncTask instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }

  public static void injectLockCapabilitiesRepository(BackgroundSyncTask instance,
      LockCapabilitiesRepository lockCapabilitiesRepository) {
    instance.lockCapabilitiesRepository = lockCapabilitiesRepository;
  }

  public static void injectCredentialRepository(BackgroundSyncTask instance,
      CredentialRepository credentialRepository) {
    instance.credentialRepository = credentialRepository;
  }

  public static void injectLockFirmwareUpdateHelper(BackgroundSyncTask instance,
      LockFirmwareUpdateHelper firmwareUpdateHelper) {
    instance.firmwareUpdateHelper = firmwareUpdateHelper;
  }
}
