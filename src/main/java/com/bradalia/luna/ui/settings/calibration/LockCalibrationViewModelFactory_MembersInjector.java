/*
 * Sets the three repository fields of a LockCalibrationViewModelFactory from Dagger providers.
 * These are lock capabilities, the lock itself and calibration. create or the constructor stores
 * one provider for each. injectMembers reads each provider once per call and passes the value to
 * the matching static inject method, which writes the field directly. The factory relies on
 * injectMembers having run before it reads these fields.
 */
package com.bradalia.luna.ui.settings.calibration;

import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LockCalibrationViewModelFactory_MembersInjector implements MembersInjector<LockCalibrationViewModelFactory> {
  public final Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  /**
   * LockCalibrationRepository lives in this class's own package, which is why it needs no import.
   */
  public final Provider<LockCalibrationRepository> lockCalibrationRepositoryProvider;

  public LockCalibrationViewModelFactory_MembersInjector(
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<LockCalibrationRepository> lockCalibrationRepositoryProvider) {
    this.lockCapabilitiesRepositoryProvider = lockCapabilitiesRepositoryProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.lockCalibrationRepositoryProvider = lockCalibrationRepositoryProvider;
  }

  public static MembersInjector<LockCalibrationViewModelFactory> create(
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<LockCalibrationRepository> lockCalibrationRepositoryProvider) {
    return new LockCalibrationViewModelFactory_MembersInjector(lockCapabilitiesRepositoryProvider, lockRepositoryProvider, lockCalibrationRepositoryProvider);
  }

  /**
   * The fields are assigned in the order capabilities, lock, calibration. A throwing provider
   * leaves the fields after it unchanged.
   */
  @Override
  public void injectMembers(LockCalibrationViewModelFactory instance) {
    injectLockCapabilitiesRepository(instance, lockCapabilitiesRepositoryProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
    injectLockCalibrationRepository(instance, lockCalibrationRepositoryProvider.get());
  }

  /**
   * Each static inject method writes one field unchecked, so it can be used alone to replace a
   * single dependency.
   */
  public static void injectLockCapabilitiesRepository(LockCalibrationViewModelFactory instance,
      LockCapabilitiesRepository lockCapabilitiesRepository) {
    instance.lockCapabilitiesRepository = lockCapabilitiesRepository;
  }

  public static void injectLockRepository(LockCalibrationViewModelFactory instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }

  public static void injectLockCalibrationRepository(LockCalibrationViewModelFactory instance,
      LockCalibrationRepository lockCalibrationRepository) {
    instance.lockCalibrationRepository = lockCalibrationRepository;
  }
}
