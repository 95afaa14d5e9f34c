/*
 * Drives a screen where an owner picks one of three access schedules for one user on one lock:
 * always, recurring on chosen weekdays between two times, or temporary between two date-times.
 * Start-up runs on a worker dispatcher. It loads and refreshes the lock, house and users, then
 * builds a core data object that holds the initial schedule and a three-row list state, published
 * to the recycler through one LiveData. List taps and edits arrive through onUserAction, which
 * either asks the view to open a picker or rebuilds the core data around a new selection. A second
 * LiveData carries one-off events, and save, back-press and delayed navigation check its current
 * value first, so they wait while a save or snackbar is in progress.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.viewmodel

import androidx.annotation.UiThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import biweekly.util.DayOfWeek
import com.bradalia.luna.Luna
import com.bradalia.luna.ble2.BackgroundSyncTask
import com.bradalia.luna.ble2.ManagedLockConnection
import com.bradalia.luna.database.DatabaseSyncService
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
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model.LockAccessSchedule
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model.LockAccessScheduleException
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model.LockAccessScheduleItemIdentifier
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model.LockAccessScheduleListItemData
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model.WhichDate
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.model.WhichTime
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.AugustUtils
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.Period
import org.slf4j.LoggerFactory

/**
 * This ViewModel helps define the lock access schedule you want.
 *
 * @param mHouseRepository your house repository
 * @param mLockRepository your lock repository
 * @param mProfileUserId the profile User ID you want to modify.
 * @param mLockId the lock id you want to modify.
 */
