/*
 * Loads the user linked to a third-party account and publishes it through one LiveData.
 * getLinkedUserInfo sets Processing synchronously, runs the repository call on the injected
 * dispatcher, and then posts either a Success carrying the User or a Failure carrying the error
 * message.
 */
package com.bradalia.luna.ui.settings.user.userSettings.thirdparty.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.User
import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.repository.ThirdPartyRepository
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

class ThirdPartyResultViewModel(
    val thirdPartyRepository: ThirdPartyRepository,
    val dispatcher: CoroutineDispatcher
) : ViewModel() {

    companion object {
        private val logger = LoggerFactory.getLogger(ThirdPartyResultViewModel::class.java.simpleName)
    }

    sealed class ViewState {
        data class ThirdPartyResultResponseSuccessViewState(val respone: User) :
            ViewState()
    }

    private val viewState = MutableLiveData<ViewModelResult<ViewState>>()

    val getViewState: LiveData<ViewModelResult<ViewState>>
        get() = viewState

    fun getLinkedUserInfo() {

        // Repeated calls are ignored while a load is outstanding. Because the value setter below
        // needs the main thread, this method must be called there.
        if (viewState.value is ViewModelResult.Processing<*>) {
            return
        }

        viewState.value =
            ViewModelResult.Processing.forInitialization()

        // The coroutine is tied to viewModelScope, so an in-flight load is cancelled with the
        // ViewModel and nothing is posted afterwards.
        viewModelScope.launch(dispatcher) {
            when (val result = thirdPartyRepository.getLinkedUserInfo()) {

                is AuResult.Success -> {

                    viewState.postValue(
                        ViewModelResult.Success.forEvent(
                            ViewState.ThirdPartyResultResponseSuccessViewState(result.value)
                        )
                    )
                }

                is AuResult.Failure -> {
                    viewState.postValue(ViewModelResult.Failure.forEvent(result.error.message))
                }
            }
        }
    }

}
