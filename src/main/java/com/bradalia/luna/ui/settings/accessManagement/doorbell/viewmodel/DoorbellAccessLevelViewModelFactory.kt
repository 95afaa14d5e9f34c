/*
 * Creates DoorbellAccessLevelViewModel for one profile user and doorbell, with repositories the
 * injector fills in when the factory is built. create passes both ids, both repositories and
 * Dispatchers.IO as the worker dispatcher; any other class falls back to NewInstanceFactory's
 * default construction.
 */
package com.bradalia.luna.ui.settings.accessManagement.doorbell.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.Injector
import com.bradalia.luna.model.repository.DoorbellRepository
import com.bradalia.luna.model.repository.HouseRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

@StabilityInferred(parameters = 0)
class DoorbellAccessLevelViewModelFactory(
    private val mProfileUserId: String,
    private val mDoorbellId: String
) : ViewModelProvider.NewInstanceFactory() {
    /**
     * Injection runs at construction so the lateinit repositories are set before create reads
     * them; otherwise create would throw UninitializedPropertyAccessException.
     */
    init {
        Injector.get().inject(this)
    }

    @Inject
    lateinit var mDoorbellRepository: DoorbellRepository

    @Inject
    lateinit var mHouseRepository: HouseRepository

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            DoorbellAccessLevelViewModel::class.java.isAssignableFrom(modelClass) -> {
                @Suppress("UNCHECKED_CAST")
                DoorbellAccessLevelViewModel(
                    mProfileUserId = mProfileUserId,
                    mDoorbellId = mDoorbellId,
                    mHouseRepository = mHouseRepository,
                    mDoorbellRepository = mDoorbellRepository,
                    mWorkerDispatcher = Dispatchers.IO,
                ) as T
            }
            else -> super.create(modelClass)
        }
    }
}
