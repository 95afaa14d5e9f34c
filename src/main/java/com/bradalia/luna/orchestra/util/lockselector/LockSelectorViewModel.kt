/*
 * Loads the current user's locks on the worker dispatcher, sorts them, and turns them into a
 * recycler list where a house header row comes before that house's lock rows. The list is
 * published once right away and again after each lock's bridge status is refreshed and the
 * selection tags are set. Clicks come in through onUserAction, which reads the bit flags in flags,
 * toggles entries in a LinkedHashMap of selected locks, and then republishes both the selection
 * and the tagged rows. mIsProcessing is shared by loading and clicks: clicks are ignored while a
 * load runs. setInitialSelectedLocks must run before loadLocks; once loadLocks has run, a later
 * call to it is ignored.
 */
package com.bradalia.luna.orchestra.util.lockselector

import android.app.Application
import androidx.annotation.MainThread
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.User
import com.bradalia.luna.orchestra.mvp.lockchooser.model.LockComparator
import com.bradalia.luna.orchestra.util.lockfilter.LockFilter
import com.bradalia.luna.orchestra.util.lockselector.LockSelectorItem.HouseItem
import com.bradalia.luna.orchestra.util.lockselector.LockSelectorItem.LockItem
import com.bradalia.luna.orchestra.util.lockselector.viewholder.TAG_SELECTED
import com.bradalia.luna.orchestra.util.recycler.BaseRecyclerFragment
import com.bradalia.luna.orchestra.util.recycler.UserAction
import com.bradalia.luna.orchestra.util.recycler.UserActionObserver
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.orchestra.util.recycler.util.IRecyclerDataObservable
import com.bradalia.luna.orchestra.util.simplified.BridgeInfo
import com.bradalia.luna.orchestra.util.simplified.HouseInfo
import com.bradalia.luna.orchestra.util.simplified.LockInfo
import com.bradalia.luna.orchestra.v1.OrchestraViewModel
import com.bradalia.luna.orchestra.v1.repository.OrchestraV1Repository
import com.bradalia.luna.utils.AuResult
import kotlinx.coroutines.CoroutineDispatcher
import org.slf4j.Logger
import org.slf4j.LoggerFactory

