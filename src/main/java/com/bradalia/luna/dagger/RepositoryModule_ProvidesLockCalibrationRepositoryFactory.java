/*
 * Dagger factory that supplies a LockCalibrationRepository by calling the static
 * RepositoryModule.providesLockCalibrationRepository. It has no dependencies, so one shared
 * INSTANCE serves every caller. Each get() calls the module method again, and this class never
 * caches the result.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.ui.settings.calibration.LockCalibrationRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvidesLockCalibrationRepositoryFactory implements Factory<LockCalibrationRepository> {
  public static final RepositoryModule_ProvidesLockCalibrationRepositoryFactory INSTANCE = new RepositoryModule_ProvidesLockCalibrationRepositoryFactory();

  public static RepositoryModule_ProvidesLockCalibrationRepositoryFactory create() {
    return INSTANCE;
  }

  public static LockCalibrationRepository providesLockCalibrationRepository() {
    // If the module method returns null, a NullPointerException with this message is thrown here,
    // so injected fields never receive null.
    return Preconditions.checkNotNull(RepositoryModule.providesLockCalibrationRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LockCalibrationRepository get() {
    return providesLockCalibrationRepository();
  }
}
