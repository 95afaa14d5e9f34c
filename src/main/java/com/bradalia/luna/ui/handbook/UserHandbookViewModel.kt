/*
 * Loads the user handbook URL from WebResourceRepository and exposes it to the UI as one
 * UserHandbookUiState stream. A fetch starts once at construction and can be retried through
 * getUserHandbookUrl. Each State the repository flow emits goes to UrlCollector, which writes the
 * three private MutableStateFlows. Those flows are combined into uiState, so every write there
 * produces a new UI state. Once a non-blank URL is stored, later URLs are ignored.
 */
package com.bradalia.luna.ui.handbook

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.utils.State
import com.bradalia.luna.utils.whileUiSubscribed
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

class UserHandbookViewModel(
    private val webResourceRepository: WebResourceRepository,
    private val dispatcher: CoroutineDispatcher,
) : ViewModel() {

    private val isLoadingFlow = MutableStateFlow(false)
    private val urlFlow = MutableStateFlow<String?>(null)
    private val errorFlow = MutableStateFlow(false)

    companion object {
        private val logger = LoggerFactory.getLogger(UserHandbookViewModel::class.simpleName)
    }

    /**
     * Until the combined flow first emits, collectors see isLoading as true, so the UI starts in a
     * loading state.
     */
    val uiState: StateFlow<UserHandbookUiState> = combine(
        isLoadingFlow,
        urlFlow, errorFlow,
        ::UserHandbookUiState,
    ).onEach {
        logger.debug(it.toString())
    }.stateIn(
        scope = viewModelScope,
        started = whileUiSubscribed,
        initialValue = UserHandbookUiState(true)
    )


    init {
        getUserHandbookUrl()
    }

    fun getUserHandbookUrl() {
        // Only UrlCollector sets isLoadingFlow, on a Loading emission, so this skips a new request
        // while one is reported as loading.
        if (isLoadingFlow.value) {
            logger.debug("getUserHandbookUrl: already loading")
            return
        }
        logger.debug("start getUserHandbookUrl")
        errorFlow.value = false
        viewModelScope.launch(dispatcher) {
            webResourceRepository.getUserHandbookUrl().collect(UrlCollector(this@UserHandbookViewModel))
        }

    }

    private class UrlCollector(private val viewModel: UserHandbookViewModel) : FlowCollector<State<String?>> {
        override suspend fun emit(value: State<String?>) {
            // Each emission overwrites both flags; for example Success("x") clears loading and
            // error, while Success(null) clears them and then sets error back to true.
            viewModel.isLoadingFlow.value = (value is State.Loading)
            viewModel.errorFlow.value = (value is State.Error)
            if (value is State.Success) {
                when (value.data) {
                    null -> {
                        viewModel.errorFlow.value = true
                    }

                    else -> {
                        if (viewModel.urlFlow.value.isNullOrBlank()) {
                            viewModel.urlFlow.value = value.data
                        } else {
                            // keep the first url so the UI does not jump
                            logger.error("url is already set, to prevent jump, do not notify UI this change")
                        }
                    }
                }
            }

            if (value is State.Error) {
                logger.error("Failed to get user handbook url: ${value.throwable.message}")
            }
        }
    }
}
