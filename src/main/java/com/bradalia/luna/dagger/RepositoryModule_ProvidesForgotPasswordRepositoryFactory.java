/*
 * Stateless Dagger factory for ForgotPasswordRepository. get calls
 * RepositoryModule.providesForgotPasswordRepository() each time and lets
 * Preconditions.checkNotNull throw if it returns null. With nothing to configure, the single
 * static INSTANCE is returned by create.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.repository.ForgotPasswordRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvidesForgotPasswordRepositoryFactory implements Factory<ForgotPasswordRepository> {
  public static final RepositoryModule_ProvidesForgotPasswordRepositoryFactory INSTANCE = new RepositoryModule_ProvidesForgotPasswordRepositoryFactory();

  @Override
  public ForgotPasswordRepository get() {
    return providesForgotPasswordRepository();
  }

  public static RepositoryModule_ProvidesForgotPasswordRepositoryFactory create() {
    return INSTANCE;
  }

  public static ForgotPasswordRepository providesForgotPasswordRepository() {
    return Preconditions.checkNotNull(RepositoryModule.providesForgotPasswordRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
