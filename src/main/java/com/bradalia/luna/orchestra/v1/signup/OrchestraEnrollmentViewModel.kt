/*
 * Drives an enrollment screen by publishing an integer view status through LiveData, along with
 * the user's email and an activation code read from string resources. resume() loads the latest
 * user, then picks a starting status from the user's enrollment state, any status already set, the
 * compatible owned locks and the attempt flag. confirmSubscriptionReady() and enrollInOrchestra()
 * move the flow forward, and enrollment failures are mapped back to statuses. Every status change
 * goes through setViewStatus(), which checks the value, while save() and restore() carry the
 * status and attempt flag through a Bundle. resume() must finish before enrollInOrchestra(),
 * because the latter reads mUser.
 */
package com.bradalia.luna.orchestra.v1.signup

import android.app.Application
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bradalia.luna.R
import com.bradalia.luna.constants.GsonSingleton
import com.bradalia.luna.model.User
import com.bradalia.luna.orchestra.v1.OrchestraViewModel
import com.bradalia.luna.orchestra.v1.repository.OrchestraV1Repository
import com.bradalia.luna.orchestra.v1.util.ErrorBody
import com.bradalia.luna.orchestra.v1.util.OrchestraException
import com.google.gson.JsonParseException
import kotlinx.coroutines.CoroutineDispatcher
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import retrofit2.HttpException
import retrofit2.Response
import java.net.HttpURLConnection

