/*
 * Drives the dashboard screen: it checks whether the signed-in user is enrolled, loads and orders
 * access requests, and publishes every result through LiveData. Blocking work runs on the worker
 * dispatcher, and each LiveData write is switched to the callback dispatcher. The enrollment check
 * shows a progress state and looks at any stored sign-up result. It then forces a user sync
 * through updateAndGetUser, which caches the user and picks the empty-list message.
 * accessRequestSelected and onCleared rely on that cached user, so the check has to run first, and
 * clearing the model after a list result marks the user as seasoned.
 */
package com.bradalia.luna.orchestra.v1.dashboard

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.User
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.orchestra.mvp.model.impl.AccessRequestStatus
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.orchestra.util.OrchestraUtils
import com.bradalia.luna.orchestra.v1.OrchestraViewModel
import com.bradalia.luna.orchestra.v1.dashboard.OrchestraDashboardViewModel.EmptyListMessageState.RECENTLY_ENROLLED
import com.bradalia.luna.orchestra.v1.dashboard.OrchestraDashboardViewModel.EmptyListMessageState.SEASONED_DASHBOARD_USER
import com.bradalia.luna.orchestra.v1.dashboard.OrchestraDashboardViewModel.EnrollmentCheckResult.FINISH_ACTIVITY
import com.bradalia.luna.orchestra.v1.repository.OrchestraRepositoryError
import com.bradalia.luna.orchestra.v1.repository.OrchestraV1Repository
import com.bradalia.luna.orchestra.v1.util.OrchestraException
import com.bradalia.luna.orchestra.v1.util.OrchestraUserDataStore
import com.bradalia.luna.orchestra.v1.util.OrchestraViewModelError
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.AugustUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.slf4j.LoggerFactory

/**
 * The primary constructor takes every collaborator, and the secondary constructors fill in
 * defaults for the parts left out.
 */
