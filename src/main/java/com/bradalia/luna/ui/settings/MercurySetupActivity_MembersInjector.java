/*
 * Fills the brandedUrlCreator and lockRepository fields of a MercurySetupActivity from two Dagger
 * providers. It follows the same pattern as LockSettingsActivity_MembersInjector. The providers
 * are only stored until injectMembers, which calls get() on each one every time it runs. The
 * static inject methods each write one field.
 */
package com.bradalia.luna.ui.settings;

import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MercurySetupActivity_MembersInjector implements MembersInjector<MercurySetupActivity> {
  public final Provider<BrandedUrlCreator> brandedUrlCreatorProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public MercurySetupActivity_MembersInjector(Provider<BrandedUrlCreator> brandedUrlCreatorProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    this.brandedUrlCreatorProvider = brandedUrlCreatorProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<MercurySetupActivity> create(
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    return new MercurySetupActivity_MembersInjector(brandedUrlCreatorProvider, lockRepositoryProvider);
  }

  @Override
  public void injectMembers(MercurySetupActivity instance) {
    // The branded URL creator is fetched and written first; if its provider throws, lockRepository
    // is never set.
    injectBrandedUrlCreator(instance, brandedUrlCreatorProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectBrandedUrlCreator(MercurySetupActivity instance,
      BrandedUrlCreator brandedUrlCreator) {
    instance.brandedUrlCreator = brandedUrlCreator;
  }

  public static void injectLockRepository(MercurySetupActivity instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
