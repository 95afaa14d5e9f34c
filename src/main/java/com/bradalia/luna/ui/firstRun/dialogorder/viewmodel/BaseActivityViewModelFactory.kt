/*
 * Builds BaseActivityViewModel instances for a ViewModelProvider. It combines the model and
 * Application passed in by the caller with two repositories that the Injector fills in when the
 * factory is constructed.
 */
package com.bradalia.luna.ui.firstRun.dialogorder.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.Injector
import com.bradalia.luna.system.datastore.DataStoreRepository
import com.bradalia.luna.ui.firstRun.dialogorder.model.NeedCheckForDialogModel
import com.bradalia.luna.ui.firstRun.dialogorder.repository.CheckBaseWarningDialogRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

class BaseActivityViewModelFactory constructor(
    private val needCheckForDialogModel: NeedCheckForDialogModel,
    private val application: Application,
) : ViewModelProvider.Factory {

    init {
        Injector.get().inject(this)
    }

    @Inject
    lateinit var checkBaseWarningDialogRepository: CheckBaseWarningDialogRepository
    @Inject
    lateinit var dataStoreRepository: DataStoreRepository

    /**
     * Ignores modelClass and always builds a BaseActivityViewModel, giving it Dispatchers.IO as
     * its dispatcher; the cast to T is unchecked.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return (BaseActivityViewModel(
            needCheckForDialogModel,
            checkBaseWarningDialogRepository,
            dataStoreRepository,
            Dispatchers.IO,
            application
        ) as T)
    }
}
