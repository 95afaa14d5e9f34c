/*
 * Runs the flow that registers a fingerprint or RFID credential for one user on one lock, and
 * reports each stage through LiveData that a UI observes. The caller first calls setLockAndUser,
 * which loads both records and selects the lock; selecting the lock opens a BLE connection with
 * retries through checkBleStatus. For RFID, nextCodePage and setCodeWrapperLiveData hold an
 * optional second code. startRegister then launches registerCredentialFlow, which hands an
 * ExecutorManager a fingerprint or RFID core executor and turns its stage callbacks into
 * RegisterCredentialStatus values. After a success it may push a per-user schedule, and in every
 * case it refreshes the lock's credentials. One ManagedLockConnection is shared by the BLE check
 * and every executor, and background sync stays off from creation until onCleared.
 */
package com.bradalia.luna.ui.settings.credentials

import android.os.Looper
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.R
import com.bradalia.luna.Injector
import com.bradalia.luna.ble2.BackgroundSyncTask
import com.bradalia.luna.ble2.ManagedLockConnection
import com.bradalia.luna.model.User
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.credential.TransportMode
import com.bradalia.luna.model.repository.CredentialRepository
import com.bradalia.luna.model.repository.HouseRepository
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.model.schedule.EntryCodeSchedule
import com.bradalia.luna.model.schedule.Rule
import com.bradalia.luna.system.credential.ExecutorManager
import com.bradalia.luna.system.credential.core.CoreExecutor
import com.bradalia.luna.system.credential.core.ExecutorType
import com.bradalia.luna.system.credential.core.FingerprintCoreExecutor
import com.bradalia.luna.system.credential.core.RFIDCoreExecutor
import com.bradalia.luna.system.credential.core.RFIDCoreExecutor.CodeWrapper
import com.bradalia.luna.system.credential.core.ScheduleCoreExecutor
import com.bradalia.luna.utils.AuResult
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * fromInvite makes the flow adopt the user id reported at the BLE stage and save the
 * credential-only user after a refresh; supportMultiCredential goes to the fingerprint executor
 * and decides whether finishing launches the credential list.
 */
