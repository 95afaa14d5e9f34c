/*
 * Stateless Dagger factory that returns RepositoryModule.provideChimeRepository() on each get and
 * throws NullPointerException if that call returns null. Since it has no dependencies, create
 * returns the shared INSTANCE rather than a new factory.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.model.repository.ChimeRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvideChimeRepositoryFactory implements Factory<ChimeRepository> {
  public static final RepositoryModule_ProvideChimeRepositoryFactory INSTANCE = new RepositoryModule_ProvideChimeRepositoryFactory();

  @Override
  public ChimeRepository get() {
    return provideChimeRepository();
  }

  public static RepositoryModule_ProvideChimeRepositoryFactory create() {
    return INSTANCE;
  }

  public static ChimeRepository provideChimeRepository() {
    return Preconditions.checkNotNull(RepositoryModule.provideChimeRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
