/*
 * Drives a recycler screen that lists the people with access to one house, grouped by credential
 * type. Construction starts a load on the main thread that resolves the signed-in user. It then
 * hands off to loadGuestList on the worker dispatcher, which reads the house and its locks and
 * fetches the house users from the guest-list repository. That load posts a series of
 * GuestListCoreData values into mCoreDataLd: processing states with rising progress, then success
 * or failure. The viewState field is written only by a successful load and is shared between that
 * worker coroutine and main-thread callers; refresh reuses it to reload, and onUserAction needs it
 * to turn a tapped row into a result code plus payload.
 */
package com.bradalia.luna.ui.settings.accessManagement.guestlist.viewmodel

import android.app.Application
import androidx.annotation.MainThread
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.R
import com.bradalia.luna.model.User
import com.bradalia.luna.model.repository.HouseRepository
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.orchestra.util.recycler.BaseAndroidRecyclerViewModel
import com.bradalia.luna.orchestra.util.recycler.UserAction
import com.bradalia.luna.orchestra.util.recycler.model.ListItemModel
import com.bradalia.luna.ui.settings.accessManagement.guestlist.model.GuestListItem
import com.bradalia.luna.ui.settings.accessManagement.guestlist.model.GuestListItemTypeIdentifier
import com.bradalia.luna.ui.settings.accessManagement.guestlist.model.InvitedHouseUser
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.containsAnOwnedEntryCodedLock
import com.bradalia.luna.utils.containsAnOwnedFingerprintOnlyLock
import com.bradalia.luna.utils.containsAnOwnedRfidOnlyLock
import com.bradalia.luna.utils.viewmodel.DefaultSupplementalErrorCodeMapper
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.tallevo.Logger
import com.tallevo.LoggerFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * mHouseId fixes which house is listed for the whole life of the view model, and all repository
 * and user lookups run on mWorkerDispatcher rather than on the caller's thread.
 */
