/*
 * Dagger factory whose binding method, named providesUpgradeAppRepository, supplies a
 * CheckBaseWarningDialogRepository. It has no dependencies and reuses one INSTANCE. Every get()
 * calls the module method afresh.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.ui.firstRun.dialogorder.repository.CheckBaseWarningDialogRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvidesUpgradeAppRepositoryFactory implements Factory<CheckBaseWarningDialogRepository> {
  public static final RepositoryModule_ProvidesUpgradeAppRepositoryFactory INSTANCE = new RepositoryModule_ProvidesUpgradeAppRepositoryFactory();

  public static RepositoryModule_ProvidesUpgradeAppRepositoryFactory create() {
    return INSTANCE;
  }

  public static CheckBaseWarningDialogRepository providesUpgradeAppRepository() {
    // A null repository from the module is rejected with a NullPointerException.
    return Preconditions.checkNotNull(RepositoryModule.providesUpgradeAppRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public CheckBaseWarningDialogRepository get() {
    return providesUpgradeAppRepository();
  }
}
