package com.bradalia.luna.orchestra.mvp.lockchooser.model

import android.app.Application
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.orchestra.mvp.lockchooser.model.adapter.LockListItem
import com.bradalia.luna.orchestra.mvp.lockchooser.model.adapter.LockListItemType
import com.bradalia.luna.orchestra.mvp.ui.OrchestraRepositoryImpl
import com.bradalia.luna.orchestra.mvp.ui.intf.OrchestraRepository
import com.bradalia.luna.utils.AuResult
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

@StabilityInferred(parameters = 0)
class OrchestraChooseLockViewModelImpl(
    application: Application,
    data: ChooseLockViewModel.Data,
    mRepository: OrchestraRepository,
    mWorkerScheduler: Scheduler,
    mCallbackScheduler: Scheduler
) : ChooseLockViewModel(application, data) {

    private val repository: OrchestraRepository = mRepository
    private val workerScheduler: Scheduler = mWorkerScheduler
    private val callbackScheduler: Scheduler = mCallbackScheduler

    /**
     * Default wiring runs the work on the IO scheduler and delivers results on the main thread.
     */
    constructor(application: Application, data: Data) : this(
        application,
        data,
        OrchestraRepositoryImpl(),
        Schedulers.io(),
        AndroidSchedulers.mainThread()
    )

    private val disposables = CompositeDisposable()

    internal val locksLiveData = MutableLiveData<AuResult<List<LockListItem>>>()
    internal val loadingLiveData = MutableLiveData<Boolean>()

    init {
        // start to load the locks now
        loadLocks()
    }

    private fun loadLocks() {

        val disposable = repository.getUser(mData.userId)
            .flatMap(::fetchCompatibleLocks)
            .flatMap(::groupLocksByHouse)
            .subscribeOn(workerScheduler)
            .observeOn(callbackScheduler)
            .doOnSubscribe { loadingLiveData.value = true }
            .doFinally { loadingLiveData.value = false }
            .subscribe(
                { lockListItems ->
                    // success!
                    locksLiveData.value = AuResult.Success(lockListItems)
                },
                { throwable ->
                    // we've encountered an issue so let user know and fail
                    locksLiveData.value = AuResult.Failure(throwable)
                }
            )

        // Tracked so onCleared can cancel a load that is still running.
        disposables.add(disposable)
    }

    override val loadingObservable: LiveData<Boolean>
        get() = loadingLiveData

    override val lockItemListObservable: LiveData<AuResult<List<LockListItem>>>
        get() = locksLiveData

    /**
     * Fetches the compatible locks owned by the user.
     *
     * @return a [Single] for all of the compatible locks owned by the user.
     */
    private fun fetchCompatibleLocks(user: User) =
            repository.getCompatibleOwnedLocks(user)

    /**
     * to display locks to user organized by house we formulate a list of list items that 'header'
     * items to list location section along with the location items themselves.
     *
     * @param locks the list of locks to display
     * @return the [Single] that will deliver the formulated list.
     */
    private fun groupLocksByHouse(locks: List<Lock>): Single<List<LockListItem>> {
        // Sized for the lock rows only. Header rows can grow the list past this.
        val lockListItems: MutableList<LockListItem> = ArrayList(locks.size)

        // Sorting keeps each house's locks together. Locks the comparator calls equal are dropped.
        val sortedLocks = locks.toSortedSet(LockComparator()).iterator()

        // first iterate though getting a 'unique' list of locks
        var currentHouse: HouseKey?
        var previousHouse: HouseKey? = null
        while (sortedLocks.hasNext()) {
            val currentLock = sortedLocks.next()
            currentHouse = HouseKey(currentLock.houseID, currentLock.houseName)
            // A header is added only when the house changes. For example, locks A1, A2, B1 give
            // house A, A1, A2, house B, B1.
            if (currentHouse != previousHouse) {
                // item type 1 is a house header
                val houseItem = LockListItem(LockListItemType.HOUSE, currentHouse)
                lockListItems.add(houseItem)
                previousHouse = currentHouse
            }
            // item type 2 is a lock entry
            val lockItem =
                LockListItem(LockListItemType.LOCK, LockStateWrapper(currentLock))
            lockListItems.add(lockItem)
        }

        // The list is already complete. Single.just only wraps it for flatMap.
        return Single.just(lockListItems)
    }

    override fun onCleared() {
        super.onCleared()

        // Disposing stops a pending load from writing to LiveData after the model is cleared.
        disposables.dispose()
    }
}