class GuestListV2ViewModel(
    application: Application,
    private val mHouseId: String,
    private val mGuestListRepository: GuestListRepository,
    private val mHouseRepository: HouseRepository,
    private val mLockRepository: LockRepository,
    private val mWorkerDispatcher: CoroutineDispatcher
) : BaseAndroidRecyclerViewModel<GuestListItemTypeIdentifier, GuestListItem, GuestListCoreData>(application) {
    /**
     * Volatile because loadGuestList writes it on the worker dispatcher while refresh and
     * onUserAction read it on the main thread. It stays null until a load reaches the success
     * branch, so a failed load leaves it null and the next refresh starts over through
     * loadInitialData.
     */
    @Volatile
    private var viewState: GuestListViewState? = null
    private var currentUser: User? = null

    init {
        // Loading begins as soon as the view model exists, so mCoreDataLd already holds a
        // processing state before any observer attaches; since loadInitialData sets LiveData.value
        // directly, construction has to happen on the main thread.
        loadInitialData()
    }

    override fun onUserAction(
        item: ListItemModel<GuestListItemTypeIdentifier, GuestListItem>,
        userAction: UserAction<out GuestListItemTypeIdentifier>
    ): LiveData<Pair<Int, Any?>> {
        // The answer comes back as a LiveData that already holds its value, so an observer
        // receives the pair at once: the first element is one of the USER_ACTION_RESULT codes and
        // the second is its payload, or null.
        return MutableLiveData<Pair<Int, Any?>>(when (userAction) {
            is UserAction.Click -> {
                when (userAction.id) {
                    // Section headers carry no action, so a tap on one only logs and reports the
                    // nothing-to-do code.
                    GuestListItemTypeIdentifier.SECTION -> {
                        logger.warn("We do not handle the section at the moment.")
                        USER_ACTION_RESULT_NOTHING_TO_DO to null
                    }
                    GuestListItemTypeIdentifier.INVITE_USER -> {
                        // The non-null assertion requires a finished successful load. The payload
                        // is the whole view state because it carries the invite flags that tell
                        // the screen which credential kinds an invite can offer.
                        USER_ACTION_RESULT_INVITE_USER to viewState!!
                    }
                    // All five credential groups share one branch because loadGuestList builds
                    // every one of their rows with GuestListItem.UserItem, which is what makes
                    // this cast hold. The payload pairs the view state with the tapped user.
                    GuestListItemTypeIdentifier.USER_OWNER,
                    GuestListItemTypeIdentifier.USER_GUEST,
                    GuestListItemTypeIdentifier.USER_PIN_ONLY,
                    GuestListItemTypeIdentifier.USER_RFID_ONLY,
                    GuestListItemTypeIdentifier.USER_FINGERPRINT_ONLY -> {
                        USER_ACTION_RESULT_USER to (viewState!! to (item.data as GuestListItem.UserItem).user)
                    }
                    GuestListItemTypeIdentifier.USER_INVITED -> {
                        // Invited rows are the only ones built with UserItemInvited, so this
                        // branch casts to that type and passes its InvitedHouseUser along with the
                        // view state.
                        USER_ACTION_RESULT_INVITED_USER to (viewState!! to (item.data as GuestListItem.UserItemInvited).user)
                    }
                }
            }
            is UserAction.Modification<*, *> -> {
                // Rows cannot be edited from this list. A modification publishes a not-allowed
                // failure as the screen's new core data, and the caller still gets the
                // nothing-to-do code.
                val result = ViewModelResult.Failure.Factory.forOperationNotAllowedEvent(
                    "Modification not allowed here"
                )
                // This uses the synchronous value setter, so onUserAction must be called on the
                // main thread.
                mCoreDataLd.value = GuestListCoreData(result)
                USER_ACTION_RESULT_NOTHING_TO_DO to null
            }
        })
    }

    @MainThread
    private fun loadInitialData() {
        // Progress 0 with an empty list is set synchronously so the screen shows loading at once;
        // refresh does not look at this state while viewState is still null.
        mCoreDataLd.value = GuestListCoreData(
            ViewModelResult.Processing.Factory.forEvent(0f, null),
            emptyList()
        )
        // From here on the work runs on the worker dispatcher, so every update to mCoreDataLd goes
        // through postValue.
        viewModelScope.launch(mWorkerDispatcher) {
            val currentUser = User.currentUser()
            // Without a signed-in user the load stops with an initialization failure and viewState
            // stays null.
            if (currentUser == null) {
                logger.error("Could not retrieve the current user. Is someone signed-in?")
                mCoreDataLd.postValue(
                    GuestListCoreData(
                        ViewModelResult.Failure.Factory.forInitialization(
                            "Could not retrieve the current user. Is someone signed-in?"
                        )
                    )
                )
                return@launch
            }

            this@GuestListV2ViewModel.currentUser = currentUser
            // Passing null as currentState makes each intermediate post show the rows built so far
            // instead of a previous list.
            loadGuestList(currentUser = currentUser, houseId = mHouseId, currentState = null)
        }
    }

    /**
     * Shared by the first load and by refresh. When currentState is non-null, every progress post
     * keeps showing currentState's list, so the visible rows stay put until the final success
     * replaces them. When it is null, the rows grow group by group as each one is added.
     */
    @VisibleForTesting
    suspend fun loadGuestList(
        currentUser: User,
        houseId: String,
        currentState: GuestListCoreData?
    ) {
        // A missing house ends the load with an initialization failure before any lock or user
        // lookup happens, and viewState is left unchanged.
        val house = mHouseRepository.houseFromDB(houseId) ?: run {
            logger.error("Could not load House")
            val result = ViewModelResult.Failure.Factory.forInitialization(
                "Could not load House"
            )
            mCoreDataLd.postValue(
                GuestListCoreData(
                    result
                )
            )
            return
        }
        val locks = mLockRepository.locksFromDBofHouse(house)
        // The three flags record whether the current user owns at least one lock of each
        // credential kind. They travel inside every GuestListViewState built below, including the
        // one handed to the screen on an invite tap.
        val containsAnOwnedEntryCodedLock: Boolean =
            locks.containsAnOwnedEntryCodedLock(currentUser)
        val containsAnOwnedRfidOnlyLock: Boolean = locks.containsAnOwnedRfidOnlyLock(currentUser)
        val containsAnOwnedFingerprintOnlyLock: Boolean =
            locks.containsAnOwnedFingerprintOnlyLock(currentUser)
        val inviteUserActionStates = GuestListViewState.InviteUserActionStates(
            supportsEntryCode = containsAnOwnedEntryCodedLock,
            supportsRfid = containsAnOwnedRfidOnlyLock,
            supportsFingerprint = containsAnOwnedFingerprintOnlyLock
        )
        // The first progress post, at 0, goes out before the getHouseUsers call, so the view state
        // and invite flags are available while users are fetched.
        val newViewState = ViewModelResult.Processing.Factory.forInitialization(
            0f,
            viewStateUpdate = GuestListViewState(
                currentUser,
                houseId,
                inviteUserActionStates
            )
        )
        mCoreDataLd.postValue(
            GuestListCoreData(
                newViewState,
                currentState?.list ?: emptyList()
            )
        )


        when (val result = mGuestListRepository.getHouseUsers(houseId)) {
            is AuResult.Failure -> {
                // On a repository failure the previous list, if any, stays on screen, the error is
                // passed to DefaultSupplementalErrorCodeMapper, and viewState is not updated.
                val failureReason = ViewModelResult.Failure.Factory.forInitialization(
                    "Failed to generate the guest list",
                    DefaultSupplementalErrorCodeMapper(result.error)
                )
                mCoreDataLd.postValue(
                    GuestListCoreData(
                        failureReason,
                        currentState?.list ?: emptyList()
                    )
                )
            }

            is AuResult.Success -> {
                // Rows are appended in a fixed order: invite action, owners, guests, PIN-only,
                // RFID-only, fingerprint-only, then invitations. Each row's numeric id is its
                // type's ordinal, so all rows of one type share an id.
                val guestListItems = mutableListOf<ListItemModel<GuestListItemTypeIdentifier, GuestListItem>>()
                with(result.value.owners) {

                    if (isNotEmpty()) {
                        // The invite row is offered only when the signed-in user is among a
                        // non-empty owner list. For example, owners A and B with current user B
                        // give INVITE_USER, the owner SECTION and two USER_OWNER rows, four rows
                        // in all.
                        val isOwner = any { it.id == currentUser.userID }

                        if (isOwner) {
                            ListItemModel<GuestListItemTypeIdentifier, GuestListItem>(
                                GuestListItemTypeIdentifier.INVITE_USER.ordinal,
                                GuestListItemTypeIdentifier.INVITE_USER,
                                GuestListItem.InviteUserItem
                            ).let(guestListItems::add)
                        }
                        ListItemModel<GuestListItemTypeIdentifier, GuestListItem>(
                            GuestListItemTypeIdentifier.SECTION.ordinal,
                            GuestListItemTypeIdentifier.SECTION,
                            GuestListItem.SectionItem(genericApplication.getString(R.string.user_type_owner))
                        ).let(guestListItems::add)

                        val mappedUsers = map {
                            ListItemModel<GuestListItemTypeIdentifier, GuestListItem>(
                                GuestListItemTypeIdentifier.USER_OWNER.ordinal,
                                GuestListItemTypeIdentifier.USER_OWNER,
                                GuestListItem.UserItem(it)
                            )
                        }
                        guestListItems.addAll(mappedUsers)
                    }
                }
                // Progress rises in sixths, one step after each group: 1/6 after owners, up to 5/6
                // after fingerprint-only. The invitations step ends in success instead of a 6/6
                // post.
                val ownerList = ViewModelResult.Processing.Factory.forInitialization(
                    1 / 6f,
                    viewStateUpdate = GuestListViewState(
                        currentUser,
                        houseId,
                        inviteUserActionStates
                    )
                )
                // toList gives each post a snapshot, because guestListItems keeps growing after
                // this call. postValue keeps only the latest pending value, so observers may skip
                // some intermediate steps.
                mCoreDataLd.postValue(
                    GuestListCoreData(
                        ownerList,
                        currentState?.list ?: guestListItems.toList()
                    )
                )

                // An empty group adds neither a header nor rows, but progress still advances past
                // it.
                with(result.value.guests) {
                    if (isNotEmpty()) {

                        ListItemModel<GuestListItemTypeIdentifier, GuestListItem>(
                            GuestListItemTypeIdentifier.SECTION.ordinal,
                            GuestListItemTypeIdentifier.SECTION,
                            GuestListItem.SectionItem(genericApplication.getString(R.string.user_type_guest))
                        ).let(guestListItems::add)

                        val mappedUsers = map {
                            ListItemModel<GuestListItemTypeIdentifier, GuestListItem>(
                                GuestListItemTypeIdentifier.USER_GUEST.ordinal,
                                GuestListItemTypeIdentifier.USER_GUEST,
                                GuestListItem.UserItem(it)
                            )
                        }
                        guestListItems.addAll(mappedUsers)
                    }
                }
                val guestList = ViewModelResult.Processing.Factory.forInitialization(
                    2 / 6f,
                    viewStateUpdate = GuestListViewState(currentUser, houseId, inviteUserActionStates)
                )
                mCoreDataLd.postValue(
                    GuestListCoreData(
                        guestList,
                        currentState?.list ?: guestListItems.toList()
                    )
                )

                // The three credential-only groups repeat the owner and guest pattern, each with
                // its own header string and row type.
                with(result.value.pinOnly) {
                    if (isNotEmpty()) {

                        ListItemModel<GuestListItemTypeIdentifier, GuestListItem>(
                            GuestListItemTypeIdentifier.SECTION.ordinal,
                            GuestListItemTypeIdentifier.SECTION,
                            GuestListItem.SectionItem(genericApplication.getString(R.string.user_type_pin))
                        ).let(guestListItems::add)

                        val mappedUsers = map {
                            ListItemModel<GuestListItemTypeIdentifier, GuestListItem>(
                                GuestListItemTypeIdentifier.USER_PIN_ONLY.ordinal,
                                GuestListItemTypeIdentifier.USER_PIN_ONLY,
                                GuestListItem.UserItem(it)
                            )
                        }
                        guestListItems.addAll(mappedUsers)
                    }
                }
                val pinOnlyList = ViewModelResult.Processing.Factory.forInitialization(
                    3 / 6f,
                    viewStateUpdate = GuestListViewState(currentUser, houseId, inviteUserActionStates)
                )
                mCoreDataLd.postValue(
                    GuestListCoreData(
                        pinOnlyList,
                        currentState?.list ?: guestListItems.toList()
                    )
                )

                with(result.value.rfidOnly) {
                    if (isNotEmpty()) {

                        ListItemModel<GuestListItemTypeIdentifier, GuestListItem>(
                            GuestListItemTypeIdentifier.SECTION.ordinal,
                            GuestListItemTypeIdentifier.SECTION,
                            GuestListItem.SectionItem(genericApplication.getString(R.string.user_type_rfid))
                        ).let(guestListItems::add)

                        val mappedUsers = map {
                            ListItemModel<GuestListItemTypeIdentifier, GuestListItem>(
                                GuestListItemTypeIdentifier.USER_RFID_ONLY.ordinal,
                                GuestListItemTypeIdentifier.USER_RFID_ONLY,
                                GuestListItem.UserItem(it)
                            )
                        }
                        guestListItems.addAll(mappedUsers)
                    }
                }
                val rfidOnlyList = ViewModelResult.Processing.Factory.forInitialization(
                    4 / 6f,
                    viewStateUpdate = GuestListViewState(currentUser, houseId, inviteUserActionStates)
                )
                mCoreDataLd.postValue(
                    GuestListCoreData(
                        rfidOnlyList,
                        currentState?.list ?: guestListItems.toList()
                    )
                )

                with(result.value.fingerprintOnly) {
                    if (isNotEmpty()) {

                        ListItemModel<GuestListItemTypeIdentifier, GuestListItem>(
                            GuestListItemTypeIdentifier.SECTION.ordinal,
                            GuestListItemTypeIdentifier.SECTION,
                            GuestListItem.SectionItem(genericApplication.getString(R.string.user_type_fingerprint))
                        ).let(guestListItems::add)

                        val mappedUsers = map {
                            ListItemModel<GuestListItemTypeIdentifier, GuestListItem>(
                                GuestListItemTypeIdentifier.USER_FINGERPRINT_ONLY.ordinal,
                                GuestListItemTypeIdentifier.USER_FINGERPRINT_ONLY,
                                GuestListItem.UserItem(it)
                            )
                        }
                        guestListItems.addAll(mappedUsers)
                    }
                }
                val fingerprintOnlyList = ViewModelResult.Processing.Factory.forInitialization(
                    5 / 6f,
                    viewStateUpdate = GuestListViewState(currentUser, houseId, inviteUserActionStates)
                )
                mCoreDataLd.postValue(
                    GuestListCoreData(
                        fingerprintOnlyList,
                        currentState?.list ?: guestListItems.toList()
                    )
                )

                // Invitations are the one group that may be null, hence isNullOrEmpty rather than
                // isNotEmpty.
                with(result.value.invitations) {

                    if (!isNullOrEmpty()) {
                        // The header is added before any entry is checked, so it appears even when
                        // every invitation below is skipped.
                        ListItemModel<GuestListItemTypeIdentifier, GuestListItem>(
                            GuestListItemTypeIdentifier.SECTION.ordinal,
                            GuestListItemTypeIdentifier.SECTION,
                            GuestListItem.SectionItem(genericApplication.getString(R.string.user_type_invitation))
                        ).let(guestListItems::add)

                        for (invitedHouseUser in this) {
                            // An entry without invitationIDs yields no InvitedHouseUser and adds
                            // no row. The others are rebuilt with the ids as a non-null value.
                            val invitedUser = invitedHouseUser.invitationIDs?.let {
                                InvitedHouseUser(
                                    invitedHouseUser.name,
                                    invitedHouseUser.thumbnailUrl,
                                    invitedHouseUser.credentialIconUrls,
                                    invitedHouseUser.rules,
                                    it
                                )
                            }
                            invitedUser?.let { valid ->
                                ListItemModel<GuestListItemTypeIdentifier, GuestListItem>(
                                    GuestListItemTypeIdentifier.USER_INVITED.ordinal,
                                    GuestListItemTypeIdentifier.USER_INVITED,
                                    GuestListItem.UserItemInvited(valid)
                                ).let(guestListItems::add)
                            }
                        }
                    }
                }
                // viewState is published only here, just before the success post. This is what
                // lets onUserAction's non-null assertions pass and sends later refresh calls down
                // the reload path.
                val viewState =
                    GuestListViewState(currentUser, houseId, inviteUserActionStates).also {
                        this@GuestListV2ViewModel.viewState = it
                    }
                // The final post passes guestListItems itself rather than a copy, and it always
                // replaces whatever list currentState held.
                mCoreDataLd.postValue(
                    GuestListCoreData(
                        // We got a viewState so my work here is done.
                        ViewModelResult.Success.Factory.forInitialization(viewState),
                        guestListItems
                    )
                )
            }
        }
    }

    /**
     * Reads only the value already delivered on the main thread, so a result posted from the
     * worker but not yet dispatched is not seen.
     */
    private fun isProcessing(): Boolean = mCoreDataLd.value?.viewModelResult is
            ViewModelResult.Processing


    /**
     * This is the driver for the user refreshing the contents of the list.
     * The current items stay on screen while the list is reloaded.
     *
     * @return true: if a refresh can be accommodated or false if the ViewModel
     * is currently performing a refresh operation.
     */
    fun refresh(): Boolean {
        // The volatile field is read once so both branches work with the same value.
        val currentViewState = viewState
        // Captured before the processing state below overwrites it, so the reload receives the
        // result and list that were on screen.
        val currentState = mCoreDataLd.value
        val successfulFeedback = if (currentViewState == null) {
            // With no view state, because the first load is still running or ended without
            // success, the processing check is skipped and a full load starts again.
            loadInitialData()
            true
        } else {
            if (isProcessing()) {
                //We are already working on a refresh request...
                // We will ignore it if another request comes in
                // until we are done with the current request.
                logger.warn("Already doing something.  Ignoring refresh request.")
                false
            } else {
                // Set synchronously so a second refresh right after this one sees Processing and
                // returns false. The copied view state keeps the invite flags available during the
                // reload.
                mCoreDataLd.value =
                    GuestListCoreData(
                        ViewModelResult.Processing.Factory.forEvent(
                            0f,
                            currentViewState.copy()
                        ),
                        currentState?.list ?: emptyList()
                    )
                viewModelScope.launch(mWorkerDispatcher) {
                    // The reload reuses the user and house stored in the view state instead of
                    // looking up the signed-in user again.
                    loadGuestList(currentViewState.currentUser, currentViewState.houseId, currentState)
                }
                true
            }
        }
        return successfulFeedback
    }

    /**
     * The result codes below are the first element of onUserAction's pair, and the screen tells
     * the results apart by these values alone.
     */
    companion object {
        private val logger: Logger = LoggerFactory.getLogger(GuestListV2ViewModel::class.java)

        @VisibleForTesting
        internal const val USER_ACTION_RESULT_NOTHING_TO_DO = -1
        @VisibleForTesting
        internal const val USER_ACTION_RESULT_INVITE_USER = 1
        @VisibleForTesting
        internal const val USER_ACTION_RESULT_USER = 2
        @VisibleForTesting
        internal const val USER_ACTION_RESULT_INVITED_USER = 3
    }
}
