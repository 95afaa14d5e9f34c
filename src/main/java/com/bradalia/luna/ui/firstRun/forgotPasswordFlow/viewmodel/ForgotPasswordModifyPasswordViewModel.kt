/*
 * Drives the last step of a forgot-password flow. As the user types, it checks the two password
 * fields against the password rules. On submit, it compares the fields and sends the first one to
 * the repository on a background dispatcher. Every outcome reaches the UI as an event through one
 * LiveData of ViewModelResult. Local checks set values on the calling thread, while repository
 * results and errors are posted from the coroutine.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel

import android.text.Editable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.repository.ForgotPasswordRepository
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.password.PasswordUtils
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.bradalia.luna.utils.viewmodel.ViewModelResult.Failure
import com.bradalia.luna.utils.viewmodel.ViewModelResult.Processing
import com.bradalia.luna.utils.viewmodel.ViewModelResult.Success.Factory.forEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory
import retrofit2.HttpException

class ForgotPasswordModifyPasswordViewModel constructor(
        private val forgotPasswordRepository: ForgotPasswordRepository,
        private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Screen outcomes sent as event payloads: PasswordOk carries a rule check for each field, and
     * the objects are one-shot results of a submit.
     */
    sealed class ViewState {
        data class PasswordOk(
                val passwordValidate: Boolean,
                val passwordAgainValidate: Boolean
        ) : ViewState()

        object ModifyPasswordSuccess : ViewState()
        object ModifyPasswordError : ViewState()
        object PasswordNotSame : ViewState()
        object PasswordNotMatchRules : ViewState()
    }

    companion object {
        private val logger = LoggerFactory.getLogger(ForgotPasswordModifyPasswordViewModel::class.java.simpleName)
    }

    /**
     * Holds the latest result; a Processing value here also serves as the in-flight flag that
     * modifyPassword checks before starting a request.
     */
    private var viewState = MutableLiveData<ViewModelResult<ViewState>>()
    val getViewState: LiveData<ViewModelResult<ViewState>>
        get() = viewState

    /**
     * Inspects the wrapped cause, not the throwable itself, so a status code is handled only when
     * the repository's failure carries an HttpException as its cause; anything else becomes a
     * generic Failure with the outer message.
     */
    private fun handleError(e: Throwable) {
        when (e.cause) {
            is HttpException -> handleHttpError(e.cause as HttpException)
            else -> {
                viewState.postValue(Failure.forEvent(e.message))
            }
        }
    }

    private fun handleHttpError(e: HttpException) {
        // Only status 409 maps to a screen state; every other code becomes a generic Failure
        // carrying the exception message.
        when (e.code()) {

            // 409: the new password is rejected by the password rules
            409 -> {
                viewState.postValue(forEvent(ViewState.PasswordNotMatchRules))
            }

            else -> {
                viewState.postValue(Failure.forEvent(e.message))
            }
        }
    }

    fun modifyPassword(passwordEntry: String, passwordEntryAgain: String) {

        // Ignores repeated submits while a request is pending; the Processing value is replaced
        // only when the coroutine posts a result or an error.
        if (viewState.value is Processing) return
        // The match check runs before Processing is set, so a mismatch leaves the screen
        // submittable; only the first entry is passed to the repository.
        if (passwordEntry != passwordEntryAgain) {
            viewState.setValue(forEvent(ViewState.PasswordNotSame))
            return
        } else {
            viewState.setValue(Processing.forEvent("setValidateV2"))
        }


        // Runs on the injected dispatcher, which is why the results below use postValue rather
        // than setValue.
        viewModelScope.launch(dispatcher) {
            when (val result = forgotPasswordRepository.modifyPassword(passwordEntry)) {
                is AuResult.Success -> {
                    viewState.postValue(forEvent(ViewState.ModifyPasswordSuccess))
                }
                is AuResult.Failure -> {
                    handleError(result.error)
                }
            }
        }
    }

    /**
     * A null field skips the update, and so do two empty fields, which leaves the previous state
     * in place.
     */
    fun passwordChanged(password: Editable?, passwordAgain: Editable?) {

        if (password == null || passwordAgain == null) return
        // An empty field is reported as failing without being checked; for example, password "abc"
        // with an empty repeat gives PasswordOk(rule check of "abc", false).
        if (password.isNotEmpty() && passwordAgain.isNotEmpty()) {
            viewState.setValue(
                    forEvent(
                            ViewState.PasswordOk(
                                    PasswordUtils.missingPasswordComponents(password.toString()).isEmpty(),
                                    PasswordUtils.missingPasswordComponents(passwordAgain.toString()).isEmpty()
                            )
                    )
            )
        } else if (password.isEmpty() && passwordAgain.isNotEmpty()) {
            viewState.setValue(
                    forEvent(
                            ViewState.PasswordOk(
                                    false,
                                    PasswordUtils.missingPasswordComponents(passwordAgain.toString()).isEmpty()
                            )
                    )
            )
        } else if (password.isNotEmpty() && passwordAgain.isEmpty()) {
            viewState.setValue(
                    forEvent(
                            ViewState.PasswordOk(
                                    PasswordUtils.missingPasswordComponents(password.toString()).isEmpty(),
                                    false
                            )
                    )
            )
        }
    }
}
