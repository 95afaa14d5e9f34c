/*
 * Fills the lockRepository and brandedUrlCreator fields of a TitanWiFiSetupActivity from two
 * providers. injectMembers asks each provider for a value at call time and hands it to a static
 * helper that assigns the field directly, so those fields cannot be private. The helpers also let
 * a caller inject a single dependency with a value it already holds.
 */
package com.bradalia.luna.ui.setup.lock.titan;

import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TitanWiFiSetupActivity_MembersInjector implements MembersInjector<TitanWiFiSetupActivity> {
  public final Provider<LockRepository> lockRepositoryProvider;

  public final Provider<BrandedUrlCreator> brandedUrlCreatorProvider;

  public TitanWiFiSetupActivity_MembersInjector(Provider<LockRepository> lockRepositoryProvider,
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.brandedUrlCreatorProvider = brandedUrlCreatorProvider;
  }

  public static MembersInjector<TitanWiFiSetupActivity> create(
      Provider<LockRepository> lockRepositoryProvider,
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider) {
    return new TitanWiFiSetupActivity_MembersInjector(lockRepositoryProvider, brandedUrlCreatorProvider);
  }

  @Override
  public void injectMembers(TitanWiFiSetupActivity instance) {
    // Each provider's get() runs on every injection, so whether instances are shared depends on
    // how the providers are scoped.
    injectLockRepository(instance, lockRepositoryProvider.get());
    injectBrandedUrlCreator(instance, brandedUrlCreatorProvider.get());
  }

  public static void injectLockRepository(TitanWiFiSetupActivity instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }

  public static void injectBrandedUrlCreator(TitanWiFiSetupActivity instance,
      BrandedUrlCreator brandedUrlCreator) {
    instance.brandedUrlCreator = brandedUrlCreator;
  }
}
