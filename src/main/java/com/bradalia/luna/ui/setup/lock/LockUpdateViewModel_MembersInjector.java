/*
 * Sets the deviceResourceRepository field of a LockUpdateViewModel from a Dagger Provider.
 * injectMembers calls get() once per call and passes the value to a static setter that can also be
 * used directly.
 */
package com.bradalia.luna.ui.setup.lock;

import com.bradalia.luna.model.repository.DeviceResourceRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LockUpdateViewModel_MembersInjector implements MembersInjector<LockUpdateViewModel> {
  public final Provider<DeviceResourceRepository> deviceResourceRepositoryProvider;

  public LockUpdateViewModel_MembersInjector(
      Provider<DeviceResourceRepository> deviceResourceRepositoryProvider) {
    this.deviceResourceRepositoryProvider = deviceResourceRepositoryProvider;
  }

  public static MembersInjector<LockUpdateViewModel> create(
      Provider<DeviceResourceRepository> deviceResourceRepositoryProvider) {
    return new LockUpdateViewModel_MembersInjector(deviceResourceRepositoryProvider);
  }

  /**
   * Calling this on a model that was already injected replaces the field with whatever the
   * provider now returns.
   */
  @Override
  public void injectMembers(LockUpdateViewModel instance) {
    injectDeviceResourceRepository(instance, deviceResourceRepositoryProvider.get());
  }

  public static void injectDeviceResourceRepository(LockUpdateViewModel instance,
      DeviceResourceRepository deviceResourceRepository) {
    instance.deviceResourceRepository = deviceResourceRepository;
  }
}
