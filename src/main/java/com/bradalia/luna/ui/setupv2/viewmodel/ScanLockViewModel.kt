/*
 * Runs the lock-scan step of setup: it checks location permission, makes sure Bluetooth is on,
 * scans for nearby locks over BLE, and decides which lock and house the next screen receives.
 * Entry is transformValue (or handleResume after setNeedCheck), which stores the serial-number
 * lock id and universal device id and then checks permissions. scanLocks suspends on a scan
 * callback and passes the locks to handleLocks, which takes the serial-number path or the
 * universal-device path; these may fetch serial numbers, list the user's houses or create a
 * default house. Every outcome is published on viewState, and a Processing value there also acts
 * as a busy flag.
 */
package com.bradalia.luna.ui.setupv2.viewmodel

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import androidx.annotation.UiThread
import androidx.annotation.VisibleForTesting
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.ble2.AugustBluetoothManager
import com.bradalia.ble2.AugustScanResult
import com.bradalia.luna.R
import com.bradalia.luna.model.House
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.repository.HouseRepository
import com.bradalia.luna.model.setupv2.SerialNumberByLockIdResponse
import com.bradalia.luna.ui.setup.lock.SmartLockSetupActivity.LockOwnership
import com.bradalia.luna.ui.setupv2.repository.LockSetupV2Repository
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.viewmodel.OperationType
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.slf4j.LoggerFactory
import retrofit2.HttpException
import java.net.UnknownHostException
import java.util.SortedSet
import kotlin.coroutines.resume

/**
 * Holds the scan inputs and the lock picked along the way in mutable fields. All coroutines run in
 * viewModelScope on the injected dispatcher, so they are cancelled when the view model is cleared.
 */
