/*
 * Injects the members of PromoHelperImpl. It holds a provider for BrandedUrlCreator, and on each
 * injection it takes one instance from the provider and hands it to
 * PromoHelper_MembersInjector.injectBrandedUrlCreator, because the only injected field is declared
 * in the superclass.
 */
package com.bradalia.luna.promt.promo;

import com.bradalia.luna.dagger.BrandedUrlCreator;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PromoHelperImpl_MembersInjector implements MembersInjector<PromoHelperImpl> {
  public final Provider<BrandedUrlCreator> brandedUrlCreatorProvider;

  public PromoHelperImpl_MembersInjector(Provider<BrandedUrlCreator> brandedUrlCreatorProvider) {
    this.brandedUrlCreatorProvider = brandedUrlCreatorProvider;
  }

  public static MembersInjector<PromoHelperImpl> create(
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider) {
    return new PromoHelperImpl_MembersInjector(brandedUrlCreatorProvider);
  }

  @Override
  public void injectMembers(PromoHelperImpl instance) {
    // get() is called once per injection; whether it returns a shared instance depends on the
    // provider's scope.
    PromoHelper_MembersInjector.injectBrandedUrlCreator(instance, brandedUrlCreatorProvider.get());
  }
}
