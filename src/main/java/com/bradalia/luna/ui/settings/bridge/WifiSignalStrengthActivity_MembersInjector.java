/*
 * Sets the two dependency fields of a WifiSignalStrengthActivity, the lock repository and the
 * branded URL creator. create or the constructor keeps one provider for each. injectMembers then
 * gets a value from each provider and routes it through the matching static inject method.
 */
package com.bradalia.luna.ui.settings.bridge;

import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WifiSignalStrengthActivity_MembersInjector implements MembersInjector<WifiSignalStrengthActivity> {
  public final Provider<LockRepository> lockRepositoryProvider;

  public final Provider<BrandedUrlCreator> brandedUrlCreatorProvider;

  public WifiSignalStrengthActivity_MembersInjector(
      Provider<LockRepository> lockRepositoryProvider,
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.brandedUrlCreatorProvider = brandedUrlCreatorProvider;
  }

  public static MembersInjector<WifiSignalStrengthActivity> create(
      Provider<LockRepository> lockRepositoryProvider,
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider) {
    return new WifiSignalStrengthActivity_MembersInjector(lockRepositoryProvider, brandedUrlCreatorProvider);
  }

  /**
   * The lock repository is set before the URL creator. If the second provider throws, the activity
   * is left with only the repository updated.
   */
  @Override
  public void injectMembers(WifiSignalStrengthActivity instance) {
    injectLockRepository(instance, lockRepositoryProvider.get());
    injectBrandedUrlCreator(instance, brandedUrlCreatorProvider.get());
  }

  public static void injectLockRepository(WifiSignalStrengthActivity instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }

  /**
   * Assigns the field directly, so the field must stay non-private and in this package for the
   * write to work.
   */
  public static void injectBrandedUrlCreator(WifiSignalStrengthActivity instance,
      BrandedUrlCreator brandedUrlCreator) {
    instance.brandedUrlCreator = brandedUrlCreator;
  }
}
