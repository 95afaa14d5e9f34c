/*
 * Assigns the three injected fields of NewSmartAlertActivity from dagger Providers. injectMembers
 * asks each provider for a value and hands it to a static setter that writes the activity's public
 * field; the setters can also be called one at a time.
 */
package com.bradalia.luna.ui.smartAlerts.activity;

import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.utils.AugustDateFormat;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewSmartAlertActivity_MembersInjector implements MembersInjector<NewSmartAlertActivity> {
  /**
   * injectMembers calls get() on every injection, so the provider's scoping decides whether
   * instances are shared.
   */
  public final Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider;

  public final Provider<AugustDateFormat> augustDateFormatProvider;

  public final Provider<LockRepository> lockRepositoryProvider;

  public NewSmartAlertActivity_MembersInjector(
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<AugustDateFormat> augustDateFormatProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    this.deviceCapabilityDaoProvider = deviceCapabilityDaoProvider;
    this.augustDateFormatProvider = augustDateFormatProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
  }

  /**
   * Static factory that passes the three providers in the same order as the constructor.
   */
  public static MembersInjector<NewSmartAlertActivity> create(
      Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider,
      Provider<AugustDateFormat> augustDateFormatProvider,
      Provider<LockRepository> lockRepositoryProvider) {
    return new NewSmartAlertActivity_MembersInjector(
        deviceCapabilityDaoProvider, augustDateFormatProvider, lockRepositoryProvider);
  }

  @Override
  public void injectMembers(NewSmartAlertActivity instance) {
    injectDeviceCapabilityDao(instance, deviceCapabilityDaoProvider.get());
    injectAugustDateFormat(instance, augustDateFormatProvider.get());
    injectLockRepository(instance, lockRepositoryProvider.get());
  }

  public static void injectDeviceCapabilityDao(
      NewSmartAlertActivity instance, DeviceCapabilityDao deviceCapabilityDao) {
    instance.deviceCapabilityDao = deviceCapabilityDao;
  }

  public static void injectAugustDateFormat(
      NewSmartAlertActivity instance, AugustDateFormat augustDateFormat) {
    instance.augustDateFormat = augustDateFormat;
  }

  public static void injectLockRepository(
      NewSmartAlertActivity instance, LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
