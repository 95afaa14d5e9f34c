/*
 * Dagger module that provides one LocalTaskManager and one RemoteTaskManager per component, each
 * built with its no-argument constructor.
 */
package com.bradalia.luna.dagger

import com.bradalia.luna.jobs.LocalTaskManager
import com.bradalia.luna.jobs.RemoteTaskManager
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlin.jvm.JvmStatic

@Module
object JobsModule {

    @JvmStatic
    @Provides
    @Singleton
    fun providesLocalTaskManager(): LocalTaskManager {
        return LocalTaskManager()
    }

    @JvmStatic
    @Provides
    @Singleton
    fun providesRemoteTaskManager(): RemoteTaskManager {
        return RemoteTaskManager()
    }
}
