package com.bradalia.luna.system.authentication

import androidx.compose.runtime.internal.StabilityInferred

/**
 * This extends Throwable so each case can be carried as the error of an AuResult.Failure. The
 * cases are singletons, so a plain is or == check identifies them.
 */
@StabilityInferred(parameters = 0)
sealed class AuthenticationError : Throwable() {

  /**
   * For use when the user exits/cancels out of the authentication screen
   */
  @StabilityInferred(parameters = 0)
  object Canceled : AuthenticationError()

  /**
   * For use when the user is required to have device authentication, but device authentication
   * is not set up on their device
   */
  @StabilityInferred(parameters = 0)
  object DeviceNotSecure : AuthenticationError()

  /**
   * For use when the user is required to have device authentication, but does not
   * have an internet connection presently
   */
  @StabilityInferred(parameters = 0)
  object NoInternetConnection : AuthenticationError()
}
