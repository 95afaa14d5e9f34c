/*
 * Sets the settings activity's two injected fields, a device capability DAO and a doorbell
 * repository, from providers given at construction. injectMembers asks each provider for a value
 * when it is called and assigns it straight to the activity's public field. The static inject
 * methods let a caller set one field on its own.
 */
package com.bradalia.luna.ui.settings.doorbell;

import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.repository.DoorbellRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DoorbellSettingsActivity_MembersInjector implements MembersInjector<DoorbellSettingsActivity> {
  public final Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider;

  public final Provider<DoorbellRepository> doorbellRepositoryProvider;

  public DoorbellSettingsActivity_MembersInjector(
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<DoorbellRepository> doorbellRepositoryProvider) {
    this.deviceCapabilityDaoProvider = deviceCapabilityDaoProvider;
    this.doorbellRepositoryProvider = doorbellRepositoryProvider;
  }

  public static MembersInjector<DoorbellSettingsActivity> create(
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<DoorbellRepository> doorbellRepositoryProvider) {
    return new DoorbellSettingsActivity_MembersInjector(deviceCapabilityDaoProvider, doorbellRepositoryProvider);
  }

  @Override
  public void injectMembers(DoorbellSettingsActivity instance) {
    // Providers are asked on every call, so whether the same instance comes back depends on the
    // provider.
    injectDeviceCapabilityDao(instance, deviceCapabilityDaoProvider.get());
    injectDoorbellRepository(instance, doorbellRepositoryProvider.get());
  }

  public static void injectDeviceCapabilityDao(DoorbellSettingsActivity instance,
      DeviceCapabilityDao deviceCapabilityDao) {
    instance.deviceCapabilityDao = deviceCapabilityDao;
  }

  public static void injectDoorbellRepository(DoorbellSettingsActivity instance,
      DoorbellRepository doorbellRepository) {
    instance.doorbellRepository = doorbellRepository;
  }
}
