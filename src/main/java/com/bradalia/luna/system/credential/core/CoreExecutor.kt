/*
 * Runs a credential's load or delete as a chain of steps: a server intent call, a command sent to
 * the lock over BLE or through a bridge, and a server commit call. execute dispatches on the
 * executorType fixed at construction. The load path clears any existing credential, gets a slot
 * and user id, calls the intent API, then hands a LoadCommit type to executeLoadCommit; the delete
 * path runs executeDeleteIntentAndCommit and then executeDeleteCommit. Subclasses supply each
 * network, BLE and bridge step through abstract methods, while this class orders them, turns each
 * failure into a CredentialExecutorException code and reports progress through the callback. The
 * injected fields must be set before execute runs.
 */
package com.bradalia.luna.system.credential.core

import androidx.annotation.VisibleForTesting
import com.bradalia.luna.model.CredentialSyncDataChannel
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.SyncRequestResult
import com.bradalia.luna.model.credential.CredentialException
import com.bradalia.luna.model.credential.TransportMode
import com.bradalia.luna.model.credential.root.CredentialRoot
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.repository.BridgeRepository
import com.bradalia.luna.model.repository.CredentialRepository
import com.bradalia.luna.network.dataStream.RxDataStreamMediator
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.system.credential.ExecutorManager
import com.bradalia.luna.utils.AuResult
import io.reactivex.Single
import javax.inject.Inject
import kotlinx.coroutines.rx2.rxSingle
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Each instance serves the one executorType passed in, and every step receives that type or one
 * derived from it, so per-run data such as lock, credential and transport mode travels inside the
 * ExecutorType object rather than in fields here.
 */
