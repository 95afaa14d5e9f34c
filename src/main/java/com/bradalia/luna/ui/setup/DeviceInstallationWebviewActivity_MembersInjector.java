/*
 * Injects the BrandedUrlCreator field of a DeviceInstallationWebviewActivity for Dagger. The
 * activity asks for this in onCreate through Injector. injectMembers takes one creator from the
 * provider and writes it directly into the public field that loadInstallGuide later reads.
 */
package com.bradalia.luna.ui.setup;

import com.bradalia.luna.dagger.BrandedUrlCreator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeviceInstallationWebviewActivity_MembersInjector implements MembersInjector<DeviceInstallationWebviewActivity> {
  public final Provider<BrandedUrlCreator> brandedUrlCreatorProvider;

  public DeviceInstallationWebviewActivity_MembersInjector(
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider) {
    this.brandedUrlCreatorProvider = brandedUrlCreatorProvider;
  }

  public static MembersInjector<DeviceInstallationWebviewActivity> create(
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider) {
    return new DeviceInstallationWebviewActivity_MembersInjector(brandedUrlCreatorProvider);
  }

  @Override
  public void injectMembers(DeviceInstallationWebviewActivity instance) {
    // Asks the provider each time, so every injected activity gets whatever the binding supplies
    // at that moment.
    injectBrandedUrlCreator(instance, brandedUrlCreatorProvider.get());
  }

  public static void injectBrandedUrlCreator(DeviceInstallationWebviewActivity instance,
      BrandedUrlCreator brandedUrlCreator) {
    instance.brandedUrlCreator = brandedUrlCreator;
  }
}
