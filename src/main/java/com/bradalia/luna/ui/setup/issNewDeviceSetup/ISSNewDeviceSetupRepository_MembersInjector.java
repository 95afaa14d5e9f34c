/*
 * Sets the capabilitiesRepository field of an ISSNewDeviceSetupRepository from a Dagger Provider.
 * The provider is asked once per injectMembers call, and the value is passed to a static setter
 * that can also be used on its own.
 */
package com.bradalia.luna.ui.setup.issNewDeviceSetup;

import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ISSNewDeviceSetupRepository_MembersInjector implements MembersInjector<ISSNewDeviceSetupRepository> {
  public final Provider<LockCapabilitiesRepository> capabilitiesRepositoryProvider;

  public ISSNewDeviceSetupRepository_MembersInjector(
      Provider<LockCapabilitiesRepository> capabilitiesRepositoryProvider) {
    this.capabilitiesRepositoryProvider = capabilitiesRepositoryProvider;
  }

  public static MembersInjector<ISSNewDeviceSetupRepository> create(
      Provider<LockCapabilitiesRepository> capabilitiesRepositoryProvider) {
    return new ISSNewDeviceSetupRepository_MembersInjector(capabilitiesRepositoryProvider);
  }

  /**
   * get() runs on every call, so two injected instances share one repository only if the provider
   * returns a shared object.
   */
  @Override
  public void injectMembers(ISSNewDeviceSetupRepository instance) {
    injectCapabilitiesRepository(instance, capabilitiesRepositoryProvider.get());
  }

  public static void injectCapabilitiesRepository(ISSNewDeviceSetupRepository instance,
      LockCapabilitiesRepository capabilitiesRepository) {
    instance.capabilitiesRepository = capabilitiesRepository;
  }
}