abstract class CoreExecutor<T : CredentialRoot>(
  executorType: ExecutorType<out T>,
) {
  /**
   * Error returned inside AuResult.Failure by the steps of this class; error holds one of the
   * CredentialExecutorError codes, so callers can tell which step failed without parsing message.
   */
  internal class CredentialExecutorException(
    @CredentialExecutorError val error: Int,
    message: String,
  ) : IllegalStateException(message) {
    /**
     * Only marks Int parameters as holding one of the codes below; it adds no compile-time range
     * check on the value.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class CredentialExecutorError {
      companion object {
        const val OTHER_ERROR = 0
        const val LOAD_INTENT_API_ERROR = 1
        const val LOAD_BLE_ERROR = 2
        /**
         * Chosen when executorLoadBle fails with CredentialException.Timeout.
         */
        const val LOAD_BLE_ERROR_TIME_OUT = 3
        const val LOAD_COMMIT_API_ERROR = 4
        const val DELETE_INTENT_API_ERROR = 5
        const val DELETE_BLE_ERROR = 6
        const val DELETE_COMMIT_API_ERROR = 7
        /**
         * Chosen when executorLoadBle fails with CredentialException.DuplicateRFID.
         */
        const val LOAD_BLE_ERROR_DUPLICATE_RFID = 8
      }
    }
  }

  /**
   * Passed to the execute callback. Load reports LOAD_BLE after the intent call, LOAD_COMMIT after
   * the lock accepts the command and LOAD_SUCCESS after the commit; delete reports DELETE_BLE and
   * then DELETE_SUCCESS.
   */
  enum class ExecutorStatus {
    NONE, LOAD_BLE, LOAD_COMMIT, LOAD_SUCCESS, DELETE_BLE, DELETE_COMMIT, DELETE_SUCCESS
  }

  /**
   * These fields are lateinit, so the injector must fill them before any step reads them, or
   * access throws UninitializedPropertyAccessException.
   */
  @Inject
  lateinit var apiClient: AugustAPIClientWrapper

  @Inject
  lateinit var credentialRepository: CredentialRepository

  /**
   * Read by ExecutorManager.chooseTransportModeForLock when the load and delete commit steps pick
   * a transport.
   */
  @Inject
  lateinit var bridgeRepository: BridgeRepository

  /**
   * Passed to CredentialSyncDataChannel.checkSyncResult when a bridge sync result is checked.
   */
  @Inject
  lateinit var dataStream: RxDataStreamMediator

  /**
   * Narrows the out-projected constructor type so execute can match branches as ExecutorType<T>;
   * type arguments are erased, so the cast does no runtime check.
   */
  val executorType: ExecutorType<T> = executorType as ExecutorType<T>

  /**
   * [T]: type of credential
   */
  suspend fun execute(
    callback: (ExecutorStatus, T?) -> Unit = { _, _ -> },
  ): AuResult<Boolean> {
    LOG.debug("begin call the executeAutoStoreState function with ExecutorType {}", executorType)
    // This when is an expression without else, so it must be exhaustive: adding an ExecutorType
    // subtype stops compilation here until it gets a branch.
    return when (val currentType = executorType) {
      is ExecutorType.LoadIntentCommit<T> -> executeLoadIntentAndCommit(currentType, callback)
      is ExecutorType.LoadCommit -> executeLoadCommit(currentType, callback)
      is ExecutorType.DeleteIntentCommit<T> -> executeDeleteIntentAndCommit(currentType, callback)
      is ExecutorType.DeleteCommit -> executeDeleteCommit(currentType, callback)
      is ExecutorType.ClearCredential -> {
        LOG.debug("type is ClearCredential , delete credential.")
        // The callback is not passed on, so a ClearCredential run reports no ExecutorStatus
        // values.
        executeClearCredential(
          currentType.innerCredential,
          currentType.lock,
          currentType.transportMode,
          currentType.hideActivityLog
        )
      }
    }
  }

  /**
   * Picks the delete steps from the credential's current state. For example, a LOADED credential
   * runs intent then commit, while a DELETING one skips straight to the commit step.
   */
  suspend fun executeClearCredential(
    credential: T,
    lock: Lock,
    transportMode: TransportMode,
    hideActivityLog: Boolean = false
  ): AuResult<Boolean> {
    return when (credential.state) {
      // These states have no delete intent recorded yet, so both the intent call and the commit
      // are needed.
      EntryCodeState.CREATED,
      EntryCodeState.LOADED -> executeDeleteIntentAndCommit(
        ExecutorType.DeleteIntentCommit(credential, lock, transportMode, hideActivityLog)
      )

      // The delete intent was already recorded, so only the lock command and the commit remain.
      EntryCodeState.DELETING -> {
        executeDeleteCommit(
          ExecutorType.DeleteCommit(credential, lock, transportMode, hideActivityLog)
        )
      }

      else -> {
        // Any other state returns success without contacting the lock or the server.
        LOG.debug("this credential state can not recognize, make it pass")
        AuResult.Success(true)
      }
    }
  }

  /**
   * Runs execute with the no-op callback for this instance's executorType, wrapped by rxSingle for
   * callers that use RxJava; the coroutine starts only when the Single is subscribed.
   */
  fun executeDelete2Java(): Single<AuResult<Boolean>> = rxSingle {
    execute()
  }

  /**
   * Each failure before the lock is contacted returns LOAD_INTENT_API_ERROR, and the original
   * error is only logged. The steps run in this order because the intent call needs the slot and
   * user id, and the slot is taken only after the old credential is cleared.
   */
  @VisibleForTesting
  open suspend fun <V : ExecutorType.LoadIntentCommit<out T>> executeLoadIntentAndCommit(
    currentType: V,
    callback: (ExecutorStatus, T?) -> Unit = { _, _ -> }
  ): AuResult<Boolean> {
    LOG.debug("user want to load new credential, need clear user's exist credential first")
    // A failed clear stops the load before any slot is requested.
    when (val clearResult = clearCredentialBeforeLoadIntent(currentType)) {
      is AuResult.Success -> {
        LOG.debug("clear exist credential success")
      }

      is AuResult.Failure -> {
        LOG.error("clear exist credential got an error " + clearResult.error.message)
        return AuResult.Failure(
          CredentialExecutorException(
            CredentialExecutorException.CredentialExecutorError.LOAD_INTENT_API_ERROR,
            "clear the exist credential error")
        )
      }
    }

    LOG.debug("get user id and slot for this user")
    // The pair holds the slot first and the user id second, and both go to executorLoadIntentAPI
    // in that order.
    val slotAndUserId = when (val slotResult = getSlotAndUserId(currentType)) {
      is AuResult.Success -> slotResult.value
      is AuResult.Failure -> {
        LOG.error("get the slot and user_id got an error")
        return AuResult.Failure(
          CredentialExecutorException(
            CredentialExecutorException.CredentialExecutorError.LOAD_INTENT_API_ERROR,
            "create slot for user error "
          )
        )
      }
    }

    LOG.debug("get slot user id success")
    LOG.debug("begin call API with {action:intent state:load}")
    val newLoadedCredential = when (val result =
      executorLoadIntentAPI(currentType, slotAndUserId.first, slotAndUserId.second)) {
      is AuResult.Success -> result.value
      is AuResult.Failure -> {
        LOG.error("call api with {action:intent state:load} got error " + result.error)
        return AuResult.Failure(
          CredentialExecutorException(
            CredentialExecutorException.CredentialExecutorError.LOAD_INTENT_API_ERROR,
            "intent load to api error")
        )
      }
    }

    LOG.debug(
      "call API success create a " + EntryCodeState.CREATED + " credential for user")
    LOG.debug("current ExecutorType " + currentType + ", move to next step & notify UI")
    // LOAD_BLE is reported only once the next type is built; a Failure from
    // createLoadCommitExecutorType is returned as it is, not wrapped in
    // CredentialExecutorException.
    return when (val nextType = createLoadCommitExecutorType(newLoadedCredential, currentType)) {
      is AuResult.Success -> {
        callback(ExecutorStatus.LOAD_BLE, newLoadedCredential)
        LOG.debug("notify UI & move step success, now current ExecutorType is $nextType")
        executeLoadCommit(nextType.value, callback)
      }

      is AuResult.Failure -> {
        LOG.error("move to next step got error " + nextType.error.message)
        nextType
      }
    }
  }

  /**
   * The default builds a LoadCommit.Credential from the credential the intent call returned,
   * keeping the lock and transport mode of the load-intent type. Because it is open, a subclass
   * can build another LoadCommit variant or return a Failure.
   */
  @VisibleForTesting
  open fun createLoadCommitExecutorType(
    credential: T,
    currentType: ExecutorType.LoadIntentCommit<out T>
  ): AuResult<ExecutorType.LoadCommit<T>> {
    return AuResult.Success(ExecutorType.LoadCommit.Credential(
      credential,
      currentType.lock,
      currentType.transportMode
    ))
  }

  /**
   * Returns the lock slot and the user id that executorLoadIntentAPI needs.
   */
  @VisibleForTesting
  abstract suspend fun getSlotAndUserId(currentType: ExecutorType.LoadIntentCommit<out T>): AuResult<Pair<Int, String>>

  @VisibleForTesting
  abstract suspend fun executorLoadIntentAPI(
    currentType: ExecutorType.LoadIntentCommit<out T>,
    slot: Int,
    otherUserId: String,
  ): AuResult<T>

  /**
   * Runs first in every load so a user's existing credential is removed before a new one is
   * requested.
   */
  @VisibleForTesting
  abstract suspend fun clearCredentialBeforeLoadIntent(currentType: ExecutorType.LoadIntentCommit<out T>): AuResult<Boolean>

  /**
   * Sends the load to the lock and commits it to the server. The transport decides the route: a
   * bridge hands both steps to requestBridgeLoadSync, while BLE modes send the command here and
   * then call executorLoadCommitAPI.
   */
  @VisibleForTesting
  open suspend fun <V : ExecutorType.LoadCommit<out T>> executeLoadCommit(
    currentType: V,
    callback: (ExecutorStatus, T?) -> Unit = { _, _ -> }
  ): AuResult<Boolean> {
    LOG.debug("begin call the executeLoadCommit function, current ExecutorType $currentType")
    // Unless a subclass restricts loads to BLE, the transport is re-chosen and written back into
    // currentType, so any caller holding the same object sees the new mode.
    if (!onlySupportBleLoad()) {
      currentType.transportMode = ExecutorManager.chooseTransportModeForLock(
        currentType.lock,
        bridgeRepository,
        currentType.transportMode
      )
    }
    val transportMode = currentType.transportMode
    when (transportMode) {
      is TransportMode.Normal.Bridge -> {
        // The bridge route reports no ExecutorStatus values; its outcome comes only from
        // checkBridgeResult.
        return checkBridgeResult(requestBridgeLoadSync(currentType))
      }

      is TransportMode.Normal.Ble, is TransportMode.WeakReferenceBleAgent -> {
        // Only Normal.Ble needs an open connection checked first; WeakReferenceBleAgent goes
        // straight to the command.
        if (transportMode is TransportMode.Normal.Ble) {
          if (!confirmBleConnection(currentType.lock, transportMode)) {
            LOG.error("Open ble connection error")
            return AuResult.Failure(
              CredentialExecutorException(
                CredentialExecutorException.CredentialExecutorError.LOAD_BLE_ERROR,
                "Open ble connection error"
              ))
          }
        }
        // LOAD_COMMIT carries the credential from currentType, while LOAD_SUCCESS carries the
        // credential the commit API returned.
        return when (val result = executorLoadBle(currentType)) {
          is AuResult.Success -> {
            LOG.debug("notify UI send command success ")
            callback(ExecutorStatus.LOAD_COMMIT, currentType.innerCredential)
            LOG.debug("begin call API with {action:commit state:load} ")
            when (val commit2API = executorLoadCommitAPI(currentType)) {
              is AuResult.Success -> {
                LOG.debug("call API with {action:commit state:load} success ")
                LOG.debug("notify UI & LOAD_SUCCESS")
                callback(ExecutorStatus.LOAD_SUCCESS, commit2API.value)
                AuResult.Success(true)
              }

              is AuResult.Failure -> {
                LOG.error("call API with {action:commit state:load} got error " + commit2API.error.message)
                AuResult.Failure(
                  CredentialExecutorException(
                    CredentialExecutorException.CredentialExecutorError.LOAD_COMMIT_API_ERROR,
                    "commit to server fail"
                  )
                )
              }
            }
          }

          is AuResult.Failure -> {
            LOG.error("send load command to lock error got error " + result.error.message)
            // The cause picks the code: Timeout gives LOAD_BLE_ERROR_TIME_OUT, DuplicateRFID gives
            // LOAD_BLE_ERROR_DUPLICATE_RFID, and anything else gives LOAD_BLE_ERROR.
            when (result.error) {
              is CredentialException.Timeout -> {
                AuResult.Failure(CredentialExecutorException(
                  CredentialExecutorException.CredentialExecutorError.LOAD_BLE_ERROR_TIME_OUT,
                  "send load command to lock error "))
              }

              is CredentialException.DuplicateRFID -> {
                AuResult.Failure(CredentialExecutorException(
                  CredentialExecutorException.CredentialExecutorError.LOAD_BLE_ERROR_DUPLICATE_RFID,
                  "duplicate RFID to lock error"))
              }

              else -> {
                AuResult.Failure(CredentialExecutorException(
                  CredentialExecutorException.CredentialExecutorError.LOAD_BLE_ERROR,
                  "send load command to lock error "))
              }
            }
          }
        }
      }

      else -> {
        // Any other transport mode fails with LOAD_BLE_ERROR without contacting the lock.
        LOG.error("Send load command to lock error")
        return AuResult.Failure(
          CredentialExecutorException(
            CredentialExecutorException.CredentialExecutorError.LOAD_BLE_ERROR,
            "Send load command to lock error"
          )
        )
      }
    }
  }

  /**
   * Records the delete intent on the server, then passes the returned credential to
   * executeDeleteCommit. On a BLE run this reports DELETE_BLE here and again after the lock
   * accepts the command.
   */
  @VisibleForTesting
  suspend fun executeDeleteIntentAndCommit(
    currentType: ExecutorType.DeleteIntentCommit<out T>,
    callback: (ExecutorStatus, T?) -> Unit = { _, _ -> }
  ): AuResult<Boolean> {
    LOG.debug("user want to delete a LOADED state credential")
    val newDeletedCredential = when (val result = executorDeleteIntentAPI(currentType)) {
      is AuResult.Success -> result.value
      is AuResult.Failure -> {
        LOG.error("call API with {action:intent state:delete} got error " + result.error.message)
        return AuResult.Failure(
          CredentialExecutorException(
            CredentialExecutorException.CredentialExecutorError.DELETE_INTENT_API_ERROR,
            "delete intent to api error")
        )
      }
    }

    LOG.debug("call API with {action:intent state:delete} success")
    LOG.debug("current ExecutorType " + currentType + ", move to next step & notify UI ")

    // hideActivityLog is carried over so the commit step sees the caller's choice.
    val nextExecutorType = ExecutorType.DeleteCommit(
      newDeletedCredential,
      currentType.lock,
      currentType.transportMode,
      currentType.hideActivityLog
    )
    callback(ExecutorStatus.DELETE_BLE, newDeletedCredential)
    LOG.debug("notify UI & move step success, now current ExecutorType is $nextExecutorType")
    return executeDeleteCommit(nextExecutorType, callback)
  }

  @VisibleForTesting
  open suspend fun executeDeleteCommit(
    currentType: ExecutorType.DeleteCommit<out T>,
    callback: (ExecutorStatus, T?) -> Unit = { _, _ -> }
  ): AuResult<Boolean> {
    LOG.debug("begin call the executeDeleteCommit function, current ExecutorType $currentType")

    // Unlike the load step, delete always re-chooses the transport, whatever onlySupportBleLoad
    // returns, and writes it back into currentType.
    currentType.transportMode = ExecutorManager.chooseTransportModeForLock(
      currentType.lock,
      bridgeRepository,
      currentType.transportMode
    )

    LOG.debug("begin send the delete command to lock ")
    val transportMode = currentType.transportMode
    when (transportMode) {
      is TransportMode.Normal.Ble, is TransportMode.WeakReferenceBleAgent -> {
        if (transportMode is TransportMode.Normal.Ble) {
          if (!confirmBleConnection(currentType.lock, transportMode)) {
            LOG.error("open ble connection error")
            return AuResult.Failure(
              CredentialExecutorException(
                CredentialExecutorException.CredentialExecutorError.LOAD_BLE_ERROR,
                "open ble connection error"
              ))
          }
        }
        /*Execute ble delete command*/
        when (val result = executorDeleteBle(currentType)) {
          is AuResult.Success -> if (result.value) {
            // A Success(false) from the lock is treated as a failure below, with the same
            // DELETE_BLE_ERROR as a Failure.
            LOG.debug("send delete command to lock success")
          } else {
            LOG.error("send delete command to lock success, but response false this also error condition, return this result")
            return AuResult.Failure(
              CredentialExecutorException(
                CredentialExecutorException.CredentialExecutorError.DELETE_BLE_ERROR,
                "send delete command to lock error"
              ))
          }

          is AuResult.Failure -> {
            LOG.error("send delete command to lock error got error {}, return the result", result.error.message)
            return AuResult.Failure(
              CredentialExecutorException(
                CredentialExecutorException.CredentialExecutorError.DELETE_BLE_ERROR,
                "send delete command to lock error"
              ))
          }
        }

        // Reported only after the lock has accepted the delete command.
        callback(ExecutorStatus.DELETE_BLE, currentType.innerCredential)
        LOG.debug("notify UI success, begin call API {action:commit state:delete} ")
        when (val apiResult = executorDeleteCommitAPI(currentType)) {
          is AuResult.Success -> if (apiResult.value) {
            // As with the lock command, a Success(false) from the commit API returns
            // DELETE_COMMIT_API_ERROR.
            LOG.debug("call API with {action:commit state:delete} success")
          } else {
            LOG.error("call API {action:commit state:delete} success, but server response fail")
            return AuResult.Failure(
              CredentialExecutorException(
                CredentialExecutorException.CredentialExecutorError.DELETE_COMMIT_API_ERROR,
                "send delete commit to server error "
              ))
          }

          is AuResult.Failure -> {
            LOG.error(
              "call API with {action:commit state:delete} got error " + apiResult.error.message +
                ", return the result")
            return AuResult.Failure(
              CredentialExecutorException(
                CredentialExecutorException.CredentialExecutorError.DELETE_COMMIT_API_ERROR,
                "send delete commit to server error"
              ))
          }
        }
        LOG.debug("current ExecutorType {}, move to next step & notify UI ", currentType)
        // The credential has been removed by now, so DELETE_SUCCESS carries null.
        callback(ExecutorStatus.DELETE_SUCCESS, null)
        LOG.debug("set AuResult.Success for this function")
        return AuResult.Success(true)
      }

      is TransportMode.Normal.Bridge -> {
        // The bridge route reports no ExecutorStatus values.
        return checkBridgeResult(requestBridgeDeleteSync(currentType))
      }

      else -> {
        LOG.error("Send load command to lock error")
        return AuResult.Failure(
          CredentialExecutorException(
            CredentialExecutorException.CredentialExecutorError.DELETE_BLE_ERROR,
            "Send load command to lock error"
          ))
      }
    }
  }

  /**
   * Overriding this to return true keeps a load's transport mode as given instead of re-choosing
   * it; deletes are not affected.
   */
  open fun onlySupportBleLoad(): Boolean {
    return false
  }

  @VisibleForTesting
  abstract suspend fun requestBridgeLoadSync(currentType: ExecutorType.LoadCommit<out T>): AuResult<SyncRequestResult>

  @VisibleForTesting
  abstract suspend fun executorLoadBle(currentType: ExecutorType.LoadCommit<out T>): AuResult<Boolean>

  @VisibleForTesting
  abstract suspend fun executorLoadCommitAPI(currentType: ExecutorType.LoadCommit<out T>): AuResult<T>

  @VisibleForTesting
  abstract suspend fun executorDeleteIntentAPI(currentType: ExecutorType.DeleteIntentCommit<out T>): AuResult<out T>

  @VisibleForTesting
  abstract suspend fun requestBridgeDeleteSync(currentType: ExecutorType.DeleteCommit<out T>): AuResult<SyncRequestResult>

  @VisibleForTesting
  abstract suspend fun executorDeleteBle(currentType: ExecutorType.DeleteCommit<out T>): AuResult<Boolean>

  @VisibleForTesting
  abstract suspend fun executorDeleteCommitAPI(currentType: ExecutorType.DeleteCommit<out T>): AuResult<Boolean>

  /**
   * Turns a bridge sync request into a Boolean outcome. A failed request becomes
   * LOAD_COMMIT_API_ERROR with the original message, or a fixed text when that message is null. A
   * sent request is checked through CredentialSyncDataChannel: a Failure from it is returned
   * unchanged, and any other result counts as Success(true).
   */
  @VisibleForTesting
  suspend fun checkBridgeResult(syncRequestResult: AuResult<SyncRequestResult>): AuResult<Boolean> {
    val syncResult = when (syncRequestResult) {
      is AuResult.Success -> syncRequestResult.value
      is AuResult.Failure -> return AuResult.Failure(CredentialExecutorException(
        CredentialExecutorException.CredentialExecutorError.LOAD_COMMIT_API_ERROR,
        syncRequestResult.error.message ?: "request bridge sync api error"
      ))
    }

    return when (val checkResult = CredentialSyncDataChannel.checkSyncResult(dataStream, syncResult)) {
      is AuResult.Failure -> checkResult
      else -> AuResult.Success(true)
    }
  }

  /**
   * confirm the BLE connection, if an authorized connection exists, pass.
   * otherwise, open a new connection and report whether that succeeded
   */
  @VisibleForTesting
  suspend fun confirmBleConnection(lock: Lock, transportMode: TransportMode.Normal.Ble): Boolean {
    // An authorized connection that already exists is reused without opening a new one.
    if (lock.hasAuthorizedConnection()) {
      return true
    }
    // Any result other than Success counts as false, and the error itself is dropped.
    return transportMode.managedLockConnection.open(lock) is AuResult.Success
  }

  companion object {
    /**
     * One logger named after CoreExecutor is shared by every subclass.
     */
    val LOG: Logger = LoggerFactory.getLogger(CoreExecutor::class.java)
  }
}
