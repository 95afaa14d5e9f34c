/*
 * Gives a UserSettingsActivity its BrandedUrlCreator by resolving one Provider in injectMembers
 * and writing the activity's field through the static injectBrandedUrlCreator. That static method
 * can also be called directly with an existing instance.
 */
package com.bradalia.luna.ui.settings.user.userSettings;

import com.bradalia.luna.dagger.BrandedUrlCreator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserSettingsActivity_MembersInjector implements MembersInjector<UserSettingsActivity> {
  public final Provider<BrandedUrlCreator> brandedUrlCreatorProvider;

  public UserSettingsActivity_MembersInjector(
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider) {
    this.brandedUrlCreatorProvider = brandedUrlCreatorProvider;
  }

  public static MembersInjector<UserSettingsActivity> create(
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider) {
    return new UserSettingsActivity_MembersInjector(brandedUrlCreatorProvider);
  }

  @Override
  public void injectMembers(UserSettingsActivity instance) {
    // A new get() runs on each injection, so injecting the same activity twice replaces the
    // earlier value.
    injectBrandedUrlCreator(instance, brandedUrlCreatorProvider.get());
  }

  public static void injectBrandedUrlCreator(UserSettingsActivity instance,
      BrandedUrlCreator brandedUrlCreator) {
    instance.brandedUrlCreator = brandedUrlCreator;
  }
}
