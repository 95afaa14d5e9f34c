/*
 * Dagger factory for ActivityFeedRepository. get pulls an AugustAPIClientWrapper from
 * wrapperProvider and passes it to RepositoryModule.providesActivityFeedRepository, and
 * checkNotNull turns a null result into a NullPointerException.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.network.http.AugustAPIClientWrapper;
import com.bradalia.luna.ui.main.house.activityFeed.ActivityFeedRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesActivityFeedRepositoryFactory implements Factory<ActivityFeedRepository> {
  public final Provider<AugustAPIClientWrapper> wrapperProvider;

  public RepositoryModule_ProvidesActivityFeedRepositoryFactory(
      Provider<AugustAPIClientWrapper> wrapperProvider) {
    this.wrapperProvider = wrapperProvider;
  }

  @Override
  public ActivityFeedRepository get() {
    // Nothing is cached in this factory, so each get resolves the wrapper and calls the module
    // method again.
    return providesActivityFeedRepository(wrapperProvider.get());
  }

  public static RepositoryModule_ProvidesActivityFeedRepositoryFactory create(
      Provider<AugustAPIClientWrapper> wrapperProvider) {
    return new RepositoryModule_ProvidesActivityFeedRepositoryFactory(wrapperProvider);
  }

  public static ActivityFeedRepository providesActivityFeedRepository(
      AugustAPIClientWrapper wrapper) {
    return Preconditions.checkNotNull(RepositoryModule.providesActivityFeedRepository(wrapper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
