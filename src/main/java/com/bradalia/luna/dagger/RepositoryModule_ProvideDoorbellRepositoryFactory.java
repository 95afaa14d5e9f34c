/*
 * Dependency-free Dagger factory for DoorbellRepository. Every get calls
 * RepositoryModule.provideDoorbellRepository(), and checkNotNull converts a null return into a
 * NullPointerException. create always returns the one static INSTANCE.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.model.repository.DoorbellRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvideDoorbellRepositoryFactory implements Factory<DoorbellRepository> {
  public static final RepositoryModule_ProvideDoorbellRepositoryFactory INSTANCE = new RepositoryModule_ProvideDoorbellRepositoryFactory();

  @Override
  public DoorbellRepository get() {
    return provideDoorbellRepository();
  }

  public static RepositoryModule_ProvideDoorbellRepositoryFactory create() {
    return INSTANCE;
  }

  public static DoorbellRepository provideDoorbellRepository() {
    return Preconditions.checkNotNull(RepositoryModule.provideDoorbellRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
