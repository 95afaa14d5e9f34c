/*
 * Runs the two network flows behind the enrollment screen on a worker scheduler and reports their
 * outcomes to the registered Callbacks on the callback scheduler. prepare must supply the user id
 * before either flow starts. checkOrchestraCompatibility loads the user and its compatible owned
 * locks, then reports whether any exist. enrollInOrchestraServices enrolls the user, re-reads the
 * user, and retries until the server reports enrollment. Each subscription goes into a
 * CompositeDisposable that onCleared disposes, and a null listener makes results drop silently.
 */
package com.bradalia.luna.orchestra.mvp.ui

import android.app.Application

import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.AndroidViewModel

import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.orchestra.mvp.ui.intf.OrchestraEnrollmentViewModel
import com.bradalia.luna.orchestra.mvp.ui.intf.OrchestraEnrollmentViewModel.Callbacks
import com.bradalia.luna.orchestra.mvp.ui.intf.OrchestraEnrollmentViewModel.Data
import com.bradalia.luna.orchestra.mvp.ui.intf.OrchestraRepository
import com.bradalia.luna.utils.rx.RetryWithDelay

import io.reactivex.Scheduler
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.slf4j.LoggerFactory

@StabilityInferred(parameters = 0)
class OrchestraEnrollmentViewModelImpl(
    application: Application,
    private val workerScheduler: Scheduler,
    private val callbackScheduler: Scheduler,
    private val repository: OrchestraRepository): AndroidViewModel(application), OrchestraEnrollmentViewModel {

    companion object {

        private val logger = LoggerFactory.getLogger(
            OrchestraEnrollmentViewModelImpl::class.java.simpleName)

        /**
         * Takes the view model explicitly because companion functions have no instance. It only
         * forwards to the repository.
         */
        private fun fetchCompatibleLocks(viewModel: OrchestraEnrollmentViewModelImpl,
            user: User): SingleSource<List<Lock>> {
            return viewModel.repository.getCompatibleOwnedLocks(user)
        }

        @Throws(IllegalStateException::class)
        private fun verifyEnrollment(user: User) {
            // Throwing on a user who is not yet enrolled turns a stale server response into an
            // error, and that error is what makes retryWhen run the chain again. For example, a
            // first read of false throws, the chain waits, then enrolls and re-reads.
            val optedIn = user.isEnrolledInOrchestraServices
            if (!optedIn) {
                logger.warn("Server has not been updated yet with optin status")
                throw IllegalStateException("Enrollment status has not updated yet")
            } else {
                logger.info("Orchestra enrollment status updated")
            }
        }

        @JvmStatic
        private fun fetchUserInfo(user: User): SingleSource<User> {
            return user.fetchInfo()
        }

    }

    private val disposables = CompositeDisposable()

    /**
     * Nullable, and every notify method reads it with ?., so results that arrive after
     * setListener(null) are dropped.
     */
    @VisibleForTesting
    var mCallbacks: Callbacks? = null
    /**
     * Holds the lock list from the last successful compatibility check.
     */
    private var locks: List<Lock>? = null
    /**
     * Set by prepare. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var data: Data

    @Suppress("unused")
    constructor(application: Application): this(
        application,
        Schedulers.io(),
        AndroidSchedulers.mainThread(),
        OrchestraRepositoryImpl())

    override fun checkOrchestraCompatibility() {
        // The user lookup feeds the lock query. subscribeOn moves both onto the worker scheduler,
        // and observeOn delivers the result on the callback scheduler, where the activity touches
        // views.
        val disposable: Disposable = repository
            .getUser(data.userId)
            .flatMap { user -> fetchCompatibleLocks(this, user) }
            .subscribeOn(workerScheduler)
            .observeOn(callbackScheduler)
            .subscribeWith(LockListObserver())

        disposables.add(disposable)
    }

    private fun notifyCompatibilityCheckFailed(error: Throwable) {
        mCallbacks?.onCompatibilityCheckFailed(error)
    }

    override fun enrollInOrchestraServices() {
        // Chain the requests together:
        //  OptIn to Orchestra, then refresh the user and fetch its info.
        //
        // If any step fails (including the enrollment check), retry the whole chain up to 5 times,
        // waiting 1 second between each retry attempt.
        //
        // When complete validate the user as enrolled
        val disposable: Disposable = repository
            .enrollInOrchestra(data.userId)
            .andThen(repository.getUser(data.userId))
            .flatMap { user -> fetchUserInfo(user) }
            .doOnSuccess { user -> verifyEnrollment(user) }
            .retryWhen(RetryWithDelay(5, 1, TimeUnit.SECONDS))
            .ignoreElement()
            .subscribeOn(workerScheduler)
            .observeOn(callbackScheduler)
            .subscribeWith(EnrollmentObserver())

        disposables.add(disposable)
    }

    private fun notifyOptInFailure(error: Throwable) {
        mCallbacks?.onOptInFailure(error)
    }

    private fun notifyOptInSuccess() {
        mCallbacks?.onOptInSuccess()
    }

    private fun notifyUserCompatible() {
        mCallbacks?.onUserCompatibility(true)
    }

    private fun notifyUserNotCompatible() {
        mCallbacks?.onUserCompatibility(false)
    }

    public override fun onCleared() {
        super.onCleared()
        // Disposes any flow still running, so no callback fires after the view model is gone.
        disposables.dispose()
    }

    override fun prepare(data: Data) {
        this.data = data
    }

    override fun setListener(listener: OrchestraEnrollmentViewModel.Callbacks?) {
        this.mCallbacks = listener
    }

    inner class EnrollmentObserver : DisposableCompletableObserver() {

        public override fun onComplete() {
            notifyOptInSuccess()
            // Disposing after the terminal event marks the observer done. It stays in the
            // CompositeDisposable until onCleared.
            dispose()
        }

        public override fun onError(error: Throwable) {
            notifyOptInFailure(error)
            dispose()
        }

    }

    inner class LockListObserver : DisposableSingleObserver<List<Lock>>() {

        public override fun onSuccess(locks: List<Lock>) {
            this@OrchestraEnrollmentViewModelImpl.locks = locks
            // A non-empty list means compatible; an empty list reports not compatible.
            if (locks.isNotEmpty()) {
                notifyUserCompatible()
            } else {
                notifyUserNotCompatible()
            }
            dispose()
        }

        public override fun onError(error: Throwable) {
            // Any failure in the user lookup or the lock query reaches the activity here as a
            // single compatibility-check failure.
            notifyCompatibilityCheckFailed(error)
            dispose()
        }

    }

}
