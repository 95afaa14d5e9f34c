/*
 * Exposes one event, FinishActivity, to the UI through read-only LiveData whenever finishActivity
 * is called.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.bradalia.luna.utils.viewmodel.ViewModelResult

class ForgotPasswordViewModel : ViewModel() {

    sealed class ViewState {
        object FinishActivity: ViewState()
    }

    private var viewStateData = MutableLiveData<ViewModelResult<ViewState>>()

    val getViewState: LiveData<ViewModelResult<ViewState>>
        get() = viewStateData

    /**
     * Each call pushes a new Success event, even if FinishActivity was already sent.
     */
    fun finishActivity() {
        viewStateData.value =
            ViewModelResult.Success.forEvent(ViewState.FinishActivity)
    }
}
