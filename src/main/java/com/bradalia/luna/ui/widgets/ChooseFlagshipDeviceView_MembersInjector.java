/*
 * Supplies ChooseFlagshipDeviceView with its DeviceCapabilityDao. injectMembers asks the provider
 * for a DAO on each call and writes it into the view's public field through the static helper.
 * create only wraps the provider, so nothing is fetched until injection.
 */
package com.bradalia.luna.ui.widgets;

import com.bradalia.luna.database.dao.DeviceCapabilityDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChooseFlagshipDeviceView_MembersInjector implements MembersInjector<ChooseFlagshipDeviceView> {
  public final Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider;

  public ChooseFlagshipDeviceView_MembersInjector(Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider) {
    this.deviceCapabilityDaoProvider = deviceCapabilityDaoProvider;
  }

  public static MembersInjector<ChooseFlagshipDeviceView> create(Provider<DeviceCapabilityDao> deviceCapabilityDaoProvider) {
    return new ChooseFlagshipDeviceView_MembersInjector(deviceCapabilityDaoProvider);}

  @Override
  public void injectMembers(ChooseFlagshipDeviceView instance) {
    // Each injection calls provider.get(), so whether views share one DAO depends on the
    // provider's scope.
    injectDeviceCapabilityDao(instance, deviceCapabilityDaoProvider.get());
  }

  public static void injectDeviceCapabilityDao(ChooseFlagshipDeviceView instance,
      DeviceCapabilityDao deviceCapabilityDao) {
    instance.deviceCapabilityDao = deviceCapabilityDao;}
}