open class LockSelectorViewModel(
    application: Application,
    repository: OrchestraV1Repository,
    workerCoroutineDispatcher: CoroutineDispatcher,
    callbackCoroutineDispatcher: CoroutineDispatcher
) : OrchestraViewModel(
    application,
    repository,
    workerCoroutineDispatcher,
    callbackCoroutineDispatcher
),
    IRecyclerDataObservable<BaseRecyclerFragment.ListContainer<ListItemModel<String, LockSelectorItem>>>,
    UserActionObserver<String, LockSelectorItem> {

    /**
     * Indicates that the fragment is in a state of executing an action and user action(s) should be ignored
     */
    val mIsProcessing: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Read-only view of mIsProcessing. It starts as false and must never hold null, because
     * onUserAction reads it with !!.
     */
    val isProcessingObservable: LiveData<Boolean>
        get() = mIsProcessing

    /**
     * Behavior flags.
     * How these flags affect the behavior must be handled in
     * [LockSelectorViewModel.onUserAction]
     */
    var flags = 0

    /**
     *  Tracks selected lock for easy look up
     */
    private var mSelectedLockMap: LinkedHashMap<String, LockInfo> = LinkedHashMap()

    /**
     * Last used lock filter
     */
    private var lockFilter: LockFilter? = null

    /**
     * Holds the raw rows; each new value is wrapped in a SimpleListContainer for the recycler
     * observable.
     */
    private val recyclerData = MutableLiveData<ArrayList<ListItemModel<String, LockSelectorItem>>>()
    override val recyclerDataObservable: LiveData<BaseRecyclerFragment.ListContainer<ListItemModel<String, LockSelectorItem>>> =
        recyclerData.map { BaseRecyclerFragment.SimpleListContainer(it) }

    /**
     * Holds State of the Lock Chooser
     */
    val mSelectedLocksLd = MutableLiveData<List<LockInfo>>()
    val selectedLocksObservable: LiveData<List<LockInfo>>
        get() = mSelectedLocksLd

    /**
     * Makes sure the selection is set up once only, either by setInitialSelectedLocks or by the
     * first loadLocks.
     */
    private var selectedLocksInitialized = false

    @MainThread
    open fun loadLocks(filter: LockFilter? = null) {
        lockFilter = filter
        // With no initial selection given, an empty list is published so selection observers still
        // get a value, and any later setInitialSelectedLocks call is refused.
        if (!selectedLocksInitialized) {
            LOGGER.warn("Previously selected locks have not been initialized")
            selectedLocksInitialized = true
            mSelectedLocksLd.value = ArrayList(0)
        }

        // Set before the worker starts so clicks are ignored until the second publish below clears
        // it.
        mIsProcessing.value = true
        launchOnWorker {
            val user = repository.syncAndGetCurrentUser()
            val locks = repository.loadLocks(user, filter)
            val items: ArrayList<ListItemModel<String, LockSelectorItem>> = ArrayList()
            var currentHouse: HouseInfo? = null
            // Locks the comparator ranks as equal fall into one set entry, and only one of them is
            // kept. A header is added whenever houseID differs from the previous lock's. So sorted
            // houses A, A, B give rows headerA, lockA1, lockA2, headerB, lockB1, and a house gets
            // a single header only if its locks sort next to each other.
            val sortedLocks = locks.toSortedSet(
                LockComparator()
            )
            for (lock in sortedLocks) {
                if (currentHouse == null || currentHouse.id != lock.houseID) {
                    currentHouse = HouseInfo(lock.houseID, lock.houseName)
                    // A house header is keyed by house id, a lock row by lock id.
                    items.add(
                        ListItemModel(
                            LockItemType.TYPE_HOUSE,
                            currentHouse.id,
                            HouseItem(
                                currentHouse
                            )
                        )
                    )
                }
                val info = LockInfo.fromLock(lock)
                items.add(
                    ListItemModel(
                        LockItemType.TYPE_LOCK,
                        lock.id,
                        LockItem(
                            info
                        )
                    )
                )
            }

            // Display locks
            withCallbackContext {
                // The first publish shows the rows before the bridge lookups, which make one
                // repository call per bridged lock.
                recyclerData.value = items
            }

            // Refresh the bridge status of each lock, then the selection tags
            val resolvedItems = resolveBridgeInfo(items)
            // Tags are applied after resolution so rows replaced there get them too. Unchanged
            // rows are the same objects already published and are changed in place.
            updateSelectionTags(resolvedItems)
            withCallbackContext {
                recyclerData.value = resolvedItems
                mIsProcessing.value = false
            }
        }
    }

    /**
     * Resolves [LockSelectorItem] bridge info. It will update cell to reflect latest
     * Bridge Status.
     * @param items
     */
    private suspend fun resolveBridgeInfo(items: List<ListItemModel<String, LockSelectorItem>>): ArrayList<ListItemModel<String, LockSelectorItem>> {
        // Returns a new list of the same size and order. Only lock rows with a bridge whose status
        // has changed are replaced, and every other row is reused as is.
        val newList = ArrayList<ListItemModel<String, LockSelectorItem>>(items.size)
        for (item in items) {
            var replacementItem = item
            val lockSelectorItem = item.data
            if (lockSelectorItem is LockItem) {
                val info = lockSelectorItem.lockInfo
                info.bridgeInfo?.let {
                    // Lookups run one after another on the calling coroutine. A result that is not
                    // Success leaves the original row unchanged.
                    val result = repository.getBridgeInfo(it.id)
                    if (result is AuResult.Success<Bridge>) {
                        val bridge = result.value
                        val bridgeStatus = bridge.bridgeStatus
                        if (bridgeStatus == null) {
                            LOGGER.error("Bridge status is null (lockInfo={}, bridge={})", info, bridge)
                        } else {
                            val status = bridgeStatus.currentStatus
                            // Example: the cached bridge status is online but the fresh status
                            // differs, so the row is rebuilt from a copy of the LockInfo with
                            // fresh BridgeInfo. The id and existing tags are kept.
                            if (it.status != status) {
                                replacementItem = ListItemModel(LockItemType.TYPE_LOCK, info.id, LockItem(info.copy(bridgeInfo = BridgeInfo.fromBridge(bridge))), item.tags)
                            }
                        }
                    }
                }
            }
            newList.add(replacementItem)
        }
        return newList
    }

    /**
     * Updates the tags (such as selected)
     */
    private fun updateSelectionTags(list: ArrayList<ListItemModel<String, LockSelectorItem>>): ArrayList<ListItemModel<String, LockSelectorItem>> {
        // Every row is checked by its identifier against the selected map, so house rows are
        // looked up by house id. The list is changed in place and returned.
        list.forEach {
            it.setTag(TAG_SELECTED, mSelectedLockMap.containsKey(it.identifier))
        }
        return list
    }

    open fun completeSelection(): LiveData<List<LockInfo>> {
        // Returns a new LiveData holding the current selection snapshot. Selection changes made
        // later do not reach it.
        return MutableLiveData<List<LockInfo>>(mSelectedLocksLd.value)
    }

    /**
     * Checks run in this order: interactive flag, processing state, click on a lock row, then
     * bridge requirements. Any case that fails returns a LiveData holding RESULT_NO_ACTION. It
     * sets LiveData values directly, so it must run on the main thread.
     */
    override fun onUserAction(
        item: ListItemModel<String, LockSelectorItem>,
        userAction: UserAction<out String>
    ): LiveData<Pair<Int, Any?>> {
        val data: LockSelectorItem? = item.data

        // Interactive Mode
        if (!isInteractive) {
            LOGGER.debug("Action ignored (Non-interactive)")
            return MutableLiveData(BaseRecyclerFragment.RESULT_NO_ACTION)
        }

        // Ignore actions while processing
        if (mIsProcessing.value!!) {
            LOGGER.warn("User action ignored: operation in progress")
            return MutableLiveData(BaseRecyclerFragment.RESULT_NO_ACTION)
        }

        if (userAction is UserAction.Click) {
            if (data is LockItem) {
                LOGGER.debug("User clicked on lock {}", data.lockInfo)
                val bridgeInfo = data.lockInfo.bridgeInfo
                if (isBridgeRequired) {
                    // Since && binds tighter than ||, the exclusions only apply when
                    // FLAG_BRIDGE_REQUIRED is set. Example: flags 0x5001 (interactive, bridge
                    // required, exclude offline) refuse a lock with no bridge or an offline
                    // bridge, and accept one whose bridge is online.
                    if (bridgeInfo == null || isExcludeBridgeOnline && bridgeInfo.isOnline || isExcludeBridgeOffline && !bridgeInfo.isOnline) {
                        return MutableLiveData(BaseRecyclerFragment.RESULT_NO_ACTION)
                    }
                }
                val liveData = MutableLiveData<Pair<Int, Any?>>()
                mSelectedLocksLd.value = toggleLockSelection(item.identifier, data)
                // If no rows have been published yet, only the selection is updated.
                recyclerData.value?.let {
                    recyclerData.value = updateSelectionTags(it)
                }
                // The result LiveData already holds its pair, with the clicked item as the second
                // value.
                liveData.value = 1 to item
                return liveData
            }
        }

        LOGGER.warn("Unimplemented User Action ($userAction) on ")
        return MutableLiveData(BaseRecyclerFragment.RESULT_NO_ACTION)
    }

    /**
     * In multi mode a click adds or removes the lock. In single mode a click on another lock
     * replaces the selection: with {A} selected, a click on B gives {B}. A click on the already
     * selected lock removes it only when FLAG_SINGLE_DESELECT is set, so without that flag {B}
     * stays {B}. Returns a copy of the selected locks in the order they were added.
     */
    private fun toggleLockSelection(id: String, item: LockItem): ArrayList<LockInfo> {
        val lockInfo = item.lockInfo
        if (isMultiLockSelection) {
            if (mSelectedLockMap.containsKey(id)) {
                mSelectedLockMap.remove(id)
                LOGGER.debug("Lock deselected: {}", lockInfo)
            } else {
                mSelectedLockMap[id] = lockInfo
                LOGGER.debug("Lock selected: {}", lockInfo)
            }
        } else {
            if (mSelectedLockMap.containsKey(id)) {
                if (isSingleDeselectMode) {
                    mSelectedLockMap.remove(id)
                    LOGGER.debug("Lock deselected: {}", lockInfo)
                }
            } else {
                if (DEBUG) {
                    for (entry in mSelectedLockMap.entries) {
                        LOGGER.debug("Lock deselected: {}", entry.value)
                    }
                }
                mSelectedLockMap.clear()
                mSelectedLockMap[id] = lockInfo
            }
        }
        return ArrayList(mSelectedLockMap.values)
    }

    fun setInitialSelectedLocks(lockInfoList: List<LockInfo>) {
        if (!selectedLocksInitialized) {
            LOGGER.info("Selected locks initialized")
            selectedLocksInitialized = true
            // The map is keyed by lock id, so a later entry with the same id replaces an earlier
            // one. The published list is the input exactly as given.
            mSelectedLockMap.putAll(lockInfoList.map { it.id to it }.toMap())
            mSelectedLocksLd.value = ArrayList(lockInfoList)
        } else {
            LOGGER.warn("Selected locks already initialized")
        }
    }

    /**
     * Infix and binds tighter than !=, so each of these properties tests (flags and FLAG) != 0.
     * flags is read on every call, so flag changes apply from the next click.
     */
    @VisibleForTesting
    val isInteractive: Boolean
        get() = flags and FLAG_INTERACTIVE != 0

    @VisibleForTesting
    val isMultiLockSelection: Boolean
        get() = flags and FLAG_MULTILOCK != 0

    @VisibleForTesting
    val isSingleDeselectMode: Boolean
        get() = flags and FLAG_SINGLE_DESELECT != 0

    @VisibleForTesting
    val isBridgeRequired: Boolean
        get() = flags and FLAG_BRIDGE_REQUIRED != 0

    @VisibleForTesting
    val isExcludeBridgeOnline: Boolean
        get() = flags and FLAG_BRIDGE_EXCLUDE_ONLINE != 0

    @VisibleForTesting
    val isExcludeBridgeOffline: Boolean
        get() = flags and FLAG_BRIDGE_EXCLUDE_OFFLINE != 0

    /**
     * Adds a flag to the current flags using a bit OR operation
     * @param flags
     */
    fun addFlags(vararg flags: Int) {
        // Example: addFlags(FLAG_INTERACTIVE, FLAG_MULTILOCK) on flags 0 gives 0x03. Adding a flag
        // that is already set changes nothing.
        for (f in flags) {
            this.flags = this.flags or f
        }
    }

    /**
     * Removes a flag to the current flags using a bit AND operation
     * @param flags
     */
    fun removeFlags(vararg flags: Int) {
        // Each flag is cleared by AND with its inverse. Example: removeFlags(FLAG_MULTILOCK) on
        // 0x03 gives 0x01.
        for (f in flags) {
            this.flags = this.flags and f.inv()
        }
    }

    // ---------------------------------------------------------------------------------------------
    //   Inner Class
    // ---------------------------------------------------------------------------------------------
    data class Data(
        val userId: String? = null,
        val User: User? = null,
    )

    /**
     * Selection flags use the low bits and bridge flags start at 0x1000, so
     * MASK_FLAG_BRIDGE_REQUIREMENTS equals 0x7000 and covers only the three bridge flags.
     */
    companion object {
        /**
         * UI Behavior Flags
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class BehaviorFlags

        /**
         * Indicates that a user will interact with the fragment
         */
        const val FLAG_INTERACTIVE = 0x01

        /**
         * Indicates that this fragment allows for multiple locks to be selected.
         */
        const val FLAG_MULTILOCK = 0x02

        /**
         * Denotes that locks can be deselected individually
         */
        const val FLAG_SINGLE_DESELECT = 0x04

        // ---------------------------------------------------------------------------------------------
        /**
         * Indicates that a lock is required to have a bridge
         */
        const val FLAG_BRIDGE_REQUIRED = 0x1000

        /**
         * Indicates that a lock is to be excluded if it has a bridge that is online.
         */
        const val FLAG_BRIDGE_EXCLUDE_ONLINE = 0x2000

        /**
         * Indicates that a lock is to be excluded if it has a bridge that is offline
         */
        const val FLAG_BRIDGE_EXCLUDE_OFFLINE = 0x4000

        /**
         * A mask for the bridge requirements flags
         */
        const val MASK_FLAG_BRIDGE_REQUIREMENTS = FLAG_BRIDGE_REQUIRED or
                FLAG_BRIDGE_EXCLUDE_ONLINE or FLAG_BRIDGE_EXCLUDE_OFFLINE

        /**
         * The logger is named by the class's simple name, not its full package path.
         */
        private val LOGGER: Logger = LoggerFactory.getLogger(LockSelectorViewModel::class.java.simpleName)

        // ---------------------------------------------------------------------------------------------
        val DEBUG = false
    }
}
