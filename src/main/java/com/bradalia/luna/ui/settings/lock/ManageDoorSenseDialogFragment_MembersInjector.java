/*
 * Gives a ManageDoorSenseDialogFragment its LockRepository. injectMembers takes one instance from
 * the provider and assigns it to the fragment's lockRepository field. The fragment's onCreate
 * triggers this through the injector and reads the field immediately afterwards to load its lock.
 */
package com.bradalia.luna.ui.settings.lock;

import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ManageDoorSenseDialogFragment_MembersInjector implements MembersInjector<ManageDoorSenseDialogFragment> {
  public final Provider<LockRepository> lockRepositoryProvider;

  public ManageDoorSenseDialogFragment_MembersInjector(
      Provider<LockRepository> lockRepositoryProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<ManageDoorSenseDialogFragment> create(
      Provider<LockRepository> lockRepositoryProvider) {
    return new ManageDoorSenseDialogFragment_MembersInjector(lockRepositoryProvider);
  }

  @Override
  public void injectMembers(ManageDoorSenseDialogFragment instance) {
    // A new get() on each injection, so a recreated fragment receives whatever instance the
    // provider's scope supplies.
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectLockRepository(ManageDoorSenseDialogFragment instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
