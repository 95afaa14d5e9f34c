/*
 * Backs a message detail screen with one LiveData stream of ViewModelResult states.
 * clearMessageBox marks a single message read through the repository and reports the outcome.
 * dealActivityBackWhich picks the back-navigation target. Both write to the same viewState.
 */
package com.bradalia.luna.ui.main.messagebox.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.ui.main.messagebox.model.ReadMessageEnum
import com.bradalia.luna.ui.main.messagebox.repository.MessageBoxRepository
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class MessageBoxDetailViewModel(
    private val messageBoxRepository: MessageBoxRepository,
    private val dispatcher: CoroutineDispatcher,
) : ViewModel() {

    /**
     * Shared by both methods, so a back-navigation result replaces any pending clear result and
     * lifts the Processing guard.
     */
    private val viewState: MutableLiveData<ViewModelResult<ViewState>> = MutableLiveData()

    val getViewState: LiveData<ViewModelResult<ViewState>>
        get() = viewState

    fun clearMessageBox(messageId: String) {
        // Blocks repeat calls while a read request is in flight; the state stays Processing until
        // the coroutine posts a result.
        if (viewState.value is ViewModelResult.Processing) {
            logger.debug("is calling")
            return
        }

        // Set synchronously before launching, so a second tap made right away already sees
        // Processing. setValue must run on the main thread.
        viewState.value = ViewModelResult.Processing.forEvent("messageBoxClearMessage")
        viewModelScope.launch(dispatcher) {
            val result = messageBoxRepository.readMessage(ReadMessageEnum.Single, messageId)
            if (result is AuResult.Success) {
                // postValue is used because this runs on the injected dispatcher, not the main
                // thread.
                viewState.postValue(ViewModelResult.Success.forEvent(ViewState.ClearMessageSuccess))
            } else if (result is AuResult.Failure) {
                viewState.postValue(ViewModelResult.Failure.forEvent(result.error.message))
            }
        }
    }

    fun dealActivityBackWhich(messagePosition: Int) {
        // A position of -1 gives BackMessageBoxActivity; any other value, 0 included, gives
        // BackNormal.
        if (messagePosition == -1) {
            viewState.value = ViewModelResult.Success.forEvent(ViewState.BackMessageBoxActivity)
        } else {
            viewState.value = ViewModelResult.Success.forEvent(ViewState.BackNormal)
        }
    }

    sealed class ViewState {
        object ClearMessageSuccess : ViewState()
        object BackNormal : ViewState()
        object BackMessageBoxActivity : ViewState()
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(MessageBoxDetailViewModel::class.java.simpleName)
    }
}
