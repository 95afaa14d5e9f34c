/*
 * Supplies an AccessScheduleFragment with its AugustDateFormat by assigning straight to the
 * fragment's dateFormat field, so that field must stay non-private. injectMembers asks the held
 * provider for a value on each call. injectAugustDateFormat performs the same assignment with a
 * value the caller already has.
 */
package com.bradalia.luna.ui.settings;

import com.bradalia.luna.utils.AugustDateFormat;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccessScheduleFragment_MembersInjector implements MembersInjector<AccessScheduleFragment> {
  public final Provider<AugustDateFormat> augustDateFormatProvider;

  public AccessScheduleFragment_MembersInjector(Provider<AugustDateFormat> augustDateFormatProvider) {
    this.augustDateFormatProvider = augustDateFormatProvider;
  }

  public static MembersInjector<AccessScheduleFragment> create(
      Provider<AugustDateFormat> augustDateFormatProvider) {
    return new AccessScheduleFragment_MembersInjector(augustDateFormatProvider);
  }

  @Override
  public void injectMembers(AccessScheduleFragment instance) {
    injectAugustDateFormat(instance, augustDateFormatProvider.get());
  }

  public static void injectAugustDateFormat(AccessScheduleFragment instance,
      AugustDateFormat augustDateFormat) {
    instance.dateFormat = augustDateFormat;
  }
}
