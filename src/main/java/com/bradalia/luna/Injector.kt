package com.bradalia.luna

import com.bradalia.luna.dagger.BackgroundComponent
import com.bradalia.luna.dagger.BrandedUrlCreator
import com.bradalia.luna.dagger.DaggerBackgroundComponent
import com.bradalia.luna.dagger.DaggerForegroundComponent
import com.bradalia.luna.dagger.ForegroundComponent
import com.bradalia.luna.dagger.HtmlUrlCreator
import com.bradalia.luna.network.http.AugustAPIRestAdapter
import com.bradalia.luna.utils.LocaleUtils

/**
 * Holds the app's two Dagger components: the background one, built at the base init level, and the
 * foreground one, built on it at the full UI level.
 */
object Injector {

    private const val BRAND = "partnerbrand"

    private lateinit var backgroundComponent: BackgroundComponent

    /** Kotlin callers read it as a property, Java and Kotlin ones also call [getBackground]. */
    val background: BackgroundComponent
        @JvmName("background") get() = backgroundComponent

    @JvmStatic
    fun getBackground(): BackgroundComponent = backgroundComponent

    private lateinit var foreground: ForegroundComponent

    @JvmStatic
    fun initBackground(): BackgroundComponent {
        backgroundComponent = DaggerBackgroundComponent.builder().application(Luna.getApp()).build()
        return backgroundComponent
    }

    @JvmStatic
    fun initForeground(): ForegroundComponent {
        val htmlRoot = AugustAPIRestAdapter.getApiHtmlRoot()
        val locale = LocaleUtils.AugLocale(LocaleUtils.currentLocale())
        foreground = DaggerForegroundComponent.builder()
            .brandedUrl(BrandedUrlCreator(htmlRoot, BRAND, locale))
            .htmlUrl(HtmlUrlCreator(htmlRoot, BRAND, locale))
            .background(backgroundComponent)
            .build()
        return foreground
    }

    @JvmStatic
    fun get(): ForegroundComponent = foreground
}
