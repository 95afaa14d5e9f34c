package com.bradalia.luna.ui.widgets

import android.text.TextPaint
import android.text.style.URLSpan

class ColorURLSpan : URLSpan {
    // The color of the text
    private var color: Int

    // Represents whether or not the text should have a underline
    private var underline: Boolean

    /**
     * As an ARGB int, -1 is opaque white, and the text gets no underline.
     */
    constructor(url: String) : this(url, -1, false)

    constructor(url: String?, color: Int, isUnderline: Boolean) : super(url) {
        this.color = color
        this.underline = isUnderline
    }

    override fun updateDrawState(ds: TextPaint) {
        // Runs first so the color and underline set below replace the ones it applies.
        super.updateDrawState(ds)
        ds.color = color
        ds.isUnderlineText = underline
    }
}
