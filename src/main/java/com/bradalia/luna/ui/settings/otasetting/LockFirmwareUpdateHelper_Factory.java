/*
 * Builds LockFirmwareUpdateHelper objects for Dagger from its two constructor dependencies. get()
 * resolves both Providers and passes the results to newInstance, which calls the helper's
 * constructor, while create wraps a pair of Providers into a factory for wiring code.
 */
package com.bradalia.luna.ui.settings.otasetting;

import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.ui.settings.otasetting.repo.OTARepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LockFirmwareUpdateHelper_Factory implements Factory<LockFirmwareUpdateHelper> {
  public final Provider<LockRepository> lockRepositoryProvider;

  public final Provider<OTARepository> otaRepositoryProvider;

  public LockFirmwareUpdateHelper_Factory(Provider<LockRepository> lockRepositoryProvider,
      Provider<OTARepository> otaRepositoryProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.otaRepositoryProvider = otaRepositoryProvider;
  }

  @Override
  public LockFirmwareUpdateHelper get() {
    // Java evaluates the arguments left to right, so the lock repository is resolved before the
    // OTA repository on every call.
    return newInstance(lockRepositoryProvider.get(), otaRepositoryProvider.get());
  }

  public static LockFirmwareUpdateHelper_Factory create(
      Provider<LockRepository> lockRepositoryProvider,
      Provider<OTARepository> otaRepositoryProvider) {
    return new LockFirmwareUpdateHelper_Factory(lockRepositoryProvider, otaRepositoryProvider);
  }

  public static LockFirmwareUpdateHelper newInstance(LockRepository lockRepository,
      OTARepository otaRepository) {
    return new LockFirmwareUpdateHelper(lockRepository, otaRepository);
  }
}