class RegisterCredentialForUserViewModel
internal constructor(private val fromInvite: Boolean, val supportMultiCredential: Boolean = false) : ViewModel() {

    // Filled by Injector in the first init block and read with !! afterwards, so nothing may use
    // it before construction completes.
    @Inject @JvmField
    var houseRepository: HouseRepository? = null

    @Inject @JvmField
    var credentialRepository: CredentialRepository? = null

    @Inject @JvmField
    var lockRepository: LockRepository? = null

    // The lock that checkBleStatus connects to; setLockSelected changes it and also closes the
    // previous connection.
    var selectLock: Lock? = null

    val credentialType = MutableLiveData<CredentialType>()
    private val userLiveData = MutableLiveData<User>()
    // Starts as "no code" rather than null, so startRegister and registerWithRfid find a wrapper
    // even if the code page was never shown.
    val codeWrapperLiveData = MutableLiveData(CodeBtnState(CodeWrapper(false, null)))

    // Set when a flow begins and never reset, so hasStartedRegisterFlow stays true for the rest of
    // this instance.
    private var registerFlowStarted = false
    // Holds the user id an invite flow received at the BLE stage; both executors get it, so a
    // later attempt in the same instance reuses that id.
    var cachedUnverifiedUserId: String? = null

    init {
        Injector.get().inject(this)

        // background sync stays off while this view model is alive
        BackgroundSyncTask.setEnabled(false)
    }

    val registerCredentialStatus = MutableLiveData<RegisterCredentialStatus>()

    val bleStatus = MutableLiveData<BleStatus>()

    // A single connection that checkBleStatus opens and that every executor uses as its BLE
    // transport; onCleared shuts it down.
    private val lockConnection: ManagedLockConnection

    init {
        lockConnection = ManagedLockConnection()
    }

    // LiveData.setValue may only run on the main thread, so other threads post instead; a posted
    // value is applied later, and a read right after posting can still return the old value.
    fun <T> setLiveDataValue(liveData: MutableLiveData<T>, t: T) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            liveData.postValue(t)
        } else {
            liveData.value = t
        }
    }


    /**
     * the main flow for register credential (fingerprint or RFID)
     */
    fun registerCredentialFlow(user: User, lock: Lock, type: CredentialType) {
        // Recorded before any work, so hasStartedRegisterFlow reports true even if the flow later
        // fails.
        registerFlowStarted = true
        LOG.debug("user want to register credential for the user ")
        // Uses setValue directly, so registerCredentialFlow must be called on the main thread; the
        // later updates come from IO and are posted.
        registerCredentialStatus.value = RegisterCredentialStatus.STATUS_CREATE_TO_SERVER
        viewModelScope.launch(Dispatchers.IO) {
            // Both values are filled only at LOAD_SUCCESS and later address the schedule command
            // to the user and slot the lock just registered.
            var savedRef: String? = null
            var savedRefSlot: Int? = null
            try {
                LOG.debug(" begin to register credential for user ")
                // One manager per attempt, reused for the credential executor and the optional
                // schedule executor.
                val credentialRegisterManager = ExecutorManager(lock)
                val result: AuResult<Boolean> = when(type) {
                    CredentialType.RF -> {
                        // The callback may run off the main thread, so every status change is
                        // posted; stages it does not handle are only logged.
                        registerWithRfid(lock, credentialRegisterManager, user) { state: CoreExecutor.ExecutorStatus, credential: Credential? ->
                                when (state) {
                                    CoreExecutor.ExecutorStatus.LOAD_BLE -> {
                                        // In an invite flow, the id from the executor replaces the
                                        // user's id and is cached, so the schedule lookup and
                                        // later attempts use it.
                                        if (fromInvite && credential != null) {
                                            cachedUnverifiedUserId = credential.user.userId
                                            user.userID = credential.user.userId
                                        }
                                        registerCredentialStatus.postValue ((RegisterCredentialStatus.STATUS_TWO_SEND_COMMAND_TO_LOCK))
                                    }
                                    CoreExecutor.ExecutorStatus.LOAD_COMMIT -> {
                                        registerCredentialStatus.postValue(RegisterCredentialStatus.STATUS_THREE_SUBMIT_TO_SERVER)
                                    }
                                    CoreExecutor.ExecutorStatus.LOAD_SUCCESS -> {
                                        LOG.debug("register credential success ")
                                        if (credential != null) {
                                            savedRef = credential.user.userId
                                            savedRefSlot = credential.slot
                                        }
                                        registerCredentialStatus.postValue(RegisterCredentialStatus.STATUS_FOUR_SUBMIT_SUCCESS)
                                    }
                                    else -> {
                                        LOG.debug(" the state is  {}", state)
                                    }
                                }
                        }
                    }

                    CredentialType.FINGER-> {
                        // Same stage mapping as the RFID branch; only the executor differs.
                        registerWithFingerprint(lock, credentialRegisterManager, user) { state: CoreExecutor.ExecutorStatus, credential: Credential? ->
                            when (state) {
                                CoreExecutor.ExecutorStatus.LOAD_BLE -> {
                                    if (fromInvite && credential != null) {
                                        cachedUnverifiedUserId = credential.user.userId
                                        user.userID = credential.user.userId
                                    }
                                    registerCredentialStatus.postValue(RegisterCredentialStatus.STATUS_TWO_SEND_COMMAND_TO_LOCK)
                                }
                                CoreExecutor.ExecutorStatus.LOAD_COMMIT -> {
                                    registerCredentialStatus.postValue(RegisterCredentialStatus.STATUS_THREE_SUBMIT_TO_SERVER)
                                }
                                CoreExecutor.ExecutorStatus.LOAD_SUCCESS -> {
                                    LOG.debug("register credential success ")
                                    if (credential != null) {
                                        savedRef = credential.user.userId
                                        savedRefSlot = credential.slot
                                    }
                                    registerCredentialStatus.postValue(RegisterCredentialStatus.STATUS_FOUR_SUBMIT_SUCCESS)
                                }
                                else -> {
                                    LOG.debug(" the state is  {}", state)
                                }
                            }
                        }
                    } else -> {
                        // An unsupported type reports failure and returns at once, skipping the
                        // credential refresh that the other paths perform.
                        LOG.error(" this type error for register flow ")
                        registerCredentialStatus.postValue(RegisterCredentialStatus.STATUS_FAIL_OTHERS)
                        return@launch
                    }
                }

                // the schedule result does not change the reported status
                if (result is AuResult.Success && lock.supportsSchedulePerUser()) {
                    // Both values come from the LOAD_SUCCESS callback; if it never delivered a
                    // credential, no schedule is sent even though the lock supports one.
                    if(!savedRef.isNullOrEmpty() && savedRefSlot != null){
                        LOG.debug("execute the schedule success and lock support schedule per user ")
                        val savedSchedule = getSchedule(lock, user)
                        executeScheduleCommand(lock, credentialRegisterManager, savedRef!!, savedRefSlot!!, savedSchedule)
                    }
                }
                LOG.debug("try to update the credential  ")
                // The refresh is tried a second time only if the first attempt returns Failure,
                // and the second result is used whatever it is.
                val update = credentialRepository!!.updateCredential(lock.id)
                val updateResult = if (update is AuResult.Failure) credentialRepository!!.updateCredential(lock.id) else update
                // The credential-only user is saved only for invites, and only when the refresh
                // finally succeeded.
                if(fromInvite && updateResult is AuResult.Success){
                    LOG.debug("try to update the credential's only user ")
                    lockRepository!!.saveCredentialOnlyUserToDB(lock)
                }

                // The final status is posted after the refresh, so observers see the outcome only
                // once the credential data has been updated. Example: a
                // CredentialExecutorException with error 8 becomes STATUS_BLE_FAIL_DUPLICATE_RFID,
                // while any other exception type or code becomes STATUS_FAIL_OTHERS.
                when (result) {
                    is AuResult.Success -> {
                        LOG.debug("register credential {} success ", type)
                        registerCredentialStatus.postValue(RegisterCredentialStatus.STATUS_SUCCESS)
                    }

                    is AuResult.Failure -> {
                        LOG.error("register credential {} got an error  e {} ", type, result.error.message)
                        val error = result.error
                        if (error is CoreExecutor.CredentialExecutorException && error.error == 3) {
                            registerCredentialStatus.postValue(RegisterCredentialStatus.STATUS_BLE_FAIL_TIMEOUT)
                        } else if (error is CoreExecutor.CredentialExecutorException && error.error == 4) {
                            registerCredentialStatus.postValue(RegisterCredentialStatus.STATUS_FAIL_API)
                        } else if (error is CoreExecutor.CredentialExecutorException && error.error == 8) {
                            registerCredentialStatus.postValue(RegisterCredentialStatus.STATUS_BLE_FAIL_DUPLICATE_RFID)
                        } else {
                            registerCredentialStatus.postValue(RegisterCredentialStatus.STATUS_FAIL_OTHERS)
                        }
                    }
                }
            } catch (exception: Exception) {
                // An exception anywhere above still triggers the refresh with one retry, then
                // reports the generic failure.
                exception.printStackTrace()
                val update = credentialRepository!!.updateCredential(lock.id)
                if (update is AuResult.Failure) credentialRepository!!.updateCredential(lock.id)

                registerCredentialStatus.postValue(RegisterCredentialStatus.STATUS_FAIL_OTHERS)
            }
        }

    }


    // Wraps the flags, the user, the lock, the shared connection and the cached id into a
    // fingerprint executor; the result is whatever ExecutorManager.execute returns.
    suspend fun registerWithFingerprint(lock: Lock, credentialRegisterManager: ExecutorManager, user: User, callback:(CoreExecutor.ExecutorStatus, Credential?) -> Unit): AuResult<Boolean> {
        return credentialRegisterManager.execute(FingerprintCoreExecutor(ExecutorType.LoadIntentCommit.Credential(fromInvite, user, lock, TransportMode.Normal.Ble(lockConnection), cachedUnverifiedUserId, supportMultiCredential)), callback)
    }

    // Tries to open the connection up to MAX_RETRIES_FOR_BLE times, closing it after each failure
    // and waiting DELAY_BETWEEN_ATTEMPTS_MS between tries. With 3 tries and 2000 ms, three
    // failures take three opens and three delays (the last delay also runs) before BLE_DISABLE is
    // posted. A success posts BLE_ENABLE and stops retrying.
    fun checkBleStatus(){
        val lock = selectLock
        if(lock != null){
            viewModelScope.launch {
                var retry = 0
                while (retry < MAX_RETRIES_FOR_BLE) {
                    val openConnection = lockConnection.open(lock)
                    when(openConnection){
                        is AuResult.Success -> {
                            LOG.debug("open the lock connection success ")
                            bleStatus.postValue(BleStatus.BLE_ENABLE)
                            return@launch
                        }
                        is AuResult.Failure -> {
                            lockConnection.close()
                        }
                    }
                    retry++
                    delay(DELAY_BETWEEN_ATTEMPTS_MS)
                }
                LOG.debug("open the lock connection fail ")
                bleStatus.postValue(BleStatus.BLE_DISABLE)
            }
        }
        else{
            // With no lock selected there is nothing to open, so the disabled state is posted at
            // once.
            bleStatus.postValue(BleStatus.BLE_DISABLE)
        }


    }

    suspend fun registerWithRfid(
        lock: Lock,
        credentialRegisterManager: ExecutorManager,
        user: User,
        callback:(CoreExecutor.ExecutorStatus, Credential?) -> Unit): AuResult<Boolean> {
        // The code state is read when the registration starts; if it is missing, a Failure is
        // returned before the lock is contacted.
        val codeWrapper = codeWrapperLiveData.value ?: return AuResult.Failure(IllegalArgumentException("Miss 2FA code information about this card"))
        // codeWrapper.codeWrapper carries the "has code" flag and the code that
        // setCodeWrapperLiveData stored.
        return credentialRegisterManager.execute(RFIDCoreExecutor(
            ExecutorType.LoadIntentCommit.RFID(
                fromInvite,
                user, lock, TransportMode.Normal.Ble(lockConnection),
                codeWrapper.codeWrapper, cachedUnverifiedUserId)),
                callback)
    }

    suspend fun executeScheduleCommand(
        lock: Lock,
        credentialRegisterManager: ExecutorManager,
        innerUserId : String,
        innerSlot: Int,
        schedule: EntryCodeSchedule ): AuResult<Boolean> {
        // No progress callback is passed here, so the schedule step produces no status updates;
        // the caller also ignores its result.
        return credentialRegisterManager.execute(ScheduleCoreExecutor(
            ExecutorType.LoadIntentCommit.Schedule(
                lock, TransportMode.Normal.Ble(lockConnection), innerUserId, innerSlot, schedule)))
    }


    // Each call returns a new LiveData holding one value. Any status other than STATUS_FINISH is
    // reset to STATUS_PREPARE and produces RETRY.
    fun finishOrRetry(): MutableLiveData<LastStep> {
       return  if(registerCredentialStatus.value == RegisterCredentialStatus.STATUS_FINISH){
           MutableLiveData<LastStep>(LastStep.FINISH)
        } else{
            setRegisterCredentialStatus(RegisterCredentialStatus.STATUS_PREPARE)
            MutableLiveData<LastStep>(LastStep.RETRY)
       }
    }

    /**
     * Get user schedule for a lock
     */
    fun getSchedule(lock: Lock, user:User): EntryCodeSchedule {
        // For a user with access, only the first rule counts: TEMPORARY or RECURRING becomes the
        // schedule, and any other type or an empty list gives a default EntryCodeSchedule.
        // Otherwise the lock's stored credential schedule for the user is used, falling back to
        // the default.
        return if (user.hasAccessToLock(lock)) {
            val rulesForUser = lock.getRulesForUser(user)

            if (rulesForUser.isEmpty()) {
                EntryCodeSchedule()
            } else if (rulesForUser.first().type == Rule.Type.TEMPORARY
                || rulesForUser.first().type == Rule.Type.RECURRING) {
                EntryCodeSchedule(rulesForUser.first())
            } else {
                EntryCodeSchedule()
            }

        } else {
            val schedule = lock.getCredentialScheduleByUser(user)
            schedule ?: EntryCodeSchedule()
        }
    }

    // True only when the view model was created for an invite and registerCredentialFlow has run
    // at least once.
    fun hasStartedRegisterFlow() = fromInvite && registerFlowStarted

    companion object {
        val LOG: Logger = LoggerFactory.getLogger(RegisterCredentialForUserViewModel::class.java)

        /**
         * setCodeWrapperLiveData accepts a code only when its length equals exactly this value,
         * not when it is merely shorter.
         */
        const val TWO_VERIFY_CODE_MAX_LEN = 4

        const val DELAY_BETWEEN_ATTEMPTS_MS: Long = 2000
        const val MAX_RETRIES_FOR_BLE = 3

        /**
         * A normal run posts CREATE_TO_SERVER, TWO_SEND_COMMAND_TO_LOCK, THREE_SUBMIT_TO_SERVER
         * and FOUR_SUBMIT_SUCCESS, then SUCCESS or one failure status; the FINISH values come from
         * setRegisterCredentialStatus and launchCredentialList.
         */
        enum class RegisterCredentialStatus {
            STATUS_PREPARE,
            STATUS_CREATE_TO_SERVER,
            STATUS_TWO_SEND_COMMAND_TO_LOCK,
            STATUS_THREE_SUBMIT_TO_SERVER,
            STATUS_BLE_FAIL_DUPLICATE,
            STATUS_FOUR_SUBMIT_SUCCESS,
            STATUS_SUCCESS,
            STATUS_BLE_FAIL_TIMEOUT,
            STATUS_BLE_FAIL_DUPLICATE_RFID,
            STATUS_FAIL_API,
            STATUS_FAIL_OTHERS,
            STATUS_FINISH,
            STATUS_FINISH_AND_LAUNCH_LIST,
            STATUS_FINISH_ACTIVITY
        }

        enum class BleStatus {
            BLE_ENABLE,
            BLE_DISABLE
        }

        enum class LastStep {
            FINISH,
            RETRY
        }

        /**
         * Holds the destination id and the id of the host container that shows it.
         */
        data class NavClass(@IdRes val navigationRes: Int, @IdRes val navigationContent: Int)

        /**
         * btnText and btnEnable are declared in the body, so a data class leaves them out of
         * equals, hashCode and copy; two states with the same wrapper compare equal even if their
         * buttons differ.
         */
        data class CodeBtnState(val codeWrapper: CodeWrapper) {
            @StringRes
            var btnText: Int? = null
            var btnEnable: Boolean = true
        }
    }

    // The list is launched only with multi-credential support while the status is STATUS_FINISH;
    // every other case finishes the activity. The value is posted, so it is applied later even
    // when called on the main thread.
    fun launchCredentialList(){
        if(supportMultiCredential && registerCredentialStatus.value == RegisterCredentialStatus.STATUS_FINISH){
            registerCredentialStatus.postValue(RegisterCredentialStatus.STATUS_FINISH_AND_LAUNCH_LIST)
        }
        else{
            registerCredentialStatus.postValue(RegisterCredentialStatus.STATUS_FINISH_ACTIVITY)
        }
    }

    // With no selected lock this returns a Failure. Otherwise it picks the code page or the plain
    // register page and resets the code state to "skip, no code", so a code entered earlier is
    // dropped.
    fun nextCodePage(): MutableLiveData<AuResult<NavClass>> {
        selectLock?.let{
            // locks that support RFID with a code show the code page first
            var mNavigationLiveData = if(it.supportsRFIDWithCode()){
                MutableLiveData<AuResult<NavClass>>(AuResult.Success(NavClass(R.id.register_credential_code, R.id.register_credential_host_fragment)))
            }
            else{
                MutableLiveData<AuResult<NavClass>>(AuResult.Success(NavClass(R.id.register_credential, R.id.register_credential_host_fragment)))
            }
            val rfidCodeWrapper = CodeBtnState(CodeWrapper(false, null))
            rfidCodeWrapper.btnEnable = true
            rfidCodeWrapper.btnText = R.string.all_skip
            setLiveDataValue(codeWrapperLiveData, rfidCodeWrapper)
            return mNavigationLiveData
        }?: return MutableLiveData<AuResult<NavClass>>(AuResult.Failure(IllegalArgumentException()))
    }

    // After shutdownNow this instance's connection is not reopened.
    public override fun onCleared() {
        // re-enable the background sync that was disabled on creation
        BackgroundSyncTask.setEnabled(true)

        lockConnection.shutdownNow()
        super.onCleared()
    }


    // Example: null or "" gives no code with an enabled Skip button; a 4-character input stores
    // the code and enables Continue; "12" stores no code and disables Continue until the length is
    // right.
    fun setCodeWrapperLiveData(inputCode: String?){
        if(inputCode.isNullOrEmpty()){
            val codeBtnState = CodeBtnState(CodeWrapper(false, null))
            codeBtnState.btnEnable = true
            codeBtnState.btnText = R.string.all_skip
            setLiveDataValue(codeWrapperLiveData, codeBtnState)
        }
        else if(inputCode.length == TWO_VERIFY_CODE_MAX_LEN ) {
            val codeBtnState = CodeBtnState(CodeWrapper(true, inputCode))
            codeBtnState.btnText = R.string.all_continue
            codeBtnState.btnEnable = true
            setLiveDataValue(codeWrapperLiveData, codeBtnState)
        }
        else{
            // the length of the input not correct, wait for the correct second pin
            val codeBtnState = CodeBtnState(CodeWrapper(false, null))
            codeBtnState.btnText = R.string.all_continue
            codeBtnState.btnEnable = false
            setLiveDataValue(codeWrapperLiveData, codeBtnState)

        }

    }

    val connected = MutableLiveData<Boolean>()

    /**
     * Loads the lock and the user from the database and selects them for this view model.
     */
    fun setLockAndUser(lockId: String?, userId: String?): LiveData<AuResult<Unit>> {
        return MutableLiveData<AuResult<Unit>>().apply {
            viewModelScope.launch(Dispatchers.IO) {

                val lock = lockRepository?.lockFromDB(lockId)

                with(houseRepository?.houseFromDB(lock?.houseID)) {
                    if(this == null){
                        this@apply.postValue(AuResult.Failure(IllegalArgumentException("can not find the house ")))
                        return@launch
                    }
                    val user = allUsers[userId]?: User.getFromDB(userId)
                    if(lock != null && user != null){
                        setLiveDataValue(userLiveData, user)
                        // Called from the IO thread; setLockSelected only posts values and
                        // launches a coroutine, so it works from here.
                        setLockSelected(lock)
                        this@apply.postValue(AuResult.Success(Unit))
                    }
                    else{
                        this@apply.postValue(AuResult.Failure(IllegalArgumentException("can not find the lock or user ")))
                    }
                }
            }
        }
    }

    // Uses Lock equality: selecting the same lock again keeps the open connection, while a
    // different lock closes it, posts BLE_DISABLE and starts a new connection check.
    fun setLockSelected(lock: Lock) {
        if (selectLock != lock) {
            lockConnection.close()
            bleStatus.postValue(BleStatus.BLE_DISABLE)
            selectLock = lock
            checkBleStatus()
        }
    }

    fun setRegisterCredentialStatus(status: RegisterCredentialStatus) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            registerCredentialStatus.postValue(status)
        } else {
            registerCredentialStatus.value = status
        }
    }

    fun setUserLiveData(user: User) {
        setLiveDataValue(userLiveData, user)
    }

    // Success(true) only means the flow was launched; the outcome arrives later through
    // registerCredentialStatus. Because registerCredentialFlow uses setValue, this must run on the
    // main thread.
    fun startRegister(): MutableLiveData<AuResult<Boolean>>{
        val user = userLiveData.value
        val rfidCodeWrapper = codeWrapperLiveData.value
        val codeWrapper = rfidCodeWrapper?.codeWrapper
        val lock = selectLock
        return if(user != null && codeWrapper != null && lock != null){
            registerCredentialFlow(user, lock, credentialType.value!!)
            MutableLiveData<AuResult<Boolean>>(AuResult.Success(true))
        }
        else{
            MutableLiveData<AuResult<Boolean>>(AuResult.Failure(IllegalArgumentException()))
        }
    }

    // Passes both flags to the constructor.
    class RegisterCredentialForUserViewModelFactory(
        private val fromInvite: Boolean,
        val supportMultiCredential: Boolean = false,
    ) :
        ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return RegisterCredentialForUserViewModel(fromInvite, supportMultiCredential) as T
        }
    }
}
