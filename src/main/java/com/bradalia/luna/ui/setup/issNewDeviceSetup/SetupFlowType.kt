/*
 * Setup flows the new-device view model can select, with UNSUPPORTED_DEVICE used when no flow
 * fits.
 */
package com.bradalia.luna.ui.setup.issNewDeviceSetup

enum class SetupFlowType {
    LOCK_SETUP_FLOW, DOORBELL_D1_SETUP_FLOW, DOORBELL_D2_SETUP_FLOW, DOORBELL_D3_SETUP_FLOW, BRIDGE_SETUP_FLOW, CHIME_SETUP_FLOW, KEYPAD_SETUP_FLOW, SUPPORTED_LOCK_FLOW, YALE_LOCK_FLOW, EMTEK_LOCK_FLOW, UNSUPPORTED_DEVICE
}
