/*
 * Dagger factory that supplies a HouseRepo through RepositoryModule.providesSdkHouseRepo. A single
 * shared INSTANCE serves all callers, and every get() calls the module again.
 */
package com.bradalia.luna.dagger;

import com.tallevo.data.HouseRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvidesSdkHouseRepoFactory implements Factory<HouseRepo> {
  public static final RepositoryModule_ProvidesSdkHouseRepoFactory INSTANCE = new RepositoryModule_ProvidesSdkHouseRepoFactory();

  public static RepositoryModule_ProvidesSdkHouseRepoFactory create() {
    return INSTANCE;
  }

  public static HouseRepo providesSdkHouseRepo() {
    // The module result is null-checked, and null becomes a NullPointerException.
    return Preconditions.checkNotNull(RepositoryModule.providesSdkHouseRepo(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public HouseRepo get() {
    return providesSdkHouseRepo();
  }
}
