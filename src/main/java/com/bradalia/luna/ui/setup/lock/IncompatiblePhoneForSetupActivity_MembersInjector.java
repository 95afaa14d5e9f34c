/*
 * Sets IncompatiblePhoneForSetupActivity.brandedUrlCreator from a Dagger Provider. injectMembers
 * asks the provider once per call and passes the result to a static setter that can also be called
 * by itself.
 */
package com.bradalia.luna.ui.setup.lock;

import com.bradalia.luna.dagger.BrandedUrlCreator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IncompatiblePhoneForSetupActivity_MembersInjector implements MembersInjector<IncompatiblePhoneForSetupActivity> {
  public final Provider<BrandedUrlCreator> brandedUrlCreatorProvider;

  public IncompatiblePhoneForSetupActivity_MembersInjector(
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider) {
    this.brandedUrlCreatorProvider = brandedUrlCreatorProvider;
  }

  public static MembersInjector<IncompatiblePhoneForSetupActivity> create(
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider) {
    return new IncompatiblePhoneForSetupActivity_MembersInjector(brandedUrlCreatorProvider);
  }

  /**
   * Must run before the support or compatibility button is clicked, because both handlers call
   * brandedUrlCreator.
   */
  @Override
  public void injectMembers(IncompatiblePhoneForSetupActivity instance) {
    injectBrandedUrlCreator(instance, brandedUrlCreatorProvider.get());
  }

  public static void injectBrandedUrlCreator(IncompatiblePhoneForSetupActivity instance,
      BrandedUrlCreator brandedUrlCreator) {
    instance.brandedUrlCreator = brandedUrlCreator;
  }
}
