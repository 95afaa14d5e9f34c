/*
 * Backs a detail screen for one access request, holding the current request wrapper, its selected
 * locks and a busy flag as LiveData, and turning the request into rows for a recycler. Either
 * setCurrentAccessRequest overload, reloadAccessRequest and the approve, deny and revoke actions
 * all end in setAndNotifySelectedAccessRequestChanged. That method stores the wrapper, loads locks
 * for some statuses and rebuilds the rows. The actions and reloads read mAccessRequestId, so a
 * setCurrentAccessRequest call must come first. Row clicks are answered with action codes wrapped
 * in LiveData.
 */
package com.bradalia.luna.orchestra.v1.request

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bradalia.luna.model.User
import com.bradalia.luna.orchestra.mvp.model.impl.AccessRequestStatus.StatusType
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.orchestra.mvp.ui.intf.OrchestraRepository.AccessRequestWrapper
import com.bradalia.luna.orchestra.util.recycler.BaseRecyclerFragment
import com.bradalia.luna.orchestra.util.recycler.UserAction
import com.bradalia.luna.orchestra.util.recycler.UserActionObserver
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.orchestra.util.recycler.util.IRecyclerDataObservable
import com.bradalia.luna.orchestra.util.simplified.LockInfo
import com.bradalia.luna.orchestra.v1.OrchestraViewModel
import com.bradalia.luna.orchestra.v1.request.OrihsAccessRequestDetailItemType.Companion.TYPE_DESCRIPTION
import com.bradalia.luna.orchestra.v1.request.OrihsAccessRequestDetailItemType.Companion.TYPE_DETAILS_EXTERNAL_LINK
import com.bradalia.luna.orchestra.v1.request.OrihsAccessRequestDetailItemType.Companion.TYPE_END_VALIDITY
import com.bradalia.luna.orchestra.v1.request.OrihsAccessRequestDetailItemType.Companion.TYPE_HEADER_ACCESS_INFO
import com.bradalia.luna.orchestra.v1.request.OrihsAccessRequestDetailItemType.Companion.TYPE_HEADER_SERVICE_WINDOW
import com.bradalia.luna.orchestra.v1.request.OrihsAccessRequestDetailItemType.Companion.TYPE_SELECTED_LOCKS
import com.bradalia.luna.orchestra.v1.request.OrihsAccessRequestDetailItemType.Companion.TYPE_START_VALIDITY
import com.bradalia.luna.orchestra.v1.request.OrihsAccessRequestDetailItemType.Companion.TYPE_STATUS
import com.bradalia.luna.orchestra.v1.repository.OrchestraV1Repository
import com.bradalia.luna.orchestra.v1.request.viewholder.TAG_SELECTED_LOCK_LIST
import com.bradalia.luna.orchestra.v1.util.OrchestraException
import com.bradalia.luna.orchestra.v1.util.OrchestraViewModelError
import com.bradalia.luna.utils.AuResult
import kotlinx.coroutines.CoroutineDispatcher
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class OrihsAccessRequestDetailViewModel(
    application: Application,
    repository: OrchestraV1Repository,
    workerCoroutineDispatcher: CoroutineDispatcher,
    callbackCoroutineDispatcher: CoroutineDispatcher
) :
    OrchestraViewModel(application, repository, workerCoroutineDispatcher, callbackCoroutineDispatcher),
    IRecyclerDataObservable<BaseRecyclerFragment.ListContainer<ListItemModel<Int, AccessRequest>>>,
    UserActionObserver<Int, AccessRequest> {
    /**
     * Last wrapper passed to setAndNotifySelectedAccessRequestChanged; resolveClickAction reads
     * the request from here.
     */
    private val accessRequestWrapperLd = MutableLiveData<AccessRequestWrapper>()
    private val recyclerDataLd = MutableLiveData<BaseRecyclerFragment.ListContainer<ListItemModel<Int, AccessRequest>>>()

    /**
     * Locks selected for the current access request
     */
    private val selectedLocksLd = MutableLiveData<List<LockInfo>>()
    /**
     * Starts as false so the non-null reads in approve, deny and revoke never see null; set to
     * true around each repository action to reject overlapping calls with error -2.
     */
    private val mActionInProgressLd = MutableLiveData(false)
    /**
     * Reading this before either setCurrentAccessRequest overload has run throws
     * UninitializedPropertyAccessException; reloadAccessRequest reads it at call time, while the
     * action methods read it inside their coroutines.
     */
    lateinit var mAccessRequestId: String
    /**
     * Filled asynchronously by the init block, so it stays null until the sync finishes, and stays
     * null if the sync fails.
     */
    var currentUser: User? = null

    override val recyclerDataObservable: LiveData<BaseRecyclerFragment.ListContainer<ListItemModel<Int, AccessRequest>>>
        get() = recyclerDataLd

    val accessRequestWrapperObservable: LiveData<AccessRequestWrapper>
        get() = accessRequestWrapperLd

    val selectedLocksObservable: LiveData<List<LockInfo>>
        get() = selectedLocksLd

    val actionInProgressObservable: LiveData<Boolean>
        get() = mActionInProgressLd

    /**
     * Row identifiers equal their view types, so each row type appears at most once and
     * resolveClickAction can switch on the identifier. For example, a PENDING request yields 8
     * rows, while a DENIED one yields 6. A null request gives an empty list.
     */
    suspend fun generateItemModelList(accessRequest: AccessRequest?): List<ListItemModel<Int, AccessRequest>> = withWorkerContext {
        if (accessRequest == null) {
            return@withWorkerContext emptyList()
        }
        // Capacity 8 matches the largest row count this method builds.
        val items: MutableList<ListItemModel<Int, AccessRequest>> = ArrayList(8)

        // each row: view type, identifier, model
        items.add(ListItemModel(TYPE_DESCRIPTION, TYPE_DESCRIPTION, accessRequest))
        items.add(ListItemModel(TYPE_DETAILS_EXTERNAL_LINK, TYPE_DETAILS_EXTERNAL_LINK, accessRequest))
        items.add(ListItemModel(TYPE_STATUS, TYPE_STATUS, accessRequest))
        items.add(ListItemModel(TYPE_HEADER_SERVICE_WINDOW, TYPE_HEADER_SERVICE_WINDOW, accessRequest))
        items.add(ListItemModel(TYPE_START_VALIDITY, TYPE_START_VALIDITY, accessRequest))
        items.add(ListItemModel(TYPE_END_VALIDITY, TYPE_END_VALIDITY, accessRequest))
        // DENIED and EXPIRED requests get neither the access info header nor the selected locks
        // row.
        when (accessRequest.status.statusType) {
            StatusType.DENIED, StatusType.EXPIRED -> {}
            else -> {
                items.add(ListItemModel(TYPE_HEADER_ACCESS_INFO, TYPE_HEADER_ACCESS_INFO, accessRequest))
                val selectedLocksItem = ListItemModel<Int, AccessRequest>(TYPE_SELECTED_LOCKS, TYPE_SELECTED_LOCKS, accessRequest)
                // The tag holds the lock list as it is when the rows are built, so locks must be
                // stored before this runs to appear in the row.
                selectedLocksItem.setTag(TAG_SELECTED_LOCK_LIST, selectedLocksLd.value)
                items.add(selectedLocksItem)
            }
        }
        return@withWorkerContext items
    }

    /**
     * Only clicks are handled; any other action is logged and answered with RESULT_NO_ACTION.
     */
    override fun onUserAction(item: ListItemModel<Int, AccessRequest>, userAction: UserAction<out Int>): LiveData<Pair<Int, Any?>> {
        if (userAction is UserAction.Click) {
            return resolveClickAction(item)
        }
        logger.warn("NOT HANDLED: onUserAction called: {item=$item, userAction=$userAction}")
        return MutableLiveData(BaseRecyclerFragment.RESULT_NO_ACTION)
    }

    /**
     * The selected locks row yields ACTION_SHOW_SELECTED_LOCKS with the current locks (empty if
     * unset) and a flag that is true only when the request is PENDING. The description row yields
     * the text only when it is non-blank.
     */
    private fun resolveClickAction(item: ListItemModel<Int, AccessRequest>): LiveData<Pair<Int, Any?>> {
        when (item.identifier) {
            // selected locks row
            TYPE_SELECTED_LOCKS -> return MutableLiveData(
                Pair(
                    ACTION_SHOW_SELECTED_LOCKS,
                    LockSelectionState(
                        selectedLocksLd.value ?: emptyList(),
                        accessRequestWrapperLd.value!!.accessRequest!!.status.statusType === StatusType.PENDING
                    )
                )
            )

            // description row
            TYPE_DESCRIPTION -> {
                val description = accessRequestWrapperLd.value?.accessRequest?.serviceProvider?.description
                return if (description.isNullOrBlank()) MutableLiveData(BaseRecyclerFragment.RESULT_NO_ACTION)
                else MutableLiveData(Pair(ACTION_SHOW_DESCRIPTION, description))
            }

            else -> {}
        }
        return MutableLiveData(BaseRecyclerFragment.RESULT_NO_ACTION)
    }

    /**
     * Runs on the callback context so the LiveData writes happen there. Locks are loaded before
     * the rows are built so the locks row carries the fresh list. For other statuses, such as
     * PENDING, selectedLocksLd keeps its previous value, for example one stored by
     * setSelectedLocks.
     */
    suspend fun setAndNotifySelectedAccessRequestChanged(wrapper: AccessRequestWrapper) {
        withCallbackContext {
            accessRequestWrapperLd.value = wrapper
            val ar = wrapper.accessRequest
            if (ar != null) {
                when (ar.status.statusType) {
                    // loadSelectedLocks switches to the worker context and suspends here until the
                    // repository returns.
                    StatusType.GRANTED, StatusType.COMPLETED, StatusType.REVOKED -> selectedLocksLd.value = loadSelectedLocks(ar)
                    else -> {}
                }
            }
            recyclerDataLd.value = BaseRecyclerFragment.SimpleListContainer(generateItemModelList(wrapper.accessRequest))
        }
    }

    /**
     * A null list is stored as empty. The reload then rebuilds the rows so the locks row picks up
     * the new tag; this needs mAccessRequestId to be set.
     */
    fun setSelectedLocks(lockInfoList: List<LockInfo>?) {
        selectedLocksLd.value = lockInfoList ?: ArrayList()
        reloadAccessRequest()
    }

    suspend fun loadSelectedLocks(ar: AccessRequest): List<LockInfo> = withWorkerContext {
        return@withWorkerContext repository.getSelectedLocks(ar)
    }

    /**
     * The checks run in order: busy gives -2, no locks gives -9001, and more than one lock gives
     * -9002. For example, with two selected locks the result is Failure(-9002) and the repository
     * is never called. On success the result is posted before the request is reloaded.
     */
    fun approveRequest(): LiveData<AuResult<Unit>> {
        val result = MutableLiveData<AuResult<Unit>>()
        launchOnCallback {
            if (mActionInProgressLd.value!!) {
                result.setValue(AuResult.Failure(OrchestraViewModelError(-2)))
                return@launchOnCallback
            }
            val selectedLocks = selectedLocksLd.value
            if (selectedLocks == null || selectedLocks.isEmpty()) {
                result.setValue(AuResult.Failure(OrchestraViewModelError(-9001)))
                return@launchOnCallback
            }
            if (selectedLocks.size > 1) {
                result.setValue(AuResult.Failure(OrchestraViewModelError(-9002)))
                return@launchOnCallback
            }
            // The flag is raised only after all checks pass, so a rejected call leaves it
            // unchanged.
            mActionInProgressLd.setValue(true)
            try {
                val selectedLock = selectedLocks[0]
                // Approval uses the first, and by now only, selected lock's id and description.
                repository.approveAccessRequest(mAccessRequestId, selectedLocks[0].id, selectedLock.lockDescription)
                result.setValue(AuResult.Success(Unit))
                setAndNotifySelectedAccessRequestChanged(repository.loadAccessRequest(mAccessRequestId))
            } catch (e: OrchestraException) {
                result.setValue(AuResult.Failure(e))
            }
            mActionInProgressLd.setValue(false)
        }
        return result
    }

    /**
     * Follows the same busy guard and reload pattern as approveRequest, but without any lock
     * checks.
     */
    fun denyRequest(): LiveData<AuResult<Unit>> {
        val result = MutableLiveData<AuResult<Unit>>()
        launchOnCallback {
            if (mActionInProgressLd.value!!) {
                result.setValue(AuResult.Failure(OrchestraViewModelError(-2)))
                return@launchOnCallback
            }
            mActionInProgressLd.setValue(true)
            try {
                repository.denyAccessRequest(mAccessRequestId)
                result.setValue(AuResult.Success(Unit))
                setAndNotifySelectedAccessRequestChanged(repository.loadAccessRequest(mAccessRequestId))
            } catch (e: OrchestraException) {
                result.setValue(AuResult.Failure(e))
            }
            mActionInProgressLd.setValue(false)
        }
        return result
    }

    /**
     * The id is captured before launching so the reload fetches that request even if
     * mAccessRequestId changes meanwhile. Load failures are only logged.
     */
    @Throws(IllegalStateException::class)
    fun reloadAccessRequest() {
        val arId = mAccessRequestId
        launchOnCallback {
            try {
                setAndNotifySelectedAccessRequestChanged(repository.loadAccessRequest(arId))
            } catch (e: OrchestraException) {
                logger.error("Failed to set current access request to id='$arId')", e)
            }
        }
    }

    /**
     * Follows the same busy guard and reload pattern as denyRequest.
     */
    fun revokeRequest(): LiveData<AuResult<Unit>> {
        val result = MutableLiveData<AuResult<Unit>>()
        launchOnCallback {
            if (mActionInProgressLd.value!!) {
                result.setValue(AuResult.Failure(OrchestraViewModelError(-2)))
                return@launchOnCallback
            }
            mActionInProgressLd.setValue(true)
            try {
                repository.revokeAccessRequest(mAccessRequestId)
                result.setValue(AuResult.Success(Unit))
                setAndNotifySelectedAccessRequestChanged(repository.loadAccessRequest(mAccessRequestId))
            } catch (e: OrchestraException) {
                result.setValue(AuResult.Failure(e))
            }
            mActionInProgressLd.setValue(false)
        }
        return result
    }

    /**
     * requireNotNull throws IllegalArgumentException for a missing accessId before any state
     * changes. The given object is shown as is, without a repository fetch. The coroutine starts
     * on the worker, and setAndNotifySelectedAccessRequestChanged switches to the callback context
     * for its writes.
     */
    fun setCurrentAccessRequest(accessRequest: AccessRequest) {
        requireNotNull(accessRequest.accessId)
        mAccessRequestId = accessRequest.accessId!!
        launchOnWorker {
            setAndNotifySelectedAccessRequestChanged(AccessRequestWrapper(accessRequest))
        }
    }

    /**
     * The id is stored before loading, so later actions target it even if this load fails; a
     * failure is only logged.
     */
    fun setCurrentAccessRequest(accessRequestId: String) {
        mAccessRequestId = accessRequestId
        launchOnCallback {
            try {
                setAndNotifySelectedAccessRequestChanged(repository.loadAccessRequest(accessRequestId))
            } catch (e: OrchestraException) {
                logger.error("Failed to set current access request to id='$accessRequestId')", e)
            }
        }
    }

    /**
     * Fetches the current user in the background when the view model is built; failures are logged
     * and currentUser remains null.
     */
    init {
        launchOnWorker {
            try {
                currentUser = repository.syncAndGetCurrentUser()
            } catch (e: OrchestraException) {
                logger.error("Failed to complete initialization", e)
            }
        }
    }

    /**
     * ACTION_SHOW_SELECTED_LOCKS and ACTION_SHOW_DESCRIPTION are the first element of the pair
     * returned by resolveClickAction.
     */
    companion object {
        private val logger: Logger = LoggerFactory.getLogger(OrihsAccessRequestDetailViewModel::class.java.simpleName)

        // these represent only the actions of the click listener
        const val ACTION_SHOW_SELECTED_LOCKS = 2
        const val ACTION_SHOW_DESCRIPTION = 3
    }
}
