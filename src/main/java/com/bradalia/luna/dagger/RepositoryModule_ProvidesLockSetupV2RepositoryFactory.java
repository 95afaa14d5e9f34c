/*
 * Dagger factory for LockSetupV2Repository that forwards to
 * RepositoryModule.providesLockSetupV2Repository. Because it needs no inputs, one shared INSTANCE
 * is reused, and each get() invokes the module method afresh.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.ui.setupv2.repository.LockSetupV2Repository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvidesLockSetupV2RepositoryFactory implements Factory<LockSetupV2Repository> {
  public static final RepositoryModule_ProvidesLockSetupV2RepositoryFactory INSTANCE = new RepositoryModule_ProvidesLockSetupV2RepositoryFactory();

  public static RepositoryModule_ProvidesLockSetupV2RepositoryFactory create() {
    return INSTANCE;
  }

  public static LockSetupV2Repository providesLockSetupV2Repository() {
    // A null return from the module is rejected here with a NullPointerException.
    return Preconditions.checkNotNull(RepositoryModule.providesLockSetupV2Repository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LockSetupV2Repository get() {
    return providesLockSetupV2Repository();
  }
}
