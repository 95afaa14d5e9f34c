/*
 * Dagger module that supplies one shared AugustAPIClientWrapper to its component.
 */
package com.bradalia.luna.dagger

import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.AugustUtils
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlin.jvm.JvmStatic

@Module
object APIClientModule {
    @JvmStatic
    @Provides
    @Singleton
    fun providesAugustAPIClientWrapper(): AugustAPIClientWrapper {
        // Wraps the API from AugustUtils; the @Singleton scope means this runs once per component.
        return AugustAPIClientWrapper(AugustUtils.getAugustAPI())
    }
}
