/*
 * Dagger MembersInjector for LostPhoneViewModelFactory: it resolves the BrandedUrlCreator provider
 * during injectMembers and stores the result in the factory's brandedUrlCreator field.
 */
package com.bradalia.luna.viewmodel;

import com.bradalia.luna.dagger.BrandedUrlCreator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LostPhoneViewModelFactory_MembersInjector implements MembersInjector<LostPhoneViewModelFactory> {
  public final Provider<BrandedUrlCreator> brandedUrlCreatorProvider;

  public LostPhoneViewModelFactory_MembersInjector(Provider<BrandedUrlCreator> brandedUrlCreatorProvider) {
    this.brandedUrlCreatorProvider = brandedUrlCreatorProvider;
  }

  public static MembersInjector<LostPhoneViewModelFactory> create(Provider<BrandedUrlCreator> brandedUrlCreatorProvider) {
    return new LostPhoneViewModelFactory_MembersInjector(brandedUrlCreatorProvider);
  }

  @Override
  public void injectMembers(LostPhoneViewModelFactory instance) {
    injectBrandedUrlCreator(instance, brandedUrlCreatorProvider.get());
  }

  /**
   * Plain assignment, usable without a provider; no null check is made.
   */
  public static void injectBrandedUrlCreator(LostPhoneViewModelFactory instance,
      BrandedUrlCreator brandedUrlCreator) {
    instance.brandedUrlCreator = brandedUrlCreator;
  }
}
