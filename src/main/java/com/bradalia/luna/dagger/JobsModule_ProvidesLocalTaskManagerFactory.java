/*
 * Wraps JobsModule.providesLocalTaskManager in a Dagger Factory. get() calls the module method
 * each time and rejects a null result.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.jobs.LocalTaskManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class JobsModule_ProvidesLocalTaskManagerFactory implements Factory<LocalTaskManager> {
  /**
   * Holds no state, so a single shared instance serves every caller of create().
   */
  public static final JobsModule_ProvidesLocalTaskManagerFactory INSTANCE = new JobsModule_ProvidesLocalTaskManagerFactory();

  @Override
  public LocalTaskManager get() {
    return providesLocalTaskManager();
  }

  public static JobsModule_ProvidesLocalTaskManagerFactory create() {
    return INSTANCE;
  }

  public static LocalTaskManager providesLocalTaskManager() {
    return Preconditions.checkNotNull(JobsModule.providesLocalTaskManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
