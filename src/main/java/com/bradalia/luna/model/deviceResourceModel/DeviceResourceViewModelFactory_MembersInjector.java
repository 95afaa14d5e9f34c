/*
 * Fills the repository field of a DeviceResourceViewModelFactory through Dagger's MembersInjector
 * contract. create wraps a repository provider in a new injector. injectMembers pulls a repository
 * from that provider and hands it to the static injectDeviceResourceRepository, which assigns the
 * field directly.
 */
package com.bradalia.luna.model.deviceResourceModel;

import com.bradalia.luna.model.repository.DeviceResourceRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeviceResourceViewModelFactory_MembersInjector implements MembersInjector<DeviceResourceViewModelFactory> {
  private final Provider<DeviceResourceRepository> deviceResourceRepositoryProvider;

  public DeviceResourceViewModelFactory_MembersInjector(
      Provider<DeviceResourceRepository> deviceResourceRepositoryProvider) {
    this.deviceResourceRepositoryProvider = deviceResourceRepositoryProvider;
  }

  public static MembersInjector<DeviceResourceViewModelFactory> create(
      Provider<DeviceResourceRepository> deviceResourceRepositoryProvider) {
    return new DeviceResourceViewModelFactory_MembersInjector(deviceResourceRepositoryProvider);
  }

  @Override
  public void injectMembers(DeviceResourceViewModelFactory instance) {
    // get() is called once per injection, so whether several factories share one repository
    // depends on the provider's scope.
    injectDeviceResourceRepository(instance, deviceResourceRepositoryProvider.get());
  }

  public static void injectDeviceResourceRepository(DeviceResourceViewModelFactory instance,
      DeviceResourceRepository deviceResourceRepository) {
    // Plain field assignment, so the factory's field cannot be private for this line to compile.
    instance.deviceResourceRepository = deviceResourceRepository;
  }
}
