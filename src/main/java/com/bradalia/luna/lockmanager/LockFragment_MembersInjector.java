/*
 * Dagger field injector for LockFragment. It holds one Provider per dependency, and injectMembers
 * pulls a value from each and writes it straight into the fragment's fields. Each static inject
 * method does a single field write and can be called on its own, while create only wraps the four
 * providers in a new injector.
 */
package com.bradalia.luna.lockmanager;

import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;
import com.bradalia.luna.promt.UserPromptManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LockFragment_MembersInjector implements MembersInjector<LockFragment> {
  /**
   * Providers are kept instead of values, so each injectMembers call asks them again; whether that
   * yields a new or a shared instance depends on each provider's binding.
   */
  public final Provider<UserPromptManager> userPromptManagerProvider;

  public final Provider<BrandedUrlCreator> brandedUrlCreatorProvider;

  public final Provider<HouseRepository> houseRepositoryProvider;

  public final Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider;

  public LockFragment_MembersInjector(Provider<UserPromptManager> userPromptManagerProvider,
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider,
      Provider<HouseRepository> houseRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider) {
    this.userPromptManagerProvider = userPromptManagerProvider;
    this.brandedUrlCreatorProvider = brandedUrlCreatorProvider;
    this.houseRepositoryProvider = houseRepositoryProvider;
    this.lockCapabilitiesRepositoryProvider = lockCapabilitiesRepositoryProvider;
  }

  public static MembersInjector<LockFragment> create(
      Provider<UserPromptManager> userPromptManagerProvider,
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider,
      Provider<HouseRepository> houseRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider) {
    return new LockFragment_MembersInjector(userPromptManagerProvider, brandedUrlCreatorProvider, houseRepositoryProvider, lockCapabilitiesRepositoryProvider);
  }

  /**
   * Fills the four fields in a fixed order: prompt manager, URL creator, house repository,
   * capabilities repository. If a provider throws, the fields after it stay unset.
   */
  @Override
  public void injectMembers(LockFragment instance) {
    injectUserPromptManager(instance, userPromptManagerProvider.get());
    injectBrandedUrlCreator(instance, brandedUrlCreatorProvider.get());
    injectHouseRepository(instance, houseRepositoryProvider.get());
    injectLockCapabilitiesRepository(instance, lockCapabilitiesRepositoryProvider.get());
  }

  /**
   * Assigns the field directly with no null check, so the field must be visible from this package
   * (not private).
   */
  public static void injectUserPromptManager(LockFragment instance,
      UserPromptManager userPromptManager) {
    instance.userPromptManager = userPromptManager;
  }

  public static void injectBrandedUrlCreator(LockFragment instance,
      BrandedUrlCreator brandedUrlCreator) {
    instance.brandedUrlCreator = brandedUrlCreator;
  }

  public static void injectHouseRepository(LockFragment instance,
      HouseRepository houseRepository) {
    instance.houseRepository = houseRepository;
  }

  public static void injectLockCapabilitiesRepository(LockFragment instance,
      LockCapabilitiesRepository lockCapabilitiesRepository) {
    instance.lockCapabilitiesRepository = lockCapabilitiesRepository;
  }
}
