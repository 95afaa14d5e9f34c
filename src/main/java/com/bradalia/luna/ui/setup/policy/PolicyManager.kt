/*
 * Holds the Application and a process-wide showFlag, which defaults to 2 until getInstance loads
 * it from PolicyRepository.
 */
package com.bradalia.luna.ui.setup.policy

import android.app.Application
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
object PolicyManager {
    var app: Application? = null

    fun getInstance(app: Application) {
        this.app = app
        loadShowFlag()

    }

    var showFlag: Int = 2
    private fun loadShowFlag() {
        showFlag = PolicyRepository().getShowFlag()
    }
}
