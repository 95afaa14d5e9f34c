/*
 * Lists the stages of an OTA check and update, including the failure and unknown states.
 */
package com.bradalia.luna.ui.settings.otasetting.model

enum class OTAStep {
    OTA_CHECKING,
    OTA_NEW_UPDATE,
    OTA_NO_UPDATE,
    OTA_UPDATING,
    OTA_CHECK_FAILED,
    OTA_UPDATE_FAILED,
    OTA_UPDATE_SUCCESS,
    OTA_UNKNOWN
}
