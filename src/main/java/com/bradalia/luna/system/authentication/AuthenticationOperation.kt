package com.bradalia.luna.system.authentication

import androidx.annotation.StringRes
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.ble2.LockAction
import com.bradalia.luna.R

/**
 * content is the string resource that Authenticator.authenticationIntent inserts into the prompt
 * text, for example the remote-operations text for RemoteOperation.
 */
@StabilityInferred(parameters = 0)
sealed class AuthenticationOperation(@StringRes val content: Int) {

  /**
   * For use when the operation is a remote operation
   */
  @StabilityInferred(parameters = 0)
  class RemoteOperation(val lockAction: LockAction) : AuthenticationOperation(R.string.authentication_remote_operations)

  /**
   * For use when the operation is viewing pins
   */
  @StabilityInferred(parameters = 0)
  class ViewPins : AuthenticationOperation(R.string.authentication_view_entry_codes)

  /**
   * For use when the operation is to change authentication settings
   */
  @StabilityInferred(parameters = 0)
  class ChangeAuthenticationSetting(val authenticationSetting: AuthenticationSetting) : AuthenticationOperation(R.string.authentication_change_authentication_settings) {
    enum class AuthenticationSetting {
      REMOTE_OPERATION,
      VIEW_PINS
    }
  }
}
