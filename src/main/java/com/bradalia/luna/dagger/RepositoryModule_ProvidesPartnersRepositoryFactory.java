/*
 * Dagger factory for PartnersRepository, backed by the static
 * RepositoryModule.providesPartnersRepository. With no inputs, a single shared INSTANCE is reused.
 * get() does no caching of its own.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.ui.setup.PartnersRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvidesPartnersRepositoryFactory implements Factory<PartnersRepository> {
  public static final RepositoryModule_ProvidesPartnersRepositoryFactory INSTANCE = new RepositoryModule_ProvidesPartnersRepositoryFactory();

  public static RepositoryModule_ProvidesPartnersRepositoryFactory create() {
    return INSTANCE;
  }

  public static PartnersRepository providesPartnersRepository() {
    // A null from the module triggers a NullPointerException with this message.
    return Preconditions.checkNotNull(RepositoryModule.providesPartnersRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PartnersRepository get() {
    return providesPartnersRepository();
  }
}
