/*
 * Looks up a required child view by id and throws an IllegalArgumentException naming the id's
 * resource when no such child exists.
 */
package com.bradalia.luna.orchestra.util.recycler.viewholder

import android.os.Build
import android.view.View
import androidx.annotation.IdRes

class ExtensionUtils {

    companion object {
        // View.requireViewById is only available from API 28; older versions fall back to findViewById.
        @JvmStatic
        fun <T: View> supportRequireViewById(view: T, @IdRes resId: Int): View =
            if (Build.VERSION_CODES.P <= Build.VERSION.SDK_INT) {
                view.requireViewById(resId)
            } else {
                // getResourceName throws Resources.NotFoundException for an unknown id, which is
                // why the extension declares that exception too.
                view.findViewById(resId) ?: throw IllegalArgumentException(
                    "The id(${view.context.resources.getResourceName(resId)}) " +
                            "does not reference a View inside this View"
                )
            }
    }

}
