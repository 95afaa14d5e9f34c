/*
 * Injects the BrandedUrlCreator field of a RemoveAccountViewModelFactory for Dagger. injectMembers
 * takes one creator from the stored provider and hands it to the static injectBrandedUrlCreator,
 * which writes the field directly, so that field must stay visible to this package.
 */
package com.bradalia.luna.ui.settings.user.userSettings.viewmodel;

import com.bradalia.luna.dagger.BrandedUrlCreator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RemoveAccountViewModelFactory_MembersInjector implements MembersInjector<RemoveAccountViewModelFactory> {
  public final Provider<BrandedUrlCreator> brandedUrlCreatorProvider;

  public RemoveAccountViewModelFactory_MembersInjector(
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider) {
    this.brandedUrlCreatorProvider = brandedUrlCreatorProvider;
  }

  public static MembersInjector<RemoveAccountViewModelFactory> create(
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider) {
    return new RemoveAccountViewModelFactory_MembersInjector(brandedUrlCreatorProvider);
  }

  @Override
  public void injectMembers(RemoveAccountViewModelFactory instance) {
    // Obtains a fresh value from the provider each time a factory is injected.
    injectBrandedUrlCreator(instance, brandedUrlCreatorProvider.get());
  }

  public static void injectBrandedUrlCreator(RemoveAccountViewModelFactory instance,
      BrandedUrlCreator brandedUrlCreator) {
    instance.brandedUrlCreator = brandedUrlCreator;
  }
}
