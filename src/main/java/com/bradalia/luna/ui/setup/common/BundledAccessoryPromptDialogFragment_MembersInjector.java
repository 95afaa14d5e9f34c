/*
 * Sets the lock and doorbell repository fields of a BundledAccessoryPromptDialogFragment, asking
 * each provider for one value per injectMembers call. The dialog's onCreate reads both fields to
 * look up the host device, so both must be set before that lookup. The static setters only assign
 * a field and can be used alone.
 */
package com.bradalia.luna.ui.setup.common;

import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BundledAccessoryPromptDialogFragment_MembersInjector implements MembersInjector<BundledAccessoryPromptDialogFragment> {
  /**
   * Providers are kept rather than values, so each injection fetches the repositories again.
   */
  public final Provider<DoorbellRepository> doorbellRepositoryProvider;
  public final Provider<LockRepository> lockRepositoryProvider;

  public BundledAccessoryPromptDialogFragment_MembersInjector(
      Provider<DoorbellRepository> doorbellRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    this.doorbellRepositoryProvider = doorbellRepositoryProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<BundledAccessoryPromptDialogFragment> create(
      Provider<DoorbellRepository> doorbellRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    return new BundledAccessoryPromptDialogFragment_MembersInjector(doorbellRepositoryProvider, lockRepositoryProvider);
  }

  @Override
  public void injectMembers(BundledAccessoryPromptDialogFragment instance) {
    // The doorbell repository is set before the lock repository; neither setter depends on the
    // other.
    injectDoorbellRepository(instance, doorbellRepositoryProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  /**
   * Plain assignment with no null check.
   */
  public static void injectDoorbellRepository(BundledAccessoryPromptDialogFragment instance,
                                              DoorbellRepository doorbellRepository) {
    instance.doorbellRepository = doorbellRepository;
  }

  public static void injectLockRepository(BundledAccessoryPromptDialogFragment instance,
                                          LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
