/*
 * Dagger factory for LockPolicyRepository that delegates to
 * RepositoryModule.providesLockPolicyRepository. With nothing to inject, create() hands back the
 * single INSTANCE. Every get() calls the module method anew.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.model.repository.LockPolicyRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvidesLockPolicyRepositoryFactory implements Factory<LockPolicyRepository> {
  public static final RepositoryModule_ProvidesLockPolicyRepositoryFactory INSTANCE = new RepositoryModule_ProvidesLockPolicyRepositoryFactory();

  public static RepositoryModule_ProvidesLockPolicyRepositoryFactory create() {
    return INSTANCE;
  }

  public static LockPolicyRepository providesLockPolicyRepository() {
    // Rejects a null repository with a NullPointerException instead of passing it on to consumers.
    return Preconditions.checkNotNull(RepositoryModule.providesLockPolicyRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LockPolicyRepository get() {
    return providesLockPolicyRepository();
  }
}
