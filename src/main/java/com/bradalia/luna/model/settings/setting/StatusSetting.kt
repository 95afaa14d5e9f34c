/*
 * Builds a setting whose value is a pair of a status icon and a status text, bound to the fixed
 * layout LAYOUT. The icon may be a Drawable or an Int, and the text a CharSequence or an Int.
 * Every public constructor wraps its arguments and passes them to the private constructor, which
 * hands them to the parent class together with LAYOUT.
 */
package com.bradalia.luna.model.settings.setting

import android.graphics.drawable.Drawable
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.R

@StabilityInferred(parameters = 0)
class StatusSetting : DeclaredLayoutResourceSetting {
    /**
     * The pair is passed on unchecked, and the setting is made clickable and enabled.
     */
    constructor(
        key: String,
        value: Pair<*, *>,
    ) : this(key, true, true, value)

    /**
     * Supplying LAYOUT here means that no caller can bind a StatusSetting to another layout.
     */
    private constructor(
        key: String,
        isClickable: Boolean,
        isEnabled: Boolean,
        value: Pair<*, *>,
    ) : super(key, LAYOUT, isClickable, isEnabled, value)

    /**
     * The four overloads cover each mix of Drawable or Int icon with CharSequence or Int text, and
     * always put the icon first and the text second in the pair.
     */
    constructor(
        key: String,
        isClickable: Boolean,
        isEnabled: Boolean,
        statusIconResource: Drawable,
        statusTextResource: CharSequence,
    ) : this(key, isClickable, isEnabled, Pair(statusIconResource, statusTextResource))

    constructor(
        key: String,
        isClickable: Boolean,
        isEnabled: Boolean,
        statusIconResource: Drawable,
        statusTextResource: Int,
    ) : this(key, isClickable, isEnabled, Pair(statusIconResource, statusTextResource))

    constructor(
        key: String,
        isClickable: Boolean,
        isEnabled: Boolean,
        statusIconResource: Int,
        statusTextResource: CharSequence,
    ) : this(key, isClickable, isEnabled, Pair(statusIconResource, statusTextResource))

    constructor(
        key: String,
        isClickable: Boolean,
        isEnabled: Boolean,
        statusIconResource: Int,
        statusTextResource: Int,
    ) : this(key, isClickable, isEnabled, Pair(statusIconResource, statusTextResource))

    companion object {
        // @JvmField lets Java callers read LAYOUT as a plain static field rather than through a
        // getter.
        @JvmField
        val LAYOUT: Int = R.layout.view_setting_status
    }
}
