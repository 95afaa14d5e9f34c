/*
 * Sets the lockRepository field on a ManagePinCodeFragment through Dagger. injectMembers asks the
 * provider for a LockRepository on each call and passes it to the static injectLockRepository,
 * which assigns the field directly. The field stays unset until injection runs, so the fragment
 * should not use it before then.
 */
package com.bradalia.luna.ui.settings.entrycode;

import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ManagePinCodeFragment_MembersInjector implements MembersInjector<ManagePinCodeFragment> {
  public final Provider<LockRepository> lockRepositoryProvider;

  public ManagePinCodeFragment_MembersInjector(Provider<LockRepository> lockRepositoryProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<ManagePinCodeFragment> create(
      Provider<LockRepository> lockRepositoryProvider) {
    return new ManagePinCodeFragment_MembersInjector(lockRepositoryProvider);
  }

  @Override
  public void injectMembers(ManagePinCodeFragment instance) {
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectLockRepository(ManagePinCodeFragment instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
