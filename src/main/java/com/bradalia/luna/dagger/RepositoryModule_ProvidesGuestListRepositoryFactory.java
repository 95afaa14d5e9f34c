/*
 * Dagger factory for GuestListRepository. It keeps a provider of AugustAPIClientWrapper, resolves
 * it on each get and passes the wrapper to RepositoryModule.providesGuestListRepository, throwing
 * NullPointerException if the module returns null.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.network.http.AugustAPIClientWrapper;
import com.bradalia.luna.ui.settings.accessManagement.guestlist.viewmodel.GuestListRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesGuestListRepositoryFactory implements Factory<GuestListRepository> {
  public final Provider<AugustAPIClientWrapper> wrapperProvider;

  public RepositoryModule_ProvidesGuestListRepositoryFactory(
      Provider<AugustAPIClientWrapper> wrapperProvider) {
    this.wrapperProvider = wrapperProvider;
  }

  @Override
  public GuestListRepository get() {
    // The provider is consulted on every call and no result is cached here, so each get may build
    // a new repository around whichever wrapper the provider supplies.
    return providesGuestListRepository(wrapperProvider.get());
  }

  public static RepositoryModule_ProvidesGuestListRepositoryFactory create(
      Provider<AugustAPIClientWrapper> wrapperProvider) {
    return new RepositoryModule_ProvidesGuestListRepositoryFactory(wrapperProvider);
  }

  public static GuestListRepository providesGuestListRepository(AugustAPIClientWrapper wrapper) {
    return Preconditions.checkNotNull(RepositoryModule.providesGuestListRepository(wrapper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
