/*
 * Dependency-free Dagger factory for DataStoreRepository. get delegates to
 * RepositoryModule.providesDataStoreRepository() on each call and throws NullPointerException on a
 * null result. create returns the shared INSTANCE.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.system.datastore.DataStoreRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvidesDataStoreRepositoryFactory implements Factory<DataStoreRepository> {
  public static final RepositoryModule_ProvidesDataStoreRepositoryFactory INSTANCE = new RepositoryModule_ProvidesDataStoreRepositoryFactory();

  @Override
  public DataStoreRepository get() {
    return providesDataStoreRepository();
  }

  public static RepositoryModule_ProvidesDataStoreRepositoryFactory create() {
    return INSTANCE;
  }

  public static DataStoreRepository providesDataStoreRepository() {
    return Preconditions.checkNotNull(RepositoryModule.providesDataStoreRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
