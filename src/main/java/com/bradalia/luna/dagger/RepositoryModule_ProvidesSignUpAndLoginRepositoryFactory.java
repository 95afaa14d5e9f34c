/*
 * Dagger factory for SignUpAndLoginRepository that calls
 * RepositoryModule.providesSignUpAndLoginRepository on each get(). It has no dependencies, so
 * create() always returns the same INSTANCE.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.ui.firstRun.signUpFlow.repository.SignUpAndLoginRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvidesSignUpAndLoginRepositoryFactory implements Factory<SignUpAndLoginRepository> {
  public static final RepositoryModule_ProvidesSignUpAndLoginRepositoryFactory INSTANCE = new RepositoryModule_ProvidesSignUpAndLoginRepositoryFactory();

  public static RepositoryModule_ProvidesSignUpAndLoginRepositoryFactory create() {
    return INSTANCE;
  }

  public static SignUpAndLoginRepository providesSignUpAndLoginRepository() {
    // A null from the module is turned into a NullPointerException here instead of reaching the
    // sign-up and login code.
    return Preconditions.checkNotNull(RepositoryModule.providesSignUpAndLoginRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SignUpAndLoginRepository get() {
    return providesSignUpAndLoginRepository();
  }
}
