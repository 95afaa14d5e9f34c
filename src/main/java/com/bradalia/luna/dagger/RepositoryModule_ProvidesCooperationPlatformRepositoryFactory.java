/*
 * Adapts RepositoryModule.providesCooperationPlatformRepository() to Dagger's Factory interface.
 * get calls the module on every request and fails with NullPointerException on a null result. The
 * fieldless factory is shared through INSTANCE, which create returns.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.ui.main.cooperation.repository.CooperationPlatformRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvidesCooperationPlatformRepositoryFactory implements Factory<CooperationPlatformRepository> {
  public static final RepositoryModule_ProvidesCooperationPlatformRepositoryFactory INSTANCE = new RepositoryModule_ProvidesCooperationPlatformRepositoryFactory();

  @Override
  public CooperationPlatformRepository get() {
    return providesCooperationPlatformRepository();
  }

  public static RepositoryModule_ProvidesCooperationPlatformRepositoryFactory create() {
    return INSTANCE;
  }

  public static CooperationPlatformRepository providesCooperationPlatformRepository() {
    return Preconditions.checkNotNull(RepositoryModule.providesCooperationPlatformRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
