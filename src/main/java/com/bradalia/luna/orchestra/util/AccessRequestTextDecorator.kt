/*
 * Contract for turning a piece of access-request text into styled text, possibly null, based on
 * that request.
 */
package com.bradalia.luna.orchestra.util

import android.content.Context
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest

interface AccessRequestTextDecorator {

    fun decorate(
        context: Context,
        text: CharSequence?,
        accessRequest: AccessRequest
    ): CharSequence?
}
