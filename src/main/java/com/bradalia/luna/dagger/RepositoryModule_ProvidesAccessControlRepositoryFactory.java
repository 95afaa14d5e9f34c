/*
 * Dagger factory for AccessControlRepository. It holds a provider of AugustAPIClientWrapper, and
 * on each get it resolves the wrapper and hands it to
 * RepositoryModule.providesAccessControlRepository. A null return is rejected by checkNotNull with
 * the fixed message.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.network.http.AugustAPIClientWrapper;
import com.bradalia.luna.ui.settings.accessManagement.repo.AccessControlRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesAccessControlRepositoryFactory implements Factory<AccessControlRepository> {
  public final Provider<AugustAPIClientWrapper> wrapperProvider;

  public RepositoryModule_ProvidesAccessControlRepositoryFactory(
      Provider<AugustAPIClientWrapper> wrapperProvider) {
    this.wrapperProvider = wrapperProvider;
  }

  @Override
  public AccessControlRepository get() {
    // The wrapper is fetched on every call rather than stored, so the provider's scope decides
    // whether repositories share one wrapper.
    return providesAccessControlRepository(wrapperProvider.get());
  }

  public static RepositoryModule_ProvidesAccessControlRepositoryFactory create(
      Provider<AugustAPIClientWrapper> wrapperProvider) {
    return new RepositoryModule_ProvidesAccessControlRepositoryFactory(wrapperProvider);
  }

  public static AccessControlRepository providesAccessControlRepository(
      AugustAPIClientWrapper wrapper) {
    return Preconditions.checkNotNull(RepositoryModule.providesAccessControlRepository(wrapper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
