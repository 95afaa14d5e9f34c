/*
 * Holds one access request for a detail screen and publishes its state through LiveData. Approve,
 * deny and revoke each call the repository, then reload the request by id and publish the outcome.
 * Every repository call runs on workerScheduler and is delivered on callbackScheduler. Each
 * subscription goes into one CompositeDisposable that onCleared disposes. loading is set true
 * before each repository call and false in every callback, and a reload that returns no request is
 * handled by clearAccessRequest instead of replacing the held request.
 */
package com.bradalia.luna.orchestra.mvp.ui

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bradalia.luna.orchestra.mvp.model.impl.AccessRequestStatus
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.orchestra.mvp.ui.intf.OrchestraAccessRequestDetailViewModel
import com.bradalia.luna.orchestra.mvp.ui.intf.OrchestraRepository
import com.bradalia.luna.utils.AuResult
import io.reactivex.Scheduler
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class OrchestraAccessRequestDetailViewModelImpl :
  OrchestraAccessRequestDetailViewModel {

  /**
   * Collects every subscription started here, so onCleared can cancel them all at once.
   */
  private val disposables = CompositeDisposable()
  private val accessRequestWrapper = MutableLiveData<OrchestraRepository.AccessRequestWrapper>()
  private val accessRequestStatus = MutableLiveData<AccessRequestStatus>()
  private val flagObservable = MutableLiveData<Boolean>()
  private val approveResult = MutableLiveData<AuResult<AccessRequest>>()
  private val denyResult = MutableLiveData<AuResult<AccessRequest>>()
  private val revokeResult = MutableLiveData<AuResult<AccessRequest>>()
  private val removedRequest = MutableLiveData<AccessRequest>()
  private val loading = MutableLiveData<Boolean>()

  private val workerScheduler: Scheduler
  private val callbackScheduler: Scheduler
  /**
   * Starts as data.accessRequest and is replaced by updateWrapper after each reload that returns a
   * request; its accessId keys every repository call.
   */
  private var accessRequest: AccessRequest
  private val repository: OrchestraRepository

  override val accessRequestObservable: LiveData<OrchestraRepository.AccessRequestWrapper>
    get() = accessRequestWrapper

  override val accessRequestStatusObservable: LiveData<AccessRequestStatus>
    get() = accessRequestStatus

  override val accessRequestRemovedObservable: LiveData<AccessRequest>
    get() = removedRequest

  override val approveAccessRequestObservable: LiveData<AuResult<AccessRequest>>
    get() = approveResult

  override val denyAccessRequestObservable: LiveData<AuResult<AccessRequest>>
    get() = denyResult

  override val revokeAccessRequestObservable: LiveData<AuResult<AccessRequest>>
    get() = revokeResult

  override val loadingObservable: LiveData<Boolean>
    get() = loading

  /**
   * Runs repository work on Schedulers.io() and callbacks on the Android main thread; the
   * five-argument form lets a repository and schedulers be passed in instead.
   */
  public constructor(application: Application, data: Data) :
    this(application, data, OrchestraRepositoryImpl(), Schedulers.io(), AndroidSchedulers.mainThread())

  constructor(application: Application,
              data: Data,
              repository: OrchestraRepository,
              workerScheduler: Scheduler,
              callbackScheduler: Scheduler) : super(application, data) {
    this.accessRequest = data.accessRequest
    this.repository = repository
    this.workerScheduler = workerScheduler
    this.callbackScheduler = callbackScheduler
    // Called with no argument, so the default clearCache value decides between a repository reload
    // and publishing the passed-in request as it is.
    loadAccessRequest()
  }

  override fun restore(dataStore: Bundle) {
  }

  override fun save(dataStore: Bundle) {
  }

  override fun loadAccessRequest(clearCache: Boolean) {
    // true fetches the request again by accessId, while false publishes the held request with no
    // repository call.
    if (clearCache) {
      loading.value = true
      val disposable = repository.loadAccessRequest(accessRequest.accessId)
        .subscribeOn(workerScheduler)
        .observeOn(callbackScheduler)
        .subscribe({ onLoadSucceeded(it) }, { onLoadFailed(it) })
      disposables.add(disposable)
    } else {
      // updateWrapper already posts the wrapper; the status has its own observable, so it is
      // posted separately.
      updateWrapper(OrchestraRepository.AccessRequestWrapper(accessRequest))
      accessRequestStatus.value = accessRequest.status
    }
  }

  override fun onCleared() {
    super.onCleared()
    // Disposing cancels pending calls, so no callback posts to LiveData after the view model is
    // cleared.
    disposables.dispose()
  }

  override fun approveAccessRequest(lockId: String) {
    // A null id fails at once on approveResult, without touching loading or the repository.
    if (accessRequest.accessId == null)  {
      approveResult.value = AuResult.Failure(IllegalStateException("Request access id is null"))
    } else {
      loading.value = true
      val disposable = repository
        .approveAccessRequest(accessRequest.accessId!!, lockId)
        .toSingleDefault(accessRequest.accessId!!)
        .flatMap { loadApprovedRequest(it) }
        .subscribeOn(workerScheduler)
        .observeOn(callbackScheduler)
        .subscribe({ onApproveSucceeded(it) }, { onApproveFailed(it) })
      disposables.add(disposable)
    }
  }

  /**
   * Follows the same chain as approve but without a lock id, reporting through denyResult.
   */
  override fun denyAccessRequest() {
    if (accessRequest.accessId == null) {
      denyResult.value = AuResult.Failure(IllegalStateException("Request access id is null"))
      return
    }
    loading.value = true
    val disposable = repository
      .denyAccessRequest(accessRequest.accessId!!)
      .toSingleDefault(accessRequest.accessId!!)
      .flatMap { loadDeniedRequest(it) }
      .subscribeOn(workerScheduler)
      .observeOn(callbackScheduler)
      .subscribe({ onDenySucceeded(it) }, { onDenyFailed(it) })
    disposables.add(disposable)
  }

  /**
   * Follows the same chain again, except that a reload finding no request is treated as a
   * successful revoke.
   */
  override fun revokeAccessRequest() {
    if (accessRequest.accessId == null) {
      revokeResult.value = AuResult.Failure(IllegalStateException("Request access id is null"))
      return
    }
    loading.value = true
    val disposable = repository
      .revokeAccessRequest(accessRequest.accessId!!)
      .toSingleDefault(accessRequest.accessId!!)
      .flatMap { loadRevokedRequest(it) }
      .subscribeOn(workerScheduler)
      .observeOn(callbackScheduler)
      .subscribe({ onRevokeSucceeded(it) }, { onRevokeFailed(it) })
    disposables.add(disposable)
  }

  /**
   * The three load helpers are identical and differ only in name.
   */
  private fun loadApprovedRequest(
    accessId: String
  ): SingleSource<OrchestraRepository.AccessRequestWrapper> {
    return repository.loadAccessRequest(accessId)
  }

  private fun loadDeniedRequest(
    accessId: String
  ): SingleSource<OrchestraRepository.AccessRequestWrapper> {
    return repository.loadAccessRequest(accessId)
  }

  private fun loadRevokedRequest(
    accessId: String
  ): SingleSource<OrchestraRepository.AccessRequestWrapper> {
    return repository.loadAccessRequest(accessId)
  }

  private fun onLoadSucceeded(accessRequestWrapper: OrchestraRepository.AccessRequestWrapper) {
    loading.value = false
    // When the reload finds no request, the request is treated as removed.
    if (accessRequestWrapper.accessRequest != null) {
      updateWrapper(accessRequestWrapper)
      this.accessRequestWrapper.value = accessRequestWrapper
      this.accessRequestStatus.value = accessRequestWrapper.accessRequest!!.status
    } else {
      clearAccessRequest()
    }
  }

  private fun onLoadFailed(throwable: Throwable) {
    // No approval was asked for, so nothing is posted on approveResult; the held request stays
    // shown.
    loading.value = false
  }

  private fun onApproveSucceeded(accessRequestWrapper: OrchestraRepository.AccessRequestWrapper) {
    loading.value = false
    if (accessRequestWrapper.accessRequest != null) {
      approveResult.value = AuResult.Success(accessRequestWrapper.accessRequest!!)
      // The status is set to the constant rather than read from the reloaded request.
      accessRequestStatus.value = AccessRequestStatus.STATUS_GRANTED
      updateWrapper(accessRequestWrapper)
    } else {
      // In this case approveResult gets no value; observers see only the removal and the empty
      // wrapper.
      clearAccessRequest()
    }
  }

  private fun onApproveFailed(throwable: Throwable) {
    loading.value = false
    approveResult.value = AuResult.Failure(throwable)
  }

  private fun onDenySucceeded(accessRequestWrapper: OrchestraRepository.AccessRequestWrapper) {
    loading.value = false
    if (accessRequestWrapper.accessRequest != null) {
      denyResult.value = AuResult.Success(accessRequestWrapper.accessRequest!!)
      accessRequestStatus.value = AccessRequestStatus.STATUS_DENIED
      updateWrapper(accessRequestWrapper)
    } else {
      clearAccessRequest()
    }
  }

  private fun onDenyFailed(throwable: Throwable) {
    loading.value = false
    denyResult.value = AuResult.Failure(throwable)
  }

  private fun onRevokeSucceeded(accessRequestWrapper: OrchestraRepository.AccessRequestWrapper) {
    loading.value = false
    if (accessRequestWrapper.accessRequest != null) {
      revokeResult.value = AuResult.Success(accessRequestWrapper.accessRequest!!)
      accessRequestStatus.value = AccessRequestStatus.STATUS_REVOKED
      updateWrapper(accessRequestWrapper)
    } else {
      // Passing true also posts revokeResult as Success, carrying the request held before the
      // revoke.
      clearAccessRequest(true)
    }
  }

  private fun onRevokeFailed(throwable: Throwable) {
    loading.value = false
    revokeResult.value = AuResult.Failure(throwable)
  }

  /**
   * Posts the held request as removed, then an empty wrapper. The accessRequest field itself is
   * left unchanged, so later calls still use its accessId.
   */
  private fun clearAccessRequest(intentionalByRevocation: Boolean = false) {
    removedRequest.value = accessRequest
    if (intentionalByRevocation) {
      revokeResult.value = AuResult.Success(accessRequest)
    }
    accessRequestWrapper.value = OrchestraRepository.AccessRequestWrapper(null)
  }

  /**
   * Callers pass a wrapper whose request is non-null; otherwise the !! throws.
   */
  private fun updateWrapper(newAccessRequestWrapper: OrchestraRepository.AccessRequestWrapper) {
    accessRequest = newAccessRequestWrapper.accessRequest!!
    accessRequestWrapper.value = newAccessRequestWrapper
  }
}
