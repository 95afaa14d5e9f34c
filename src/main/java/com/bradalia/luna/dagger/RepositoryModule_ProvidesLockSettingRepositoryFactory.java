/*
 * Dagger factory that builds a LockSettingRepository from an API client wrapper. get() asks the
 * Provider for a wrapper on every call and passes it to
 * RepositoryModule.providesLockSettingRepository. A null result is turned into a
 * NullPointerException.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.network.http.AugustAPIClientWrapper;
import com.bradalia.luna.ui.settings.locksetting.LockSettingRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesLockSettingRepositoryFactory implements Factory<LockSettingRepository> {
  /**
   * Kept as a Provider, so a wrapper is only resolved when get() runs, not when the factory is
   * built.
   */
  public final Provider<AugustAPIClientWrapper> apiClientProvider;

  public RepositoryModule_ProvidesLockSettingRepositoryFactory(
      Provider<AugustAPIClientWrapper> apiClientProvider) {
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public LockSettingRepository get() {
    return providesLockSettingRepository(apiClientProvider.get());
  }

  public static RepositoryModule_ProvidesLockSettingRepositoryFactory create(
      Provider<AugustAPIClientWrapper> apiClientProvider) {
    return new RepositoryModule_ProvidesLockSettingRepositoryFactory(apiClientProvider);
  }

  /**
   * Static entry point for callers that already hold a wrapper and do not need the Provider.
   */
  public static LockSettingRepository providesLockSettingRepository(AugustAPIClientWrapper apiClient) {
    return Preconditions.checkNotNull(RepositoryModule.providesLockSettingRepository(apiClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
