/*
 * Dagger factory for ThirdPartyRepository that delegates to
 * RepositoryModule.providesThirdPartyRepository. No inputs are needed, so one shared INSTANCE is
 * reused, and each get() invokes the module method again.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.repository.ThirdPartyRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvidesThirdPartyRepositoryFactory implements Factory<ThirdPartyRepository> {
  public static final RepositoryModule_ProvidesThirdPartyRepositoryFactory INSTANCE = new RepositoryModule_ProvidesThirdPartyRepositoryFactory();

  public static RepositoryModule_ProvidesThirdPartyRepositoryFactory create() {
    return INSTANCE;
  }

  public static ThirdPartyRepository providesThirdPartyRepository() {
    // Any null returned by the module raises a NullPointerException with this message.
    return Preconditions.checkNotNull(RepositoryModule.providesThirdPartyRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ThirdPartyRepository get() {
    return providesThirdPartyRepository();
  }
}
