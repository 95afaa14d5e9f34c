/*
 * Sets ChimeSetupActivity's three @Inject fields from Dagger providers. create builds an injector
 * that holds the providers. injectMembers asks each provider for a value and assigns it through
 * the static setters, which can also be called on their own. Each assignment is a plain field
 * write, so it must happen before the activity reads those fields; ChimeSetupActivity requests
 * injection at the start of onCreate.
 */
package com.bradalia.luna.ui.setup.doorbell;

import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.repository.DoorbellRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChimeSetupActivity_MembersInjector implements MembersInjector<ChimeSetupActivity> {
  public final Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider;

  public final Provider<BrandedUrlCreator> brandedUrlCreatorProvider;

  public final Provider<DoorbellRepository> doorbellRepositoryProvider;

  public ChimeSetupActivity_MembersInjector(
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider,
      Provider<DoorbellRepository> doorbellRepositoryProvider) {
    this.deviceCapabilityDaoProvider = deviceCapabilityDaoProvider;
    this.brandedUrlCreatorProvider = brandedUrlCreatorProvider;
    this.doorbellRepositoryProvider = doorbellRepositoryProvider;
  }

  public static MembersInjector<ChimeSetupActivity> create(
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider,
      Provider<DoorbellRepository> doorbellRepositoryProvider) {
    return new ChimeSetupActivity_MembersInjector(
        deviceCapabilityDaoProvider, brandedUrlCreatorProvider, doorbellRepositoryProvider);
  }

  /**
   * Calls get() on each provider for every injection, so whether instances are shared depends on
   * the provider's scope.
   */
  @Override
  public void injectMembers(ChimeSetupActivity instance) {
    injectDeviceCapabilityDao(instance, deviceCapabilityDaoProvider.get());
    injectBrandedUrlCreator(instance, brandedUrlCreatorProvider.get());
    injectDoorbellRepository(instance, doorbellRepositoryProvider.get());
  }

  public static void injectDeviceCapabilityDao(ChimeSetupActivity instance,
      DeviceCapabilityDao deviceCapabilityDao) {
    instance.deviceCapabilityDao = deviceCapabilityDao;
  }

  public static void injectBrandedUrlCreator(ChimeSetupActivity instance,
      BrandedUrlCreator brandedUrlCreator) {
    instance.brandedUrlCreator = brandedUrlCreator;
  }

  public static void injectDoorbellRepository(ChimeSetupActivity instance,
      DoorbellRepository doorbellRepository) {
    instance.doorbellRepository = doorbellRepository;
  }
}
