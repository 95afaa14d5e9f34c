/*
 * Dagger factory that forwards each get() to RepositoryModule.providesPolicyRepository. It has no
 * dependencies and reuses one INSTANCE.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.ui.setup.policy.PolicyRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvidesPolicyRepositoryFactory implements Factory<PolicyRepository> {
  public static final RepositoryModule_ProvidesPolicyRepositoryFactory INSTANCE = new RepositoryModule_ProvidesPolicyRepositoryFactory();

  public static RepositoryModule_ProvidesPolicyRepositoryFactory create() {
    return INSTANCE;
  }

  public static PolicyRepository providesPolicyRepository() {
    // Null results are rejected with a NullPointerException, so consumers never see null.
    return Preconditions.checkNotNull(RepositoryModule.providesPolicyRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PolicyRepository get() {
    return providesPolicyRepository();
  }
}
