package com.bradalia.luna.system.authentication

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.Luna
import com.bradalia.luna.R
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.policies.LockPolicyResponse
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.AugustUtils
import com.tallevo.Logger
import com.tallevo.LoggerFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * A helper class that can be initialized with a valid [Lock] and
 * evaluate whether the requested operations require user authentication
 */
@StabilityInferred(parameters = 0)
class Authenticator(
  val lock: Lock,
) {

  /**
   * Both values are read at construction, so Luna.getApp() must already return the application
   * when an Authenticator is created.
   */
  private val apiClientWrapper = AugustAPIClientWrapper(AugustUtils.getAugustAPI())
  private val context: Context = Luna.getApp().applicationContext

  /**
   * Provides an intent for authenticating the device using biometric or Android OS authentication.<br><br>
   *
   * Caller can expect the following:<br>
   *   [AuResult.Success] containing the [Intent] for authentication use in an upcoming [startActivityForResult] for
   *     result [AUTHENTICATION_REQUEST]<br>
   *   [AuResult.Failure] containing the [AuthenticationError.DeviceNotSecure] error if device does not have authentication
   *     configured<br>
   */
  fun authenticationIntent(operation: AuthenticationOperation): AuResult<Intent> {
    // createConfirmDeviceCredentialIntent returns null when no secure keyguard is set up. The
    // isKeyguardSecure check below guards that case.
    val keyguardMgr = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

    // Only continue if the device is set up securely
    return if (keyguardMgr.isKeyguardSecure) {
      AuResult.Success(
        keyguardMgr.createConfirmDeviceCredentialIntent(
          context.getString(R.string.authentication_title),
          context.getString(R.string.authentication_content, context.getString(operation.content))
        )
      )
    } else {
      logger.debug("User does not have Android device authentication")
      AuResult.Failure(AuthenticationError.DeviceNotSecure)
    }
  }

  /** Indicates whether or not the current device has the necessary authentication for the user. */
  fun hasAuthenticationConfigured(): AuResult<Boolean> {
    val keyguardMgr = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

    // Only continue if the device is set up securely
    return if (keyguardMgr.isKeyguardSecure) {
      // This never returns Success(false). An unsecured device gives Failure(DeviceNotSecure)
      // instead.
      AuResult.Success(true)
    } else {
      logger.debug("User does not have Android device authentication")
      AuResult.Failure(AuthenticationError.DeviceNotSecure)
    }
  }

  /**
   * Provides the status of authentication required for the supplied [AuthenticationOperation].<br><br>
   *
   * Caller can expect the following:<br>
   *   [AuResult.Success] with the [Boolean] content being `true` if authentication is required and
   *     `false` if authentication is not required.<br>
   *   [AuResult.Failure] with the [Exception] content being [AuthenticationError.NoInternetConnection]
   *     if there is no internet connection <br>
   *   [AuResult.Failure] with an [Exception] error if there is any other exception/failure while
   *     determining the current lock policy.
   */
  fun authenticationRequired(operation: AuthenticationOperation): AuResult<Boolean> {
    // The network is checked first so an offline device fails right away with NoInternetConnection
    // and never calls the policy API.
    return if (hasNetworkConnection()) {
      // This blocks the calling thread until the policy request finishes. The request itself runs
      // on Dispatchers.IO.
      runBlocking(Dispatchers.IO) {
        try {
          // Response object of Lock Policy API
          when (val response = apiClientWrapper.getLockPolicyResponseCoroutines(lock.id)) {
            is AuResult.Success -> {
              evaluatePolicy(operation, response.value)
            }
            is AuResult.Failure -> {
              logger.debug("get policy api error due to ${response.error.localizedMessage}")
              // API errors are wrapped in a new Exception, so callers see a plain Exception here
              // and never NoInternetConnection.
              AuResult.Failure(Exception(response.error))
            }
          }
        } catch (e: Exception) {
          logger.error("Error Fetching Lock Policy API due to ${e.localizedMessage}")
          AuResult.Failure(e)
        }
      }
    } else {
      logger.error("Internet connection necessary for authentication")
      AuResult.Failure(AuthenticationError.NoInternetConnection)
    }
  }

  /**
   * Success(true) means authentication is required. secureRemoteAccess decides this for remote
   * operations, and hideEntryCodes decides it for viewing pins.
   */
  private fun evaluatePolicy(
    operation: AuthenticationOperation,
    lockPolicyResponse: LockPolicyResponse
  ) = when (operation) {
    is AuthenticationOperation.RemoteOperation -> {
      if (lockPolicyResponse.secureRemoteAccess) {
        logger.debug("Authentication required for remote operation: ${operation.lockAction}")
        AuResult.Success(true)
      } else {
        logger.debug("Authentication not required for remote operation: ${operation.lockAction}")
        AuResult.Success(false)
      }
    }
    is AuthenticationOperation.ViewPins -> {
      if (lockPolicyResponse.hideEntryCodes) {
        logger.debug("Authentication is required to view pins")
        AuResult.Success(true)
      } else {
        logger.debug("Authentication not required to view pins")
        AuResult.Success(false)
      }
    }
    is AuthenticationOperation.ChangeAuthenticationSetting -> {
      AuResult.Failure(IllegalStateException("Operation not yet handled ($operation)"))
    }
  }

  /** Checks if device has a network connection */
  private fun hasNetworkConnection(): Boolean {
    val connectivityManager =
      context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetworkInfo = connectivityManager.activeNetworkInfo
    // No active network, or one that is not connected, counts as offline.
    return activeNetworkInfo != null && activeNetworkInfo.isConnected
  }

  companion object {
    private val logger = LoggerFactory.getLogger(Authenticator::class.java)

    /**
     * Pass this request code when starting the intent from authenticationIntent, and match it in
     * the activity result.
     */
    const val AUTHENTICATION_REQUEST = 2001
  }
}
