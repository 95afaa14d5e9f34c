package com.bradalia.luna.settings.base.resources.alertmanager

import com.bradalia.luna.settings.base.resources.alertmanager.alert.AlertBuilder
import com.bradalia.luna.settings.base.resources.alertmanager.dialog.DialogBuilder

/**
 * Creates the alerts and dialogs that a settings view model shows through its screen.
 * */
interface AlertManager {
    fun newAlert(): AlertBuilder
    fun newDialog(): DialogBuilder
}
