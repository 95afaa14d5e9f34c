/*
 * Defines the contract for a lock-chooser view model built on OrchestraViewModel, with a Data
 * payload that carries the user id to load locks for.
 */
package com.bradalia.luna.orchestra.mvp.lockchooser.model

import android.app.Application
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import com.bradalia.luna.orchestra.mvp.lockchooser.model.adapter.LockListItem
import com.bradalia.luna.orchestra.mvp.model.OrchestraViewModel
import com.bradalia.luna.utils.AuResult

@StabilityInferred(parameters = 0)
abstract class ChooseLockViewModel(
    application: Application, data: Data
) : OrchestraViewModel<ChooseLockViewModel.Data>(application, data) {

    abstract val loadingObservable: LiveData<Boolean>

    /**
     * Carries either the list items or a Failure holding the error, so observers handle both
     * outcomes from one stream.
     */
    abstract val lockItemListObservable: LiveData<AuResult<List<LockListItem>>>

    @StabilityInferred(parameters = 0)
    data class Data(
        val userId: String
    )
}
