package com.bradalia.luna.ui.setup.policy

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.intermediary.AppPolicyModel
import com.bradalia.luna.system.datastore.DataStoreRepository
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

class PolicyViewModel(
        private val dispatcher: CoroutineDispatcher,
        private val dataStoreRepository: DataStoreRepository,
        private val policyRepository: PolicyRepository
) : ViewModel() {

    /**
     * Each state is wrapped with forEvent, so the view handles it as a one-time event.
     */
    sealed class ViewState {
        data class AppPolicyModelValue(val appPolicyModel: AppPolicyModel) : ViewState()
        object ExitApp : ViewState()
    }

    private var viewState = MutableLiveData<ViewModelResult<ViewState>>()

    fun getData() {
        // Query the locally persisted app policy model
        val appPolicyModel = this.policyRepository.getAppPolicyModel()

        // If we have an app policy, set the view state to a success w/ the app policy model
        if (appPolicyModel != null) {
            // setValue is used here, so getData must be called on the main thread. The coroutine
            // branch uses postValue because it runs on the given dispatcher.
            this.viewState.value = ViewModelResult.Success.forEvent(ViewState.AppPolicyModelValue(appPolicyModel))
        } else {
            // Default policy model for when we have no locally persisted ones
            val defaultPolicy = AppPolicyModel(PolicyRepository.DEFAULT_VERSION, "", "", "", 0)

            // The fetch result is ignored. Whatever the outcome, the local row is read again, so a
            // failed request still ends in a success state.
            this.viewModelScope.launch(this.dispatcher) {
                // kick off request thru policy repository to get new policy
                this@PolicyViewModel.policyRepository.updateAppPolicy()

                // After request, retrieve newly queried policy, post it to viewState
                val newAppPolicy = this@PolicyViewModel.policyRepository.getAppPolicyModel()

                // If we still have no new app policy, post our default model as success
                newAppPolicy
                        ?.let {
                            this@PolicyViewModel.viewState.postValue(ViewModelResult.Success.forEvent(ViewState.AppPolicyModelValue(it)))
                        }
                        ?: this@PolicyViewModel.viewState.postValue(ViewModelResult.Success.forEvent(ViewState.AppPolicyModelValue(defaultPolicy)))
            }
        }
    }

    val getViewState: LiveData<ViewModelResult<ViewState>>
        get() = this.viewState

    fun saveAndUpdate(flag: Int, privacyPolicyAnswer: Boolean) {
        // Both writes run in order in one coroutine, so the show flag is stored before the answer.
        viewModelScope.launch(dispatcher) {
            // Save the show flag
            policyRepository.saveShowFlag(flag)

            // Save user's answer
            dataStoreRepository.updatePrivatePolicyAnswer(privacyPolicyAnswer)
        }
    }

    fun updateDataStore(agreed: Boolean) {
        viewModelScope.launch(dispatcher) {
            // Store the privacy policy answer, then tell the view to exit the app
            dataStoreRepository.updatePrivatePolicyAnswer(agreed)

            // Posted only after the answer is stored, so the exit comes after the write.
            this@PolicyViewModel.viewState.postValue(ViewModelResult.Success.forEvent(ViewState.ExitApp))
        }
    }
}
