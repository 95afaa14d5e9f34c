/*
 * Dagger members injector for UserSignupViewModelFactory. It keeps a provider of
 * ThirdPartyRepository, and injectMembers takes a repository from that provider and assigns it to
 * the factory's repository field. create wraps a given provider in a new injector.
 * injectRepository performs just the assignment and can be called directly.
 */
package com.bradalia.luna.viewmodel;

import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.repository.ThirdPartyRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserSignupViewModelFactory_MembersInjector implements MembersInjector<UserSignupViewModelFactory> {
  public final Provider<ThirdPartyRepository> repositoryProvider;

  public UserSignupViewModelFactory_MembersInjector(Provider<ThirdPartyRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<UserSignupViewModelFactory> create(
      Provider<ThirdPartyRepository> repositoryProvider) {
    return new UserSignupViewModelFactory_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(UserSignupViewModelFactory instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(UserSignupViewModelFactory instance,
      ThirdPartyRepository repository) {
    instance.repository = repository;
  }
}
