/*
 * Implements OrchestraRepository by passing enrollment, approval, denial and revoke calls straight
 * to static AugustAPIClient methods and returning their Rx types unchanged. Lock and user lookups
 * are wrapped in Single.fromCallable, so the model reads happen only when a caller subscribes.
 * Looking up a single request reuses the full list request and picks one item from it, so it costs
 * the same network call as loading all requests.
 */
package com.bradalia.luna.orchestra.mvp.ui

import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.orchestra.mvp.ui.intf.OrchestraRepository
import com.bradalia.luna.orchestra.mvp.ui.intf.OrchestraRepository.AccessRequestWrapper
import com.bradalia.luna.orchestra.util.lockfilter.OrchestraCompatibleLockFilter
import io.reactivex.Completable
import io.reactivex.Single

class OrchestraRepositoryImpl : OrchestraRepository {
    private val apiClient: AugustAPIClientWrapper?

    constructor() {
        apiClient = null
    }

    constructor(apiClient: AugustAPIClientWrapper) {
        this.apiClient = apiClient
    }

    override fun enrollInOrchestra(userId: String): Completable =
            AugustAPIClient.optInToOrchestra(userId)

    override fun unenrollFromOrchestra(userId: String): Completable =
            AugustAPIClient.optOutOfOrchestra(userId)

    override fun getCompatibleOwnedLocks(user: User): Single<List<Lock>> {
        val lockFilter = OrchestraCompatibleLockFilter(user)
        // user.locks() runs on subscription, then a lock is kept only if the filter built from
        // this same user accepts it; an empty lock list yields an empty list, not an error.
        return Single.fromCallable<List<Lock>> { user.locks() }.map { locks ->
            return@map locks.filter { aLock -> lockFilter.accept(aLock) }
        }
    }

    override fun getUser(userId: String): Single<User> {
        // The current user is read at subscription time, then its fetchInfo Single takes over, so
        // the emitted User is whatever fetchInfo emits.
        return Single.fromCallable<User> { User.currentUser() }
                .flatMap { user -> user.fetchInfo() }
    }

    override fun loadAccessRequests(): Single<List<AccessRequest>> {
        return AugustAPIClient.getOrchestraAccessRequests()
    }

    override fun loadAccessRequest(accessRequestId: String?): Single<AccessRequestWrapper> =
            AugustAPIClient.getOrchestraAccessRequests()
                    .flatMap { accessRequestsList: List<AccessRequest> ->
                        val accessRequest = accessRequestsList.find { value ->
                            value.accessId == accessRequestId
                        }

                        // find keeps the first request whose accessId equals the argument; with
                        // ids a and b and an argument of c, the Single still succeeds and emits
                        // AccessRequestWrapper(null).
                        return@flatMap Single.just(AccessRequestWrapper(accessRequest))
                    }

    override fun approveAccessRequest(accessRequestId: String, lockId: String): Completable =
            AugustAPIClient.grantProviderServiceAccessToLock(accessRequestId, lockId)

    override fun denyAccessRequest(accessRequestId: String): Completable =
            AugustAPIClient.denyProviderServiceAccessToLock(accessRequestId)

    override fun revokeAccessRequest(accessRequestId: String): Completable =
            AugustAPIClient.revokeAccessRequest(accessRequestId)
}
