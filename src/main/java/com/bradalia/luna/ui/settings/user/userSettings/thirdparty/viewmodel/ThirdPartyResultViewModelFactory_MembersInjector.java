/*
 * Injects the ThirdPartyRepository field of a ThirdPartyResultViewModelFactory for Dagger. create
 * wraps a provider, injectMembers takes one repository from it, and the static
 * injectThirdPartyRepository assigns that repository straight to the field, so the field must stay
 * visible to this package.
 */
package com.bradalia.luna.ui.settings.user.userSettings.thirdparty.viewmodel;

import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.repository.ThirdPartyRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ThirdPartyResultViewModelFactory_MembersInjector implements MembersInjector<ThirdPartyResultViewModelFactory> {
  public final Provider<ThirdPartyRepository> thirdPartyRepositoryProvider;

  public ThirdPartyResultViewModelFactory_MembersInjector(
      Provider<ThirdPartyRepository> thirdPartyRepositoryProvider) {
    this.thirdPartyRepositoryProvider = thirdPartyRepositoryProvider;
  }

  public static MembersInjector<ThirdPartyResultViewModelFactory> create(
      Provider<ThirdPartyRepository> thirdPartyRepositoryProvider) {
    return new ThirdPartyResultViewModelFactory_MembersInjector(thirdPartyRepositoryProvider);
  }

  @Override
  public void injectMembers(ThirdPartyResultViewModelFactory instance) {
    // Calls get on the provider once per injectMembers call, so each injected factory receives
    // whatever that binding returns at that moment, whether it is shared or new.
    injectThirdPartyRepository(instance, thirdPartyRepositoryProvider.get());
  }

  public static void injectThirdPartyRepository(ThirdPartyResultViewModelFactory instance,
      ThirdPartyRepository thirdPartyRepository) {
    instance.thirdPartyRepository = thirdPartyRepository;
  }
}
