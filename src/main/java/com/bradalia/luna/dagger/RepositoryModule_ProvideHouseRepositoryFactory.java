/*
 * Adapts RepositoryModule.provideHouseRepository() to Dagger's Factory. The class holds no fields,
 * so the static INSTANCE is shared, and each get calls the module again and fails fast on null.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.model.repository.HouseRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvideHouseRepositoryFactory implements Factory<HouseRepository> {
  public static final RepositoryModule_ProvideHouseRepositoryFactory INSTANCE = new RepositoryModule_ProvideHouseRepositoryFactory();

  @Override
  public HouseRepository get() {
    return provideHouseRepository();
  }

  public static RepositoryModule_ProvideHouseRepositoryFactory create() {
    return INSTANCE;
  }

  public static HouseRepository provideHouseRepository() {
    return Preconditions.checkNotNull(RepositoryModule.provideHouseRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
