/*
 * Fetches one app's abilities for appID as soon as the view model is created, and later sends
 * ability updates, both on the injected dispatcher. Each repository AuResult is turned into a
 * ViewState case and published through viewState. The initial load outcome and every update
 * outcome share that one stream, which observers read via getViewState.
 */
package com.bradalia.luna.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bradalia.luna.ui.main.cooperation.repository.CooperationPlatformRepository
import com.bradalia.luna.utils.AuResult

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class CooperationPlatformAuthorizedViewModel(
    val appID: String,
    val cooperationPlatformRepository: CooperationPlatformRepository,
    val dispatcher: CoroutineDispatcher) : ViewModel() {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(CooperationPlatformAuthorizedViewModel::class.java.simpleName)
    }

    var viewState = MutableLiveData<ViewState>()
    val getViewState: LiveData<ViewState> get() = viewState

    var swCanChange: Boolean = true

    init {
        // Load the current app abilities as soon as the view model is created.
        viewModelScope.launch(dispatcher) {
            val myAppAbilitiesResult = cooperationPlatformRepository.getAppability(appID)
            // An AuResult that is neither Success nor Failure posts nothing, so the view state
            // keeps its previous value.
            if (myAppAbilitiesResult is AuResult.Success) {
                // postValue is used because this coroutine runs on the injected dispatcher rather
                // than the main thread. If another state is posted before the main thread delivers
                // this one, observers only see the later value.
                viewState.postValue(ViewState.MyAppAbilitiesSuccessResponse(myAppAbilitiesResult.value.voiceUnlock))
            } else if (myAppAbilitiesResult is AuResult.Failure) {
                viewState.postValue(ViewState.MyAppAbilitiesErrorResponse(myAppAbilitiesResult.error.message))
            }
        }
    }

    /**
     * The update uses the appID argument, not the constructor's appID. On success the repository's
     * Boolean is posted as updateActionSuccess, and on failure the error message, which may be
     * null, is posted as updateActionFailed.
     */
    fun updateMyAppAbility(appID:String, canControlAllowApp:Boolean) {
        viewModelScope.launch(dispatcher) {
            val result = cooperationPlatformRepository.updateAppAbilities(appID, canControlAllowApp)
            if (result is AuResult.Success) {
                viewState.postValue(ViewState.updateActionSuccess((result.value)))
            } else if (result is AuResult.Failure) {
                viewState.postValue(ViewState.updateActionFailed(result.error.message))
            }
        }
    }

    sealed class ViewState {

        data class MyAppAbilitiesSuccessResponse(val voiceUnlock: Boolean) : ViewState()

        data class MyAppAbilitiesErrorResponse(val message: String?) : ViewState()

        data class updateActionSuccess(val update: Boolean) : ViewState()

        data class updateActionFailed(val update: String?) : ViewState()
    }
}
