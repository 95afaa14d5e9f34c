/*
 * Lets an adapter ask its host to start an activity from an Intent.
 */
package com.bradalia.luna.ui.main.house

import android.content.Intent

interface SettingsTabInterface {
  fun startActivityFromAdapter(intent: Intent)
}
