/*
 * Declares a file-private short name for the model package's WhichTime enum.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule

private typealias WhichTime = com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model.WhichTime
