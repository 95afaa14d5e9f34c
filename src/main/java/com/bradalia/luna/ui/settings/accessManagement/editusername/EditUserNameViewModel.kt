/*
 * Drives the screen for editing a lock user's first and last name. On creation it loads the lock
 * and profile user on the worker dispatcher, then publishes either an initialization success
 * carrying the user or an initialization failure. Every later outcome goes through the single
 * viewState flow, from enabling Save to back-press and snackbar events. Edited names are compared
 * with the loaded user, and saving goes through the access-control repository. On success the
 * cached user is updated and the lock info is pushed through the lock repository. While the state
 * is Processing or the last event is SnackBarShown, back press and save are ignored.
 */
package com.bradalia.luna.ui.settings.accessManagement.editusername

import androidx.annotation.UiThread
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.accessv2.ModifyUserNameRequest
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.ui.settings.accessManagement.repo.AccessControlRepository
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.rx2.await
import org.slf4j.LoggerFactory

class EditUserNameViewModel(
    private val mProfileUserId: String,
    private val mLockId: String,
    private val mWorkerDispatcher: CoroutineDispatcher, // run background job
    private val mLockRepository: LockRepository,
    private val mAccessControlRepository: AccessControlRepository,
) : ViewModel() {

    companion object {
        private val LOGGER = LoggerFactory.getLogger(EditUserNameViewModel::class.java.simpleName)
    }

    /**
     * Assigned only by loadUserAndLock when both lookups succeed; modifyUserName reads both
     * without an initialization check, so it depends on the load having finished.
     */
    private lateinit var mProfileUser: User
    private lateinit var mLock: Lock


    /**
     * Screen events; each is wrapped in a ViewModelResult and replaces the previous value in the
     * state flow, so only the latest event is held.
     */
    sealed class ViewState {
        data class InitSuccess(val user: User) : ViewState()
        data class SaveButtonEnable(val enable: Boolean) : ViewState()
        object ModifySuccess : ViewState()
        object NavigateBack : ViewState()
        data class OnBackPressEvent(val isChange: Boolean) : ViewState()
        object SnackBarShown : ViewState()
        data class SnackBarDismissed(val isNavigateBack: Boolean) : ViewState()
    }

    // for normal event
    private val mViewStateFlow = MutableStateFlow<ViewModelResult<ViewState>>(
        ViewModelResult.Processing.forEvent(0.0f, EditUserNameProcessingTag.INIT_PROCESSING))
    /**
     * The flow starts as Processing with the INIT_PROCESSING tag, so back press and save return
     * early until loadUserAndLock replaces it.
     */
    val viewState = mViewStateFlow.asStateFlow()

    init {
        loadUserAndLock()
    }

    /**
     * If either lookup returns null, neither field is assigned and an initialization failure
     * tagged GetLockOrUserInfoError is published instead.
     */
    private fun loadUserAndLock() {
        viewModelScope.launch(mWorkerDispatcher) {
            val lock = mLockRepository.lockFromDB(mLockId)
            val user = User.getFromDB(mProfileUserId)
            if (lock != null && user != null) {
                this@EditUserNameViewModel.mLock = lock
                this@EditUserNameViewModel.mProfileUser = user
                mViewStateFlow.update { ViewModelResult.Success.forInitialization(ViewState.InitSuccess(mProfileUser)) }
            } else {
                mViewStateFlow.update {
                    ViewModelResult.Failure.forInitialization(
                        "Cannot find the lock for id $mLockId or Cannot find the profile user $mProfileUserId",
                        EditUserNameException.GetLockOrUserInfoError
                    )
                }
            }
        }
    }

    private fun hasNameChanged(firstName: String?, lastName: String?): Boolean {
        // An empty first or last name, or a user not loaded yet, counts as "no change", so Save
        // stays disabled and back press reports nothing to discard.
        if (firstName.isNullOrEmpty() || lastName.isNullOrEmpty() || !::mProfileUser.isInitialized) {
            return false
        }
        // A difference in either part counts: with a loaded user Ann Lee, passing Ann and Li gives
        // true, while Ann and Lee gives false.
        return mProfileUser.firstName != firstName || mProfileUser.lastName != lastName
    }

    @UiThread
    fun onBackPress(firstName: String?, lastName: String?) {

        // if other api is running, don't allow to back
        val state = mViewStateFlow.value
        // Processing covers both the initial load and a running save; SnackBarShown keeps back
        // blocked until snackBarDismissed replaces that state.
        if (state is ViewModelResult.Processing || (state is ViewModelResult.Success && state.value is ViewState.SnackBarShown)) {
            LOGGER.debug("other api is calling")
            return
        }

        // The flag tells the screen whether there are unsaved edits to confirm before leaving.
        mViewStateFlow.value = ViewModelResult.Success.forEvent(
                ViewState.OnBackPressEvent(hasNameChanged(firstName, lastName))
        )
    }

    @UiThread
    fun userNameChangedListener(firstName: String?, lastName: String?){
        // Called on each edit, so the Save button follows whether the fields differ from the
        // stored name.
        mViewStateFlow.value = ViewModelResult.Success.forEvent(
            ViewState.SaveButtonEnable(
                hasNameChanged(firstName, lastName)
            )
        )
    }


    fun modifyUserName(firstName: String?, lastName: String?) {
        val state = mViewStateFlow.value
        if (state is ViewModelResult.Processing || (state is ViewModelResult.Success && state.value is ViewState.SnackBarShown)) {
            LOGGER.info("user want to modify name, but it working now")
            return
        }

        // Empty input is reported as a failure event and never sent to the repository.
        if (firstName.isNullOrEmpty() || lastName.isNullOrEmpty()) {
            mViewStateFlow.update {
                ViewModelResult.Failure.forEvent("firstName or lastName is empty", EditUserNameException.EditUserNameError)
            }
            return
        }

        viewModelScope.launch(mWorkerDispatcher) {
            // Publishing Processing first makes further back presses and save calls return early
            // until a result replaces it.
            mViewStateFlow.update { ViewModelResult.Processing.forEvent(EditUserNameProcessingTag.SAVE_PROCESSING) }

            val result = mAccessControlRepository.modifyUserName(mProfileUserId, ModifyUserNameRequest(firstName, lastName, mLockId))

            // Only a successful server change updates the cached user; a failed lock info update
            // is logged and caught, so ModifySuccess is still published.
            if (result is AuResult.Success) {
                mProfileUser.firstName = firstName
                mProfileUser.lastName = lastName

                try {
                    mLockRepository.updateLockInfo(mLock).await()
                } catch (e: Exception) {
                    e.printStackTrace()
                    LOGGER.error("update lock info error:${Unit}")
                }

                mViewStateFlow.update { ViewModelResult.Success.forEvent(ViewState.ModifySuccess) }

            }else if(result is AuResult.Failure){
                // The repository error's message is forwarded with EditUserNameError so the screen
                // can show it.
                mViewStateFlow.update { ViewModelResult.Failure.forEvent(result.error.message, EditUserNameException.EditUserNameError) }
            }
        }
    }


    @UiThread
    fun snackBarDismissed(isNavigateBack: Boolean) {
        // The screen passes whether to leave after the snackbar; replacing SnackBarShown here also
        // lifts the block on back and save.
        mViewStateFlow.value = ViewModelResult.Success.forEvent(
            ViewState.SnackBarDismissed(isNavigateBack)
        )
    }

    @UiThread
    fun snackBarShown() {
        mViewStateFlow.value = ViewModelResult.Success.forEvent(ViewState.SnackBarShown)
    }

}
