/*
 * Sets the forgotPasswordRepository field of a ForgotPasswordVerifyPhoneViewModelFactory through
 * Dagger member injection. The provider is stored once, through the constructor or create, and
 * each injectMembers call takes a value from it and assigns it through the static helper. The
 * helper writes the field directly, so the field cannot become private.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel;

import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.repository.ForgotPasswordRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForgotPasswordVerifyPhoneViewModelFactory_MembersInjector implements MembersInjector<ForgotPasswordVerifyPhoneViewModelFactory> {
  public final Provider<ForgotPasswordRepository> forgotPasswordRepositoryProvider;

  public ForgotPasswordVerifyPhoneViewModelFactory_MembersInjector(
      Provider<ForgotPasswordRepository> forgotPasswordRepositoryProvider) {
    this.forgotPasswordRepositoryProvider = forgotPasswordRepositoryProvider;
  }

  public static MembersInjector<ForgotPasswordVerifyPhoneViewModelFactory> create(
      Provider<ForgotPasswordRepository> forgotPasswordRepositoryProvider) {
    return new ForgotPasswordVerifyPhoneViewModelFactory_MembersInjector(forgotPasswordRepositoryProvider);
  }

  /**
   * Calls the provider on every injection, so whether instances share a repository depends on the
   * provider's scope.
   */
  @Override
  public void injectMembers(ForgotPasswordVerifyPhoneViewModelFactory instance) {
    injectForgotPasswordRepository(instance, forgotPasswordRepositoryProvider.get());
  }

  public static void injectForgotPasswordRepository(
      ForgotPasswordVerifyPhoneViewModelFactory instance,
      ForgotPasswordRepository forgotPasswordRepository) {
    instance.forgotPasswordRepository = forgotPasswordRepository;
  }
}
