/*
 * Dagger members injector that writes the activity's two @Inject fields, ujetHelper and
 * brandedUrlCreator, directly into an AbstractNavigationActivity instance.
 */
package com.bradalia.luna.ui.main;

import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.utils.UjetHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbstractNavigationActivity_MembersInjector implements MembersInjector<AbstractNavigationActivity> {
  public final Provider<UjetHelper> ujetHelperProvider;

  public final Provider<BrandedUrlCreator> brandedUrlCreatorProvider;

  public AbstractNavigationActivity_MembersInjector(Provider<UjetHelper> ujetHelperProvider,
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider) {
    this.ujetHelperProvider = ujetHelperProvider;
    this.brandedUrlCreatorProvider = brandedUrlCreatorProvider;
  }

  public static MembersInjector<AbstractNavigationActivity> create(
      Provider<UjetHelper> ujetHelperProvider, Provider<BrandedUrlCreator> brandedUrlCreatorProvider
  ) {
    return new AbstractNavigationActivity_MembersInjector(ujetHelperProvider, brandedUrlCreatorProvider);
  }

  @Override
  public void injectMembers(AbstractNavigationActivity instance) {
    // Each call asks both providers again, so whether instances are new or shared depends on how
    // the providers are bound.
    injectUjetHelper(instance, ujetHelperProvider.get());
    injectBrandedUrlCreator(instance, brandedUrlCreatorProvider.get());
  }

  /**
   * Static setters let other injectors assign a single field without building this class.
   */
  public static void injectUjetHelper(AbstractNavigationActivity instance, UjetHelper ujetHelper) {
    instance.ujetHelper = ujetHelper;
  }

  public static void injectBrandedUrlCreator(AbstractNavigationActivity instance,
      BrandedUrlCreator brandedUrlCreator) {
    instance.brandedUrlCreator = brandedUrlCreator;
  }
}
