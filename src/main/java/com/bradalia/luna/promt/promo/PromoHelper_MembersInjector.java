/*
 * Injects the brandedUrlCreator field of any PromoHelper. injectMembers takes one value from the
 * provider and passes it to the static injectBrandedUrlCreator. That method writes the value
 * straight into the public field, and the subclass injector reuses it to do the same write.
 */
package com.bradalia.luna.promt.promo;

import com.bradalia.luna.dagger.BrandedUrlCreator;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PromoHelper_MembersInjector implements MembersInjector<PromoHelper> {
  public final Provider<BrandedUrlCreator> brandedUrlCreatorProvider;

  public PromoHelper_MembersInjector(Provider<BrandedUrlCreator> brandedUrlCreatorProvider) {
    this.brandedUrlCreatorProvider = brandedUrlCreatorProvider;
  }

  public static MembersInjector<PromoHelper> create(
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider) {
    return new PromoHelper_MembersInjector(brandedUrlCreatorProvider);
  }

  @Override
  public void injectMembers(PromoHelper instance) {
    injectBrandedUrlCreator(instance, brandedUrlCreatorProvider.get());
  }

  public static void injectBrandedUrlCreator(PromoHelper instance,
      BrandedUrlCreator brandedUrlCreator) {
    // Plain assignment with no check, possible because the field is public.
    instance.brandedUrlCreator = brandedUrlCreator;
  }
}
