/*
 * Sets the repository field of an AugustSetupBoardingViewModelFactory through Dagger's
 * MembersInjector contract. create wraps a provider, and injectMembers asks that provider for a
 * repository on each call and passes it to the static setter, which writes the factory's
 * augustSetUpBoardingRepository field directly.
 */
package com.bradalia.luna.ui.firstRun.onboarding.viewmodel;

import com.bradalia.luna.ui.firstRun.onboarding.repository.AugustSetUpBoardingRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AugustSetupBoardingViewModelFactory_MembersInjector
    implements MembersInjector<AugustSetupBoardingViewModelFactory> {
  public final Provider<AugustSetUpBoardingRepository> repositoryProvider;

  public AugustSetupBoardingViewModelFactory_MembersInjector(
      Provider<AugustSetUpBoardingRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<AugustSetupBoardingViewModelFactory> create(
      Provider<AugustSetUpBoardingRepository> repositoryProvider) {
    return new AugustSetupBoardingViewModelFactory_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(AugustSetupBoardingViewModelFactory instance) {
    // A fresh get() runs on every injection, so whether factories share one repository depends on
    // the provider's scope.
    injectAugustSetUpBoardingRepository(instance, repositoryProvider.get());
  }

  public static void injectAugustSetUpBoardingRepository(
      AugustSetupBoardingViewModelFactory instance,
      AugustSetUpBoardingRepository augustSetUpBoardingRepository) {
    instance.augustSetUpBoardingRepository = augustSetUpBoardingRepository;
  }
}
