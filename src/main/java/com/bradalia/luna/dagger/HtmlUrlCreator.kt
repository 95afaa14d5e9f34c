/*
 * Builds branded web-page URIs under the API root and turns them into VIEW intents.
 */
package com.bradalia.luna.dagger

import android.content.Intent
import android.net.Uri
import com.bradalia.luna.constants.Urls
import com.bradalia.luna.utils.LocaleUtils
import javax.inject.Singleton

@Singleton
open class HtmlUrlCreator(apiRoot: String, brand: String, aLocale: LocaleUtils.AugLocale) {
    private val htmlUri: Uri

    init {
        val locale = aLocale.toLocale()
        // Segments go brands/urls/brand/country/language, so each key's URI ends in
        // .../brand/country/language/key.
        val builder = Uri.parse(apiRoot).buildUpon()
            .appendPath("brands")
            .appendPath("urls")
            .appendPath(brand)
            .appendPath(locale.country)
            .appendPath(locale.language)
        htmlUri = builder.build()
    }

    fun getBrandedIntent(key: Urls): Intent {
        return Intent(Intent.ACTION_VIEW, getBrandedUri(key))
    }

    fun getBrandedUri(key: Urls): Uri {
        // Copies the fixed base URI and appends the key's segment, leaving the base unchanged for
        // later calls.
        val builder = htmlUri.buildUpon().appendPath(key.key)
        return builder.build()
    }

}
