/*
 * Drives the password-modification screen through a single LiveData of ViewModelResult states.
 * modifyPassword marks the state Processing on the main thread, calls the repository on the
 * injected dispatcher, and then posts one of three outcomes: success, a rules mismatch, or a
 * generic failure. passwordChanged writes into the same LiveData, so observers get submit-enable
 * updates and request outcomes as one stream.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel

import androidx.annotation.UiThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.repository.ForgotPasswordRepository
import com.bradalia.luna.ui.widgets.passwords.PasswordRulesView
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import retrofit2.HttpException

internal class ForgotAndModifyPasswordViewModel(
    private val repository: ForgotPasswordRepository,
    private val dispatcher: CoroutineDispatcher
): ViewModel() {

    /**
     * The only source of state: it is set with value on the main thread and with postValue from
     * the coroutine.
     */
    private val viewStateLiveData = MutableLiveData<ViewModelResult<ViewState>>()
    val getViewState: LiveData<ViewModelResult<ViewState>>
        get() = viewStateLiveData

    internal sealed class ViewState {
        object ModifyPasswordSuccess: ViewState()
        object ModifyPasswordError: ViewState()
        object PasswordNotMatchRules: ViewState()
        data class PasswordCanSubmit(val passwordValidate: Boolean): ViewState()
    }

    fun modifyPassword(passwordEntry: String) {
        // Drops repeated submits while a request is in flight, so a double tap starts only one
        // repository call.
        if (viewStateLiveData.value is ViewModelResult.Processing) {
            return
        }
        viewStateLiveData.value = ViewModelResult.Processing.forEvent("setValidateV2")
        // Runs on the injected dispatcher, which the factory sets to Dispatchers.IO, so results
        // are posted rather than assigned.
        viewModelScope.launch(dispatcher) {
            val modifyResponse = repository.modifyPassword(passwordEntry)
            if (modifyResponse is AuResult.Success) {
                viewStateLiveData.postValue(ViewModelResult.Success.forEvent(ViewState.ModifyPasswordSuccess))
            } else if (modifyResponse is AuResult.Failure) {
                handleError(modifyResponse.error)
            }
        }
    }

    private fun handleError(error: Throwable) {
        // Inspects the wrapped cause, not the failure itself, so an HttpException passed directly
        // as error takes the generic branch.
        if (error.cause is HttpException) {
            val exception = error.cause as HttpException
            handleHttpError(exception)
        } else {
            viewStateLiveData.postValue(ViewModelResult.Failure.forEvent(error.message))
        }
    }

    private fun handleHttpError(exception: HttpException) {
        // A 409 is reported as a Success carrying PasswordNotMatchRules, so the screen can show
        // rule feedback instead of an error. Any other code, for example 500, becomes a Failure
        // with the exception message.
        if (exception.code() == PASSWORD_FAILED_RULES) {
            viewStateLiveData.postValue(ViewModelResult.Success.forEvent(
                    ViewState.PasswordNotMatchRules
            ))
        } else {
            viewStateLiveData.postValue(ViewModelResult.Failure.forEvent(exception.message))
        }
    }

    /**
     * Decides whether the password can be submitted, based on its current rules state.
     *
     * @param passwordViewState the current validity state of the password.
     */
    @UiThread
    fun passwordChanged(passwordViewState: PasswordRulesView.PasswordRulesViewState) {
        // Only yellow and green passwords can be submitted
        val canSubmit = (passwordViewState == PasswordRulesView.PasswordRulesViewState.YellowPassword
                || passwordViewState == PasswordRulesView.PasswordRulesViewState.GreenPassword)
        // Set synchronously on the UI thread, replacing whatever state was held, so observers see
        // the new enable state at once.
        viewStateLiveData.value = ViewModelResult.Success.forEvent(
                ViewState.PasswordCanSubmit(canSubmit)
        )
    }

    companion object {
        private const val PASSWORD_FAILED_RULES = 409
        private val logger: Logger = LoggerFactory.getLogger(ForgotAndModifyPasswordViewModel::class.java.simpleName)
    }
}
