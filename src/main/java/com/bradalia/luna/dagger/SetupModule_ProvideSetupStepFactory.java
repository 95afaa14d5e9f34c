/*
 * Dagger factory for SetupStep with a single shared INSTANCE. Each get() calls
 * SetupModule.setupStep, which constructs a new SetupStep. Sharing one step therefore depends on
 * the @Singleton scope applied by the component, not on this class.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.ui.setup.SetupStep;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SetupModule_ProvideSetupStepFactory implements Factory<SetupStep> {
  public static final SetupModule_ProvideSetupStepFactory INSTANCE = new SetupModule_ProvideSetupStepFactory();

  public static SetupModule_ProvideSetupStepFactory create() {
    return INSTANCE;
  }

  public static SetupStep provideSetupStep() {
    // SetupModule.setupStep never returns null, so this check does not fail in practice.
    return Preconditions.checkNotNull(SetupModule.setupStep(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SetupStep get() {
    return provideSetupStep();
  }
}
