/*
 * Dagger factory for DeviceResourceRepository with no inputs. Every get calls
 * RepositoryModule.providesDeviceResourcesRepository(), and checkNotNull converts a null return
 * into an exception. The class stores nothing, so create always hands back INSTANCE.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.model.repository.DeviceResourceRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvidesDeviceResourcesRepositoryFactory implements Factory<DeviceResourceRepository> {
  public static final RepositoryModule_ProvidesDeviceResourcesRepositoryFactory INSTANCE = new RepositoryModule_ProvidesDeviceResourcesRepositoryFactory();

  @Override
  public DeviceResourceRepository get() {
    return providesDeviceResourcesRepository();
  }

  public static RepositoryModule_ProvidesDeviceResourcesRepositoryFactory create() {
    return INSTANCE;
  }

  public static DeviceResourceRepository providesDeviceResourcesRepository() {
    return Preconditions.checkNotNull(RepositoryModule.providesDeviceResourcesRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
