/*
 * Supplies the lock chooser for credential setup: it loads the house's owned locks from the
 * repository on an IO coroutine and exposes them as LiveData that starts in a loading state,
 * filtered to locks with RFID-only or fingerprint-only support. A tap is held privately by
 * setSelectLock and reaches selectLock only through notifySelectLock. checkSchedulePerUser and
 * next read that published lock and answer with a ready-made LiveData, which holds a Failure when
 * no lock has been published.
 */
package com.bradalia.luna.ui.settings.credentials.chooser

import android.os.Looper
import androidx.annotation.IdRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.Injector
import com.bradalia.luna.R
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.livedata.Resource
import com.bradalia.luna.model.repository.HouseRepository
import com.bradalia.luna.orchestra.mvp.lockchooser.model.LockStateWrapper
import com.bradalia.luna.orchestra.mvp.lockchooser.model.adapter.LockListItem
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.viewmodel.BaseViewModel
import javax.inject.Inject
import kotlin.jvm.JvmField
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SelectLockForCredentialViewModel(val houseId: String) : BaseViewModel() {
    /**
     * Stays null until the injection in init runs; while it is null, both list builders return the
     * error resource.
     */
    @Inject @JvmField var houseRepository: HouseRepository? = null

    class SelectLockForCredentialFactory(val houseId: String) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
                SelectLockForCredentialViewModel(houseId) as T
    }

    init {
        Injector.get().inject(this)
    }

    val selectLock: MutableLiveData<Lock> = MutableLiveData<Lock>()

    /**
     * Built on first access only: it starts as loading and launches one IO build whose result is
     * posted back, and later reads return the same instance without reloading.
     */
    val selectLockList : MutableLiveData<Resource<List<LockListItem>>>  by lazy {
        MutableLiveData<Resource<List<LockListItem>>>(Resource.loading(null, null)).also {
            viewModelScope.launch(Dispatchers.IO) {
                it.postOrSetValue(buildRfidLockList())
            }
        }
    }

    val selectLockFingerprintList: MutableLiveData<Resource<List<LockListItem>>> by lazy {
        MutableLiveData<Resource<List<LockListItem>>>(Resource.loading(null, null)).also {
            viewModelScope.launch(Dispatchers.IO) {
                it.postOrSetValue(buildFingerprintLockList())
            }
        }
    }

    /**
     * Holds the pending choice; setting it does not notify observers, which only happens through
     * notifySelectLock.
     */
    private var selectedLock: Lock? = null

    data class NavClass(
            @IdRes val navigationRes: Int,
            @IdRes val navigationContent: Int
    )

    /**
     * Build the lock list from the houseRepository by the [houseId].
     * Will only include locks that support fingerprint-only access
     * @return a Resource with either data or error
     */
    private fun buildFingerprintLockList(): Resource<List<LockListItem>> {
        val house = houseRepository?.houseFromDB(houseId)

        /**
         * A missing house yields the error resource, while a house whose locks all fail the filter
         * yields success with an empty list.
         */
        return house?.ownedLocks()?.let { locks ->
            val fingerprintLocks = locks.filter { lock ->
                lock.supportsFingerprintOnlyAccess()
            }

            val items = fingerprintLocks.map { lock ->
                LockListItem(
                        2,
                        LockStateWrapper(lock)
                )
            }

            Resource.success(items)
        } ?: Resource.error("no lock can set", null)
    }

    private fun buildRfidLockList(): Resource<List<LockListItem>> {
        val house = houseRepository?.houseFromDB(houseId)

        return house?.ownedLocks()?.let { locks ->
            val rfidLocks = locks.filter { lock ->
                lock.supportsRFIDOnlyAccess()
            }

            val items = rfidLocks.map { lock ->
                LockListItem(
                        2,
                        LockStateWrapper(lock)
                )
            }

            Resource.success(items)
        } ?: Resource.error("no lock can set", null)
    }

    /** Sets the value directly on the main thread, otherwise posts it. */
    private fun <T> MutableLiveData<T>.postOrSetValue(value: T) {
        // Comparing loopers tells whether the caller is on the main thread; setValue there makes
        // the value readable at once, while postValue from the IO coroutine hands it over
        // asynchronously.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            postValue(value)
        } else {
            setValue(value)
        }
    }

    fun setSelectLock(lock: Lock) {
        selectedLock = lock
    }

    fun notifySelectLock() {
        // Does nothing when no lock has been set, so selectLock keeps its earlier value.
        selectedLock?.let { selectLock.postOrSetValue(it) }
    }

    fun checkSchedulePerUser() : LiveData<AuResult<Boolean>> {
        // Reads selectLock rather than the pending selectedLock, so a lock that was set but never
        // notified yields a Failure with IllegalStateException; the result is a fresh LiveData
        // already holding its value.
        return selectLock.value?.let { lock ->
            if (lock.supportsSchedulePerUser()) {
                MutableLiveData<AuResult<Boolean>>(AuResult.Success(true))
            } else {
                MutableLiveData<AuResult<Boolean>>(AuResult.Success(false))
            }
        } ?: MutableLiveData<AuResult<Boolean>>(AuResult.Failure(IllegalStateException()))
    }

    fun next(): LiveData<AuResult<NavClass>> {
        // As in checkSchedulePerUser, the navigation targets are returned only once a lock has
        // been published.
        return selectLock.value?.let {
            MutableLiveData<AuResult<NavClass>>(
                    AuResult.Success(
                            NavClass(
                                    R.id.manager_register_credential,
                                    R.id.register_credential_host_fragment
                            )
                    )
            )
        } ?: MutableLiveData<AuResult<NavClass>>(AuResult.Failure(IllegalStateException()))
    }
}
