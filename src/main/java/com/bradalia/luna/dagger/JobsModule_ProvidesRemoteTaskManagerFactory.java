/*
 * Adapts the static JobsModule.providesRemoteTaskManager method to Dagger's Factory interface so
 * the graph can request a RemoteTaskManager. The factory holds no state, so the single shared
 * INSTANCE serves every caller, and each get calls the module method again.
 */
package com.bradalia.luna.dagger;

import com.bradalia.luna.jobs.RemoteTaskManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class JobsModule_ProvidesRemoteTaskManagerFactory implements Factory<RemoteTaskManager> {
  public static final JobsModule_ProvidesRemoteTaskManagerFactory INSTANCE = new JobsModule_ProvidesRemoteTaskManagerFactory();

  @Override
  public RemoteTaskManager get() {
    return providesRemoteTaskManager();
  }

  public static JobsModule_ProvidesRemoteTaskManagerFactory create() {
    return INSTANCE;
  }

  public static RemoteTaskManager providesRemoteTaskManager() {
    return Preconditions.checkNotNull(JobsModule.providesRemoteTaskManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