class LockAccessScheduleViewModel(
    private val mProfileUserId: String,
    private val mLockId: String,
    private val mHouseRepository: HouseRepository,
    private val mLockRepository: LockRepository,
    private val mAugustAPIClient: AugustAPIClientWrapper,
    private val mWorkerDispatcher: CoroutineDispatcher,
) : ViewModel(), IRecyclerDataObservable<BaseRecyclerFragment.ListContainer<ListItemModel<LockAccessScheduleItemIdentifier, LockAccessScheduleListItemData>>>,
    UserActionObserver<LockAccessScheduleItemIdentifier, LockAccessScheduleListItemData> {

    // region Private Class Variables
    /**
     * A live data containing the core data for this view model.
     *
     * This is our core data, if you initialize this, it mean this viewmodel can work normally
     */
    private val coreDataLiveData = MutableLiveData<LockAccessScheduleCoreData>()

    /**
     * Carries one-off results to the view: load failures, processing markers, save-button state
     * and navigation. Its current value also serves as a busy flag, because save, onBackPress and
     * delayNavigateBack return early while it holds a Processing result.
     */
    private val saveResultLiveData = MutableLiveData<ViewModelResult<ViewState>>()

    /**
     * Assigned only near the end of the init coroutine. Every row builder reads it through
     * resolvedTimezone, so building core data before init reaches that point throws the lateinit
     * access error.
     */
    private lateinit var mResolvedTimezone: DateTimeZone

    /**
     * Built in init around the lockConnection owned by this class. save calls it, so save relies
     * on loading having succeeded.
     */
    private lateinit var mAccessSaveManager: AccessSaveManager

    companion object {
        private val logger = LoggerFactory.getLogger(LockAccessScheduleViewModel::class.java.simpleName)
        /**
         * These negative codes are returned as the first element of onUserAction's pair, so the
         * view can tell them apart from the plain results 0 (selection changed) and 1 (nothing to
         * do). ACTION_REQUEST_TIME and ACTION_REQUEST_DATE come with a pair of (WhichTime or
         * WhichDate, item). ACTION_REQUEST_REFRESH comes with a list index.
         */
        const val ACTION_REQUEST_TIME = -1
        const val ACTION_REQUEST_DATE = -2
        const val ACTION_REQUEST_REFRESH = -3

        /**
         * Maps a Joda day-of-week number (1 = Monday ... 7 = Sunday) to a [DayOfWeek].
         */
        fun Int.toDayOfWeek(): DayOfWeek {
            // Any number outside 1..7 falls back to SUNDAY instead of failing, so 0 and 8 both
            // give SUNDAY.
            return when (this) {
                1 -> DayOfWeek.MONDAY
                2 -> DayOfWeek.TUESDAY
                3 -> DayOfWeek.WEDNESDAY
                4 -> DayOfWeek.THURSDAY
                5 -> DayOfWeek.FRIDAY
                6 -> DayOfWeek.SATURDAY
                7 -> DayOfWeek.SUNDAY
                else -> DayOfWeek.SUNDAY
            }
        }
    }

    /**
     * Tags passed inside Processing events, so the view can tell a running save apart from the
     * one-second snackbar wait in delayNavigateBack.
     */
    enum class LockAccessScheduleTag {
        UpdateScheduleProcessing,
        ShowSnackBarProcessing,//show snack bar frist
    }

    /**
     * Owned by this view model. It is handed to AccessSaveManager in init and shut down in
     * onCleared.
     */
    private val lockConnection = ManagedLockConnection()


    // endregion

    init {
        //close the background sync task
        BackgroundSyncTask.setEnabled(false)
        // Loading steps run in a fixed order. Any step that finds nothing or fails posts a
        // GetLockOrUserInfoError failure and ends the coroutine, which leaves coreDataLiveData
        // empty. Background sync is switched off just before this and switched back on only in
        // onCleared.
        viewModelScope.launch(mWorkerDispatcher) {
            //start sync lock to get the newest lock info first
            val lock = mLockRepository.lockFromDB(mLockId)
                ?: run {
                    saveResultLiveData.postValue(
                        ViewModelResult.Failure.forEvent(
                            "Cannot find the lock for id $mLockId",
                            LockAccessScheduleException.GetLockOrUserInfoError
                        )
                    )
                    return@launch
                }
            val refressedLock = try {
                // An Rx call awaited inside the coroutine. From here on, the refreshed lock is
                // used for the house lookup, the timezone and the core data, not the database
                // copy.
                mLockRepository.updateLockInfo(lock).await()
            } catch (ex: Exception) {
                saveResultLiveData.postValue(
                    ViewModelResult.Failure.forEvent(
                        "Can't sync the lock for id $mLockId",
                        LockAccessScheduleException.GetLockOrUserInfoError
                    )
                )
                return@launch
            }

            //get the house API object for this lock id
            val house = mHouseRepository.houseFromDB(refressedLock.houseID)
                ?: run {
                    saveResultLiveData.postValue(
                        ViewModelResult.Failure.forEvent(
                            "Cannot find the house ${refressedLock.houseName}(${refressedLock.houseID}) " +
                                "associated with lock ${refressedLock.name}($mLockId)",
                            LockAccessScheduleException.GetLockOrUserInfoError
                        )
                    )
                    return@launch
                }

            //get the user by id in this house first
            val targetUser = house.allUsers[mProfileUserId] ?: User.getFromDB(mProfileUserId)
            ?: run {
                // Reached only when the profile user is missing both from the house's users and
                // from User.getFromDB.
                saveResultLiveData.postValue(
                    ViewModelResult.Failure.forEvent(
                        "Cannot find the profile user $mProfileUserId",
                        LockAccessScheduleException.GetLockOrUserInfoError
                    )
                )
                return@launch
            }
            //get current user
            val currentUser = User.currentUser()
                ?: run {
                    saveResultLiveData.postValue(
                        ViewModelResult.Failure.forEvent(
                            "Could not retrieve the current user. Is someone signed-in?",
                            LockAccessScheduleException.GetLockOrUserInfoError
                        )
                    )
                    return@launch
                }

            //all objects are ready, initialize the view model state
            mResolvedTimezone = AugustUtils.resolveTimezones(
                refressedLock,
                GuestManagementUtils.getCurrentUserRule(
                    targetUser,
                    refressedLock
                )
            )

            mAccessSaveManager = AccessSaveManager(mAugustAPIClient, lockConnection)

            // coreDataLiveData has no value yet, so createCoreData takes the createInitialCoreData
            // path. That path reads resolvedTimezone, which is why mResolvedTimezone is assigned
            // above this call.
            val newCoreData = createCoreData(currentUser, targetUser, refressedLock)
            // Posted rather than set because this runs on the worker dispatcher. The value is
            // applied later on the main thread.
            coreDataLiveData.postValue(newCoreData)
            // The boolean is true when an owner is editing someone else's profile.
            saveResultLiveData.postValue(
                ViewModelResult.Success.forEvent(
                    ViewState.GetInfoSuccess(newCoreData, refressedLock.hasOwner(currentUser) && targetUser.userID != currentUser.userID)
                )
            )
        }
    }

    /**
     * Default recurring rule for rows that have no stored rule. It runs today from 08:00 to 20:00
     * in the default zone used by DateTime.now, converted to UTC, and recurs only on today's
     * weekday. For example, on a Wednesday the rule covers today's 08:00 to 20:00 local time,
     * lists only WEDNESDAY, and is tagged with resolvedTimezone.
     */
    private fun createTodayRule(): Rule {
        return Rule.create(
            DateTime.now().withTime(8, 0, 0, 0).withZone(DateTimeZone.UTC),
            DateTime.now().withTime(20, 0, 0, 0).withZone(DateTimeZone.UTC),
            setOf(LocalDate.now().dayOfWeek.toDayOfWeek()),
            resolvedTimezone
        )
    }

    /**
     * check the schedule has change or not
     */
    private fun isScheduleChanged(
        lockAccessScheduleCoreData: LockAccessScheduleCoreData
    ): Boolean {
        // The comparison is against initAccessSchedule, which every rebuild copies over unchanged.
        // The result therefore reflects the difference from the schedule loaded at start, not from
        // the previous selection.
        return !LockAccessSchedule.isLockAccessScheduleSame(
            lockAccessScheduleCoreData.initAccessSchedule,
            lockAccessScheduleCoreData.state.currentSelectedSchedule
        )
    }

    /**
     * Takes one of two paths, depending on whether core data already exists. With no value yet, it
     * builds the initial state from the user's stored rule. With a value, it keeps the old initial
     * schedule and the save-enabled flag, and reads the current recurring and temporary rules from
     * the existing rows so the unselected rows keep their edits. On that path
     * newLockAccessSchedule is required, and a null throws NullPointerException. Both inner calls
     * use return, which leaves createCoreData directly.
     */
    private fun createCoreData(
        currentUser: User,
        profileUser: User,
        lock: Lock,
        newLockAccessSchedule: LockAccessSchedule? = null,
        canclickable: Boolean = true
    ): LockAccessScheduleCoreData {
        // The row lookups use !! and casts. The current models must therefore contain an
        // ID_RECURRING row holding a Recurring schedule and an ID_TEMPORARY row holding a
        // Temporary one, and every builder chain in this class adds both.
        return coreDataLiveData.value?.let { oldCoreData ->
            logger.debug("oldCoreData!!.initSchedule ${oldCoreData.initAccessSchedule}")
            return createCoreDataForSchedule(
                currentUser,
                profileUser,
                lock,
                oldCoreData.initAccessSchedule,
                isSaveEnabled = oldCoreData.state.isSaveEnabled,
                oldRecurringRule = (oldCoreData.state.models.firstOrNull { it.identifier == LockAccessScheduleItemIdentifier.ID_RECURRING }!!
                    .data.accessSchedule as LockAccessSchedule.Recurring).rule,
                oldTemporaryRule = (oldCoreData.state.models.firstOrNull { it.identifier == LockAccessScheduleItemIdentifier.ID_TEMPORARY }!!
                    .data.accessSchedule as LockAccessSchedule.Temporary).rule,
                newLockAccessSchedule = newLockAccessSchedule ?: throw NullPointerException("new Access Schedule must not be null at this point"),
                canClickable = canclickable
            )
        }
            ?: run {
                return createInitialCoreData(currentUser, profileUser, lock)
            }
    }

    /**
     * Gives the snackbar time before leaving. It posts a ShowSnackBarProcessing marker, waits 1000
     * ms, then posts NavigateBack. It does nothing if a Processing result is already current, and
     * its own marker blocks save and back-press during the wait.
     */
    fun delayNavigateBack() {
        if (this.saveResultLiveData.value is ViewModelResult.Processing<*>) {
            logger.debug("other api is calling")
            return
        }
        viewModelScope.launch(mWorkerDispatcher) {
            this@LockAccessScheduleViewModel.saveResultLiveData.postValue(
                ViewModelResult.Processing.forEvent(LockAccessScheduleTag.ShowSnackBarProcessing)
            )
            delay(1000)

            this@LockAccessScheduleViewModel.saveResultLiveData.postValue(
                ViewModelResult.Success.forEvent(ViewState.NavigateBack)
            )
        }
    }

    /**
     * Builds the first state from the profile user's stored rule for this lock. The selected row
     * matches the rule type, and the other two rows get defaults: createTodayRule for recurring,
     * and for temporary a one-week window starting today at 08:00 local time, in UTC. With no
     * stored rule, the Always row is selected. Returns the initial schedule together with the
     * built state.
     */
    private fun createInitialCoreData(
        currentUser: User,
        profileUser: User,
        lock: Lock,
        canclickable: Boolean = true
    ): LockAccessScheduleCoreData {
        val targetIsCurrentUser = currentUser.userID == profileUser.userID

        val currentIsOwner = lock.hasOwner(currentUser)

        // Save starts enabled only when the current user owns the lock and is editing someone
        // else. For example, an owner opening their own profile gets currentIsOwner true but
        // currentUserCanModify false, so save starts disabled.
        val currentUserCanModify = currentIsOwner && !targetIsCurrentUser

        val userRule =
            GuestManagementUtils.getCurrentUserRule(profileUser, lock)

        // The first element of the pair becomes initAccessSchedule, the baseline for
        // isScheduleChanged and save. The second is the three-row list state.
        val libStateData = userRule?.let { rule ->
            when (rule.type) {
                // The temporary default is built by starting at today's 08:00, shown in UTC, and
                // adding Period.weeks(1). For example, Monday 08:00 runs to the next Monday 08:00.
                Rule.Type.ALWAYS -> {
                    LockAccessSchedule.Always to LockAccessScheduleState.Builder()
                        .addAlwaysItem(true, currentIsOwner, canclickable)
                        .addRecurringItem(
                            false,
                            currentIsOwner,
                            canclickable,
                            createTodayRule(),
                            resolvedTimezone
                        )
                        .addTemporaryItem(
                            false,
                            currentIsOwner,
                            canclickable,
                            DateTime.now().withTime(8, 0, 0, 0).withZone(DateTimeZone.UTC)
                                .let { Rule.create(it, it.plus(Period.weeks(1))) },
                            resolvedTimezone
                        )
                        .setSaveEnabled(currentUserCanModify)
                        .build()
                }
                // The selected schedule wraps the stored rule itself. The recurring row receives a
                // rule built through Rule.create from the stored start, end, days and timezone.
                Rule.Type.RECURRING -> {
                    LockAccessSchedule.Recurring(rule, resolvedTimezone) to LockAccessScheduleState.Builder()
                        .addAlwaysItem(false, currentIsOwner, canclickable)
                        .addRecurringItem(
                            true,
                            currentIsOwner,
                            canclickable,
                            Rule.create(
                                rule.startTime,
                                rule.endTime,
                                rule.recurrenceDays,
                                rule.timezone
                            ),
                            resolvedTimezone
                        )
                        .addTemporaryItem(
                            false,
                            currentIsOwner,
                            canclickable,
                            DateTime.now().withTime(8, 0, 0, 0).withZone(DateTimeZone.UTC)
                                .let { Rule.create(it, it.plus(Period.weeks(1))) },
                            resolvedTimezone
                        )
                        .setSaveEnabled(currentUserCanModify)
                        .build()
                }
                // The temporary row's rule is rebuilt from the stored start and end only, through
                // the two-argument Rule.create.
                Rule.Type.TEMPORARY -> {
                    LockAccessSchedule.Temporary(rule, resolvedTimezone) to LockAccessScheduleState.Builder()
                        .addAlwaysItem(false, currentIsOwner, canclickable)
                        .addRecurringItem(
                            false,
                            currentIsOwner,
                            canclickable,
                            createTodayRule(),
                            resolvedTimezone
                        )
                        .addTemporaryItem(
                            true,
                            currentIsOwner,
                            canclickable,
                            Rule.create(
                                rule.startTime,
                                rule.endTime
                            ), resolvedTimezone
                        )
                        .setSaveEnabled(currentUserCanModify)
                        .build()
                }
            }
        } ?: LockAccessSchedule.Always to
            LockAccessScheduleState.Builder()
                .addAlwaysItem(true, currentIsOwner, canclickable)
                .addRecurringItem(
                    false,
                    currentIsOwner,
                    canclickable,
                    createTodayRule(),
                    resolvedTimezone
                )
                .addTemporaryItem(
                    false,
                    currentIsOwner,
                    canclickable,
                    DateTime.now().withTime(8, 0, 0, 0).withZone(DateTimeZone.UTC)
                        .let { Rule.create(it, it.plus(Period.weeks(1))) },
                    resolvedTimezone
                )
                .setSaveEnabled(currentUserCanModify)
                .build()

        // The users and lock are kept beside the schedule data, so selectSchedule, save and
        // snackBarDismissed can rebuild core data without looking them up again.
        return LockAccessScheduleCoreData(
            currentUser,
            profileUser,
            lock,
            libStateData.first,
            libStateData.second
        )
    }

    /**
     * The newly selected type takes the new rule. The other two rows keep the rules they had
     * before.
     */
    private fun createCoreDataForSchedule(
        currentUser: User,
        profileUser: User,
        lock: Lock,
        initSchedule: LockAccessSchedule,
        isSaveEnabled: Boolean,
        oldRecurringRule: Rule,
        oldTemporaryRule: Rule,
        newLockAccessSchedule: LockAccessSchedule,
        canClickable: Boolean
    ): LockAccessScheduleCoreData {
        // Unlike the initial path, save-enabled is not recomputed here. It is copied from the
        // previous state by the caller.
        val currentIsOwner = lock.hasOwner(
            currentUser
        )

        // Exactly one row is selected: the one matching the new schedule's type. For example,
        // selecting a Temporary schedule after editing the recurring row leaves that edited rule
        // in the recurring row. Only the temporary row is marked selected, and it receives the new
        // rule.
        val libStateData = when (newLockAccessSchedule) {
            LockAccessSchedule.Always -> {
                LockAccessScheduleState.Builder()
                    .addAlwaysItem(true, currentIsOwner, canClickable)
                    .addRecurringItem(
                        false,
                        currentIsOwner,
                        canClickable,
                        oldRecurringRule,
                        resolvedTimezone
                    )
                    .addTemporaryItem(
                        false,
                        currentIsOwner,
                        canClickable,
                        oldTemporaryRule,
                        resolvedTimezone
                    )
                    .setSaveEnabled(isSaveEnabled)
                    .build()
            }
            is LockAccessSchedule.Recurring -> {
                LockAccessScheduleState.Builder()
                    .addAlwaysItem(false, currentIsOwner, canClickable)
                    .addRecurringItem(
                        true,
                        currentIsOwner,
                        canClickable,
                        newLockAccessSchedule.rule,
                        resolvedTimezone
                    )
                    .addTemporaryItem(
                        false,
                        currentIsOwner,
                        canClickable,
                        oldTemporaryRule,
                        resolvedTimezone
                    )
                    .setSaveEnabled(isSaveEnabled)
                    .build()
            }
            is LockAccessSchedule.Temporary -> {
                LockAccessScheduleState.Builder()
                    .addAlwaysItem(false, currentIsOwner, canClickable)
                    .addRecurringItem(
                        false,
                        currentIsOwner,
                        canClickable,
                        oldRecurringRule,
                        resolvedTimezone
                    )
                    .addTemporaryItem(
                        true,
                        currentIsOwner,
                        canClickable,
                        newLockAccessSchedule.rule, resolvedTimezone
                    )
                    .setSaveEnabled(isSaveEnabled)
                    .build()
            }
        }
        // initSchedule is passed through untouched, so isScheduleChanged and save keep comparing
        // against the schedule loaded at start.
        return LockAccessScheduleCoreData(currentUser, profileUser, lock, initSchedule, libStateData)
    }

    /**
     * Reading this before init has assigned the timezone throws
     * UninitializedPropertyAccessException.
     */
    val resolvedTimezone: DateTimeZone
        get() = this.mResolvedTimezone

    /**
     * Get the core data for this view model.
     */
    @Suppress("UNCHECKED_CAST")
    override val recyclerDataObservable: LiveData<BaseRecyclerFragment.ListContainer<ListItemModel<LockAccessScheduleItemIdentifier, LockAccessScheduleListItemData>>> get() {
        // The cast only changes the LiveData's type argument. LockAccessScheduleCoreData
        // implements the ListContainer type, so the recycler reads the rows through its list
        // property.
        return this.coreDataLiveData as LiveData<BaseRecyclerFragment.ListContainer<ListItemModel<LockAccessScheduleItemIdentifier, LockAccessScheduleListItemData>>>
    }

    /**
     * Observe the changes in this view model (Error handling. Loading state.)
     */
    fun getSaveResultObservable(): LiveData<ViewModelResult<ViewState>> {
        // Exposed as a read-only LiveData, so only this class posts events.
        return this.saveResultLiveData
    }


    /**
     * Shuts down the lock connection used for saves and re-enables the background sync that init
     * turned off.
     */
    override fun onCleared() {
        lockConnection.shutdownNow()
        BackgroundSyncTask.setEnabled(true)
        super.onCleared()
    }

    /**
     * Routes clicks and modifications, then wraps the resulting pair in a new MutableLiveData that
     * already holds it, so an observer receives the value at once. The first element is 0, 1 or
     * one of the ACTION_REQUEST codes. The second is the extra data that code needs, or Unit.
     */
    override fun onUserAction(
        item: ListItemModel<LockAccessScheduleItemIdentifier, LockAccessScheduleListItemData>,
        userAction: UserAction<out LockAccessScheduleItemIdentifier>
    ): LiveData<Pair<Int, Any?>> {
        val pair = when (userAction) {
            is UserAction.Click -> {
                onClickAction(userAction, item)
            }
            is UserAction.Modification<out LockAccessScheduleItemIdentifier, *> -> {
                onModificationAction(userAction, item)
            }
        }

        return MutableLiveData<Pair<Int, Any?>>(pair)
    }

    /**
     * Throws IllegalStateException when loading has not finished or has failed, so every caller
     * assumes the screen is populated. It reads the LiveData's current value, which does not yet
     * include values just posted from a background thread until the main thread applies them.
     */
    private val coreData
        get() = coreDataLiveData.value ?: throw IllegalStateException("Core data is null.")

    /**
     * Picker taps are recognised by the click's secondary id. A WhichTime on the recurring or
     * temporary row asks for a time picker, and a WhichDate on the temporary row asks for a date
     * picker, each returned together with the item. Any other click selects that row's schedule if
     * it is not already selected and returns 0. If the row is already selected, it returns 1.
     */
    private fun onClickAction(
        action: UserAction.Click<out LockAccessScheduleItemIdentifier>,
        item: ListItemModel<LockAccessScheduleItemIdentifier, LockAccessScheduleListItemData>
    ): Pair<Int, Any> {
        // Despite its name, this holds the click's secondary id, such as a WhichTime or WhichDate,
        // not a user.
        val user = action.secondaryId
        when (action.id) {
            LockAccessScheduleItemIdentifier.ID_RECURRING -> {
                // User clicked on time picker
                if (user is WhichTime) {
                    return Pair(ACTION_REQUEST_TIME, Pair(user, item))
                }
            }
            LockAccessScheduleItemIdentifier.ID_TEMPORARY -> {
                if (user is WhichTime) {
                    return Pair(ACTION_REQUEST_TIME, Pair(user, item))
                } else if (user is WhichDate) {
                    return Pair(ACTION_REQUEST_DATE, Pair(user, item))
                }
            }
            else -> {
            }
        }
        // If the item is not already selected, then select the new schedule.
        return if (!item.data.attributes.isSelected) {
            // The row's own schedule becomes the selection, including any edited rule the row
            // carries.
            selectSchedule(item.data.accessSchedule)
            Pair(0, Unit)
        } else {
            Pair(1, Unit)
        }
    }

    /**
     * Applies picker edits and day toggles to the edited row's schedule and selects the result,
     * which also selects that row. Returns 0 after a change, 1 when nothing was applied, or
     * ACTION_REQUEST_REFRESH with the row index when a change was refused. Any identifier other
     * than the three known rows throws NoWhenBranchMatchedException.
     */
    private fun onModificationAction(
        action: UserAction.Modification<out LockAccessScheduleItemIdentifier, *>,
        item: ListItemModel<LockAccessScheduleItemIdentifier, LockAccessScheduleListItemData>
    ): Pair<Int, Any> {
        when (item.identifier) {
            LockAccessScheduleItemIdentifier.ID_ALWAYS -> {
                // A check box for "Always on" is non-modifiable.
                logger.error("Always item not not modifiable")
                return Pair(1, Unit)
            }
            LockAccessScheduleItemIdentifier.ID_RECURRING -> {
                // The cast relies on the recurring row carrying a Recurring schedule, which every
                // builder chain here arranges.
                val accessSchedule = item.data.accessSchedule as LockAccessSchedule.Recurring
                val detailedActionId = action.secondaryId
                // Day toggles arrive with a DayOfWeek secondary id and a (day, enabled) pair as
                // the new value.
                if (detailedActionId is DayOfWeek) {
                    @Suppress("UNCHECKED_CAST")
                    val newValue = action.newValue as Pair<DayOfWeek, Boolean>
                    val day = newValue.first
                    val isEnabled = newValue.second
                    val rule = accessSchedule.rule
                    // The day is added to or removed from the set returned by rule.recurrenceDays.
                    // A new Recurring wrapping that same rule is then selected.
                    val recurrenceDays: MutableSet<DayOfWeek> = rule.recurrenceDays

                    if (isEnabled) {
                        // Day enabled, so simply add it & recreate the access schedule
                        recurrenceDays.add(day)
                        selectSchedule(
                            LockAccessSchedule.Recurring(
                                rule,
                                resolvedTimezone
                            )
                        )
                        return Pair(0, Unit)
                    } else {
                        // Day disabled, so first check if this is the last day being disabled, if so, don't allow this.
                        // Note that this also then prevents the "Save" button from enabling, thereby not calling the API
                        // with any empty recurringDays.
                        if (recurrenceDays.size > 1) {
                            // For example, with MONDAY and FRIDAY enabled, unticking FRIDAY leaves
                            // MONDAY. With only MONDAY left, unticking it takes the branch below
                            // instead.
                            recurrenceDays.remove(day)
                            selectSchedule(
                                LockAccessSchedule.Recurring(
                                    rule,
                                    resolvedTimezone
                                )
                            )
                            return Pair(0, Unit)
                        } else {
                            // The last remaining enabled day can't be disabled, so ask the view
                            // to refresh this item at its index in the list.
                            val index = coreData.list.indexOfFirst { item.identifier == it.identifier }
                            // The refresh code with the row index lets the view redraw that row
                            // from the day set, which was left unchanged.
                            return if (index < 0) {
                                // Should never happen, but for sanity check
                                Pair(1, Unit)
                            } else {
                                Pair(ACTION_REQUEST_REFRESH, index)
                            }
                        }
                    }
                } else if (detailedActionId is WhichTime) {
                    // Time edits must carry a DateTime; any other value type fails this cast.
                    val newValue = action.newValue as DateTime
                    val rule = accessSchedule.rule

                    when (detailedActionId) {
                        WhichTime.START_TIME -> {
                            val newStartDate = newValue
                            // A start at or after the current end pushes the end to one hour after
                            // the new start. For example, with an end of 17:00, a new start of
                            // 18:00 gives 18:00 to 19:00, while a new start of 16:00 keeps the
                            // 17:00 end. The day set is copied with toMutableSet, and the rule's
                            // timezone is kept.
                            val newEndDate =
                                if (newStartDate >= rule.endTime
                                ) newStartDate.plusHours(1)
                                else rule.endTime
                            val updatedRule = Rule.create(
                                newStartDate,
                                newEndDate,
                                rule.recurrenceDays.toMutableSet(),
                                rule.timezone
                            )
                            selectSchedule(LockAccessSchedule.Recurring(updatedRule, resolvedTimezone))
                        }
                        WhichTime.END_TIME -> {
                            val newStartTime = rule.startTime
                            // The mirror case: an end at or before the start is moved to one hour
                            // after the start. For example, a start of 09:00 and a chosen end of
                            // 08:30 give 09:00 to 10:00.
                            val newEndTime =
                                if (rule.startTime >= newValue) {
                                    rule.startTime.plusHours(1)
                                } else newValue
                            val updatedRule = Rule.create(
                                newStartTime,
                                newEndTime,
                                rule.recurrenceDays.toMutableSet(),
                                rule.timezone
                            )
                            selectSchedule(LockAccessSchedule.Recurring(updatedRule, resolvedTimezone))
                        }
                    }
                    // Returns 0 even when selectSchedule ignored the edit because the schedule was
                    // equal to the current one.
                    return Pair(0, Unit)
                }
                logger.error("Unhandled modification operation to recurring access schedule")
                return Pair(1, Unit)
            }
            LockAccessScheduleItemIdentifier.ID_TEMPORARY -> {
                val accessSchedule = item.data.accessSchedule as LockAccessSchedule.Temporary
                val detailedActionId = action.secondaryId
                // The new value is cast to DateTime before the secondary id is checked. Every
                // modification of the temporary row must therefore carry a DateTime, including
                // unhandled ones.
                val newValue = action.newValue as DateTime
                val rule = accessSchedule.rule
                // Time and date edits follow the same rule: the start moves freely, and the end is
                // pushed to start plus one hour whenever the two would cross. For example, a
                // window from the 10th 08:00 to the 17th 08:00 with a new start of the 18th 08:00
                // becomes the 18th 08:00 to the 18th 09:00. The two-argument Rule.create is used,
                // with no days or timezone.
                if (detailedActionId is WhichTime) {
                    when (detailedActionId) {
                        WhichTime.START_TIME -> {
                            val updatedRule = Rule.create(
                                newValue,
                                if (newValue >= rule.endTime
                                ) newValue.plusHours(1)
                                else rule.endTime
                            )
                            selectSchedule(LockAccessSchedule.Temporary(updatedRule, resolvedTimezone))
                        }
                        WhichTime.END_TIME -> {
                            val updatedRule = Rule.create(
                                rule.startTime,
                                if (rule.startTime >= newValue
                                ) rule.startTime.plusHours(1)
                                else newValue
                            )
                            selectSchedule(LockAccessSchedule.Temporary(updatedRule, resolvedTimezone))
                        }
                    }
                    return Pair(0, Unit)
                } else if (detailedActionId is WhichDate) {
                    when (detailedActionId) {
                        WhichDate.START_DATE -> {
                            val updatedRule = Rule.create(
                                newValue,
                                if (newValue >= rule.endTime
                                ) newValue.plusHours(1)
                                else rule.endTime
                            )
                            selectSchedule(LockAccessSchedule.Temporary(updatedRule, resolvedTimezone))
                        }
                        WhichDate.END_DATE -> {
                            val updatedRule = Rule.create(
                                rule.startTime,
                                if (rule.startTime >= newValue
                                ) rule.startTime.plusHours(1)
                                else newValue
                            )
                            selectSchedule(LockAccessSchedule.Temporary(updatedRule, resolvedTimezone))
                        }
                    }
                    return Pair(0, Unit)
                }
                logger.error("Unhandled modification operation to temporary access schedule")
                return Pair(1, Unit)
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * The single place where the selection changes. A schedule equal to the current selection is
     * ignored. Otherwise core data is rebuilt around the new schedule, keeping the initial
     * schedule and the other rows' rules. A SaveButtonEnable event then reports whether the
     * selection now differs from the loaded schedule.
     */
    private fun selectSchedule(lockAccessSchedule: LockAccessSchedule) {
        if (lockAccessSchedule == coreData.state.currentSelectedSchedule) {
            logger.info("$lockAccessSchedule already selected")
            return
        }

        // canclickable is not passed here, so it defaults to true, and this rebuild also turns row
        // taps back on.
        val newCoreData = createCoreData(
            currentUser = coreData.currentUser,
            profileUser = coreData.profileUser,
            lock = coreData.lock,
            newLockAccessSchedule = lockAccessSchedule
        )
        // Posted rather than set, so coreData can still return the previous value until the main
        // thread applies this one.
        coreDataLiveData.postValue(newCoreData)

        saveResultLiveData.postValue(
            ViewModelResult.Success.forEvent(
                ViewState.SaveButtonEnable(
                    isScheduleChanged(
                        newCoreData
                    )
                )
            )
        )
    }

    /**
     * Emits OnBackPressEvent carrying whether the selection differs from the loaded schedule, and
     * the view reacts to it. It is ignored while a Processing result or SnackBarShown is current.
     * It uses setValue, so it must be called on the main thread.
     */
    fun onBackPress() {
        if (this.saveResultLiveData.value is ViewModelResult.Processing<*>) {
            logger.info("other is calling")
            return
        }
        (this.saveResultLiveData.value as? ViewModelResult.Success<ViewState>)?.let {
            if (it.value is ViewState.SnackBarShown) {
                logger.info("other is calling")
                return
            }
        }

        this.saveResultLiveData.value = ViewModelResult.Success.forEvent(
            ViewState.OnBackPressEvent(
                isScheduleChanged(
                    coreData
                )
            )
        )
    }

    /**
     * Saves the selected schedule, returning early while a Processing result or a shown snackbar
     * is current. Otherwise it posts UpdateScheduleProcessing. If the selection matches the loaded
     * schedule, it reports success without any API call. A real change disables row taps, sends
     * the rule through AccessSaveManager, syncs the house on success, and reports
     * UpdateScheduleSuccess or an UpdateScheduleException failure.
     */
    fun save() {
        if (this.saveResultLiveData.value is ViewModelResult.Processing<*>) {
            logger.info("user want to save, but it working now")
            return
        }
        (this.saveResultLiveData.value as? ViewModelResult.Success<ViewState>)?.let {
            if (it.value is ViewState.SnackBarShown) {
                logger.info("user want to save, but it working now")
                return
            }
        }

        // Core data is captured on the calling thread before the coroutine starts, so the save
        // uses the rows as they were when save was called.
        val data = coreData
        viewModelScope.launch(mWorkerDispatcher) {
            this@LockAccessScheduleViewModel.saveResultLiveData.postValue(
                ViewModelResult.Processing.forEvent(LockAccessScheduleTag.UpdateScheduleProcessing)
            )

            val initAccessSchedule = data.initAccessSchedule
            val newLockAccessSchedule = data.state.currentSelectedSchedule
            // Uses the same check as isScheduleChanged, so this outcome matches the state the save
            // button was last given.
            if (LockAccessSchedule.isLockAccessScheduleSame(initAccessSchedule, newLockAccessSchedule)) {
                logger.debug("user click save ,but the schedule is same, no need do any save logic")
                saveResultLiveData.postValue(
                    ViewModelResult.Success.forEvent(
                        ViewState.UpdateScheduleSuccess
                    )
                )
                return@launch
            }

            logger.debug("user click save, schedule no same need do save logic")

            // Rebuilds the same selection with canclickable false, so the rows ignore taps while
            // the request runs. snackBarDismissed or a later selectSchedule rebuild turns taps
            // back on.
            coreDataLiveData.postValue(
                createCoreData(
                    currentUser = data.currentUser,
                    profileUser = data.profileUser,
                    lock = data.lock,
                    newLockAccessSchedule = data.state.currentSelectedSchedule,
                    canclickable = false
                )
            )

            // Always maps to a null rule, for both the old and the new schedule.
            val oldRule = when (initAccessSchedule) {
                is LockAccessSchedule.Recurring -> initAccessSchedule.rule
                is LockAccessSchedule.Temporary -> initAccessSchedule.rule
                LockAccessSchedule.Always -> null
            }

            val rule = when (newLockAccessSchedule) {
                is LockAccessSchedule.Recurring -> newLockAccessSchedule.rule
                is LockAccessSchedule.Temporary -> newLockAccessSchedule.rule
                LockAccessSchedule.Always -> null
            }

            // Branches on hasAccessToLock. Without access, the new rule goes to
            // updateUserCredentialsSchedule. With access, updateGuestSchedule receives both the
            // old and the new rule.
            val result = if (!data.profileUser.hasAccessToLock(data.lock)) {
                mAccessSaveManager.updateUserCredentialsSchedule(
                    data.lock,
                    data.profileUser,
                    rule
                )
            } else {
                mAccessSaveManager.updateGuestSchedule(
                    data.lock,
                    data.profileUser,
                    oldRule,
                    rule
                )
            }

            when (result) {
                is AuResult.Success -> {
                    // A failed house sync is only logged. The save is still reported as
                    // successful, because the schedule update itself has already succeeded by this
                    // point.
                    try {
                        DatabaseSyncService.performHouseSync(
                            Luna.getApp().applicationContext,
                            data.lock.houseID
                        ).await()
                    } catch (e: Exception) {
                        logger.error("refresh the house info with ${data.lock.id} error")
                        e.printStackTrace()
                    }
                    this@LockAccessScheduleViewModel.saveResultLiveData.postValue(
                        ViewModelResult.Success.forEvent(
                            ViewState.UpdateScheduleSuccess
                        )
                    )
                }
                is AuResult.Failure -> {
                    logger.error("save fail,with error : ${result.error.message}")
                    saveResultLiveData.postValue(
                        ViewModelResult.Failure.forEvent(
                            "save fail,with error : ${result.error.message}",
                            LockAccessScheduleException.UpdateScheduleException
                        )
                    )
                }
            }
        }
    }

    /**
     * Rebuilds the rows with canclickable true so taps work again after a save. It then records
     * SnackBarDismissed, which replaces the SnackBarShown value that save and onBackPress check.
     * It uses setValue, hence the UiThread requirement.
     */
    @UiThread
    fun snackBarDismissed() {
        val currentData = coreData
        coreDataLiveData.postValue(
            createCoreData(
                currentUser = currentData.currentUser,
                profileUser = currentData.profileUser,
                lock = currentData.lock,
                newLockAccessSchedule = currentData.state.currentSelectedSchedule,
                canclickable = true
            )
        )

        this.saveResultLiveData.value = ViewModelResult.Success.forEvent(
            ViewState.SnackBarDismissed
        )
    }

    /**
     * While SnackBarShown is the current value, save and onBackPress return early, until
     * snackBarDismissed or another event replaces it.
     */
    @UiThread
    fun snackBarShown() {
        this.saveResultLiveData.value = ViewModelResult.Success.forEvent(
            ViewState.SnackBarShown
        )
    }

    /**
     * Events sent through saveResultLiveData. GetInfoSuccess arrives once after loading, with
     * saveButtonVisible true only when the current user owns the lock and the profile belongs to
     * someone else.
     */
    sealed class ViewState {
        //初始化actionbar 是否show save button
        data class GetInfoSuccess(val coreData: LockAccessScheduleCoreData, val saveButtonVisible: Boolean) :
            ViewState()

        /**
         * Sent after each new selection. enable is true when the selection differs from the loaded
         * schedule.
         */
        data class SaveButtonEnable(val enable: Boolean) : ViewState()

        /**
         * Sent after a save completes, or immediately when there was nothing to save.
         */
        object UpdateScheduleSuccess : ViewState()

        /**
         * The reply to onBackPress. isChanged tells the view whether the selection differs from
         * the loaded schedule.
         */
        data class OnBackPressEvent(val isChanged: Boolean) : ViewState() //onBackPress

        /**
         * Posted by delayNavigateBack one second after its processing marker.
         */
        object NavigateBack : ViewState() //delay to jumb back

        object SnackBarShown : ViewState()

        object SnackBarDismissed : ViewState()
    }

    /**
     * A snapshot of one screen state. Each selection change builds and posts a new instance, while
     * initAccessSchedule stays the baseline for every change check.
     */
    data class LockAccessScheduleCoreData(
        val currentUser: User,
        val profileUser: User,
        val lock: Lock,
        val initAccessSchedule: LockAccessSchedule,
        val state: LockAccessScheduleState
    ) : BaseRecyclerFragment.ListContainer<ListItemModel<LockAccessScheduleItemIdentifier, LockAccessScheduleListItemData>> {
        /**
         * The recycler rows are exactly the state's models, so row order and contents come from
         * the builder chain that produced the state.
         */
        override val list: List<ListItemModel<LockAccessScheduleItemIdentifier, LockAccessScheduleListItemData>> get() {
            return state.models
        }
    }
}
