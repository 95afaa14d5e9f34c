package com.bradalia.luna.utils

import android.content.res.Resources
import android.view.View
import androidx.annotation.AnyRes

/**
 * Utilities for getting information about Android Resources.
 */
class AndroidResourcesUtil {
    companion object {
        /**
         * Returns the name of an Android Resource Id.
         * This method swallows the inevitable NotFoundException, returning null instead.
         *
         * @param resources The Android Resources object from where to retrieve the resource name.
         * @param id The Android Resource Id to lookup.
         * @return The name or null if the resource was not found.
         */
        @JvmStatic
        fun getResourceName(resources: Resources, @AnyRes id: Int): String? {
            // Stays null when the lookup throws NotFoundException.
            var resourceName: String? = null
            try {
                resourceName = resources.getResourceName(id)
            }
            catch (e: Resources.NotFoundException) {
            }
            return resourceName
        }

        /**
         * Checks whether a resource id is an android resource id.
         *
         * @param id The Android Resource Id to check.
         */
        @JvmStatic
        fun isValidResourceId(@AnyRes id: Int): Boolean {
            // Rejects NO_ID and ids whose package byte (top 8 bits) or type byte (next 8 bits) is
            // zero. For example, 0x7f0a0012 passes and 0x00000012 fails.
            return id != View.NO_ID && id and -0x1000000 != 0x00 && id and 0x00ff0000 != 0x00
        }
    }
}
