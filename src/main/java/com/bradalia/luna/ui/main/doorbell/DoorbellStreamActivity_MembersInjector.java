/*
 * Fills the doorbell activity's stream service, DAO and repository fields from five providers. The
 * constructor, or create, keeps the providers. injectMembers then asks each one for a value and
 * assigns it through the static inject methods, which can also be called on their own. Fields are
 * written directly, so each must be visible from this package.
 */
package com.bradalia.luna.ui.main.doorbell;

import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.system.videostream.DoorbellStreamServices;

import dagger.MembersInjector;

import javax.inject.Provider;

// Members injection adapter, written in the form of Dagger's generated ones.
public final class DoorbellStreamActivity_MembersInjector implements MembersInjector<DoorbellStreamActivity> {
  /**
   * Providers are stored rather than values, so values are fetched only when injectMembers runs,
   * once per call.
   */
  private final Provider<DoorbellStreamServices> doorbellStreamServicesProvider;

  private final Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider;

  private final Provider<DoorbellRepository> doorbellRepositoryProvider;

  private final Provider<HouseRepository> houseRepositoryProvider;

  private final Provider<LockRepository> lockRepositoryProvider;

  /**
   * Stores the providers without calling them; nothing is fetched until injectMembers.
   */
  public DoorbellStreamActivity_MembersInjector(
      Provider<DoorbellStreamServices> doorbellStreamServicesProvider,
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<DoorbellRepository> doorbellRepositoryProvider,
      Provider<HouseRepository> houseRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    this.doorbellStreamServicesProvider = doorbellStreamServicesProvider;
    this.deviceCapabilityDaoProvider = deviceCapabilityDaoProvider;
    this.doorbellRepositoryProvider = doorbellRepositoryProvider;
    this.houseRepositoryProvider = houseRepositoryProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  /**
   * Static factory that forwards the five providers unchanged to the constructor.
   */
  public static MembersInjector<DoorbellStreamActivity> create(
      Provider<DoorbellStreamServices> doorbellStreamServicesProvider,
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<DoorbellRepository> doorbellRepositoryProvider,
      Provider<HouseRepository> houseRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    return new DoorbellStreamActivity_MembersInjector(doorbellStreamServicesProvider, deviceCapabilityDaoProvider, doorbellRepositoryProvider, houseRepositoryProvider, lockRepositoryProvider);
  }

  /**
   * Calls each provider once and assigns the results in the listed order; a provider that throws
   * leaves the later fields unset.
   */
  @Override
  public void injectMembers(DoorbellStreamActivity instance) {
    injectDoorbellStreamServices(instance, doorbellStreamServicesProvider.get());
    injectDeviceCapabilityDao(instance, deviceCapabilityDaoProvider.get());
    injectDoorbellRepository(instance, doorbellRepositoryProvider.get());
    injectHouseRepository(instance, houseRepositoryProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  /**
   * The value goes into the field named streamServices, not doorbellStreamServices.
   */
  public static void injectDoorbellStreamServices(DoorbellStreamActivity instance,
      DoorbellStreamServices doorbellStreamServices) {
    instance.streamServices = doorbellStreamServices;
  }

  /**
   * A plain field write with no null check, so a null value is stored as given.
   */
  public static void injectDeviceCapabilityDao(DoorbellStreamActivity instance,
      DeviceCapabilityDao deviceCapabilityDao) {
    instance.deviceCapabilityDao = deviceCapabilityDao;
  }

  public static void injectDoorbellRepository(DoorbellStreamActivity instance,
      DoorbellRepository doorbellRepository) {
    instance.doorbellRepository = doorbellRepository;
  }

  /**
   * Each static setter works without a provider, for callers that already hold the value.
   */
  public static void injectHouseRepository(DoorbellStreamActivity instance,
      HouseRepository houseRepository) {
    instance.houseRepository = houseRepository;
  }

  public static void injectLockRepository(DoorbellStreamActivity instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
