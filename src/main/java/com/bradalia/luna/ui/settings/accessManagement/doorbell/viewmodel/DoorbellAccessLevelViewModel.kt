/*
 * Drives a two-option screen that sets whether a profile user may use a doorbell. On construction
 * it loads the doorbell, its house, the profile user within that house and the signed-in user on
 * the worker dispatcher. It posts an INITIALIZATION error and stops at the first lookup that
 * fails; otherwise it posts the core data. That one core-data stream also feeds the recycler list,
 * and a click rebuilds it with the chosen level. save() depends on core data already being set: it
 * sends the permission change, syncs the house and reports the outcome through a new LiveData.
 */
package com.bradalia.luna.ui.settings.accessManagement.doorbell.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.model.Doorbell
import com.bradalia.luna.model.User
import com.bradalia.luna.model.repository.DoorbellRepository
import com.bradalia.luna.model.repository.HouseRepository
import com.bradalia.luna.orchestra.util.recycler.BaseRecyclerFragment
import com.bradalia.luna.orchestra.util.recycler.UserAction
import com.bradalia.luna.orchestra.util.recycler.UserActionObserver
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.orchestra.util.recycler.util.IRecyclerDataObservable
import com.bradalia.luna.ui.settings.AccessLevelFragment
import com.bradalia.luna.ui.settings.accessManagement.doorbell.model.DoorbellAccessLevel
import com.bradalia.luna.ui.settings.accessManagement.doorbell.model.DoorbellAccessLevel.ACCESS_DENIED
import com.bradalia.luna.ui.settings.accessManagement.doorbell.model.DoorbellAccessLevel.ACCESS_PERMITTED
import com.bradalia.luna.ui.settings.accessManagement.doorbell.model.DoorbellAccessLevelItemData
import com.bradalia.luna.ui.settings.accessManagement.doorbell.model.DoorbellAccessLevelItemIdentifier
import com.bradalia.luna.ui.settings.accessManagement.doorbell.model.DoorbellAccessLevelItemIdentifier.ID_ACCESS_DENIED
import com.bradalia.luna.ui.settings.accessManagement.doorbell.model.DoorbellAccessLevelItemIdentifier.ID_ACCESS_PERMITTED
import com.bradalia.luna.ui.settings.common.ViewAttributes
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.AugustUtils
import com.bradalia.luna.utils.viewmodel.OperationType
import com.bradalia.luna.utils.viewmodel.ViewModelException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class DoorbellAccessLevelViewModel(
    private val mProfileUserId: String,
    private val mDoorbellId: String,
    private val mHouseRepository: HouseRepository,
    private val mDoorbellRepository: DoorbellRepository,
    private val mWorkerDispatcher: CoroutineDispatcher
) : ViewModel(),
    IRecyclerDataObservable<BaseRecyclerFragment.ListContainer<ListItemModel<DoorbellAccessLevelItemIdentifier, DoorbellAccessLevelItemData>>>,
    UserActionObserver<DoorbellAccessLevelItemIdentifier, DoorbellAccessLevelItemData> {

    /**
     * Holds the single current screen state. It is written by init with postValue from the worker
     * thread and by onUserAction with setValue, and it is exposed again, cast, as the recycler
     * data source.
     */
    private val coreData = MutableLiveData<DoorbellAccessLevelCoreData>()
    /**
     * Receives only initialization failures; save reports its failures through the LiveData it
     * returns instead.
     */
    private val errors = MutableLiveData<ViewModelException>()

    init {
        // Runs on the injected dispatcher so the repository reads stay off the main thread, which
        // is why every result below is posted rather than set.
        viewModelScope.launch(mWorkerDispatcher) {

            // Retrieve the doorbell
            val doorbell = mDoorbellRepository.doorbellFromDB(mDoorbellId)
            if (doorbell == null) {
                errors.postValue(
                    ViewModelException(
                        OperationType.INITIALIZATION,
                        "Cannot find the doorbell for id $mDoorbellId"
                    )
                )
                // Each failed lookup ends the coroutine after posting one error, so coreData stays
                // unset and any later requireCoreData call would throw.
                return@launch
            }

            // Retrieve the house associated with the doorbell
            val house = mHouseRepository.houseFromDB(doorbell.houseID)
            if (house == null) {
                errors.postValue(
                    ViewModelException(
                        OperationType.INITIALIZATION,
                        "Cannot find the house ${doorbell.houseName}(${doorbell.houseID}) associated with doorbell ${doorbell.name}($mDoorbellId)"
                    )
                )
                return@launch
            }

            // Retrieve the profile user to determine the access level
            val profileUser = house.allUsers[mProfileUserId]
            if (profileUser == null) {
                errors.postValue(
                    ViewModelException(
                        OperationType.INITIALIZATION,
                        "Cannot find the profile user $mProfileUserId"
                    )
                )
                return@launch
            }

            // Get current user
            val currentUser = User.currentUser()
            if (currentUser == null) {
                errors.postValue(
                    ViewModelException(
                        OperationType.INITIALIZATION,
                        "Could not retrieve the current user. Is someone signed-in?"
                    )
                )
                return@launch
            }

            // Build the data
            val doorbellData = buildCoreData(currentUser, profileUser, doorbell)
            coreData.postValue(doorbellData)
        }
    }

    /**
     * Helper to map the doorbell access level id to our [DoorbellAccessLevel]
     */
    private fun toAccessLevel(id: DoorbellAccessLevelItemIdentifier): DoorbellAccessLevel {
        // The when has no else branch, so the compiler forces a branch for every identifier;
        // adding an identifier needs a new mapping here.
        return when(id) {
            ID_ACCESS_PERMITTED -> ACCESS_PERMITTED
            ID_ACCESS_DENIED -> ACCESS_DENIED
        }
    }

    /**
     * Helper to build the core data of this view model
     */
    private fun buildCoreData(currentUser: User, profileUser: User, doorbell: Doorbell, newAccessLevel: DoorbellAccessLevel? = null): DoorbellAccessLevelCoreData {
        // Always produces exactly two rows, permitted first and then denied, and only the row
        // matching selectedAccessLevel is marked selected.
        val items = mutableListOf<ListItemModel<DoorbellAccessLevelItemIdentifier, DoorbellAccessLevelItemData>>()

        // Determine if the profile user is already invited to this doorbell and determine
        // the default access level of the profile user
        val isOwnedByProfileUser = doorbell.isOwnerOrInvited(profileUser)
        val isProfileUserCurrentUser = currentUser.userID == profileUser.userID
        // Rows are disabled only when the current user owns the doorbell and is viewing someone
        // else. For example, an owner viewing a guest gets disabled rows, while an owner viewing
        // their own profile, or any non-owner, gets enabled rows.
        val areItemsDisabled = doorbell.isOwner(currentUser) && !isProfileUserCurrentUser
        // A level chosen by a click wins. Without one, as on the init path, the level comes from
        // current membership, so an invited profile user starts on ACCESS_PERMITTED.
        val selectedAccessLevel = newAccessLevel ?:
            if (isOwnedByProfileUser) ACCESS_PERMITTED else ACCESS_DENIED

        items.add(
            ListItemModel(
                1,
                ID_ACCESS_PERMITTED,
                DoorbellAccessLevelItemData(
                    ACCESS_PERMITTED, ViewAttributes(
                        selectedAccessLevel == ACCESS_PERMITTED,
                        areItemsDisabled
                    )
                )
            )
        )

        items.add(
            ListItemModel(
                1,
                ID_ACCESS_DENIED,
                DoorbellAccessLevelItemData(
                    ACCESS_DENIED, ViewAttributes(
                        selectedAccessLevel == ACCESS_DENIED,
                        areItemsDisabled
                    )
                )
            )
        )

        // saveEnabled carries the areItemsDisabled flag unchanged, so it follows the same
        // owner-and-other-profile rule.
        return DoorbellAccessLevelCoreData(
            currentUser = currentUser,
            profileUser = profileUser,
            doorbell = doorbell,
            accessLevel = selectedAccessLevel,
            saveEnabled = areItemsDisabled,
            list = items
        )
    }

    /**
     * Retrieve the core data, throwing if it has not been set yet
     */
    private fun requireCoreData(): DoorbellAccessLevelCoreData {
        // Both the click handler and save rely on this. A value posted by init becomes visible
        // here only after the main thread has processed the post.
        return coreData.value
            ?: throw IllegalStateException("The core data should not be null at this point")
    }

    /**
     * Helper to map the doorbell access level (inside doorbell) to the fragment's [AccessLevelFragment.AccessLevel]
     */
    private fun toFragmentAccessLevel(dbAccessLevel: DoorbellAccessLevel): AccessLevelFragment.AccessLevel {
        // Only OWNER and NONE are ever produced, and they feed the permission call in save.
        return when (dbAccessLevel) {
            ACCESS_PERMITTED -> AccessLevelFragment.AccessLevel.OWNER
            ACCESS_DENIED -> AccessLevelFragment.AccessLevel.NONE
        }
    }

    fun getCoreDataObservable(): LiveData<DoorbellAccessLevelCoreData> = coreData

    fun getErrorObservable(): LiveData<ViewModelException> = errors

    @Suppress("UNCHECKED_CAST")
    override val recyclerDataObservable: LiveData<BaseRecyclerFragment.ListContainer<ListItemModel<DoorbellAccessLevelItemIdentifier, DoorbellAccessLevelItemData>>> get() {
        // The cast holds because DoorbellAccessLevelCoreData implements ListContainer with the
        // same item type, so the recycler and the core-data observers watch one stream.
        return coreData as LiveData<BaseRecyclerFragment.ListContainer<ListItemModel<DoorbellAccessLevelItemIdentifier, DoorbellAccessLevelItemData>>>
    }

    override fun onUserAction(
        item: ListItemModel<DoorbellAccessLevelItemIdentifier, DoorbellAccessLevelItemData>,
        userAction: UserAction<out DoorbellAccessLevelItemIdentifier>
    ): LiveData<Pair<Int, Any?>> {
        // First value: 0 when the action was handled, 1 when it was rejected
        val value: Pair<Int, Any> = when (userAction) {
            is UserAction.Click -> {
                // This local shadows the field; the next line uses this.coreData to reach the
                // LiveData.
                val coreData = requireCoreData()
                // setValue must run on the main thread. The rebuild keeps the same users and
                // doorbell and changes only the selection, so both rows redraw with the new check
                // state.
                this.coreData.value =
                    buildCoreData(
                        coreData.currentUser,
                        coreData.profileUser,
                        coreData.doorbell,
                        toAccessLevel(userAction.id)
                    )
                0 to Unit
            }
            is UserAction.Modification<*, *> -> {
                // Modifications leave the state untouched and are reported as rejected.
                logger.warn("No modifications are allowed here")
                1 to Unit
            }
        }

        // A new LiveData that already holds the result is returned for each action, so an observer
        // receives it as soon as it subscribes.
        return MutableLiveData(value)
    }

    /**
     * Data related to the core of the view of this view model
     */
    data class DoorbellAccessLevelCoreData(
        val currentUser: User,
        val profileUser: User,
        val doorbell: Doorbell,
        val accessLevel: DoorbellAccessLevel,
        val saveEnabled: Boolean,
        override val list: List<ListItemModel<DoorbellAccessLevelItemIdentifier, DoorbellAccessLevelItemData>>
    ) : BaseRecyclerFragment.ListContainer<ListItemModel<DoorbellAccessLevelItemIdentifier, DoorbellAccessLevelItemData>>

    /**
     * Save the current configuration selected by the user of this view
     */
    @SuppressLint("CheckResult")
    @ExperimentalCoroutinesApi
    fun save(): LiveData<AuResult<Unit>> {
        val liveData = MutableLiveData<AuResult<Unit>>()

        viewModelScope.launch(mWorkerDispatcher) {

            // Bridges the Rx chain into the coroutine, which stays suspended until one of the
            // subscribe callbacks resumes it.
            val success = suspendCancellableCoroutine<Boolean> { continuation ->

                val coreData = requireCoreData()

                // The house sync starts only after the permission change emits. Its own result is
                // dropped by map, so the permission flag passes through, and an error from either
                // step reaches the error callback.
                AugustUtils.changeUserDoorbellPermissions(
                    coreData.profileUser,
                    coreData.doorbell,
                    toFragmentAccessLevel(coreData.accessLevel)
                ).flatMap { done ->
                    // As V1's save does, the house is synced: the overview reads the stored doorbell.
                    DatabaseSyncService.performHouseSync(coreData.doorbell.houseID).map { done }
                }.subscribe(
                    {
                        logger.info("Save doorbell access {}, no error thrown", if (it) "successful" else "unsuccessful")
                        // The flag from the permission call decides success; the empty lambda is
                        // the onCancellation handler.
                        continuation.resume(it) { }
                    },
                    {
                        logger.error("Save doorbell access was unsuccessful and threw an error", it)
                        // An error becomes false, so the caller sees a Failure instead of an
                        // exception.
                        continuation.resume(false) { }
                    }
                )
            }

            // Each outcome is posted to the LiveData created for this call, and a failure is
            // wrapped as an EVENT ViewModelException.
            if (success) {
                liveData.postValue(AuResult.Success(Unit))
            } else {
                liveData.postValue(
                    AuResult.Failure(
                        ViewModelException(
                            OperationType.EVENT,
                            "Save was unsuccessful"
                        )
                    )
                )
            }
        }

        /**
         * Returned at once; it stays empty until the coroutine posts the outcome.
         */
        return liveData
    }

    /**
     * Holds the logger named after the class's simple name, which onUserAction and save share.
     */
    internal companion object {
        @Deprecated("")
        private val logger: Logger =
            LoggerFactory.getLogger(DoorbellAccessLevelViewModel::class.java.simpleName)
    }
}
