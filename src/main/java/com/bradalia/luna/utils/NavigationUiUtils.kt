@file:JvmName("NavigationUiUtils")

package com.bradalia.luna.utils

import android.app.Activity
import androidx.navigation.ui.AppBarConfiguration

/**
 * @param activity Activity on which to change back press behaviour
 * @return AppbarConfiguration
 */
fun handleBackPress(activity: Activity): AppBarConfiguration {
    // Used when navigate-up has no destination to go back to.
    return AppBarConfiguration.Builder().setFallbackOnNavigateUpListener(object : AppBarConfiguration.OnNavigateUpListener {
        override fun onNavigateUp(): Boolean {
            activity.finish()
            // True reports the up event as handled.
            return true
        }
    }).build()
}
