/*
 * Supplies a Dagger MembersInjector for Event that sets its augustDateFormat field from a
 * Provider. injectMembers calls the provider once per injection, and the static
 * injectAugustDateFormat assigns a given value to an instance directly.
 */
package com.bradalia.luna.model.utility;

import com.bradalia.luna.utils.AugustDateFormat;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Event_MembersInjector implements MembersInjector<Event> {
  private final Provider<AugustDateFormat> augustDateFormatProvider;

  public Event_MembersInjector(Provider<AugustDateFormat> augustDateFormatProvider) {
    this.augustDateFormatProvider = augustDateFormatProvider;
  }

  public static MembersInjector<Event> create(Provider<AugustDateFormat> augustDateFormatProvider) {
    return new Event_MembersInjector(augustDateFormatProvider);
  }

  @Override
  public void injectMembers(Event instance) {
    injectAugustDateFormat(instance, augustDateFormatProvider.get());
  }

  public static void injectAugustDateFormat(Event instance, AugustDateFormat augustDateFormat) {
    // Writes the field directly, so it must be reachable from this package.
    instance.augustDateFormat = augustDateFormat;
  }
}
