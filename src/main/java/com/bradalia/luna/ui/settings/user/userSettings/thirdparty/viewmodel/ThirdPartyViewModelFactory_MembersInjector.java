/*
 * Injects the ThirdPartyRepository field of a ThirdPartyViewModelFactory for Dagger. injectMembers
 * takes one repository from the stored provider and passes it to the static
 * injectThirdPartyRepository, which assigns the field directly, so that field must stay visible to
 * this package.
 */
package com.bradalia.luna.ui.settings.user.userSettings.thirdparty.viewmodel;

import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.repository.ThirdPartyRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ThirdPartyViewModelFactory_MembersInjector implements MembersInjector<ThirdPartyViewModelFactory> {
  public final Provider<ThirdPartyRepository> thirdPartyRepositoryProvider;

  public ThirdPartyViewModelFactory_MembersInjector(
      Provider<ThirdPartyRepository> thirdPartyRepositoryProvider) {
    this.thirdPartyRepositoryProvider = thirdPartyRepositoryProvider;
  }

  public static MembersInjector<ThirdPartyViewModelFactory> create(
      Provider<ThirdPartyRepository> thirdPartyRepositoryProvider) {
    return new ThirdPartyViewModelFactory_MembersInjector(thirdPartyRepositoryProvider);
  }

  @Override
  public void injectMembers(ThirdPartyViewModelFactory instance) {
    // The provider is asked again on every call, so injecting two factories may hand them the same
    // repository or different ones, as the binding decides.
    injectThirdPartyRepository(instance, thirdPartyRepositoryProvider.get());
  }

  public static void injectThirdPartyRepository(ThirdPartyViewModelFactory instance,
      ThirdPartyRepository thirdPartyRepository) {
    instance.thirdPartyRepository = thirdPartyRepository;
  }
}
