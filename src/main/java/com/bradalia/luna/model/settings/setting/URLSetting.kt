/*
 * Keeps a URL as the value of a setting. Both constructors pass 0 as the layout. The overridden
 * setter accepts a URL as it is and turns a String into a URL. Any other type, or a String that
 * cannot be parsed, raises IllegalArgumentException.
 */
package com.bradalia.luna.model.settings.setting

import androidx.compose.runtime.internal.StabilityInferred
import java.net.MalformedURLException
import java.net.URL

/**
 * A Setting to hold a URL String (or [URL])
 */
@StabilityInferred(parameters = 0)
class URLSetting : DeclaredLayoutResourceSetting {
    /**
     * The layout argument is 0, unlike StatusSetting, which supplies a layout constant.
     */
    constructor(key: String, isClickable: Boolean, isEnabled: Boolean, value: URL) : super(
        key,
        0,
        isClickable,
        isEnabled,
        value
    )

    constructor(key: String, value: URL) : this(key, true, true, value)

    override var value: Any
        get() = super.value
        set(v) {
            // Value will always be stored as a URL
            if (v is URL) {
                super.value = v
            } else if (v is String) {
                // For example, "example.com" has no protocol, so URL throws MalformedURLException.
                // That becomes IllegalArgumentException, and the stored value stays as it was.
                try {
                    super.value = URL(v)
                } catch (e: MalformedURLException) {
                    throw IllegalArgumentException("URL Settings must have a valid String URL representation")
                }
            } else {
                throw IllegalArgumentException("URL Settings must have a valid URL value")
            }
        }
}
