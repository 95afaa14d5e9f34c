/*
 * Backs the Orchestra dashboard: it reports the user's enrollment status, loads access requests
 * and can unenroll the user, all through an OrchestraRepository. prepare must run first, because
 * getUser and unenrollFromOrchestra both need the user id it sets. Each request runs on the worker
 * scheduler with network retries. It delivers on the callback scheduler and writes a Success or
 * Failure into its own MutableLiveData. Subscriptions go into one CompositeDisposable that is
 * disposed in onCleared. The user and the access requests are cached in memory, but only the
 * access requests survive through save and restore.
 */
package com.bradalia.luna.orchestra.mvp.ui

import android.app.Application
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bradalia.luna.model.User
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.orchestra.mvp.ui.intf.OrchestraDashboardViewModel
import com.bradalia.luna.orchestra.mvp.ui.intf.OrchestraRepository
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.rx.RetryWithDelay
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class OrchestraDashboardViewModelImpl(
    application: Application,
    private val mRepository: OrchestraRepository,
    private val mWorkerScheduler: Scheduler,
    private val mCallbackScheduler: Scheduler)
  : AndroidViewModel(application), OrchestraDashboardViewModel {

  companion object {
    val KEY_ACCESS_REQUESTS = "access-requests"

    /**
     * Count and delay pairs handed to RetryWithDelay.RetryNetworkWithDelay; unenrolling gets fewer
     * retries and a shorter delay than the two loads.
     */
    val LOAD_ACCESS_REQUESTS_RETRY_COUNT = 30
    val LOAD_ACCESS_REQUESTS_DELAY_MS = 2_000L

    val LOAD_USER_RETRY_COUNT = 30
    val LOAD_USER_DELAY_MS = 2_000L

    val UNENROLL_RETRY_COUNT = 5
    val UNENROLL_DELAY_MS = 1_000L
  }

  /*
   
  Constructors.

   */

  constructor(application: Application): this(
    application,
    OrchestraRepositoryImpl(),
    Schedulers.io(),
    AndroidSchedulers.mainThread()
  )

  /*
  
  Fields.
   
   */

  private var cachedUser: User? = null
  /**
   * The only state written by save and read by restore; cachedUser is lost when the view model is
   * recreated.
   */
  private var cachedAccessRequests: List<AccessRequest>? = null

  @VisibleForTesting
  lateinit var mUserId: String

  private val disposables = CompositeDisposable()

  /**
   * Private mutable backing for the read-only LiveData properties exposed below.
   */
  private val enrollmentStatusResult: MutableLiveData<AuResult<Boolean>> = MutableLiveData()
  private val accessRequestsResult: MutableLiveData<AuResult<List<AccessRequest>>> = MutableLiveData()
  private val unenrollResult: MutableLiveData<AuResult<Boolean>> = MutableLiveData()

  /*
  
  Overridden.
  
  */

  override val checkOrchestraEnrollmentStatusResult: LiveData<AuResult<Boolean>>
    get() = enrollmentStatusResult

  override val loadAccessRequestsResult: LiveData<AuResult<List<AccessRequest>>>
    get() = accessRequestsResult

  override val unenrollFromOrchestraResult: LiveData<AuResult<Boolean>>
    get() = unenrollResult

  /**
   * clearCache = true forces a repository fetch; otherwise a cached user answers at once without
   * any network call.
   */
  override fun checkOrchestraEnrollmentStatus(clearCache: Boolean) {
    if (clearCache) {
      cachedUser = null
    }

    val user = cachedUser
    if (user != null) {
      val enrolled = user.isEnrolledInOrchestraServices
      // setValue delivers synchronously and must run on the main thread, so this cached path
      // expects a main-thread caller.
      enrollmentStatusResult.setValue(AuResult.Success(enrolled))
      return
    }

    // Every uncached call starts its own subscription, so overlapping calls each overwrite the
    // cache and the LiveData, and the last to finish wins.
    val disposable = mRepository.getUser(mUserId)
        .retryWhen(RetryWithDelay.RetryNetworkWithDelay(LOAD_USER_RETRY_COUNT, LOAD_USER_DELAY_MS, TimeUnit.MILLISECONDS))
        .subscribeOn(mWorkerScheduler)
        .observeOn(mCallbackScheduler)
        .subscribe({
          // The cache is filled before posting, so a later call with clearCache = false skips the
          // network.
          cachedUser = it
          enrollmentStatusResult.setValue(AuResult.Success(it.isEnrolledInOrchestraServices))
        }, {
          enrollmentStatusResult.setValue(AuResult.Failure(it))
        })
    // Tracked so onCleared cancels work still in flight and no LiveData write happens after the
    // view model is cleared.
    disposables.add(disposable)
  }

  override fun loadAccessRequests(clearCache: Boolean) {
    if (clearCache) {
      cachedAccessRequests = null
    }

    val accessRequests = cachedAccessRequests
    if (accessRequests != null) {
      // For example, after restore has refilled the list, loadAccessRequests(false) emits it
      // without fetching.
      accessRequestsResult.setValue(AuResult.Success(accessRequests))
      return
    }

    val disposable = mRepository.loadAccessRequests()
        .retryWhen(RetryWithDelay.RetryNetworkWithDelay(LOAD_ACCESS_REQUESTS_RETRY_COUNT,
            LOAD_ACCESS_REQUESTS_DELAY_MS, TimeUnit.MILLISECONDS))
        .subscribeOn(mWorkerScheduler)
        .observeOn(mCallbackScheduler)
        .subscribe({
          cachedAccessRequests = it
          accessRequestsResult.setValue(AuResult.Success(it))
        }, {
          accessRequestsResult.setValue(AuResult.Failure(it))
        })
    disposables.add(disposable)
  }

  override fun onCleared() {
    super.onCleared()
    disposables.dispose()
  }

  override fun unenrollFromOrchestra() {
    val disposable = mRepository.unenrollFromOrchestra(mUserId)
        .retryWhen(RetryWithDelay.RetryNetworkWithDelay(UNENROLL_RETRY_COUNT,
            UNENROLL_DELAY_MS, TimeUnit.MILLISECONDS))
        .subscribeOn(mWorkerScheduler)
        .observeOn(mCallbackScheduler)
        .subscribe({
          // Success always carries true; whatever the repository call emits is not used.
          unenrollResult.setValue(AuResult.Success(true))
        }, {
          unenrollResult.setValue(AuResult.Failure(it))
        })
    disposables.add(disposable)
  }

  override fun restore(dataStore: Bundle) {
    // getParcelableArrayList returns null when the key is absent, which leaves the cache empty and
    // makes the next load fetch.
    cachedAccessRequests = dataStore.getParcelableArrayList<AccessRequest>(KEY_ACCESS_REQUESTS)
  }

  override fun save(dataStore: Bundle) {
    val accessRequests = cachedAccessRequests
    if (accessRequests != null) {
      // Copied into an ArrayList because putParcelableArrayList needs one; nothing is stored
      // before the first successful load.
      dataStore.putParcelableArrayList(KEY_ACCESS_REQUESTS, ArrayList(accessRequests))
    }
  }

  override fun prepare(data: OrchestraDashboardViewModel.Data) {
    val userId = data.userId
    // Only the empty string is rejected; a blank id passes.
    if (userId.isEmpty()) {
      throw IllegalArgumentException("userId is empty")
    }
    this.mUserId = userId
  }

}
