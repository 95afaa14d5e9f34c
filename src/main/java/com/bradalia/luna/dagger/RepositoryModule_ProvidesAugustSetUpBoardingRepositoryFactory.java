/*
 * Stateless Dagger factory for AugustSetUpBoardingRepository. Each get calls
 * RepositoryModule.providesAugustSetUpBoardingRepository(), and Preconditions.checkNotNull throws
 * if that returns null. Because the factory carries no fields, create returns the single static
 * INSTANCE.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.ui.firstRun.onboarding.repository.AugustSetUpBoardingRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvidesAugustSetUpBoardingRepositoryFactory implements Factory<AugustSetUpBoardingRepository> {
  public static final RepositoryModule_ProvidesAugustSetUpBoardingRepositoryFactory INSTANCE = new RepositoryModule_ProvidesAugustSetUpBoardingRepositoryFactory();

  @Override
  public AugustSetUpBoardingRepository get() {
    return providesAugustSetUpBoardingRepository();
  }

  public static RepositoryModule_ProvidesAugustSetUpBoardingRepositoryFactory create() {
    return INSTANCE;
  }

  public static AugustSetUpBoardingRepository providesAugustSetUpBoardingRepository() {
    return Preconditions.checkNotNull(RepositoryModule.providesAugustSetUpBoardingRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
