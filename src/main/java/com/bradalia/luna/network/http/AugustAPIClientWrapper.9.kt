package com.bradalia.luna.network.http

import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.CredentialInput
import com.bradalia.luna.model.credential.schedule.CredentialScheduleInput
import com.bradalia.luna.model.credential.schedule.ScheduleCredential
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.messagebox.PutMessagesRequestBody
import com.bradalia.luna.ui.main.messagebox.model.ReadMessageEnum
import com.bradalia.luna.utils.AuResult
import com.tallevo.Logger
import com.tallevo.network.ApiEmptyResponse
import com.tallevo.network.ApiErrorResponse
import com.tallevo.network.ApiResponse
import com.tallevo.network.ApiSuccessResponse
import com.tallevo.util.orDefault
import java.io.IOException
import java.util.concurrent.CancellationException
import retrofit2.HttpException

/**
 * Turns AugustAPI suspend calls into AuResult values, or into exceptions for the Orchestra opt-in
 * calls.
 */
class AugustAPIClientWrapper {
  companion object {
    private lateinit var logger: Logger
  }

  /**
   * Must be assigned before any method runs; otherwise lateinit access throws.
   */
  lateinit var api: AugustAPI

  @Suppress("BlockingMethodInNonBlockingContext")
  @Throws(HttpException::class, IOException::class)
  suspend fun optInToOrchestra(userId: String) {
    val requestResponse = api.optInToOrchestraSuspended(
      userId
    )
    // Any non-2xx status becomes an HttpException for the caller.
    if (!requestResponse.isSuccessful) {
      throw HttpException(requestResponse)
    }
  }

  @Throws(HttpException::class, IOException::class)
  suspend fun optOutOfOrchestra(userId: String) {
    // The response is not inspected, so only exceptions thrown by the call itself reach the
    // caller, whatever the status.
    api.optOutOfOrchestraSuspended(
      userId
    )
  }

  suspend fun putCredentialForUser(credentialInput: CredentialInput): AuResult<Map<EntryCodeState, List<Credential>>> {
    val fieldMap = HashMap<String, String>(10)
    fieldMap["type"] = credentialInput.type.name.lowercase()
    fieldMap["slot"]= credentialInput.slot.toString()
    fieldMap["action"] = credentialInput.action
    fieldMap["state"] = credentialInput.state
    // Optional fields are added only when non-null, so absent values never reach the request as
    // "null".
    credentialInput.hasRFID2FACode?.let {
      fieldMap["hasRFID2FACode"] = it.toString()
    }
    credentialInput.pin?.let {
      fieldMap["pin"] = it
    }
    // Sent only when true; false is left out of the request rather than sent as "false".
    if (credentialInput.hideActivityLog) {
      fieldMap["hideActivityLog"] = credentialInput.hideActivityLog.toString()
    }

    try {
      val response = api.putCredentialSlotCoroutine(credentialInput.lockId, credentialInput.otherUserID, fieldMap)
      // Unchecked cast; body() is null when the status is not 2xx, so the nullable type is
      // required.
      val body = response.body() as Map<EntryCodeState, List<Credential>>?
      return if (response.isSuccessful)  {
        if (body != null) {
          AuResult.Success(body)
        } else {
          // A 2xx reply with no body still counts as success and yields an empty map rather than a
          // Failure.
          AuResult.Success(emptyMap())
        }
      } else {
        AuResult.Failure(Error("put credential for user error "))
      }

    } catch (e: Exception) {
      logger.error("exception", e)
      return AuResult.Failure(Error("call create unverified user api error "))
    }
  }

  suspend fun putCredentialForUserMulti(credentialInput: CredentialInput): AuResult<Map<EntryCodeState, List<Credential>>> {
    val fieldMap = HashMap<String, String>(10)
    fieldMap["type"] = credentialInput.type.name.lowercase()
    fieldMap["slot"]= credentialInput.slot.toString()
    fieldMap["action"] = credentialInput.action
    fieldMap["state"] = credentialInput.state
    // Only difference from putCredentialForUser: the multi-credential flag, sent only when true.
    if (credentialInput.supportMultiCredential) {
      fieldMap["supportMultiCredential"] = credentialInput.supportMultiCredential.toString()
    }
    credentialInput.hasRFID2FACode?.let {
      fieldMap["hasRFID2FACode"] = it.toString()
    }
    credentialInput.pin?.let {
      fieldMap["pin"] = it
    }
    if (credentialInput.hideActivityLog) {
      fieldMap["hideActivityLog"] = credentialInput.hideActivityLog.toString()
    }

    try {
      val response = api.putCredentialSlotCoroutine(credentialInput.lockId, credentialInput.otherUserID, fieldMap)
      val body = response.body() as Map<EntryCodeState, List<Credential>>?
      return if (response.isSuccessful)  {
        if (body != null) {
          AuResult.Success(body)
        } else {
          AuResult.Success(emptyMap())
        }
      } else {
        AuResult.Failure(Error("put credential for user error "))
      }

    } catch (e: Exception) {
      logger.error("exception", e)
      return AuResult.Failure(Error("call create unverified user api error "))
    }
  }

  suspend fun putCredentialScheduleSettings(credentialSchedule: CredentialScheduleInput): AuResult<ScheduleCredential> {
    try {
      val response = api.putCredentialScheduleSettings(credentialSchedule.lockId, credentialSchedule.otherUserID, credentialSchedule)
      val body = response.body() as ScheduleCredential?
      return if (!response.isSuccessful || body == null) {
        AuResult.Failure(Error("put schedule to server got error "))
      } else {
        AuResult.Success(body)
      }
    } catch (e: Exception) {
      logger.error("exception", e)
      return AuResult.Failure(Error("call create unverified user api error "))
    }
  }

  suspend fun putUpdateLockTime(
    lockId: String,
    oldTimestampSecs: Long,
    newTimestampSecs: Long
  ): AuResult<Unit> {
    val operationResult = try {
      val body = api.putUpdateLockTime(lockId, oldTimestampSecs, newTimestampSecs)
      ApiResponse.create(body)
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      ApiResponse.create(e, null)
    }

    return when (operationResult) {
      is ApiSuccessResponse -> {
        operationResult.body
        AuResult.Success(Unit)
      }
      is ApiErrorResponse -> {
        AuResult.Failure(Error(operationResult.error).orDefault("call api error - update lock time"))
      }
      is ApiEmptyResponse -> {
        AuResult.Failure(Error("call api empty - update lock time"))
      }
    }
  }

  suspend fun readMessage(type: ReadMessageEnum, messageId: String?): AuResult<Unit> {
    val operationResult = try {
      val body = api.readMessage(type.value, messageId, PutMessagesRequestBody(true))
      ApiResponse.create(body)
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      ApiResponse.create(e, null)
    }
    return when (operationResult) {
      is ApiSuccessResponse -> {
        operationResult.body
        AuResult.Success(Unit)
      }
      is ApiErrorResponse -> {
        AuResult.Failure(Error(operationResult.error).orDefault("call api error - read message"))
      }
      is ApiEmptyResponse -> {
        AuResult.Failure(Error("call api empty - read message"))
      }
    }
  }
}
