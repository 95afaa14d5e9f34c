/*
 * Loads message pages from the repository, formats each message's display date and publishes the
 * outcome as event results through a LiveData, and also marks every message read and tells the
 * view which back navigation to take. Before starting work, each load or clear sets a Processing
 * value on the main thread. That value also acts as a busy guard: a second call made while it is
 * present returns early. Repository work runs on the injected dispatcher, and the result is sent
 * back with postValue, which replaces Processing. Construction immediately starts the first-page
 * load.
 */
package com.bradalia.luna.ui.main.messagebox.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.messagebox.MessageBox
import com.bradalia.luna.orchestra.util.DateTimeUtil
import com.bradalia.luna.ui.main.messagebox.model.ReadMessageEnum
import com.bradalia.luna.ui.main.messagebox.repository.MessageBoxRepository
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

class MessageBoxViewModel(private val repository: MessageBoxRepository, private val dispatcher: CoroutineDispatcher, private val calculateDispatcher: CoroutineDispatcher, application: Application) : AndroidViewModel(application) {

    /**
     * Besides carrying state to the view, its current value is read by getMessageBox and
     * clearMessageBox to decide whether a request is already running.
     */
    private val viewState = MutableLiveData<ViewModelResult<ViewState>>()

    val getViewState: LiveData<ViewModelResult<ViewState>>
        get() = viewState


    init {
        // The first load uses a null messageId and its own processing tag, so the view can tell
        // the initial load apart from refreshes.
        getMessageBox(null, true)
    }


    fun clearMessageBox() {
        // The value is set with setValue, so the caller must be on the main thread; because
        // Processing is set synchronously, a second tap is rejected until the posted result
        // arrives.
        if (viewState.value is ViewModelResult.Processing) {
            LOG.debug("is calling")
            return
        }

        viewState.value = ViewModelResult.Processing.Factory.forEvent("messageBoxClearMessage")

        viewModelScope.launch(dispatcher) {
            // ReadMessageEnum.All asks the repository to mark all messages as read.
            val result = repository.readMessage(ReadMessageEnum.All)
            when (result) {
                is AuResult.Success -> {
                    viewState.postValue(ViewModelResult.Success.Factory.forEvent(ViewState.ClearMessageBoxSuccess))
                }

                is AuResult.Failure -> {
                    viewState.postValue(ViewModelResult.Failure.Factory.forEvent(result.error.message, tag = "messageBoxClearMessageError"))
                }
            }
        }
    }

    /**
     * true posts BackNormal; false posts BackKeyChainActivity.
     */
    fun dealBackWhichWay(isFromHome: Boolean){
        if (isFromHome){
            viewState.value = ViewModelResult.Success.Factory.forEvent(ViewState.BackNormal)
        }else{
            viewState.value = ViewModelResult.Success.Factory.forEvent(ViewState.BackKeyChainActivity)
        }
    }


    /**
     * A null messageId asks for the first page; a non-null one is passed to the repository as the
     * paging key and leads to GetMoreMessageBox.
     */
    fun getMessageBox(messageId: String? = null, isFirst: Boolean = false) {

        if (viewState.value is ViewModelResult.Processing) {
            LOG.debug("is calling")
            return
        }
        if (isFirst) {
            viewState.value = ViewModelResult.Processing.Factory.forEvent("messageBoxFirstGetMessage")
        } else {
            viewState.value = ViewModelResult.Processing.Factory.forEvent("messageBoxGetMessage")
        }

        viewModelScope.launch(dispatcher) {

            val result = repository.getMessage(messageId)

            when (result) {
                is AuResult.Success -> {

                    // Format the display date of every message before publishing the list
                    viewModelScope.launch(calculateDispatcher) {
                        // This runs on calculateDispatcher, and join suspends the loading
                        // coroutine until every dateString is set.
                        result.value.messageList.forEach {

                            it.dateString = DateTimeUtil.parseMessageBoxTime(
                                    getApplication(), it.dateTime)
                        }
                    }.join()


                    // The empty check comes first, so an empty load-more result (for example
                    // messageId "42" with no messages) yields EmptyMessageBox rather than
                    // GetMoreMessageBox with an empty list.
                    val state = when {
                        result.value.messageList.isNullOrEmpty() -> ViewState.EmptyMessageBox

                        messageId == null -> ViewState.GetFirstPageMessageBox(result.value.messageList)

                        else -> ViewState.GetMoreMessageBox(result.value.messageList)
                    }

                    viewState.postValue(ViewModelResult.Success.Factory.forEvent(state))
                }

                is AuResult.Failure -> {
                    // The error message is tagged so the view can tell a failed load apart from a
                    // failed clear.
                    viewState.postValue(ViewModelResult.Failure.Factory.forEvent(result.error.message, tag = "messageBoxGetMessageError"))
                }
            }

        }
    }

    /**
     * The given message id becomes the paging key for the next page.
     */
    fun loadMoreMessageBox(messageID: String) {
        getMessageBox(messageID, false)
    }

    /**
     * Reloads the first page but uses the non-first processing tag.
     */
    fun refreshMessageBox() {
        getMessageBox(null, false)
    }


    /**
     * These are the states the view reacts to; the objects carry no data, and the two list states
     * differ only in whether the list replaces or extends the current one.
     */
    sealed class ViewState {

        object ClearMessageBoxSuccess : ViewState()

        data class GetFirstPageMessageBox(val messageBoxList: List<MessageBox>) : ViewState()

        data class GetMoreMessageBox(val messageBoxList: List<MessageBox>) : ViewState()

        object EmptyMessageBox : ViewState()

        object BackNormal : ViewState()

        object BackKeyChainActivity: ViewState()
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(MessageBoxViewModel::class.java.simpleName)
    }
}
