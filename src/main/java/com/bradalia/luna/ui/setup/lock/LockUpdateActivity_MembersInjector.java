/*
 * Fills LockUpdateActivity's lockRepository and lockCapabilitiesRepository from two Dagger
 * Providers. The providers are saved by the constructor or by create. injectMembers calls get() on
 * each once, the lock repository first, and passes each value to a static setter that writes the
 * field and can be called on its own.
 */
package com.bradalia.luna.ui.setup.lock;

import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LockUpdateActivity_MembersInjector implements MembersInjector<LockUpdateActivity> {
  public final Provider<LockRepository> lockRepositoryProvider;

  public final Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider;

  public LockUpdateActivity_MembersInjector(
      Provider<LockRepository> lockRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.lockCapabilitiesRepositoryProvider = lockCapabilitiesRepositoryProvider;
  }

  public static MembersInjector<LockUpdateActivity> create(
      Provider<LockRepository> lockRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider) {
    return new LockUpdateActivity_MembersInjector(lockRepositoryProvider, lockCapabilitiesRepositoryProvider);
  }

  /**
   * If the first get() throws, neither field is set; if the second throws, only lockRepository has
   * its new value.
   */
  @Override
  public void injectMembers(LockUpdateActivity instance) {
    injectLockRepository(instance, lockRepositoryProvider.get());
    injectLockCapabilitiesRepository(instance, lockCapabilitiesRepositoryProvider.get());
  }

  public static void injectLockRepository(LockUpdateActivity instance,
      LockRepository lockRepository) {
    // Writes the field directly, so a null argument is stored without any check.
    instance.lockRepository = lockRepository;
  }

  public static void injectLockCapabilitiesRepository(LockUpdateActivity instance,
      LockCapabilitiesRepository lockCapabilitiesRepository) {
    instance.lockCapabilitiesRepository = lockCapabilitiesRepository;
  }
}
