/*
 * Holds a shared composable lambda that shows the progress dock with 48 dp of top padding and a
 * setup string resource. ProgressLambda's circular indicator is passed in as the dock's progress
 * content.
 */
package com.bradalia.luna.ui.setupv2.view

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.bradalia.luna.R

object ProgressDockLambda {
    val instance: @Composable () -> Unit = {
        EcosystemProgressDock(
                Modifier.padding(top = dimensionResource(id = R.dimen.dp_forty_eight)),
                R.string.setup_lock_v2_dialog_factory_rest_content,
                ProgressLambda.instance
        )
    }
}