class ScanLockViewModel constructor(
    mApplication: Application,
    private val lockSetupRepository: LockSetupV2Repository,
    private val houseRepository: HouseRepository,
    private val dispatcher: CoroutineDispatcher
) : AndroidViewModel(mApplication) {

    companion object {
        private val LOG = LoggerFactory.getLogger(ScanLockViewModel::class.java.simpleName)

        /**
         * Both location permissions must be granted before a scan starts; the view also reads them
         * through getPermissions when it asks the user.
         */
        private val PERMISSIONS = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )

        fun getPermissions() = PERMISSIONS
    }

    private val application = mApplication

    /**
     * Starts as Processing with the INITIALIZATION operation type, which the busy checks in
     * scanLocks and queryHouseList let through, so the first scan is not blocked.
     */
    private val mutableViewState = MutableStateFlow<ViewModelResult<ViewState>>(
        ViewModelResult.Processing.forInitialization()
    )
    val viewState = mutableViewState.asStateFlow()

    /**
     * Set by setNeedCheck and consumed by handleResume, so a resume re-runs the permission and
     * scan check at most once per setNeedCheck call. scanLocks also clears it once Bluetooth is
     * confirmed usable.
     */
    private var needCheck = false

    /**
     * Filled by transformValue; handleLocks and createDefaultHouse use which of these is non-null
     * to choose between the serial-number flow and the universal-device flow.
     */
    private var serialNumber: String? = null
    private var lockIdBySerialNumber: String? = null
    private var universalDeviceID: String? = null

    /**
     * Lock chosen in the universal-device flow or passed to queryHouseList. onGetHouseInfo uses it
     * only when lockIdBySerialNumber is null.
     */
    private var lockId: String? = null
    private var hostHardwareId: String? = null

    /**
     * Last list of locks sent for serial-number lookup, kept so launchFetchSerialNumbers can
     * repeat the same request on retry.
     */
    private val locks = ArrayList<Lock>()

    @VisibleForTesting
    fun setLockIdBySerialNumber(lockIdBySerialNumber: String) {
        this.lockIdBySerialNumber = lockIdBySerialNumber
    }

    @VisibleForTesting
    fun setSerialNumber(serialNumber: String) {
        this.serialNumber = serialNumber
    }

    @VisibleForTesting
    fun setUniversalDeviceID(universalDeviceID: String) {
        this.universalDeviceID = universalDeviceID
    }

    fun setNeedCheck() {
        needCheck = true
    }

    /**
     * handle lifecycle resume
     */
    fun handleResume(serialNumber: String?, lockIdBySerialNumber: String?, universalDeviceID: String?) {
        // Without a prior setNeedCheck, a resume does nothing; with it, the flag is cleared first,
        // so a second resume will not scan again.
        if (needCheck) {
            needCheck = false
            transformValue(serialNumber, lockIdBySerialNumber, universalDeviceID)
        } else {
            LOG.debug("don't need to check permission and bluetooth")
        }
    }

    /**
     * transform serialNumber and lockIdBySerialNumber
     */
    fun transformValue(mSerialNumber: String?, mLockIdBySerialNumber: String?, mUniversalDeviceID: String?) {
        this.serialNumber = mSerialNumber
        this.lockIdBySerialNumber = mLockIdBySerialNumber
        this.universalDeviceID = mUniversalDeviceID

        // Storing the three values before the permission check matters, because the scan that may
        // follow reads them in handleLocks.
        checkLocationPermission()
    }

    @UiThread
    fun checkLocationPermission() {
        val deniedPermissions = ArrayList<String>()

        // A permission is added to the list only when it reports PERMISSION_GRANTED, so the size
        // comparison below starts a scan only when both location permissions are granted. If
        // either is missing, the view is asked to request them.
        for (permission in PERMISSIONS) {
            val result = ContextCompat.checkSelfPermission(application, permission)
            when (result) {
                PackageManager.PERMISSION_DENIED -> {
                    // permission denied
                }
                PackageManager.PERMISSION_GRANTED -> {
                    // permission grant
                    deniedPermissions.add(permission)
                }
            }
        }

        if (deniedPermissions.size == PERMISSIONS.size) {
            scanLocks()
        } else {
            LOG.debug("Request Location Permission")
            mutableViewState.value = ViewModelResult.Success.forEvent(ViewState.RequestPermission)
        }
    }

    /**
     * every failure if you want to retry
     */
    fun retry(errorTag: String) {
        // The tags match the Failure tags posted elsewhere in this class. Both lock-judging errors
        // rerun the whole scan, and both house errors restart at the house query. An unknown tag
        // is ignored.
        when (errorTag) {
            "judgeLockNetworkError" -> {
                LOG.debug("retry scan")
                scanLocks()
            }
            "judgeLockServerError" -> {
                LOG.debug("retry scan")
                scanLocks()
            }
            "getSerialNumberByLockIdError" -> {
                LOG.debug("retry request api to get serial numbers by lockIds")
                launchFetchSerialNumbers()
            }
            "createHouseNetworkError", "createHouseServerError" -> {
                LOG.debug("retry query house and judge whether app creates house")
                queryHouseList()
            }
        }
    }

    /**
     * ask the view to open system permission settings
     */
    @UiThread
    fun postOpenPermissionSetting() {
        mutableViewState.value = ViewModelResult.Success.forEvent(ViewState.OpenPermissionSetting)
    }

    /**
     * auto scan locks
     */
    fun scanLocks() {
        LOG.debug("grantPermissionSuccess")

        // Any Processing state other than the initial one means a scan or house query is running,
        // so a second call is dropped rather than starting an overlapping scan.
        if (mutableViewState.value is ViewModelResult.Processing &&
            mutableViewState.value.operationType != OperationType.INITIALIZATION
        ) {
            LOG.debug("is calling")
        } else {
            viewModelScope.launch(dispatcher) {
                mutableViewState.value = ViewModelResult.Processing.forEvent("scanLockProcess")

                // Cancels any scan still in progress before the Bluetooth check and the new scan.
                AugustBluetoothManager.getInstance().cancelScan()

                val state = AugustBluetoothManager.getInstance().state

                // The dialog is shown only when the manager reports BluetoothDisabled and the
                // adapter exists and is really off. If the adapter is null, the scan still goes
                // ahead.
                if (state != null && state == AugustBluetoothManager.State.BluetoothDisabled) {
                    val bluetoothAdapter = AugustBluetoothManager.getInstance().bluetoothAdapter

                    if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled) {
                        mutableViewState.value = ViewModelResult.Success.forEvent(ViewState.OpenBluetoothDialog)
                        return@launch
                    }
                }

                // ready for all lock scan
                needCheck = false

                // Suspends until ScanResultCallback resumes with the found locks. If the coroutine
                // is cancelled first, nothing after this line runs.
                val results = suspendCancellableCoroutine<List<Lock>> { cb ->
                    val scanCallBack = ScanResultCallback(cb)
                    AugustBluetoothManager.getInstance().scanForDevices(AugustBluetoothManager.ScanOptions.AllLocks(scanCallBack))
                }

                if (results.isEmpty()) {
                    mutableViewState.value = ViewModelResult.Success.forEvent(ViewState.ScanNoLock)
                } else {
                    handleLocks(results)
                }
            }
        }
    }

    /**
     * go to next page
     */
    fun onGetHouseInfo(houseId: String?, lockName: String?) {
        // The serial-number lock id wins over the lock picked by the universal-device flow. For
        // example, with lockIdBySerialNumber "A" and lockId "B", the next step receives "A".
        val fetchLockId = lockIdBySerialNumber ?: lockId

        mutableViewState.value = ViewModelResult.Success.forEvent(
            ViewState.GoToNextStep(
                houseId,
                fetchLockId,
                lockName,
                hostHardwareId
            )
        )
    }

    /**
     * query house list
     */
    fun queryHouseList(lockId: String? = null) {
        // Same busy guard as scanLocks. The lockId argument is stored only when the query actually
        // runs, and a null argument keeps the earlier lockId.
        if (mutableViewState.value is ViewModelResult.Processing &&
            mutableViewState.value.operationType != OperationType.INITIALIZATION
        ) {
            LOG.debug("is calling")
        } else {
            if (lockId != null) {
                this@ScanLockViewModel.lockId = lockId
            }

            viewModelScope.launch(dispatcher) {
                queryHouseListInternal()
            }
        }
    }

    /**
     * launch get all available real serial numbers
     */
    fun launchFetchSerialNumbers() {
        // Unlike scanLocks, this guard also blocks during the initial Processing state, so a retry
        // before any result has been posted is ignored.
        if (mutableViewState.value is ViewModelResult.Processing) {
            LOG.debug("is calling")
            return
        }

        viewModelScope.launch(dispatcher) {
            // pass a copy, fetchSerialNumbers clears the stored list before refilling it
            fetchSerialNumbers(locks.toList())
        }
    }

    private suspend fun fetchSerialNumbers(locks: List<Lock>) {
        // Replaces the stored list with the locks being looked up, so a later retry resends
        // exactly these locks.
        this.locks.apply {
            clear()
            addAll(locks)
        }

        val lockIds = locks.map { it.id }

        when (val response = lockSetupRepository.getSerialNumberByLockId(lockIds)) {
            is AuResult.Success -> {
                val list = response.value

                // An empty server answer is shown as "no lock found". One or more entries send the
                // user to pick a lock from that list.
                if (list.isEmpty()) {
                    mutableViewState.value = ViewModelResult.Success.forEvent(ViewState.ScanNoLock)
                } else {
                    mutableViewState.value = ViewModelResult.Success.forEvent(ViewState.GoToChooseLock(list))
                }
            }
            is AuResult.Failure -> {
                mutableViewState.value = ViewModelResult.Failure.forEvent(
                    "getSerialNumberByLockIdError",
                    tag = "getSerialNumberByLockIdError"
                )
            }
        }
    }

    private suspend fun queryHouseListInternal() {
        LOG.debug("queryHouseList")

        // Only houses in the local database that the current user owns are offered. If there are
        // none, a default house is created instead of showing the chooser.
        val houses = houseRepository.housesFromDB().filter { house ->
            house.hasOwner(User.currentUser())
        }

        if (houses.isEmpty()) {
            createDefaultHouse()
        } else {
            LOG.debug("choose house dialog fragment")

            mutableViewState.value = ViewModelResult.Success.forEvent(ViewState.GoToChooseHouse(houses))
        }
    }

    /**
     * handle the result of the permission request
     */
    fun registerForActivityResult(permissions: Map<String, Boolean>, activity: Activity) {
        // An empty permission map counts as all granted and starts the scan.
        val deniedPermissions = permissions.entries.filter { !it.value }

        if (deniedPermissions.isEmpty()) {
            scanLocks()
        } else {
            // If any entry has no rationale to show, the system will no longer prompt, so the user
            // is sent to the settings screen. Otherwise the permission check runs again, which
            // posts RequestPermission.
            val noRationalePermissions = permissions.entries.filter { !activity.shouldShowRequestPermissionRationale(it.key) }

            // check if permission is denied
            if (noRationalePermissions.isNotEmpty()) {
                LOG.debug("permission deny and not ask")
                postOpenPermissionSetting()
            } else {
                LOG.debug("permission deny and ask again")
                checkLocationPermission()
            }
        }
    }

    /**
     * create default house
     */
    private suspend fun createDefaultHouse() {
        LOG.debug("go to next page to create default house")

        when (val response = houseRepository.createHouse(getDefaultHouseName())) {
            is AuResult.Success -> {
                LOG.debug("create default house succeed")
                val createHouseResponse = response.value

                val houseId = createHouseResponse.houseID

                // The image upload runs before the next step is posted, but its failure is only
                // logged, so house creation still counts as a success.
                uploadDefaultHouseImage(houseId)

                // serialNumber is checked first and supplies lockIdBySerialNumber; the
                // universal-device flow instead supplies the lockId chosen in handleLocksByUuid.
                // If neither input is set, nothing is posted and the screen stays in its
                // Processing state.
                when {
                    serialNumber != null -> {
                        LOG.debug("post value by serial number")
                        mutableViewState.value = ViewModelResult.Success.forEvent(
                            ViewState.GoToNextStep(
                                houseId,
                                lockIdBySerialNumber,
                                getDefaultLockName(),
                                hostHardwareId
                            )
                        )
                    }
                    universalDeviceID != null -> {
                        LOG.debug("post value by device picker")
                        mutableViewState.value = ViewModelResult.Success.forEvent(
                            ViewState.GoToNextStep(
                                houseId,
                                lockId,
                                getDefaultLockName(),
                                hostHardwareId
                            )
                        )
                    }
                    else -> LOG.error("lockIdBySerialNumber and chooseLockIdByUuid are all null")
                }
            }
            is AuResult.Failure -> {
                postCreateHouseError(response.error)
            }
        }
    }

    /**
     * handle create house failure
     */
    private fun postCreateHouseError(error: Throwable) {
        // The class of error.cause, not of the error itself, chooses the tag. Only
        // UnknownHostException counts as a network error; an HTTP error, any other cause, or no
        // cause at all is tagged as a server error.
        when (error.cause) {
            is HttpException -> {
                mutableViewState.value = ViewModelResult.Failure.forEvent(
                    error.message,
                    tag = "createHouseServerError"
                )
            }
            is UnknownHostException -> {
                mutableViewState.value = ViewModelResult.Failure.forEvent(
                    error.message,
                    tag = "createHouseNetworkError"
                )
            }
            else -> {
                mutableViewState.value = ViewModelResult.Failure.forEvent(
                    error.message,
                    tag = "createHouseServerError"
                )
            }
        }
    }

    /**
     * upload default house image
     */
    private suspend fun uploadDefaultHouseImage(houseId: String) {
        LOG.debug("uploading default house image")

        // The drawable is used only if it is a BitmapDrawable; any other type yields a null bitmap
        // and the upload is skipped with a log entry.
        val bitmap = (AppCompatResources.getDrawable(application, R.drawable.ic_new_default_house) as? BitmapDrawable)?.bitmap

        if (bitmap == null) {
            LOG.error("get bitmap failed")
        } else {
            when (val response = houseRepository.uploadHouseImage(houseId, bitmap)) {
                is AuResult.Success -> {
                    LOG.debug("upload default house image succeed")
                }
                is AuResult.Failure -> {
                    LOG.error(response.error.message)
                }
            }
        }
    }

    /**
     * handle all locks by serial number or universal device id
     */
    @VisibleForTesting
    suspend fun handleLocks(results: List<Lock>) {
        // The serial-number path wins when both lockIdBySerialNumber and universalDeviceID are
        // set. If neither is set, only an error is logged and no state is posted.
        when {
            lockIdBySerialNumber != null -> {
                handleLocksBySerialNumber(lockIdBySerialNumber!!, results)
            }
            universalDeviceID != null -> {
                handleLocksByUuid(results)
            }
            else -> {
                LOG.error("serialNumber and universalDeviceID all null")
            }
        }
    }

    /**
     * handle all locks by serial number
     */
    private suspend fun handleLocksBySerialNumber(lockIdBySerialNumber: String, results: List<Lock>) {
        LOG.debug("handleLocksBySerialNumber and filter lockId")

        // The map step is used only for its side effect: hostHardwareId takes the hardware id of
        // the last scanned lock whose id matches. If nothing matches, ScanNoLock is posted and the
        // house query is skipped.
        results.filter { lock ->
            lock.id == lockIdBySerialNumber
        }.map { lock ->
            hostHardwareId = lock.hostHardwareID
        }.ifEmpty {
            LOG.debug("scan locks hasn't input serial number lock")

            mutableViewState.value = ViewModelResult.Success.forEvent(ViewState.ScanNoLock)
            return
        }

        queryHouseListInternal()
    }

    /**
     * handle all locks by universal device uuid
     */
    private suspend fun handleLocksByUuid(results: List<Lock>) {
        LOG.debug("handleLocksByUUID")

        val hashMap = HashMap<LockOwnership, MutableList<Lock>>()
        var isNetworkError = false
        var isServerError = false

        for (lock in results) {
            val lockId = lock.id

            // Each lock is looked up one at a time. Success means the current user owns it, HTTP
            // 403 means another user owns it, and HTTP 404 means nobody owns it. Any other failure
            // is skipped and only raises an error flag.
            when (val response = lockSetupRepository.getLockInfoSuspend(lockId)) {
                is AuResult.Success -> {
                    LOG.debug(response.value.toString())
                    hashMap.getOrPut(LockOwnership.CURRENT_USER) { ArrayList() }.add(lock)
                }
                is AuResult.Failure -> {
                    when (val exception = response.error.cause) {
                        is HttpException -> {
                            when (exception.code()) {
                                403 -> {
                                    hashMap.getOrPut(LockOwnership.OTHER_USER) { ArrayList() }.add(lock)
                                }
                                404 -> {
                                    hashMap.getOrPut(LockOwnership.NONE) { ArrayList() }.add(lock)
                                }
                                else -> {
                                    isServerError = true
                                    LOG.debug("error and skip this lock")
                                }
                            }
                        }
                        is UnknownHostException -> {
                            isNetworkError = true
                            LOG.debug("network error and skip this lock")
                        }
                        else -> {
                            isServerError = true
                            LOG.debug("other error and skip this lock")
                        }
                    }
                }
            }
        }

        when {
            // Errors are reported only when exactly one lock was scanned. With several locks,
            // failed lookups are simply left out, and the network error is checked before the
            // server error.
            results.size == 1 && isNetworkError -> {
                LOG.warn("scan one lock and network is disable")

                mutableViewState.value = ViewModelResult.Failure.forEvent(
                    "judgeLockNetworkError",
                    tag = "judgeLockNetworkError"
                )
            }
            results.size == 1 && isServerError -> {
                LOG.warn("scan one lock and server is disable")

                mutableViewState.value = ViewModelResult.Failure.forEvent(
                    "judgeLockServerError",
                    tag = "judgeLockServerError"
                )
            }
            else -> {
                // Only unowned locks can go on to setup. For example, lookups of three locks that
                // return 200, 404 and 404 leave two locks here, which leads to fetchSerialNumbers.
                // A single 404 goes straight to the house query, and no 404 at all shows
                // ScanNoLock.
                val list = hashMap[LockOwnership.NONE]

                if (list == null) {
                    LOG.debug("hashMap[SmartLockSetupActivity.LockOwnership.NONE] is null")

                    mutableViewState.value = ViewModelResult.Success.forEvent(ViewState.ScanNoLock)
                    return
                }

                when {
                    list.isEmpty() -> {
                        LOG.debug("no lock")

                        mutableViewState.value = ViewModelResult.Success.forEvent(ViewState.ScanNoLock)
                    }
                    list.size > 1 -> {
                        LOG.debug("scan more than one locks and get serial number from server")
                        fetchSerialNumbers(list)
                    }
                    else -> {
                        LOG.debug("only scan one lock")
                        lockId = list[0].id
                        queryHouseListInternal()
                    }
                }
            }
        }
    }

    private fun getDefaultHouseName(): String {
        // Uses the current user's first name in the formatted house name when it is non-empty;
        // otherwise it falls back to the generic default name.
        return if (User.currentUser().firstName.isNotEmpty()) {
            application.getString(R.string.set_lock_v2_create_house_name, User.currentUser().firstName)
        } else {
            application.getString(R.string.set_lock_v2_create_default_house_name)
        }
    }

    private fun getDefaultLockName(): String {
        return application.getString(R.string.set_lock_v2_create_default_lock_name)
    }

    /**
     * group scan locks flow
     */
    private class ScanResultCallback constructor(private val continuation: CancellableContinuation<List<Lock>>) :
        AugustBluetoothManager.ScanFinishedCallback {

        /**
         * Bridges the Bluetooth manager's scan-finished callback to the suspended coroutine in
         * scanLocks. Results without a lock id are dropped, and each kept lock records its device
         * MAC address in upper case. A null or empty result set resumes with an empty list, which
         * scanLocks shows as ScanNoLock.
         */
        override fun onScanFinished(results: SortedSet<AugustScanResult>?) {
            val locks = arrayListOf<Lock>()

            if (results != null && results.isNotEmpty()) {
                LOG.info("Scan found {} results", results.size)

                results.filter { result ->
                    !result.lockId.isNullOrBlank()
                }.map { result ->
                    locks.add(Lock(result.lockId).apply {
                        macAddress = result.device.address.uppercase()
                    })
                }
            }

            continuation.resume(locks)
        }
    }

    /**
     * Refers to the state of the current screen that user are looking.
     */
    sealed class ViewState {

        object RequestPermission : ViewState()

        object OpenPermissionSetting : ViewState()

        object OpenBluetoothDialog : ViewState()

        object ScanNoLock : ViewState()

        /**
         * Carries the server's serial-number answers for locks that nobody owns, so the user can
         * pick which one to set up.
         */
        data class GoToChooseLock constructor(val locks: List<SerialNumberByLockIdResponse>) : ViewState()

        data class GoToChooseHouse constructor(val houseList: List<House>) : ViewState()

        /**
         * @param houseId house you choose or create
         * @param lockId lock you choose or create
         * @param lockName lock name
         */
        data class GoToNextStep constructor(
            val houseId: String?,
            val lockId: String?,
            val lockName: String?,
            val hostHardwareId: String?
        ) : ViewState()
    }
}
