/*
 * Declares five setup stages, from ERROR through COMPLETE, as enum constants.
 */
package com.bradalia.luna.ui.setupv2.model

enum class SetupLockV2UIStep {
    ERROR,
    ENABLE_BLUETOOTH_MODULE,
    SCANNING_LOCK,
    SETTING_UP_LOCK,
    COMPLETE
}
