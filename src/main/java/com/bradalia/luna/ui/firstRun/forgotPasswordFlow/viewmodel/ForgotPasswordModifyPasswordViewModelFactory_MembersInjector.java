/*
 * Fills the forgotPasswordRepository field of a ForgotPasswordModifyPasswordViewModelFactory after
 * the factory already exists, taking the value from a Provider held since construction. create
 * wraps a provider in a new injector, and injectMembers asks that provider for a repository on
 * each call and passes it to the static setter.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel;

import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.repository.ForgotPasswordRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForgotPasswordModifyPasswordViewModelFactory_MembersInjector implements MembersInjector<ForgotPasswordModifyPasswordViewModelFactory> {
  public final Provider<ForgotPasswordRepository> forgotPasswordRepositoryProvider;

  public ForgotPasswordModifyPasswordViewModelFactory_MembersInjector(
      Provider<ForgotPasswordRepository> forgotPasswordRepositoryProvider) {
    this.forgotPasswordRepositoryProvider = forgotPasswordRepositoryProvider;
  }

  public static MembersInjector<ForgotPasswordModifyPasswordViewModelFactory> create(
      Provider<ForgotPasswordRepository> forgotPasswordRepositoryProvider) {
    return new ForgotPasswordModifyPasswordViewModelFactory_MembersInjector(forgotPasswordRepositoryProvider);
  }

  @Override
  public void injectMembers(ForgotPasswordModifyPasswordViewModelFactory instance) {
    // A fresh get() happens on every injectMembers call, so whether instances share one repository
    // depends on the provider.
    injectForgotPasswordRepository(instance, forgotPasswordRepositoryProvider.get());
  }

  public static void injectForgotPasswordRepository(
      ForgotPasswordModifyPasswordViewModelFactory instance,
      ForgotPasswordRepository forgotPasswordRepository) {
    instance.forgotPasswordRepository = forgotPasswordRepository;
  }
}
