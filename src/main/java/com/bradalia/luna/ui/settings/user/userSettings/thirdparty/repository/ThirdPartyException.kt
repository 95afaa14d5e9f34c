/*
 * Typed failures for third-party linking: a conflict or an unmet precondition, each carrying the
 * server message.
 */
package com.bradalia.luna.ui.settings.user.userSettings.thirdparty.repository

sealed class ThirdPartyException(exception: String?) :
    Exception(exception) {
    class ConflictException(exception: String?) : ThirdPartyException(exception)
    class PreconditionException(exception: String?) : ThirdPartyException(exception)

}
