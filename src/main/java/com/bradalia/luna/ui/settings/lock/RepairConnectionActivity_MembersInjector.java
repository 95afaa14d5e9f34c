/*
 * Dagger members injector that fills the activity's three @Inject fields from providers.
 * injectMembers takes one value from each provider per call and stores brandedUrlCreator,
 * capabilityDao and then lockRepository. The static inject methods assign the package-private
 * fields directly, so they work without an instance of this class.
 */
package com.bradalia.luna.ui.settings.lock;

import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RepairConnectionActivity_MembersInjector implements MembersInjector<RepairConnectionActivity> {
  private final Provider<BrandedUrlCreator> brandedUrlCreatorProvider;

  private final Provider<DeviceCapabilityDao> capabilityDaoProvider;

  private final Provider<LockRepository> lockRepositoryProvider;

  public RepairConnectionActivity_MembersInjector(
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider,
      Provider<DeviceCapabilityDao> capabilityDaoProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    this.brandedUrlCreatorProvider = brandedUrlCreatorProvider;
    this.capabilityDaoProvider = capabilityDaoProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  /**
   * Factory equivalent to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<RepairConnectionActivity> create(
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider,
      Provider<DeviceCapabilityDao> capabilityDaoProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    return new RepairConnectionActivity_MembersInjector(
        brandedUrlCreatorProvider, capabilityDaoProvider, lockRepositoryProvider);
  }

  @Override
  public void injectMembers(RepairConnectionActivity instance) {
    // get() is called on every injection, so whether instances are shared depends on each
    // provider's scoping.
    injectBrandedUrlCreator(instance, brandedUrlCreatorProvider.get());
    injectCapabilityDao(instance, capabilityDaoProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectBrandedUrlCreator(
      RepairConnectionActivity instance, BrandedUrlCreator brandedUrlCreator) {
    instance.brandedUrlCreator = brandedUrlCreator;
  }

  public static void injectCapabilityDao(
      RepairConnectionActivity instance, DeviceCapabilityDao capabilityDao) {
    instance.capabilityDao = capabilityDao;
  }

  public static void injectLockRepository(
      RepairConnectionActivity instance, LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
