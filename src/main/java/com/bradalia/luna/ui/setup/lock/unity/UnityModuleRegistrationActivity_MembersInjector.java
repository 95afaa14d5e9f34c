/*
 * Fills the four repository and URL dependencies of a UnityModuleRegistrationActivity from Dagger
 * providers. create only stores the providers, and nothing is resolved until injectMembers runs.
 * injectMembers pulls one value from each provider and passes it to a static setter, which writes
 * the matching activity field directly. The static setters can also be called on their own to set
 * a single field.
 */
package com.bradalia.luna.ui.setup.lock.unity;

import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.model.repository.DeviceResourceRepository;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("RedundantModifier")
public final class UnityModuleRegistrationActivity_MembersInjector implements MembersInjector<UnityModuleRegistrationActivity> {
  /**
   * Held as providers rather than values, so each injectMembers call asks get() again; whether
   * that yields a new or a shared object depends on how the binding is scoped.
   */
  public final Provider<BrandedUrlCreator> brandedUrlCreatorProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public final Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider;

  public final Provider<DeviceResourceRepository> deviceResourceRepositoryProvider;

  public UnityModuleRegistrationActivity_MembersInjector(
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider,
      Provider<DeviceResourceRepository> deviceResourceRepositoryProvider) {
    this.brandedUrlCreatorProvider = brandedUrlCreatorProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.lockCapabilitiesRepositoryProvider = lockCapabilitiesRepositoryProvider;
    this.deviceResourceRepositoryProvider = deviceResourceRepositoryProvider;
  }

  public static MembersInjector<UnityModuleRegistrationActivity> create(
      Provider<BrandedUrlCreator> brandedUrlCreatorProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider,
      Provider<DeviceResourceRepository> deviceResourceRepositoryProvider) {
    // Only wraps the providers and queries none of them here, so a provider that fails does so
    // later, inside injectMembers.
    return new UnityModuleRegistrationActivity_MembersInjector(
        brandedUrlCreatorProvider,
        lockRepositoryProvider,
        lockCapabilitiesRepositoryProvider,
        deviceResourceRepositoryProvider);
  }

  @Override
  public void injectMembers(UnityModuleRegistrationActivity instance) {
    // Fields are set in this order; if one provider's get() throws, the fields after it stay unset
    // on the activity.
    injectBrandedUrlCreator(instance, brandedUrlCreatorProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
    injectLockCapabilitiesRepository(instance, lockCapabilitiesRepositoryProvider.get());
    injectResourceRepository(instance, deviceResourceRepositoryProvider.get());
  }

  public static void injectBrandedUrlCreator(UnityModuleRegistrationActivity instance,
      BrandedUrlCreator urlCreator) {
    // Assigns the field directly, so it must stay non-private in the activity; the value is stored
    // as given, with no null check.
    instance.urlCreator = urlCreator;
  }

  public static void injectLockRepository(UnityModuleRegistrationActivity instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }

  public static void injectLockCapabilitiesRepository(UnityModuleRegistrationActivity instance,
      LockCapabilitiesRepository capabilitiesRepository) {
    instance.capabilitiesRepository = capabilitiesRepository;
  }

  public static void injectResourceRepository(UnityModuleRegistrationActivity instance,
      DeviceResourceRepository deviceResourceRepository) {
    instance.deviceResourceRepository = deviceResourceRepository;
  }
}
