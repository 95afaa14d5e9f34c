/*
 * Dagger factory for BridgeRepository. It keeps a provider of AugustAPIClientWrapper, and on each
 * get it resolves the wrapper and passes it to RepositoryModule.provideBridgeRepository, rejecting
 * a null result through checkNotNull.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.model.repository.BridgeRepository;
import com.bradalia.luna.network.http.AugustAPIClientWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideBridgeRepositoryFactory implements Factory<BridgeRepository> {
  public final Provider<AugustAPIClientWrapper> wrapperProvider;

  public RepositoryModule_ProvideBridgeRepositoryFactory(
      Provider<AugustAPIClientWrapper> wrapperProvider) {
    this.wrapperProvider = wrapperProvider;
  }

  @Override
  public BridgeRepository get() {
    // The wrapper is resolved at get time, not in the constructor, so the provider's own scoping
    // decides whether a shared or a new wrapper is used.
    return provideBridgeRepository(wrapperProvider.get());
  }

  public static RepositoryModule_ProvideBridgeRepositoryFactory create(
      Provider<AugustAPIClientWrapper> wrapperProvider) {
    return new RepositoryModule_ProvideBridgeRepositoryFactory(wrapperProvider);
  }

  public static BridgeRepository provideBridgeRepository(AugustAPIClientWrapper wrapper) {
    return Preconditions.checkNotNull(RepositoryModule.provideBridgeRepository(wrapper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
