/*
 * Supplies a TestLockCalibrationFragment with its LockRepository. injectMembers fetches one value
 * from the stored provider and assigns it through injectLockRepository.
 */
package com.bradalia.luna.ui.settings.calibration;

import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TestLockCalibrationFragment_MembersInjector implements MembersInjector<TestLockCalibrationFragment> {
  public final Provider<LockRepository> lockRepositoryProvider;

  public TestLockCalibrationFragment_MembersInjector(
      Provider<LockRepository> lockRepositoryProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<TestLockCalibrationFragment> create(
      Provider<LockRepository> lockRepositoryProvider) {
    return new TestLockCalibrationFragment_MembersInjector(lockRepositoryProvider);
  }

  @Override
  public void injectMembers(TestLockCalibrationFragment instance) {
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  /**
   * Stores the argument directly, with no null check, into a field that must be visible from this
   * package.
   */
  public static void injectLockRepository(TestLockCalibrationFragment instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
