/*
 * Waits on a data-stream channel for the outcome of a remote credential sync or removal, and turns
 * it into an AuResult. Both suspend helpers first branch on numRecords. Null or negative fails,
 * zero succeeds at once, and a positive count subscribes through the RxDataStreamMediator to a
 * CredentialSyncDataChannel built from the result's channelID. The sync path waits for one final
 * message and the removal path collects numRecords status values, each under its own timeout. The
 * resulting Rx chain is then awaited from the coroutine. handleError turns a failure message into
 * an EntryCodeSyncException when the bridge reports error 526, and into a generic exception
 * otherwise.
 */
package com.bradalia.luna.model

import com.bradalia.luna.network.dataStream.DataStreamChannel
import com.bradalia.luna.network.dataStream.RxDataStreamMediator
import com.bradalia.luna.system.credential.entrycode.EntryCodeSyncException
import com.bradalia.luna.utils.AuResult
import com.google.gson.JsonObject
import io.reactivex.Completable
import kotlinx.coroutines.rx2.await
import org.slf4j.LoggerFactory
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Only names the channel to subscribe to; the protocol is fixed to ALIMQTT and no protocol URL is
 * given.
 */
class CredentialSyncDataChannel constructor(
    override val channel: String,
) : DataStreamChannel {
    override val protocolURL: String? = null
    override val protocol: DataStreamChannel.Protocol = DataStreamChannel.Protocol.ALIMQTT

    companion object {
        private val LOG = LoggerFactory.getLogger(CredentialSyncDataChannel::class.java.simpleName)

        private const val MESSAGE = "message"
        private const val PINSYNCCOMPLETE = "pinsynccomplete"
        private const val PINSYNCFAIL = "pinsyncfail"

        /**
         * The sync path fails with a timeout if no pinsynccomplete or pinsyncfail message arrives
         * within 180 seconds.
         */
        private const val DATA_STREAM_MEDIATOR_TIME_OUT: Long = 180 // secs

        private const val STEP = "step"
        private const val STATUS = "status"

        private const val ENTRY_CODE_REMOVAL_SUCCESS = "success"
        private const val ENTRY_CODE_REMOVAL_CONFLICT = "conflict"
        private const val ENTRY_CODE_REMOVAL_ERROR = "error"

        /**
         * The removal path has 60 seconds to receive all numRecords statuses, not 60 seconds per
         * status.
         */
        private const val DATA_STREAM_REMOVE_PIN_SYNC_TIME_OUT: Long = 60 // secs

        /**
         * Key names and errno that handleError reads from the bridge digest of a failed sync
         * message.
         */
        object BridgeKeycodeError {
            const val BRIDGE_DIGEST: String = "digest"
            const val BRIDGE_ERROR: String = "error"
            const val BRIDGE_ERRNO_KEYCODE_EXISTING_KEY: Int = 526
        }

        /**
         * Returns Success when nothing needs syncing or the channel reports pinsynccomplete.
         * Returns Failure when numRecords is null or negative, channelID is missing, the channel
         * reports pinsyncfail, the timeout elapses, or the stream errors.
         */
        suspend fun checkSyncResult(
            dataStream: RxDataStreamMediator,
            syncRequestResult: SyncRequestResult,
        ): AuResult<Unit> {
            if (syncRequestResult.numRecords == null) {
                LOG.error("error, numRecords is null means server query sync data error")
                return AuResult.Failure(Error("We had a problem remotely updating credentials on your lock."))
            } else if (syncRequestResult.numRecords == 0) {
                // nothing left to sync; another owner may have synced already
                LOG.debug("success, server query no credential need sync, may other owner already synced")
                return AuResult.Success(Unit)
            } else if (syncRequestResult.numRecords > 0) {
                // if channelID is not in result, log error
                LOG.debug("success, Observable channel to get finally result")
                if (syncRequestResult.channelID == null) {
                    LOG.error("error, server query need sync, but not give channelID")
                    return AuResult.Failure(Error("We had a problem remotely updating credentials on your lock."))
                }
                // Stream errors, the timeout and the error Completable from handleError all
                // surface as exceptions from await and are returned as Failure.
                try {
                    val cs =
                        dataStream.getChannel(CredentialSyncDataChannel(syncRequestResult.channelID!!))
                            .filter { json -> json.has(MESSAGE) }
                            .to {
                                // Messages are compared after lowercasing with Locale.ROOT, so
                                // case is ignored; other messages are skipped. Only the first
                                // pinsyncfail or pinsynccomplete is kept, and singleOrError fails
                                // if the stream ends before either arrives.
                                it.filter { json ->
                                    val message = json[MESSAGE]?.asString?.lowercase(Locale.ROOT)
                                    message == PINSYNCFAIL ||
                                        message == PINSYNCCOMPLETE
                                }
                                    .take(1)
                                    .singleOrError()
                            }
                            .timeout(DATA_STREAM_MEDIATOR_TIME_OUT, TimeUnit.SECONDS)
                            .flatMapCompletable { json ->
                                val message =
                                    json[MESSAGE]?.asString?.lowercase(Locale.ROOT)
                                if (message == PINSYNCCOMPLETE) {
                                    // if PINSYNCCOMPLETE, means success, completed
                                    LOG.debug("success, the channel return finally success")
                                    Completable.complete()
                                } else {
                                    // A pinsyncfail message becomes an error Completable, so await
                                    // throws and the catch returns Failure.
                                    handleError(json)
                                }
                            }
                    // Suspends until the chain completes; a TimeoutException or any other error is
                    // rethrown here.
                    cs.await()
                    return AuResult.Success(Unit)
                } catch (e: Exception) {
                    // if error, log error
                    LOG.error("error, " + e.message)
                    return AuResult.Failure(e)
                }
            } else {
                LOG.error("error, numRecords < 0 ")
                return AuResult.Failure(Error("We had a problem remotely updating credentials on your lock."))
            }
        }

        /**
         * Uses the same numRecords branching as checkSyncResult, but expects one status per record
         * and succeeds only if every collected status is success. For example, numRecords 3 with
         * statuses success, conflict, success fails once the third arrives, even though two
         * removals succeeded.
         */
        suspend fun checkUserRemovalResult(
            dataStream: RxDataStreamMediator,
            syncRequestResult: SyncRequestResult,
        ): AuResult<Unit> {
            if (syncRequestResult.numRecords == null) {
                LOG.error("error, numRecordsToDelete is null means server query sync data error")
                return AuResult.Failure(Error("We had a problem remotely deleting credentials on your lock."))
            } else if (syncRequestResult.numRecords == 0) {
                // nothing left to sync; another owner may have synced already
                LOG.debug("success, server query no credential need sync, may other owner already synced")
                return AuResult.Success(Unit)
            } else if (syncRequestResult.numRecords > 0) {
                // if channelID is not in result, log error
                LOG.debug("success, Observable channel to get finally result")
                if (syncRequestResult.channelID == null) {
                    LOG.error("error, channelID is not present")
                    return AuResult.Failure(Error("We had a problem remotely deleting credentials on your lock."))
                }
                try {
                    // Only messages carrying both step and status keys are considered, and the
                    // status is lowercased with Locale.ROOT before matching.
                    val cs = dataStream.getChannel(
                        CredentialSyncDataChannel(syncRequestResult.channelID),
                    )
                        .filter { json -> json.has(STEP) && json.has(STATUS) }
                        .map { it[STATUS].asString.lowercase(Locale.ROOT) }
                        .to { observable ->
                            observable
                                .filter { status ->
                                    LOG.debug("Filtered json with status:- $status")
                                    // Statuses other than success, conflict and error are dropped
                                    // and do not count toward the numRecords that take waits for.
                                    when (status) {
                                        ENTRY_CODE_REMOVAL_SUCCESS -> {
                                            LOG.debug("Success state received:- $status")
                                            true
                                        }
                                        ENTRY_CODE_REMOVAL_CONFLICT,
                                        ENTRY_CODE_REMOVAL_ERROR,
                                        -> {
                                            LOG.debug("Success state  not received:- $status")
                                            true
                                        }
                                        else ->
                                            false
                                    }
                                }
                                .take(syncRequestResult.numRecords.toLong())
                                .toList()
                        }
                        .timeout(DATA_STREAM_REMOVE_PIN_SYNC_TIME_OUT, TimeUnit.SECONDS)
                        .flatMapCompletable { jsonList ->
                            for (json in jsonList) {
                                // Any conflict or error status in the collected list fails the
                                // whole removal.
                                if (json != ENTRY_CODE_REMOVAL_SUCCESS) {
                                    LOG.debug("Unsuccessful to remove all entry codes on all locks")
                                    return@flatMapCompletable Completable.error(
                                        Exception("We had a problem remotely deleting all Entry Codes on your lock."),
                                    )
                                }
                            }
                            LOG.debug("Success removing all entry codes.")
                            Completable.complete()
                        }
                    // If fewer than numRecords statuses arrive within the timeout, await throws.
                    // If the stream instead completes early, toList emits the shorter list and
                    // only those statuses are checked.
                    cs.await()
                    return AuResult.Success(Unit)
                } catch (e: Exception) {
                    // if error or timeout, log error
                    LOG.error("error, " + e.message)
                    return AuResult.Failure(e)
                }
            } else {
                LOG.error("error, numRecordsToDelete < 0 ")
                return AuResult.Failure(Error("We had a problem remotely deleting credentials on your lock."))
            }
        }

        /**
         * Scans the digest.error array for an object whose error field equals 526 and returns an
         * EntryCodeSyncException with 3 as its second argument. A missing digest, a missing array
         * or any other code gives the generic exception. For example,
         * {"digest":{"error":[{"error":526}]}} yields the EntryCodeSyncException.
         */
        fun handleError(message: JsonObject): Completable {
            // error 526 inside digest.error means the entry code already exists on the lock
            if (message.has(BridgeKeycodeError.BRIDGE_DIGEST)) {
                val digest = message[BridgeKeycodeError.BRIDGE_DIGEST].asJsonObject
                if (digest.has(BridgeKeycodeError.BRIDGE_ERROR)) {
                    for (error in digest[BridgeKeycodeError.BRIDGE_ERROR].asJsonArray) {
                        val errorObject = error.asJsonObject
                        if (errorObject.has(BridgeKeycodeError.BRIDGE_ERROR) &&
                            errorObject[BridgeKeycodeError.BRIDGE_ERROR].asInt ==
                            BridgeKeycodeError.BRIDGE_ERRNO_KEYCODE_EXISTING_KEY
                        ) {
                            return Completable.error(
                                EntryCodeSyncException(
                                    "error committing exist code",
                                    3,
                                ),
                            )
                        }
                    }
                }
            }
            return Completable.error(Exception("We had a problem remotely updating Entry Codes on your lock."))
        }
    }
}
