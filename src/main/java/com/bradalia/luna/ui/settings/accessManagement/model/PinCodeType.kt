/*
 * Tells an entry code apart from a distress code.
 */
package com.bradalia.luna.ui.settings.accessManagement.model

enum class PinCodeType {
    ENTRY_CODE,
    DISTRESS_CODE
}
