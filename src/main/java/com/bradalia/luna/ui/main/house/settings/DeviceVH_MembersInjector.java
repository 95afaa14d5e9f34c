/*
 * Sets the deviceResourceRepository field of a DeviceVH. injectMembers asks the stored provider
 * for a repository on each call and hands it to the static injectDeviceResourceRepository. The
 * static method can also be used directly with a ready repository. Whether each call gets the same
 * repository is up to the provider.
 */
package com.bradalia.luna.ui.main.house.settings;

import com.bradalia.luna.model.repository.DeviceResourceRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeviceVH_MembersInjector implements MembersInjector<DeviceVH> {
  public final Provider<DeviceResourceRepository> deviceResourceRepositoryProvider;

  public DeviceVH_MembersInjector(Provider<DeviceResourceRepository> deviceResourceRepositoryProvider) {
    this.deviceResourceRepositoryProvider = deviceResourceRepositoryProvider;
  }

  public static MembersInjector<DeviceVH> create(Provider<DeviceResourceRepository> deviceResourceRepositoryProvider) {
    return new DeviceVH_MembersInjector(deviceResourceRepositoryProvider);
  }

  @Override
  public void injectMembers(DeviceVH instance) {
    injectDeviceResourceRepository(instance, deviceResourceRepositoryProvider.get());
  }

  public static void injectDeviceResourceRepository(DeviceVH instance,
      DeviceResourceRepository deviceResourceRepository) {
    instance.deviceResourceRepository = deviceResourceRepository;
  }
}
