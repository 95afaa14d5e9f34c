/*
 * Dagger member injector for WorksWithIntegrationFragment: injectMembers takes a BrandedUrlCreator
 * from the provider and writes it into the fragment's public field.
 */
package com.bradalia.luna.ui.setup.augustWorksWith;

import com.bradalia.luna.dagger.BrandedUrlCreator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WorksWithIntegrationFragment_MembersInjector implements MembersInjector<WorksWithIntegrationFragment> {
  public final Provider<BrandedUrlCreator> brandedUrlCreatorProvider;

  public WorksWithIntegrationFragment_MembersInjector(
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider) {
    this.brandedUrlCreatorProvider = brandedUrlCreatorProvider;
  }

  public static MembersInjector<WorksWithIntegrationFragment> create(
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider) {
    return new WorksWithIntegrationFragment_MembersInjector(brandedUrlCreatorProvider);
  }

  @Override
  public void injectMembers(WorksWithIntegrationFragment instance) {
    // The provider is queried on each call, so whether instances are shared depends on its
    // binding.
    injectBrandedUrlCreator(instance, brandedUrlCreatorProvider.get());
  }

  public static void injectBrandedUrlCreator(WorksWithIntegrationFragment instance,
      BrandedUrlCreator brandedUrlCreator) {
    // Plain field assignment; Dagger field injection needs a non-private field.
    instance.brandedUrlCreator = brandedUrlCreator;
  }
}
