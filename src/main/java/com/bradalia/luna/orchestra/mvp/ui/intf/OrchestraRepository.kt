package com.bradalia.luna.orchestra.mvp.ui.intf

import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Data source for orchestra enrollment and access requests. Actions return Completable and reads
 * return Single, so nothing runs until a subscriber subscribes. loadAccessRequest takes a nullable
 * id and resolves to AccessRequestWrapper because an RxJava Single cannot emit null. A missing
 * request therefore comes back as a wrapper whose accessRequest is null.
 */
interface OrchestraRepository {
    /**
     * Enroll in orchestra system (Opt-In), allowing user to share locks to other service providers
     * @param userId The user id to enroll in orchestra system
     */
    fun enrollInOrchestra(userId: String): Completable

    /**
     * Unenroll from orchestra system (Opt-Out), preventing user to share locks to other service providers
     * @param userId The user id to unenroll from orchestra system
     */
    fun unenrollFromOrchestra(userId: String): Completable

    /**
     * Gather user locks that are compatible with a service provider
     * @param user The user to collect compatible locks
     */
    fun getCompatibleOwnedLocks(user: User): Single<List<Lock>>

    /**
     * Get user from the id
     * @param userId The provided user id
     */
    fun getUser(userId: String): Single<User>

    /**
     * Get the orchestra access requests
     */
    fun loadAccessRequests(): Single<List<AccessRequest>>

    /**
     * Get the access request with the provided id
     * @param accessRequestId The access request id to search for
     */
    fun loadAccessRequest(accessRequestId: String?): Single<AccessRequestWrapper>

    /**
     * Approve an access request by providing the lock id
     * @param accessRequestId The access request id needed to perform the approval
     * @param lockId The lock id's to approve to the access request
     */
    fun approveAccessRequest(accessRequestId: String, lockId: String): Completable

    /**
     * Deny an access request by providing the access request id
     * @param accessRequestId The access request id needed to perform the denial
     */
    fun denyAccessRequest(accessRequestId: String): Completable

    /**
     * Revoke an access request by providing the access request id
     * @param accessRequestId The access request id needed to perform the revoke
     */
    fun revokeAccessRequest(accessRequestId: String): Completable

    /**
     * Simple wrapper around a possibly null access request
     */
    data class AccessRequestWrapper(val accessRequest: AccessRequest? = null)
}
