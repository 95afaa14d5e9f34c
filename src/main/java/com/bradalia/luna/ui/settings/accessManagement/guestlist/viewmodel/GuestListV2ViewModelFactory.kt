/*
 * Builds the guest list view model for one house, filling its three repositories through the app
 * injector when the factory is created. Only the guest list view model class is accepted; a
 * request for any other class fails.
 */
package com.bradalia.luna.ui.settings.accessManagement.guestlist.viewmodel

import android.app.Application
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.Injector
import com.bradalia.luna.model.repository.HouseRepository
import com.bradalia.luna.model.repository.LockRepository
import kotlinx.coroutines.Dispatchers
import javax.inject.Inject

class GuestListV2ViewModelFactory(
    private val mApplication: Application,
    private val mHouseId: String
) : ViewModelProvider.Factory {

    @VisibleForTesting
    @Inject
    lateinit var mGuestListRepository: GuestListRepository

    @VisibleForTesting
    @Inject
    lateinit var mHouseRepository: HouseRepository

    @VisibleForTesting
    @Inject
    lateinit var mLockRepository: LockRepository

    /**
     * Injection must run here, before create reads the lateinit repositories, or they would throw
     * on first access.
     */
    init {
        Injector.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        when {
            // Exact class match, so subclasses are rejected too; the view model is given the IO
            // dispatcher.
            modelClass == GuestListV2ViewModel::class.java -> {
                @Suppress("UNCHECKED_CAST")
                return GuestListV2ViewModel(
                    mApplication,
                    mHouseId,
                    mGuestListRepository,
                    mHouseRepository,
                    mLockRepository,
                    Dispatchers.IO
                ) as T
            }
            else -> {
                throw IllegalArgumentException("Class $modelClass not handled not a valid View Model class.")
            }
        }
    }
}
