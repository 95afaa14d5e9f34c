/*
 * Dagger field injector for SeamlessController. It keeps five Providers, and injectMembers draws
 * one value from each and assigns it to the matching field of the controller. Each static inject
 * method performs one assignment and can be used alone; create only bundles the providers into a
 * new injector.
 */
package com.bradalia.luna.lockmanager;

import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;
import com.bradalia.luna.promt.UserPromptManager;
import com.bradalia.luna.utils.AugustDateFormat;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SeamlessController_MembersInjector implements MembersInjector<SeamlessController> {
  public final Provider<UserPromptManager> userPromptManagerProvider;

  /**
   * Supplies the controller's dateFormat field; the provider name and the field name differ, so
   * search for dateFormat when tracing where this value is used.
   */
  public final Provider<AugustDateFormat> augustDateFormatProvider;

  /**
   * Feeds the deviceCapabilityDao field, not a field called capabilityDao.
   */
  public final Provider<DeviceCapabilityDao> capabilityDaoProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public final Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider;

  public SeamlessController_MembersInjector(Provider<UserPromptManager> userPromptManagerProvider,
      Provider<AugustDateFormat> augustDateFormatProvider,
      Provider<DeviceCapabilityDao> capabilityDaoProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider) {
    this.userPromptManagerProvider = userPromptManagerProvider;
    this.augustDateFormatProvider = augustDateFormatProvider;
    this.capabilityDaoProvider = capabilityDaoProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.lockCapabilitiesRepositoryProvider = lockCapabilitiesRepositoryProvider;
  }

  public static MembersInjector<SeamlessController> create(
      Provider<UserPromptManager> userPromptManagerProvider,
      Provider<AugustDateFormat> augustDateFormatProvider,
      Provider<DeviceCapabilityDao> capabilityDaoProvider,
      Provider<LockRepository> lockRepositoryProvider,
      Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider) {
    // Arguments are passed by position, so their order must match the constructor's parameter
    // order.
    return new SeamlessController_MembersInjector(userPromptManagerProvider, augustDateFormatProvider, capabilityDaoProvider, lockRepositoryProvider, lockCapabilitiesRepositoryProvider);
  }

  /**
   * Assignments run in constructor-parameter order. get() is called on every injection, so
   * injecting two controllers queries each provider twice.
   */
  @Override
  public void injectMembers(SeamlessController instance) {
    injectUserPromptManager(instance, userPromptManagerProvider.get());
    injectAugustDateFormat(instance, augustDateFormatProvider.get());
    injectCapabilityDao(instance, capabilityDaoProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
    injectLockCapabilitiesRepository(instance, lockCapabilitiesRepositoryProvider.get());
  }

  public static void injectUserPromptManager(SeamlessController instance,
      UserPromptManager userPromptManager) {
    instance.userPromptManager = userPromptManager;
  }

  public static void injectAugustDateFormat(SeamlessController instance,
      AugustDateFormat augustDateFormat) {
    instance.dateFormat = augustDateFormat;
  }

  public static void injectCapabilityDao(SeamlessController instance,
      DeviceCapabilityDao capabilityDao) {
    // No null check is made: a null from the provider goes into the field unchanged.
    instance.deviceCapabilityDao = capabilityDao;
  }

  public static void injectLockRepository(SeamlessController instance,
      LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }

  public static void injectLockCapabilitiesRepository(SeamlessController instance,
      LockCapabilitiesRepository lockCapabilitiesRepository) {
    instance.lockCapabilitiesRepository = lockCapabilitiesRepository;
  }
}
