/*
 * Holds a URL setting built with layout id 0. Its setter stores a java.net.URL, either given
 * directly or parsed from a String, and throws IllegalArgumentException for any other type.
 */
package com.bradalia.luna.model.settings.setting

import java.net.MalformedURLException
import java.net.URL

class ImageURLSetting(
    key: String,
    clickable: Boolean,
    enabled: Boolean,
    value: URL
): DeclaredLayoutResourceSetting(
    key,
    0,
    clickable,
    enabled,
    value
) {
    constructor(key: String, value: URL): this(key, true, true, value)

    override var value: Any
        get() = super.value
        set(value) {
            when (value) {
                is URL -> super.value = value
                is String -> {
                    // A String that the URL constructor cannot parse surfaces as
                    // IllegalArgumentException rather than MalformedURLException. Callers
                    // therefore catch the same exception type for every rejected value.
                    try {
                        super.value = URL(value)
                    } catch (e: MalformedURLException) {
                        throw IllegalArgumentException("ImageURL Settings must have a valid String URL representation")
                    }
                }
                else -> {
                    throw IllegalArgumentException("ImageURL Settings must have a valid URL value")
                }
            }
        }
}
