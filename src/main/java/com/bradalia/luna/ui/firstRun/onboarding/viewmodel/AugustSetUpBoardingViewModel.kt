/*
 * Runs the onboarding app-version check off the main thread and reports it through a single
 * LiveData of ViewModelResult wrapping ViewState. A call first sets Processing synchronously, then
 * launches on the injected dispatcher and posts Success or Failure, so observers see Processing
 * followed by one outcome. On request it also clears the stored access token and current user.
 */
package com.bradalia.luna.ui.firstRun.onboarding.viewmodel

import androidx.annotation.UiThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.User
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.system.LunaConfig
import com.bradalia.luna.ui.firstRun.onboarding.repository.AugustSetUpBoardingRepository
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

class AugustSetUpBoardingViewModel(
    private val repository : AugustSetUpBoardingRepository,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {
    private val viewState = MutableLiveData<ViewModelResult<ViewState>>()
    sealed class ViewState {
        data class IsAppVersionOk(val isNewestVersion: AugustAPIClient.AppVersionIsOk) : ViewState()
    }

    fun getGetViewState(): LiveData<ViewModelResult<ViewState>> = viewState

    fun isAppVersionOk() {
        // This guards against re-entry: until the previous check's posted result replaces
        // Processing, extra calls are logged and dropped.
        if (viewState.value is ViewModelResult.Processing) {
            logger.debug("other api is using")
            return
        }
        // This uses setValue, so the method must run on the main thread; setting the value
        // directly also makes the guard above take effect at once.
        viewState.value = ViewModelResult.Processing.Factory.forInitialization()
        viewModelScope.launch(dispatcher) {
            // Results are posted because the coroutine runs on the injected dispatcher, not the
            // main thread; a failure carries only the error's message.
            when (
                val res = repository.isAppVersionOk()
            ) {
                is AuResult.Success -> viewState.postValue(
                    ViewModelResult.Success.Factory.forEvent(
                        ViewState.IsAppVersionOk(res.value!!),
                    ),
                )
                is AuResult.Failure -> viewState.postValue(ViewModelResult.Failure.Factory.forEvent(res.error.message))
            }
        }
    }

    @UiThread
    fun whetherClearCurrentUser(isClear: Boolean) {
        if (isClear) {
            LunaConfig.getConfig().accessToken = null
            User.setCurrentUser(null)
        }
    }

    companion object {
        private val logger = LoggerFactory.getLogger(AugustSetUpBoardingViewModel::class.java.simpleName)
    }
}
