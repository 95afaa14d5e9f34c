package com.bradalia.luna.ui.settings.delegate

import com.bradalia.luna.settings.base.model.SettingModel

/**
 * Delegate for settings related view callbacks.
 */
interface SettingViewDelegate {

  /**
   * Triggered when a setting is selected within a detail view.
   * Should result in the setting being updated based on the selected value.
   */
  fun onSettingItemClicked(setting: SettingModel, itemPosition: Int)

  /**
   * Triggered when a change is made within a main view setting.
   */
  fun onUpdateTriggered(setting: SettingModel, itemPosition: Int)
}
