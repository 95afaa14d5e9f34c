/*
 * Injects the LockRepository into a LockCalibrationActivity. injectMembers takes one value from
 * the stored provider per call and assigns it through injectLockRepository, so the field stays
 * unset until injection runs.
 */
package com.bradalia.luna.ui.settings.calibration;

import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LockCalibrationActivity_MembersInjector implements MembersInjector<LockCalibrationActivity> {
  public final Provider<LockRepository> lockRepositoryProvider;

  public LockCalibrationActivity_MembersInjector(Provider<LockRepository> lockRepositoryProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<LockCalibrationActivity> create(
      Provider<LockRepository> lockRepositoryProvider) {
    return new LockCalibrationActivity_MembersInjector(lockRepositoryProvider);
  }

  @Override
  public void injectMembers(LockCalibrationActivity instance) {
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  /**
   * Writes the field without checking for null, so whatever the provider returns is stored
   * unchanged.
   */
  public static void injectLockRepository(LockCalibrationActivity instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