class OrchestraDashboardViewModel(
        application: Application,
        repository: OrchestraV1Repository,
        workerCoroutineDispatcher: CoroutineDispatcher,
        callbackCoroutineDispatcher: CoroutineDispatcher,
        private val userDataStore: OrchestraUserDataStore
) : OrchestraViewModel(
        application,
        repository,
        workerCoroutineDispatcher,
        callbackCoroutineDispatcher
) {

    /**
     * Default wiring: a repository over the shared API client, a single-thread worker dispatcher
     * labelled "dashboard", and the main dispatcher for callbacks.
     */
    constructor(application: Application) : this(
            application,
            OrchestraV1Repository(application, AugustAPIClientWrapper(AugustUtils.getAugustAPI())),
            OrchestraUtils.newSingleThreadCoroutineDispatcher("dashboard"),
            Dispatchers.Main)

    constructor(
            application: Application,
            repository: OrchestraV1Repository,
            workerCoroutineDispatcher: CoroutineDispatcher,
            callbackCoroutineDispatcher: CoroutineDispatcher
    ) : this(
            application,
            repository,
            workerCoroutineDispatcher,
            callbackCoroutineDispatcher,
            OrchestraUserDataStore(application)
    )

    /**
     * Written by updateAndGetUser on the worker dispatcher and read from other threads, so it is
     * volatile; it stays null until the first update.
     */
    @Volatile
    private var mUser: User? = null

    /**
     * VISIBLE while an enrollment check runs and GONE after it; it has no value before the first
     * check.
     */
    @VisibleForTesting
    var mResumeProgressDialogStateLd = MutableLiveData<Int>()

    /**
     * A RESULT_CANCELED value here makes the enrollment check return FINISH_ACTIVITY without
     * contacting the server.
     */
    @VisibleForTesting
    @Volatile
    var mSignUpActivityResult: ActivityResult? = null

    /**
     * Null until the first load ends, then a success holding the sorted list or a failure holding
     * the OrchestraException.
     */
    val accessListRequestsObservable = MutableLiveData<AuResult<List<AccessRequest>>?>()

    /**
     * True while a load is in flight, and it also acts as the guard against starting a second
     * load.
     */
    @VisibleForTesting
    var mAccessListLoadingStateLd = MutableLiveData(false)

    val accessListEmptyListMessageStateObservable = MutableLiveData<EmptyListMessageState?>()

    enum class EnrollmentCheckResult {
        FINISH_ACTIVITY, USER_NOT_ENROLLED, USER_ENROLLED, IN_PROGRESS
    }

    private fun checkEnrollment(authenticatedUser: User) =
            if (authenticatedUser.isEnrolledInOrchestraServices())
                EnrollmentCheckResult.USER_ENROLLED else EnrollmentCheckResult.USER_NOT_ENROLLED

    // A missing user counts as not enrolled
    private fun User?.isEnrolledInOrchestraServicesCompat(): Boolean =
            this?.isEnrolledInOrchestraServices() ?: false

    /**
     * The guard reads the LiveData on the caller's thread before any dispatcher switch, so callers
     * should be on the main thread.
     */
    suspend fun checkOrchestraEnrollmentStatus(): AuResult<EnrollmentCheckResult> {
        // Bail if the progress dialog is already showing
        if (mResumeProgressDialogStateLd.value == View.VISIBLE)
            // An overlapping call gets error -2 and leaves the dialog state alone.
            return AuResult.Failure(OrchestraViewModelError(-2))

        // Show progress dialog. Must be done on the callback dispatcher as it manipulates a view
        // (a progress dialog in this case) and the view must be modified on the thread that created
        // it (the main thread).
        withContext(callbackCoroutineDispatcher) { mResumeProgressDialogStateLd.value = View.VISIBLE }
        return withContext(workerCoroutineDispatcher) {
            try {
                // The volatile field is read once, so the null check and the result-code check see
                // the same value.
                val signUpResult = mSignUpActivityResult

                // Sign up was canceled, so bail now
                if (signUpResult != null && signUpResult.resultCode == Activity.RESULT_CANCELED)
                    return@withContext AuResult.Success(FINISH_ACTIVITY)

                // Retrieve the user, forcing a sync from the server
                val orchestraEnrollmentStatus = checkEnrollment(updateAndGetUser(true)!!)
                return@withContext AuResult.Success(orchestraEnrollmentStatus)
            } catch (error: OrchestraRepositoryError) {
                return@withContext AuResult.Failure(error)
            } finally {
                // NonCancellable lets the dialog be hidden even if the caller was cancelled;
                // otherwise the state could stay VISIBLE and the guard above would reject every
                // later check.
                withContext(NonCancellable + callbackCoroutineDispatcher) { mResumeProgressDialogStateLd.value = View.GONE }
            }
        }
    }

    fun getAccessListLoadingState(): LiveData<Boolean> = mAccessListLoadingStateLd

    fun getResumeProgressStateObservable(): LiveData<Int> = mResumeProgressDialogStateLd

    /**
     * Pairs the request with the cached user's ID in a new LiveData; mUser must already be set by
     * updateAndGetUser.
     */
    fun accessRequestSelected(accessRequest: AccessRequest): LiveData<AccessRequestSelection?> = MutableLiveData<AccessRequestSelection?>(AccessRequestSelection(
            accessRequest, mUser!!.userID))

    /**
     * Returns false and does nothing while a load runs; otherwise it returns true at once and the
     * result arrives later through accessListRequestsObservable. The flag is set with setValue, so
     * the call must come from the main thread.
     */
    fun loadAccessRequests(): Boolean {
        if (mAccessListLoadingStateLd.value == java.lang.Boolean.TRUE) {
            return false
        }
        mAccessListLoadingStateLd.value = java.lang.Boolean.TRUE
        viewModelScope.launch(workerCoroutineDispatcher) {
            try {
                val accessRequests = repository.loadAccessRequests()
                val sortedRequests = sortAccessRequests(accessRequests)
                withContext(callbackCoroutineDispatcher) {
                    accessListRequestsObservable.value = AuResult.Success(sortedRequests)
                }
            } catch (error: OrchestraException) {
                withContext(callbackCoroutineDispatcher) {
                    accessListRequestsObservable.value = AuResult.Failure(error)
                }
            } finally {
                // Cleared in finally, so a failed load does not leave the guard set and block
                // later loads.
                withContext(callbackCoroutineDispatcher) {
                    mAccessListLoadingStateLd.value = java.lang.Boolean.FALSE
                }
            }
        }
        return true
    }

    /**
     * A user counts as seasoned once a model that received a list result, success or failure, is
     * cleared; their next updateAndGetUser then picks SEASONED_DASHBOARD_USER.
     */
    override fun onCleared() {
        super.onCleared()
        // Store which users are seasoned dashboard users
        mUser?.let {
            val userId = it.userID
            if (!userDataStore.isSeasonedDashboardUser(userId)
                    && accessListRequestsObservable.value != null) {
                userDataStore.setIsSeasonedDashboardUser(userId, true)
            }
        }
    }

    /**
     * Stores the sign-up activity result so that the enrollment check can act on it.
     */
    fun setSignUpActivityResult(activityResult: ActivityResult) {
        mSignUpActivityResult = activityResult
    }

    /**
     * sortedWith is stable, so requests the comparator ranks equal keep their incoming order.
     */
    @VisibleForTesting
    fun sortAccessRequests(accessRequests: List<AccessRequest>): List<AccessRequest> =
            accessRequests.sortedWith(Comparator { a1: AccessRequest, a2: AccessRequest ->
                compareAccessRequests(a1, a2)
            })

    @VisibleForTesting
    @Throws(OrchestraRepositoryError::class)
    suspend fun updateAndGetUser(forceUpdateFromServer: Boolean = false): User? {
        var authenticatedUser: User? = mUser
        if (forceUpdateFromServer || !authenticatedUser.isEnrolledInOrchestraServicesCompat()) {
            if (!forceUpdateFromServer)
                authenticatedUser = User.currentUser()
            if (forceUpdateFromServer || !authenticatedUser.isEnrolledInOrchestraServicesCompat())
            // Check to see if the user has become enrolled
                authenticatedUser = repository.syncAndGetCurrentUser()
        }
        // The user is cached even when not enrolled, so later calls repeat the lookup until
        // enrollment shows up.
        mUser = authenticatedUser

        // Determine whether the current user is a newly enrolled user or a seasoned dashboard user.
        // This must be done on the callback dispatcher as it updates data observed by the view,
        // which must be modified on the main thread.
        withContext(callbackCoroutineDispatcher) {
            // The user must be non-null here, so a lookup that finds no user fails at this point.
            accessListEmptyListMessageStateObservable.value =
                    if (userDataStore.isSeasonedDashboardUser(authenticatedUser!!.userID))
                        SEASONED_DASHBOARD_USER
                    else RECENTLY_ENROLLED
        }
        return authenticatedUser
    }

    enum class EmptyListMessageState {
        RECENTLY_ENROLLED, SEASONED_DASHBOARD_USER
    }

    data class ActivityResult(
        val requestCode: Int,
        val resultCode: Int,
        val data: Intent?
    )

    data class AccessRequestSelection(val accessRequest: AccessRequest, val userId: String)

    companion object {
        private val logger = LoggerFactory.getLogger(OrchestraDashboardActivity::class.java.simpleName)

        /**
         * PENDING requests come first, earliest validUntil on top, and the rest follow newest
         * createdAt first. For example, pending requests expiring at 5 and 2 plus others created
         * at 1 and 3 sort as pending 2, pending 5, created 3, created 1.
         */
        private fun compareAccessRequests(accessRequest1: AccessRequest, accessRequest2: AccessRequest): Int {
            return if (accessRequest1.status.statusType == AccessRequestStatus.StatusType.PENDING) {
                // Put PENDING requests at the top
                if (accessRequest2.status.statusType != AccessRequestStatus.StatusType.PENDING)
                -1
                else
                    // Two PENDING requests, sort by expiration so that requests that are set to
                    // expire earlier get displayed at the top.
                    accessRequest1.validUntil!!.compareTo(accessRequest2.validUntil)
            } else if (accessRequest2.status.statusType == AccessRequestStatus.StatusType.PENDING)
            // Put PENDING requests at the top
                1
            else
            // Not PENDING requests, sort by time created, newest first
                accessRequest2.createdAt!!.compareTo(accessRequest1.createdAt)
        }
    }
}