class OrchestraEnrollmentViewModel(
    application: Application,
    repository: OrchestraV1Repository,
    workerCoroutineDispatcher: CoroutineDispatcher,
    callbackCoroutineDispatcher: CoroutineDispatcher
) : OrchestraViewModel(application, repository, workerCoroutineDispatcher, callbackCoroutineDispatcher) {
    /**
     * Public only so tests can drive it; other code should observe
     * userEnrollmentViewStatusObservable, which exposes this same object read-only.
     */
    @VisibleForTesting
    val mUserEnrollmentViewStatusLd = MutableLiveData<Int>()

    private val mUserId = MutableLiveData<CharSequence>()
    private val mActivationCode = MutableLiveData<CharSequence>()
    /**
     * Read-only views of the private backing fields, so only this class can change what the screen
     * shows.
     */
    val userIdObservable: LiveData<CharSequence> = mUserId
    val activationCodeObservable: LiveData<CharSequence> = mActivationCode
    val userEnrollmentViewStatusObservable: LiveData<Int> = mUserEnrollmentViewStatusLd

    /**
     * Whether enrollment has already been attempted.
     */
    private var attemptedEnrollment = false

    /**
     * The user whose enrollment this view model handles, loaded in resume().
     */
    private lateinit var mUser: User

    override fun restore(dataStore: Bundle) {
        LOG.debug("restore() - $dataStore")
        // A missing key reads as 0. A restored status other than null or CLEARED_STATUS makes
        // resume() keep that status instead of working it out again.
        mUserEnrollmentViewStatusLd.value = dataStore.getInt(SAVED_ENROLLMENT_STATE, 0)
        attemptedEnrollment = dataStore.getBoolean(SAVED_ATTEMPTED_ENROLLMENT, false)
    }

    override fun save(dataStore: Bundle) {
        LOG.debug("save(bundle)")
        // A null status writes nothing, so a later restore() reads the default 0 for it.
        mUserEnrollmentViewStatusLd.value?.let {
            dataStore.putInt(SAVED_ENROLLMENT_STATE, it)
        }
        dataStore.putBoolean(SAVED_ATTEMPTED_ENROLLMENT, attemptedEnrollment)
    }

    fun resume() {
        LOG.debug("resume()")
        launchOnCallback {
            // mUser is assigned here before any later step reads it; enrollInOrchestra() depends
            // on this block having run.
            getLatestUserInfo().let {
                mUser = it
                mUserId.value = mUser.email
                mActivationCode.value = getApplication<Application>().getString(R.string.orihs_activation_code_hardcoded)
            }

            // An enrolled user skips every later check, even a restored failure status.
            if (mUser.isEnrolledInOrchestraServices) {
                setViewStatus(EnrollmentViewStatus.ENROLLED)
                return@launchOnCallback
            }

            /**
             * Stops here if a status other than the initial one is already set.
             */
            if (mUserEnrollmentViewStatusLd.value != null && mUserEnrollmentViewStatusLd.value != EnrollmentViewStatus.CLEARED_STATUS) {
                // For example, after a rotation that restored FAILED_ENROLLMENT_UNKNOWN_HOST,
                // resume() leaves that status in place and skips the lock lookup.
                return@launchOnCallback
            }

            /**
             * Looks up the user's owned locks that are compatible with Orchestra.
             */
            withWorkerContext {
                // The lookup runs in the worker context, and the returned list decides the rest of
                // the flow.
                repository.getOrchestraCompatibleOwnedLocks(mUser)
            }.let {
                if (it.isEmpty()) {
                    setViewStatus(EnrollmentViewStatus.NO_COMPATIBLE_LOCKS_FOUND)
                    return@launchOnCallback
                }

                // A restored attempt flag is used only once: it is cleared and the flow shows
                // READY_TO_ENROLL instead of CONFIRM_SUBSCRIPTION_TO_IHS_SERVICES.
                if (attemptedEnrollment) {
                    attemptedEnrollment = false
                    setViewStatus(EnrollmentViewStatus.READY_TO_ENROLL)
                    return@launchOnCallback
                }

                // This is the default path for a fresh, unenrolled user with at least one
                // compatible lock.
                setViewStatus(EnrollmentViewStatus.CONFIRM_SUBSCRIPTION_TO_IHS_SERVICES)
            }
        }
    }

    /**
     * Called after the user accepts the subscription prompt; setViewStatus() also clears
     * attemptedEnrollment for this status.
     */
    fun confirmSubscriptionReady() {
        launchOnCallback {
            setViewStatus(EnrollmentViewStatus.READY_TO_ENROLL)
        }
    }

    fun enrollInOrchestra() {
        LOG.debug("enrollInOrchestra()")
        // The in-progress status is set directly on the caller's thread, before the repository
        // call is launched on the worker.
        setViewStatus(EnrollmentViewStatus.ENROLLMENT_IN_PROGRESS)
        launchOnWorker {
            try {
                // This reads mUser, so resume() must already have loaded it. Only
                // OrchestraException is caught here, so any other exception escapes this block.
                repository.enrollInOrchestra(mUser.userID)
                withCallbackContext {
                    setViewStatus(EnrollmentViewStatus.ENROLLED)
                }
            } catch (e: OrchestraException) {
                withCallbackContext {
                    handleEnrollmentException(e)
                }
            }
        }
    }

    /**
     * Runs in the callback context and may switch to the worker to sync the user again; every
     * branch ends in exactly one setViewStatus() call.
     */
    private suspend fun handleEnrollmentException(ex: OrchestraException) {
        /**
         * Maps the Orchestra error code to a view status.
         */
        when (ex.errorCode) {
            -1002 -> {
                setViewStatus(EnrollmentViewStatus.FAILED_ENROLLMENT_UNKNOWN_HOST)
            }
            -1001 -> {
                // For code -1001 the cause is read as a Retrofit HttpException, and its HTTP
                // status code picks the outcome.
                val httpException = ex.cause as HttpException

                when (httpException.code()) {
                    /**
                     * A HTTP 409 CONFLICT is treated as the user already being enrolled.
                     */
                    HttpURLConnection.HTTP_CONFLICT -> {
                        setViewStatus(EnrollmentViewStatus.FAILED_ENROLLMENT_SUBSCRIBED_TO_ANOTHER_LCP)
                    }
                    // The message is compared exactly, with case, against
                    // ERR_USER_ALREADY_ENROLLED. A null result from parseErrorMessage() falls to
                    // the else branch.
                    HttpURLConnection.HTTP_PRECON_FAILED -> {
                        /**
                         * A 412 with the already-enrolled message: re-sync the user to check.
                         */
                        if (ERR_USER_ALREADY_ENROLLED == parseErrorMessage(httpException.response())) {

                            // The server message alone does not set ENROLLED; only a freshly
                            // synced profile that reports enrollment does.
                            val latestUser = withWorkerContext {
                                repository.syncAndGetCurrentUser()
                            }

                            if (latestUser.isEnrolledInOrchestraServices) {
                                LOG.warn("User actually is already enrolled")
                                setViewStatus(EnrollmentViewStatus.ENROLLED)
                            } else {
                                LOG.error("Received a 412 PRECONDITION FAILED with user already enrolled, " +
                                        "but after retrieving the latest user profile, they are still not " +
                                        "showing as enrolled.")
                                setViewStatus(EnrollmentViewStatus.FAILED_ENROLLMENT_SUBSCRIPTION_NOT_FOUND)
                            }
                        } else {
                            setViewStatus(EnrollmentViewStatus.FAILED_ENROLLMENT_SUBSCRIPTION_NOT_FOUND)
                        }
                    }
                    else -> {
                        LOG.error("Generic HttpException while attempting to enroll in Orchestra: {}", httpException)
                        // Any other HTTP code, for example 500, ends in the generic
                        // subscription-not-found status.
                        setViewStatus(EnrollmentViewStatus.FAILED_ENROLLMENT_SUBSCRIPTION_NOT_FOUND)
                    }
                }
            }
            else -> {
                LOG.error("Generic Orchestra Exception while attempting to enroll: {}", ex)
                // Error codes other than -1001 and -1002 get the same generic failure status as
                // the HTTP fallbacks.
                setViewStatus(EnrollmentViewStatus.FAILED_ENROLLMENT_SUBSCRIPTION_NOT_FOUND)
            }
        }
    }

    // Publishes the view status; READY_TO_ENROLL also clears the attempted-enrollment flag.
    internal fun setViewStatus(status: Int) {
        LOG.debug("setViewStatus($status)")
        mUserEnrollmentViewStatusLd.value = status
        when (status) {
            // Only EnrollmentViewStatus values are accepted; any other value throws.
            EnrollmentViewStatus.CLEARED_STATUS, EnrollmentViewStatus.ENROLLED,
            EnrollmentViewStatus.NO_COMPATIBLE_LOCKS_FOUND, EnrollmentViewStatus.CONFIRM_SUBSCRIPTION_TO_IHS_SERVICES,
            EnrollmentViewStatus.FAILED_ENROLLMENT_SUBSCRIPTION_NOT_FOUND,
            EnrollmentViewStatus.FAILED_ENROLLMENT_SUBSCRIBED_TO_ANOTHER_LCP,
            EnrollmentViewStatus.FAILED_ENROLLMENT_UNKNOWN_HOST, EnrollmentViewStatus.ENROLLMENT_IN_PROGRESS -> {
            }
            // Clearing the flag here means a save() made after this point stores false.
            EnrollmentViewStatus.READY_TO_ENROLL -> attemptedEnrollment = false
            else -> throw IllegalArgumentException("Could not set view status of value = $status.")
        }
    }

    /**
     * Returns null when the response or its error body is missing, or when the JSON fails to
     * parse. Otherwise it returns the second component of ErrorBody, which
     * handleEnrollmentException() compares with ERR_USER_ALREADY_ENROLLED.
     */
    fun parseErrorMessage(response: Response<*>?): String? {
        response?.errorBody()?.let {
            // The body can only be read once.
            val bodyString = it.string()
            try {
                return GsonSingleton.get().fromJson(bodyString, ErrorBody::class.java).component2()
            } catch (e: JsonParseException) {
                // The raw body string is logged because it cannot be read from the response a
                // second time.
                LOG.error("Failed to parse error response into ErrorBody instance ({})", bodyString)
            }
        }
        return null
    }

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(OrchestraEnrollmentViewModel::class.java.simpleName)
        /**
         * Bundle keys shared by save() and restore(); renaming one stops earlier saved state from
         * being restored.
         */
        const val SAVED_ATTEMPTED_ENROLLMENT = "attemptedEnrollment"
        const val SAVED_ENROLLMENT_STATE = "enrollmentState"
        /**
         * Compared exactly with the parsed error message of a 412 response.
         */
        const val ERR_USER_ALREADY_ENROLLED = "user already enrolled in orchestra"
    }
}
