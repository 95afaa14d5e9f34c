/*
 * Dagger members injector for Luna: injectMembers takes a UjetHelper from the provider and writes
 * it into Luna's package-visible ujetHelper field, which is why that field cannot be private.
 */
package com.bradalia.luna;

import com.bradalia.luna.utils.UjetHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Luna_MembersInjector implements MembersInjector<Luna> {
  private final Provider<UjetHelper> ujetHelperProvider;

  public Luna_MembersInjector(Provider<UjetHelper> ujetHelperProvider) {
    this.ujetHelperProvider = ujetHelperProvider;
  }

  public static MembersInjector<Luna> create(Provider<UjetHelper> ujetHelperProvider) {
    return new Luna_MembersInjector(ujetHelperProvider);
  }

  @Override
  public void injectMembers(Luna instance) {
    injectUJet(instance, ujetHelperProvider.get());
  }

  public static void injectUJet(Luna instance, UjetHelper ujetHelper) {
    instance.ujetHelper = ujetHelper;
  }
}
