/*
 * Loads a lock, its house and the user whose profile is shown, and turns them into a selectable
 * list of access levels (none, guest, owner). The user stages a level, which is then saved by
 * updating lock permissions and, where needed, credentials. Two LiveData streams carry the work:
 * one holds the current core data, which doubles as the recycler list, and one carries Processing,
 * Success or Failure view states for one-off events. Loading starts in init and must post core
 * data before any public action is used, because requireCoreData throws until then. While the
 * latest view state is Processing or SnackBarShown, save and back presses are ignored.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.viewmodel

import androidx.annotation.UiThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.ble2.ManagedLockConnection
import com.bradalia.luna.model.House
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.repository.HouseRepository
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.model.schedule.Rule
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.orchestra.util.recycler.BaseRecyclerFragment
import com.bradalia.luna.orchestra.util.recycler.UserAction
import com.bradalia.luna.orchestra.util.recycler.UserActionObserver
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.orchestra.util.recycler.util.IRecyclerDataObservable
import com.bradalia.luna.ui.settings.accessManagement.AccessSaveManager
import com.bradalia.luna.ui.settings.accessManagement.GuestManagementUtils
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.model.LockAccessLevel
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.model.LockAccessLevelException
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.model.LockAccessLevelItemIdentifier
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.model.LockAccessLevelListItemData
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.model.LockAccessState
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.AugustUtils
import com.bradalia.luna.utils.viewmodel.OperationType
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.bradalia.luna.utils.viewmodel.ViewModelResult.Failure
import com.bradalia.luna.utils.viewmodel.ViewModelResult.Processing
import com.bradalia.luna.utils.viewmodel.ViewModelResult.Success
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * profileUserId picks the user being edited and lockId picks the lock. Blocking repository reads
 * and the save run on workerDispatcher and report back with postValue, while click and snackbar
 * handlers write LiveData directly and so must run on the main thread.
 */
