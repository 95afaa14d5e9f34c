/*
 * Dagger factory for LockCapabilitiesRepository with no inputs. get calls
 * RepositoryModule.provideLockCapabilitiesRepository() each time and lets checkNotNull throw on a
 * null result. Because nothing is stored, create returns the shared INSTANCE rather than
 * allocating a factory.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvideLockCapabilitiesRepositoryFactory implements Factory<LockCapabilitiesRepository> {
  public static final RepositoryModule_ProvideLockCapabilitiesRepositoryFactory INSTANCE = new RepositoryModule_ProvideLockCapabilitiesRepositoryFactory();

  @Override
  public LockCapabilitiesRepository get() {
    return provideLockCapabilitiesRepository();
  }

  public static RepositoryModule_ProvideLockCapabilitiesRepositoryFactory create() {
    return INSTANCE;
  }

  public static LockCapabilitiesRepository provideLockCapabilitiesRepository() {
    return Preconditions.checkNotNull(RepositoryModule.provideLockCapabilitiesRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
