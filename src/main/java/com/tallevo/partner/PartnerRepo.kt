/*
 * Unlocks a partner lock in stages: it trades a serial number and auth key for an access token,
 * fetches the lock record, opens a connection that carries a ReportOperationDecorator, and runs
 * the unlock through OperatorV1. Each failing stage returns a PartnerUnlockResult.Failure with an
 * UnlockErrorCode rather than throwing. The access token is stored globally for the later stages
 * and cleared on every exit, and the connection is closed on every exit. unlockAsync exposes the
 * same flow to callers that expect a CompletableFuture.
 */
package com.tallevo.partner

import android.util.Log
import com.tallevo.August
import com.tallevo.ble.connection.Connection
import com.tallevo.ble.connection.ConnectionFactory
import com.tallevo.ble.connection.decorators.ReportOperationDecorator
import com.tallevo.ble.operators.OperatorV1
import com.tallevo.model.data.AccessTokenResponse
import com.tallevo.network.AuResult
import java.net.HttpURLConnection
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.future.future
import kotlinx.coroutines.withContext
import retrofit2.HttpException

internal object PartnerRepo : Partner {
	private val TAG = PartnerRepo::class.java.simpleName

	/**
	 * Maps the HTTP status of a failed token exchange to a partner error; for example, 404 gives
	 * API_KEY_INVALID just like 401, and an unlisted code such as 500 falls through to
	 * SERVER_ERROR.
	 */
	private fun mapHttpErrorCode(errorCode: Int): UnlockErrorCode {
		return when (errorCode) {
			HttpURLConnection.HTTP_BAD_REQUEST -> UnlockErrorCode.PARAMS_IS_INVALID						// 400

			HttpURLConnection.HTTP_UNAUTHORIZED,
			HttpURLConnection.HTTP_NOT_FOUND -> UnlockErrorCode.API_KEY_INVALID							// 401, 404

			HttpURLConnection.HTTP_FORBIDDEN -> UnlockErrorCode.LOCK_DISABLED							// 403

			HttpURLConnection.HTTP_PRECON_FAILED -> UnlockErrorCode.LOCK_NOT_READY						// 412

			429 -> UnlockErrorCode.SERVER_BUSY					// 429

			else -> UnlockErrorCode.SERVER_ERROR
		}
	}

	override suspend fun unlock(
		serialNumber: String,
		authKey: String,
		canceledOperationStatusListener: CanceledOperationStatusListener?,
	): PartnerUnlockResult {
		// This is what the cancel listener is told: OK before the connection opens, then
		// INCONCLUSIVE from a successful open until the unlock result arrives, because a cancel in
		// that window leaves the lock state unknown.
		var cancelationStatus = CancelationStatus.OK
		var connection: Connection? = null
		try {
			val accessToken: AccessTokenResponse = when (val exchangeResult = August.remoteRepo.exchangeAccessToken(
				serialNumber,
				authKey,
			)) {
				is AuResult.Failure -> {
					Log.e(TAG, "Access token exchange failed", exchangeResult.error)
					return PartnerUnlockResult.Failure(
						if (exchangeResult.error is HttpException) {
							mapHttpErrorCode(exchangeResult.error.code())
						} else {
							UnlockErrorCode.UNKNOWN_ERROR
						},
					)
				}

				is AuResult.Success -> {
					exchangeResult.value
				}
			}

			if (accessToken.accessToken.isEmpty() || accessToken.lockId.isEmpty()) {
				Log.e(TAG, "accessToken or lockId is empty ()")
				return PartnerUnlockResult.Failure(UnlockErrorCode.SERVER_ERROR)
			}

			August.updateAccessToken(accessToken.accessToken)
			val lock = when (val lockResult = August.remoteRepo.lock(accessToken.lockId)) {
				is AuResult.Failure -> {
					Log.e(TAG, "Failed to retrieve lock", lockResult.error)
					return PartnerUnlockResult.Failure(UnlockErrorCode.SERVER_ERROR)
				}

				is AuResult.Success -> lockResult.value
			}

			connection =
				ConnectionFactory.createLockConnection(lock, arrayOf(ReportOperationDecorator::class.java))

			when (val loginResult = connection.open()) {
				is AuResult.Failure -> {
					Log.e(TAG, "connect lock is failure", loginResult.error)
					return PartnerUnlockResult.Failure(UnlockErrorCode.UNLOCK_ERROR)
				}

				is AuResult.Success -> {
					cancelationStatus = CancelationStatus.INCONCLUSIVE
				}
			}

			val operator = OperatorV1(lock, connection)
			val partnerResult = when (val unlockResult = operator.unlock()) {
				is AuResult.Failure -> {
					Log.e(TAG, "unlock lock is failure", unlockResult.error)
					PartnerUnlockResult.Failure(UnlockErrorCode.UNLOCK_ERROR)
				}

				is AuResult.Success -> {
					PartnerUnlockResult.Success
				}
			}
			cancelationStatus = CancelationStatus.OK
			return partnerResult
		} catch (e: Exception) {
			Log.w(TAG, "Unlock error", e)
			// Cancellation is rethrown rather than turned into a result. NonCancellable lets the
			// listener call run even though the coroutine is already cancelled.
			if (e is CancellationException) {
				withContext(NonCancellable) {
					canceledOperationStatusListener?.onOperationCanceled(cancelationStatus)
				}
				throw e
			}

			// Any other exception becomes UNKNOWN_ERROR, with the exception attached.
			return PartnerUnlockResult.Failure(UnlockErrorCode.UNKNOWN_ERROR, e)
		} finally {
			// Runs after early returns and cancellation too, so the global token never outlives
			// this call.
			withContext(NonCancellable) {
				// Clean up
				August.updateAccessToken(null)
				connection?.close()
			}
		}
	}

	/**
	 * The returned future completes with the PartnerUnlockResult. Cancelling the future cancels
	 * the coroutine, which then reports through the listener.
	 */
	fun unlockAsync(
		serialNumber: String,
		authKey: String,
		canceledOperationStatusListener: CanceledOperationStatusListener? = null,
	) = GlobalScope.future {
		unlock(serialNumber, authKey, canceledOperationStatusListener)
	}
}
