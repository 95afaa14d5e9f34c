/*
 * Sets the forgotPasswordRepository field of a ForgotAndModifyPasswordViewModelFactory through
 * Dagger member injection. The provider is stored once, through the constructor or create, and
 * each injectMembers call takes a value from it and assigns it through the static helper. The
 * helper writes the field directly, so the field cannot become private.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel;

import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.repository.ForgotPasswordRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForgotAndModifyPasswordViewModelFactory_MembersInjector implements MembersInjector<ForgotAndModifyPasswordViewModelFactory> {
  public final Provider<ForgotPasswordRepository> forgotPasswordRepositoryProvider;

  public ForgotAndModifyPasswordViewModelFactory_MembersInjector(
      Provider<ForgotPasswordRepository> forgotPasswordRepositoryProvider) {
    this.forgotPasswordRepositoryProvider = forgotPasswordRepositoryProvider;
  }

  public static MembersInjector<ForgotAndModifyPasswordViewModelFactory> create(
      Provider<ForgotPasswordRepository> forgotPasswordRepositoryProvider) {
    return new ForgotAndModifyPasswordViewModelFactory_MembersInjector(forgotPasswordRepositoryProvider);
  }

  /**
   * Calls the provider on every injection, so whether instances share a repository depends on the
   * provider's scope.
   */
  @Override
  public void injectMembers(ForgotAndModifyPasswordViewModelFactory instance) {
    injectForgotPasswordRepository(instance, forgotPasswordRepositoryProvider.get());
  }

  public static void injectForgotPasswordRepository(
      ForgotAndModifyPasswordViewModelFactory instance,
      ForgotPasswordRepository forgotPasswordRepository) {
    instance.forgotPasswordRepository = forgotPasswordRepository;
  }
}