class LockAccessLevelViewModel(
    private val profileUserId: String,
    private val lockId: String,
    private val houseRepository: HouseRepository,
    private val lockRepository: LockRepository,
    private val augustApiClient: AugustAPIClientWrapper,
    private val workerDispatcher: CoroutineDispatcher
) : ViewModel(),
    IRecyclerDataObservable<BaseRecyclerFragment.ListContainer<ListItemModel<LockAccessLevelItemIdentifier, LockAccessLevelListItemData>>>,
    UserActionObserver<LockAccessLevelItemIdentifier, LockAccessLevelListItemData> {

    /**
     * Stays empty until loadLockData succeeds. Every write replaces the whole snapshot, which also
     * redraws the list through recyclerDataObservable.
     */
    private val coreDataLiveData: MutableLiveData<LockAccessLevelCoreData> = MutableLiveData()
    /**
     * The latest value doubles as a busy flag: save, onBackPress and delayNavigateBack read it
     * before starting anything.
     */
    private val viewStateLiveData: MutableLiveData<ViewModelResult<ViewState>> = MutableLiveData()
    /**
     * Handed to AccessSaveManager at load time and shut down in onCleared.
     */
    private val lockConnection = ManagedLockConnection()
    /**
     * Assigned just before core data is posted, so any caller that gets past requireCoreData also
     * finds this initialised.
     */
    private lateinit var accessSaveManager: AccessSaveManager

    sealed class ViewState {

        /**
         * The initial user info.
         */
        data class UserInfo(val userInfo: LockAccessLevelCoreData, val saveButtonVisible: Boolean) :
            ViewState()

        /**
         * Carries true when a staged level differs from the current one, as computed by
         * isStagedLevelChanged.
         */
        data class SaveButtonEnable(val enable: Boolean) : ViewState()


        /**
         * The save operation has updated the level successfully.
         */
        object UpdateLevelSuccess : ViewState()

        /**
         * Event is dispatch when the back event is pressed.
         */
        data class OnBackPressEvent(val isChanged: Boolean) : ViewState()

        /**
         * Event is dispatch when we need to navigate back.
         */
        object NavigateBack : ViewState()

        /**
         * Posted by delayNavigateBack instead of NavigateBack when the staged level is NONE.
         */
        object FinishActivity : ViewState()

        /**
         * Event is dispatch when the snack is shown.
         */
        object SnackBarShown : ViewState()

        /**
         * Event is dispatch when the snack is dismiss.
         */
        object SnackBarDismissed : ViewState()
    }

    /**
     * Identifies which operation a Processing event belongs to.
     */
    enum class LockAccessLevelTag {
        UpdateLevelProcessing,
        ShowSnackBarProcessing
    }

    /**
     * Loading begins as soon as the view model is created, so observers first see no core data and
     * no view state.
     */
    init {
        loadLockData()
    }

    /**
     * Checks to see if the staged access level differs with what the user has currently
     */
    private fun isStagedLevelChanged(lockAccessLevelCoreData: LockAccessLevelCoreData): Boolean {
        val accessState = lockAccessLevelCoreData.accessState
        val stagedLockAccessLevel = accessState.stagedLockAccessLevel
        val currentLockAccessLevel = accessState.currentLockAccessLevel
        return stagedLockAccessLevel != null && stagedLockAccessLevel != currentLockAccessLevel
    }

    /**
     * Rebuilds the whole list state from scratch on each call. The first flag passed to each add
     * call is true only when the signed-in user owns the lock and is not viewing themselves. The
     * clickable argument is passed through unchanged. For example, an owner viewing a guest gets
     * Builder(GUEST, staged) with true on all three entries.
     */
    private fun buildAccessState(
        currentUser: User,
        profileUser: User,
        lock: Lock,
        newLockAccessLevel: LockAccessLevel? = null,
        clickable: Boolean
    ): LockAccessLevelCoreData {
        val isSelf = currentUser.userID == profileUser.userID
        val isProfileUserOwner = lock.hasOwner(profileUser)
        // Owners count as guests here, so the owner checks must come before the guest checks in
        // each when below.
        val isProfileUserGuest = lock.isGuest(profileUser) || isProfileUserOwner
        val lockAccessState: LockAccessState
        // The signed-in user's own ownership picks the branch, and the profile user's role picks
        // the current level inside it.
        if (lock.hasOwner(currentUser)) {
            lockAccessState = when {
                isSelf -> LockAccessState.Builder(LockAccessLevel.OWNER, newLockAccessLevel)
                    .addNoAccessState(false, clickable)
                    .addGuestAccessState(false, clickable)
                    .addOwnerAccessState(false, clickable)
                    .build()
                // Another owner being viewed by an owner.
                isProfileUserOwner -> LockAccessState.Builder(LockAccessLevel.OWNER, newLockAccessLevel)
                    .addNoAccessState(true, clickable)
                    .addGuestAccessState(true, clickable)
                    .addOwnerAccessState(true, clickable)
                    .build()
                isProfileUserGuest -> LockAccessState.Builder(LockAccessLevel.GUEST, newLockAccessLevel)
                    .addNoAccessState(true, clickable)
                    .addGuestAccessState(true, clickable)
                    .addOwnerAccessState(true, clickable)
                    .build()
                else -> LockAccessState.Builder(LockAccessLevel.NONE, newLockAccessLevel)
                    .addNoAccessState(true, clickable)
                    .addGuestAccessState(true, clickable)
                    .addOwnerAccessState(true, clickable)
                    .build()
            }
        } else { // Guest flow
            // A signed-in user who does not own the lock gets false on every entry, whatever the
            // profile user's role.
            lockAccessState = when {
                isProfileUserOwner -> LockAccessState.Builder(LockAccessLevel.OWNER, newLockAccessLevel)
                    .addNoAccessState(false, clickable)
                    .addGuestAccessState(false, clickable)
                    .addOwnerAccessState(false, clickable)
                    .build()
                isProfileUserGuest -> LockAccessState.Builder(LockAccessLevel.GUEST, newLockAccessLevel)
                    .addNoAccessState(false, clickable)
                    .addGuestAccessState(false, clickable)
                    .addOwnerAccessState(false, clickable)
                    .build()
                else -> LockAccessState.Builder(LockAccessLevel.NONE, newLockAccessLevel)
                    .addNoAccessState(false, clickable)
                    .addGuestAccessState(false, clickable)
                    .addOwnerAccessState(false, clickable)
                    .build()
            }
        }

        return LockAccessLevelCoreData(currentUser, profileUser, lock, lockAccessState)
    }

    /**
     * Checks the house-wide user map by id first, then scans each lock's users and returns the
     * first id match. Returns null only if neither search finds the user.
     */
    private fun findProfileUser(house: House): User? {
        val user = house.allUsers[profileUserId]
        if (user != null) {
            return user
        }

        house.houseLocks().forEach {
            it.allUsers.forEach { u ->
                if (profileUserId == u.userID) {
                    return u
                }
            }
        }

        logger.warn("can not find user at house's any locks")

        return null
    }

    /**
     * Called with the snackbar on screen. Posting Processing first blocks save, back presses and
     * repeat calls during the one-second wait.
     */
    fun delayNavigateBack() {
        if (viewStateLiveData.value is Processing) {
            logger.debug("other api is calling")
            return
        }

        viewModelScope.launch(workerDispatcher) {
            viewStateLiveData.postValue(Processing.forEvent(LockAccessLevelTag.ShowSnackBarProcessing))
            delay(1000)

            val accessState = requireCoreData().accessState

            // A staged level of NONE finishes the activity. Any other value, including no staged
            // level, navigates back one step.
            if (accessState.stagedLockAccessLevel == LockAccessLevel.NONE) {
                viewStateLiveData.postValue(Success.forEvent(ViewState.FinishActivity))
            } else {
                viewStateLiveData.postValue(Success.forEvent(ViewState.NavigateBack))
            }
        }
    }

    /**
     * Throws until loadLockData's posted core data has been delivered on the main thread.
     */
    fun requireCoreData(): LockAccessLevelCoreData {
        return coreDataLiveData.value
            ?: throw IllegalStateException("Core data is null.")
    }

    /**
     * Looks up the lock, its house, the profile user and the signed-in user, in that order. The
     * first one missing posts a GetLockOrUserInfoError failure and stops. On success the initial
     * state has no staged level and clickable entries.
     */
    private fun loadLockData() {
        viewModelScope.launch(workerDispatcher) {
            val lock = lockRepository.lockFromDB(lockId)
            if (lock == null) {
                viewStateLiveData.postValue(
                    Failure.forEvent(
                        "Cannot find the lock for id $lockId",
                        LockAccessLevelException.GetLockOrUserInfoError
                    )
                )
                return@launch
            }

            val house = houseRepository.houseFromDB(lock.houseID)
            if (house == null) {
                viewStateLiveData.postValue(
                    Failure.forEvent(
                        "Cannot find the house ${lock.houseName}(${lock.houseID}) associated with lock ${lock.name}($lockId)",
                        LockAccessLevelException.GetLockOrUserInfoError
                    )
                )
                return@launch
            }

            val profileUser = findProfileUser(house)
            if (profileUser == null) {
                viewStateLiveData.postValue(
                    Failure.forEvent(
                        "Cannot find the profile user $profileUserId",
                        LockAccessLevelException.GetLockOrUserInfoError
                    )
                )
                return@launch
            }

            val currentUser = User.currentUser()
            if (currentUser == null) {
                viewStateLiveData.postValue(
                    Failure.forEvent(
                        "Could not retrieve the current user. Is someone signed-in?",
                        LockAccessLevelException.GetLockOrUserInfoError
                    )
                )
                return@launch
            }

            val coreData = buildAccessState(currentUser, profileUser, lock, null, true)
            // Created before core data is posted so that save can rely on it once requireCoreData
            // succeeds.
            accessSaveManager = AccessSaveManager(augustApiClient, lockConnection)
            coreDataLiveData.postValue(coreData)
            // The save button is visible only when the signed-in user owns the lock and is viewing
            // another user's profile.
            viewStateLiveData.postValue(
                Success.forEvent(
                    ViewState.UserInfo(
                        coreData,
                        coreData.lock.hasOwner(coreData.currentUser) &&
                            coreData.profileUser.userID != coreData.currentUser.userID
                    )
                )
            )
        }
    }

    /**
     * Selecting the level that is already staged does nothing. Selecting the current level again
     * makes isStagedLevelChanged false, so the save button is disabled. This uses setValue, so it
     * must run on the main thread.
     */
    private fun changeStagedLevel(lockAccessLevel: LockAccessLevel) {
        val requireCoreData = requireCoreData()

        if (requireCoreData.accessState.stagedLockAccessLevel == lockAccessLevel) {
            return
        }

        val coreData = buildAccessState(
            requireCoreData.currentUser,
            requireCoreData.profileUser,
            requireCoreData.lock,
            lockAccessLevel,
            true
        )

        coreDataLiveData.value = coreData
        viewStateLiveData.value = Success.forEvent(
            ViewState.SaveButtonEnable(isStagedLevelChanged(coreData))
        )
    }

    /**
     * The cast holds because LockAccessLevelCoreData implements ListContainer. This is the same
     * LiveData instance, not a copy.
     */
    override val recyclerDataObservable: LiveData<BaseRecyclerFragment.ListContainer<ListItemModel<LockAccessLevelItemIdentifier, LockAccessLevelListItemData>>> get() {
        return coreDataLiveData as LiveData<BaseRecyclerFragment.ListContainer<ListItemModel<LockAccessLevelItemIdentifier, LockAccessLevelListItemData>>>
    }

    fun getViewState(): LiveData<ViewModelResult<ViewState>> {
        return viewStateLiveData
    }

    /**
     * NONE maps to a null role, which is what updateUserLockPermissions receives when access is
     * removed.
     */
    private fun LockAccessLevel.toLockRole(): Lock.Role? = when (this) {
        LockAccessLevel.NONE -> null
        LockAccessLevel.GUEST -> Lock.Role.GUEST
        LockAccessLevel.OWNER -> Lock.Role.OWNER
    }

    /**
     * Runs after permissions change. Guest to owner with a non-ALWAYS rule clears the schedule by
     * passing null. Any level other than NONE moving to NONE deletes the credentials. Every other
     * pair, including a null change level, returns Success without calling the manager. Guest to
     * owner with no rule or an ALWAYS rule also returns Success, without logging.
     */
    private suspend fun updateCredentials(
        lock: Lock,
        managedUser: User,
        oldLevel: LockAccessLevel,
        changeLevel: LockAccessLevel?,
        oldRule: Rule?
    ): AuResult<Unit> {
        if (oldLevel == LockAccessLevel.GUEST && changeLevel == LockAccessLevel.OWNER) {
            if (oldRule != null && oldRule.type != Rule.Type.ALWAYS) {
                // clear schedule
                return accessSaveManager.updateUserCredentialsSchedule(lock, managedUser, null)
            }
        } else if (oldLevel != LockAccessLevel.NONE && changeLevel == LockAccessLevel.NONE) {
            return accessSaveManager.deleteCredentialsForUser(lock, managedUser)
        } else {
            logger.debug("no need change credential for the role change : $oldLevel -> $changeLevel")
        }
        return AuResult.Success(Unit)
    }

    /**
     * Ignored while an operation is in progress or a snackbar is showing. Otherwise it emits an
     * event telling the screen whether unsaved changes are staged.
     */
    fun onBackPress() {
        if (viewStateLiveData.value is Processing) {
            logger.debug("other api is calling")
            return
        }

        val cur = viewStateLiveData.value
        if (cur is Success && cur.value is ViewState.SnackBarShown) {
            logger.debug("other api is calling")
            return
        }

        val coreData = requireCoreData()

        viewStateLiveData.value =
            Success.forEvent(ViewState.OnBackPressEvent(isStagedLevelChanged(coreData)))
    }

    /**
     * Answers each action with a new LiveData holding a pair: 0 for a handled level click and 1
     * for anything else.
     */
    override fun onUserAction(
        item: ListItemModel<LockAccessLevelItemIdentifier, LockAccessLevelListItemData>,
        userAction: UserAction<out LockAccessLevelItemIdentifier>
    ): LiveData<Pair<Int, Any?>> {
        return MutableLiveData<Pair<Int, Any?>>(
            when (userAction) {
                is UserAction.Click -> {
                    when (item.identifier) {
                        LockAccessLevelItemIdentifier.ID_NONE,
                        LockAccessLevelItemIdentifier.ID_GUEST,
                        LockAccessLevelItemIdentifier.ID_OWNER -> {
                            // Level rows are expected to carry AccessLevelItemData; any other data
                            // type would throw a ClassCastException here.
                            changeStagedLevel((item.data as LockAccessLevelListItemData.AccessLevelItemData).level)
                            0 to Unit
                        }
                        LockAccessLevelItemIdentifier.ID_PERMISSIONS -> {
                            logger.warn("Permissions clicked")
                            1 to Unit
                        }
                    }
                }
                is UserAction.Modification<*, *> -> {
                    logger.warn("No modifications are allowed here")
                    1 to Unit
                }
            }
        )
    }

    /**
     * Ignored while busy or while a snackbar is showing. The save works from the core data
     * captured here, not from any later update.
     */
    fun save() {
        // ignore click
        if (viewStateLiveData.value is Processing) {
            logger.info("user want to save, but it working now")
            return
        }

        val cur = viewStateLiveData.value
        if (cur is Success && cur.value is ViewState.SnackBarShown) {
            logger.info("user want to save, but it working now")
            return
        }

        val coreData = requireCoreData()
        viewModelScope.launch(workerDispatcher) {
            // If nothing was staged, the current level is used.
            val stagedLevel = coreData.accessState.stagedLockAccessLevel
                ?: coreData.accessState.currentLockAccessLevel

            // disable save button
            viewStateLiveData.postValue(Processing.forEvent(LockAccessLevelTag.UpdateLevelProcessing))
            // Rebuilds the list with clickable false so the choices cannot change during the save.
            // Only snackBarDismissed makes them clickable again.
            coreDataLiveData.postValue(
                buildAccessState(
                    coreData.currentUser,
                    coreData.profileUser,
                    coreData.lock,
                    stagedLevel,
                    false
                )
            )

            // For NONE this yields null, so permissions are removed.
            val lockRole = stagedLevel.toLockRole()

            // A missing house posts a failure with no message and stops, leaving the entries
            // unclickable.
            val house = houseRepository.houseFromDB(coreData.lock.houseID) ?: run {
                viewStateLiveData.postValue(Failure(ViewModelException(OperationType.EVENT)))
                return@launch
            }
            // The doorbell tied to this lock, if any, is passed along with the permission update.
            val doorbell =
                house.houseDoorbells().find { coreData.lock.id == it.lockID }

            // whether there is a schedule
            val oldRule = GuestManagementUtils.getCurrentUserRule(
                coreData.profileUser,
                coreData.lock
            )

            // Turns the subscription callback into a suspending call. An error is logged and
            // resumes with false, so it is treated like a refused change.
            val changeResult = suspendCancellableCoroutine<Boolean> { continuation ->
                val updatePermissions = AugustUtils.updateUserLockPermissions(
                    coreData.lock,
                    coreData.profileUser,
                    null,
                    lockRole,
                    doorbell
                )

                updatePermissions.subscribe(
                    { result -> continuation.resume(result) { } },
                    { error ->
                        logger.error("Failure to update lock permissions", error)
                        continuation.resume(false) { }
                    })
            }

            val isSuccess = changeResult

            if (isSuccess) {
                // 1. clear the schedule if need : guest -> owner
                // 2. delete credential if need : * -> none
                val credentialsResult = updateCredentials(
                    coreData.lock,
                    coreData.profileUser,
                    coreData.accessState.currentLockAccessLevel,
                    coreData.accessState.stagedLockAccessLevel,
                    oldRule
                )

                logger.info("Syncing house data")
                // refresh data after update.
                houseRepository.refreshHouseData(house.houseID)

                if (credentialsResult is AuResult.Success) {
                    viewStateLiveData.postValue(Success.forEvent(ViewState.UpdateLevelSuccess))
                } else {
                    viewStateLiveData.postValue(
                        Failure.forEvent(
                            "Failed to update credentials on lock ${coreData.lock.name} for ${coreData.profileUser.firstName}",
                            LockAccessLevelException.UpdateLevelException
                        )
                    )
                }
            } else {
                viewStateLiveData.postValue(
                    Failure.forEvent(
                        "Failed to change access level to ${stagedLevel} to lock ${coreData.lock.name} for ${coreData.profileUser.firstName}",
                        LockAccessLevelException.UpdateLevelException
                    )
                )
            }
        }
    }

    /**
     * Restores clickable entries with the staged level, or the current one if nothing is staged.
     * Core data is posted, but the view state is set right away, so observers see
     * SnackBarDismissed before the rebuilt list arrives.
     */
    @UiThread
    fun snackBarDismissed() {
        val requireCoreData = requireCoreData()
        val coreData = buildAccessState(
            requireCoreData.currentUser,
            requireCoreData.profileUser,
            requireCoreData.lock,
            requireCoreData.accessState.stagedLockAccessLevel
                ?: requireCoreData.accessState.currentLockAccessLevel,
            true
        )

        coreDataLiveData.postValue(coreData)
        viewStateLiveData.setValue(Success.forEvent(ViewState.SnackBarDismissed))
    }

    @UiThread
    fun snackBarShown() {
        // While this is the latest value, save and onBackPress return early.
        viewStateLiveData.value = Success.forEvent(ViewState.SnackBarShown)
    }

    /**
     * Releases the lock connection that AccessSaveManager was given.
     */
    override fun onCleared() {
        lockConnection.shutdownNow()
    }

    /**
     * An immutable snapshot of the two users, the lock and the built access state. Its list is
     * simply the models built by LockAccessState.
     */
    data class LockAccessLevelCoreData(
        val currentUser: User,
        val profileUser: User,
        val lock: Lock,
        val accessState: LockAccessState
    ) : BaseRecyclerFragment.ListContainer<ListItemModel<LockAccessLevelItemIdentifier, LockAccessLevelListItemData>> {

        override val list: List<ListItemModel<LockAccessLevelItemIdentifier, LockAccessLevelListItemData>> get() {
            return accessState.models
        }
    }

    companion object {
        /**
         * Named after the class's simple name.
         */
        private val logger: Logger =
            LoggerFactory.getLogger(LockAccessLevelViewModel::class.java.simpleName)
    }
}
