/*
 * Bridges an access-request approval flow to a remote API client and to the locks held by User
 * objects. Suspend methods fetch or change server state through the client, while the lock methods
 * filter a user's locks in memory. Every method except getBridgeInfo catches Exception and
 * rethrows the result of toRepositoryError, so callers see OrchestraRepositoryError or a
 * cancellation. getBridgeInfo instead returns failures as an AuResult value rather than throwing.
 */
package com.bradalia.luna.orchestra.v1.repository

import android.content.Context
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.orchestra.mvp.ui.intf.OrchestraRepository
import com.bradalia.luna.orchestra.util.lockfilter.LockFilter
import com.bradalia.luna.orchestra.util.lockfilter.OrchestraCompatibleLockFilter
import com.bradalia.luna.orchestra.util.simplified.LockInfo
import com.bradalia.luna.utils.AuResult
import com.tallevo.network.ApiEmptyResponse
import com.tallevo.network.ApiErrorResponse
import com.tallevo.network.ApiSuccessResponse
import com.tallevo.util.orDefault
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import retrofit2.HttpException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

/**
 * The API client serves every suspend call; the lock lookups read only from User objects.
 */
class OrchestraV1Repository(
        private val mContext: Context,
        private val mApiClient: AugustAPIClientWrapper
) {

    suspend fun loadAccessRequest(accessRequestId: String?): OrchestraRepository.AccessRequestWrapper {
        return try {
            val allRequests = mApiClient.getOrchestraAccessRequests()
            // A request ID that matches no entry leaves the wrapper holding null rather than
            // throwing; a null ID matches only a request whose accessId is also null.
            val filteredRequest = allRequests.firstOrNull { it.accessId == accessRequestId }
            OrchestraRepository.AccessRequestWrapper(filteredRequest)
        } catch (cause: Exception) {
            throw toRepositoryError(cause)
        }
    }

    @Throws(OrchestraRepositoryError::class)
    suspend fun loadAccessRequests(): List<AccessRequest> {
        return try {
            mApiClient.getOrchestraAccessRequests()
        } catch (cause: Exception) {
            throw toRepositoryError(cause)
        }
    }

    @Throws(OrchestraRepositoryError::class)
    suspend fun syncAndGetCurrentUser(): User {
        return try {
            try {
                // A null reply throws NullPointerException here, which the generic catch below
                // turns into the stored-user fallback.
                val remoteUser = mApiClient.getCurrentUserInfo()!!
                // The user is persisted before it becomes the current user, so a failed write
                // leaves the previous current user in place.
                remoteUser.writeToDB()
                User.setCurrentUser(remoteUser)
                remoteUser
            } catch (cause: CancellationException) {
                LOG.warn("Job cancelled;  Could not sync user with server.")
                throw cause
            } catch (cause: Exception) {
                LOG.warn("Could not sync User with server.  Using the stored user instead.", cause)
                User.currentUser()
            }
        } catch (cause: Exception) {
            throw toRepositoryError(cause)
        }
    }

    @Throws(OrchestraRepositoryError::class)
    suspend fun enrollInOrchestra(userId: String) {
        try {
            mApiClient.optInToOrchestra(userId)
        } catch (cause: Exception) {
            throw toRepositoryError(cause)
        }
    }

    @Throws(OrchestraRepositoryError::class)
    suspend fun unenrollFromOrchestra(userId: String) {
        try {
            mApiClient.optOutOfOrchestra(userId)
        } catch (cause: Exception) {
            throw toRepositoryError(cause)
        }
    }

    suspend fun getBridgeInfo(bridgeId: String): AuResult<Bridge> {
        // Each response kind maps to one result: a body becomes Success, while an error or empty
        // response becomes Failure instead of being thrown.
        return when (val resp = mApiClient.getBridgeInfo(bridgeId)) {
            is ApiSuccessResponse -> AuResult.Success(resp.body)
            is ApiErrorResponse -> AuResult.Failure(resp.error.orDefault("get bridge info error"))
            is ApiEmptyResponse -> AuResult.Failure(IllegalStateException("empty response"))
        }
    }

    /**
     * Get owned locks that are supported by Orchestra
     *
     * @param user User to introspect
     * @return List<Lock> of orchestra compatible locks
     */
    @Throws(OrchestraRepositoryError::class)
    fun getOrchestraCompatibleOwnedLocks(user: User): List<Lock> {
        return try {
            val locks = mutableListOf<Lock>()
            val filter = OrchestraCompatibleLockFilter(user)
            // The filter is built once from the user and applied to each of that user's locks; the
            // matches are copied into a new list.
            locks.addAll(user.locks().filter { filter.accept(it) })
            locks
        } catch (cause: Exception) {
            throw toRepositoryError(cause)
        }
    }

    /**
     * Get selected locks requested by the third party
     *
     * @return List<LockInfo> Of Orchestra Locks state ready to display
     * @param accessRequest
     */
    fun getSelectedLocks(accessRequest: AccessRequest): List<LockInfo> {
        return try {
            // The result has at most one entry, and it is empty when the request names no lock.
            val lockId = accessRequest.lockId ?: return listOf()
            // The lookup uses the current user, not a user passed in, so it depends on
            // syncAndGetCurrentUser having set that user.
            val selectedLock = User.currentUser().locks().find { it.id == lockId } ?: return listOf()
            listOf(LockInfo.fromLock(selectedLock))
        } catch (cause: Exception) {
            throw toRepositoryError(cause)
        }
    }

    @Throws(OrchestraRepositoryError::class)
    fun loadLocks(user: User, lockFilter: LockFilter?): List<Lock> {
        return try {
            // A null filter returns the user's full lock list unfiltered.
            lockFilter?.let { user.locks().filter(it::accept) } ?: user.locks()
        } catch (cause: Exception) {
            throw toRepositoryError(cause)
        }
    }

    suspend fun approveAccessRequest(accessRequestId: String, lockId: String, lockDescription: String?) {
        try {
            // A null lockDescription is passed through to the client as is.
            mApiClient.grantProviderServiceAccessToLock(accessRequestId, lockId, lockDescription)
        } catch (cause: Exception) {
            throw toRepositoryError(cause)
        }
    }

    suspend fun denyAccessRequest(accessRequestId: String) {
        try {
            mApiClient.denyProviderServiceAccessToLock(accessRequestId)
        } catch (cause: Exception) {
            throw toRepositoryError(cause)
        }
    }

    suspend fun revokeAccessRequest(accessRequestId: String) {
        try {
            mApiClient.revokeAccessRequest(accessRequestId)
        } catch (cause: Exception) {
            throw toRepositoryError(cause)
        }
    }

    companion object {

        /**
         * The logger is keyed by the class's simple name.
         */
        private val LOG: Logger = LoggerFactory.getLogger(OrchestraV1Repository::class.java.simpleName)

        /**
         * Wraps a failure in an [OrchestraRepositoryError] with an error code; cancellations are passed through.
         *
         * @param cause The [java.lang.Throwable] that describes this error.
         * @return The exception to throw.
         */
        fun toRepositoryError(cause: Throwable): Exception {
            // Known failures get fixed codes: for example, an HttpException yields code -1001 and
            // a missing host yields -1002, while NullPointerException and any other exception both
            // get 0. A CancellationException is returned unwrapped so that coroutine cancellation
            // keeps propagating.
            return when (cause) {
                is UnknownHostException -> OrchestraRepositoryError(cause, -1002)
                is HttpException -> OrchestraRepositoryError(cause, -1001)
                is NullPointerException -> OrchestraRepositoryError(cause, 0)
                is CancellationException -> cause
                else -> OrchestraRepositoryError(cause, 0)
            }
        }
    }
}
