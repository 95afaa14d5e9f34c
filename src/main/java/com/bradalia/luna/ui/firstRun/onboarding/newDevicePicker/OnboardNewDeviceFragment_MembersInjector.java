/*
 * Fills the three injected fields of OnboardNewDeviceFragment: the device capability DAO, the
 * doorbell repository and the lock repository. One Provider is held for each field, and
 * injectMembers asks every provider for an instance at injection time and assigns it through a
 * static per-field setter. The static setters write the public fields directly, so any one of them
 * can also be called alone to set a single dependency. create is a static factory that matches the
 * constructor.
 */
package com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker;

import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.model.repository.LockRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OnboardNewDeviceFragment_MembersInjector implements MembersInjector<OnboardNewDeviceFragment> {
  public final Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider;

  public final Provider<DoorbellRepository> doorbellRepositoryProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public OnboardNewDeviceFragment_MembersInjector(
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<DoorbellRepository> doorbellRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    this.deviceCapabilityDaoProvider = deviceCapabilityDaoProvider;
    this.doorbellRepositoryProvider = doorbellRepositoryProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  public static MembersInjector<OnboardNewDeviceFragment> create(
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<DoorbellRepository> doorbellRepositoryProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    return new OnboardNewDeviceFragment_MembersInjector(deviceCapabilityDaoProvider, doorbellRepositoryProvider, lockRepositoryProvider);
  }

  @Override
  public void injectMembers(OnboardNewDeviceFragment instance) {
    // The providers are queried on every injectMembers call, so whether each fragment gets a
    // shared or a fresh instance depends on how each provider is bound.
    injectDeviceCapabilityDao(instance, deviceCapabilityDaoProvider.get());
    injectDoorbellRepository(instance, doorbellRepositoryProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectDeviceCapabilityDao(OnboardNewDeviceFragment instance,
      DeviceCapabilityDao deviceCapabilityDao) {
    instance.deviceCapabilityDao = deviceCapabilityDao;
  }

  public static void injectDoorbellRepository(OnboardNewDeviceFragment instance,
      DoorbellRepository doorbellRepository) {
    instance.doorbellRepository = doorbellRepository;
  }

  public static void injectLockRepository(OnboardNewDeviceFragment instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
