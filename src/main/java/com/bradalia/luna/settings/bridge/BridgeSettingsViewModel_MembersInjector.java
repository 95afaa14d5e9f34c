/*
 * Supplies a BridgeSettingsViewModel with its BrandedUrlCreator: injectMembers asks the stored
 * provider for an instance on each call and writes it into mUrlCreator through the static helper,
 * which can also be called directly with a creator obtained elsewhere.
 */
package com.bradalia.luna.settings.bridge;

import com.bradalia.luna.dagger.BrandedUrlCreator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BridgeSettingsViewModel_MembersInjector implements MembersInjector<BridgeSettingsViewModel> {
  public final Provider<BrandedUrlCreator> urlCreatorProvider;

  public BridgeSettingsViewModel_MembersInjector(Provider<BrandedUrlCreator> urlCreatorProvider) {
    this.urlCreatorProvider = urlCreatorProvider;
  }

  public static MembersInjector<BridgeSettingsViewModel> create(
      Provider<BrandedUrlCreator> urlCreatorProvider) {
    return new BridgeSettingsViewModel_MembersInjector(urlCreatorProvider);
  }

  @Override
  public void injectMembers(BridgeSettingsViewModel instance) {
    injectMUrlCreator(instance, urlCreatorProvider.get());
  }

  public static void injectMUrlCreator(BridgeSettingsViewModel instance,
      BrandedUrlCreator mUrlCreator) {
    instance.mUrlCreator = mUrlCreator;
  }
}
