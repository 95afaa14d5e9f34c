/*
 * Dagger factory for the support helper. provideUjet is an instance method, so the factory holds
 * the module object and calls through it with the application from the provider.
 */
package com.bradalia.luna.dagger;

import android.app.Application;

import com.bradalia.luna.utils.UjetHelper;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the UjetHelper binding of {@link UjetModule}.
 */
public final class UjetModule_ProvideUjetFactory implements Factory<UjetHelper> {
  /**
   * Needed because the module method is not static; every get() goes through this same module
   * instance.
   */
  public final UjetModule module;

  public final Provider<Application> applicationProvider;

  public UjetModule_ProvideUjetFactory(UjetModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public UjetHelper get() {
    // Each call asks for the application and builds through the module again, since this class
    // keeps no result.
    return provideUjet(module, applicationProvider.get());
  }

  public static UjetModule_ProvideUjetFactory create(UjetModule module,
      Provider<Application> applicationProvider) {
    return new UjetModule_ProvideUjetFactory(module, applicationProvider);
  }

  public static UjetHelper provideUjet(UjetModule instance, Application application) {
    // A null from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideUjet(application), "Cannot return null from a non-@Nullable @Provides method");
  }
}
