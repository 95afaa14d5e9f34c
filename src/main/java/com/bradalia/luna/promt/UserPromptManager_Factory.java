/*
 * Builds UserPromptManager for the dependency graph. The DAO goes into the constructor, and then
 * the two repositories are set through the members injector's static setters, matching the class's
 * mix of constructor and field injection. Each get call asks every provider for a value afresh;
 * any reuse is up to the providers.
 */
package com.bradalia.luna.promt;

import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserPromptManager_Factory implements Factory<UserPromptManager> {
  public final Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public final Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider;

  public UserPromptManager_Factory(Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider) {
    this.deviceCapabilityDaoProvider = deviceCapabilityDaoProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.lockCapabilitiesRepositoryProvider = lockCapabilitiesRepositoryProvider;
  }

  @Override
  public UserPromptManager get() {
	// Construction comes first, and the repository fields are set on the finished instance. Until
	// both setters have run, the capability fallbacks in UserPromptManager would hit null
	// repositories.
	UserPromptManager instance = newInstance(deviceCapabilityDaoProvider.get());
	UserPromptManager_MembersInjector.injectLockRepository(instance, lockRepositoryProvider.get());
	UserPromptManager_MembersInjector.injectLockCapabilitiesRepository(instance, lockCapabilitiesRepositoryProvider.get());
	return instance;
  }

  public static UserPromptManager_Factory create(Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider) {
    return new UserPromptManager_Factory(deviceCapabilityDaoProvider, lockRepositoryProvider, lockCapabilitiesRepositoryProvider);
  }

  /**
   * Calls only the constructor; callers using this directly must inject the two repositories
   * themselves.
   */
  public static UserPromptManager newInstance(DeviceCapabilityDao deviceCapabilityDao) {
    return new UserPromptManager(deviceCapabilityDao);
  }
}
