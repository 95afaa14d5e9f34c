/*
 * Dagger factory that supplies a MessageBoxRepository from
 * RepositoryModule.providesMessageBoxRepository. It takes no dependencies, so create() returns the
 * shared INSTANCE. Every get() calls the module method again.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.ui.main.messagebox.repository.MessageBoxRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvidesMessageBoxRepositoryFactory implements Factory<MessageBoxRepository> {
  public static final RepositoryModule_ProvidesMessageBoxRepositoryFactory INSTANCE = new RepositoryModule_ProvidesMessageBoxRepositoryFactory();

  public static RepositoryModule_ProvidesMessageBoxRepositoryFactory create() {
    return INSTANCE;
  }

  public static MessageBoxRepository providesMessageBoxRepository() {
    // Turns a null repository into a NullPointerException rather than handing it to consumers.
    return Preconditions.checkNotNull(RepositoryModule.providesMessageBoxRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public MessageBoxRepository get() {
    return providesMessageBoxRepository();
  }
}
