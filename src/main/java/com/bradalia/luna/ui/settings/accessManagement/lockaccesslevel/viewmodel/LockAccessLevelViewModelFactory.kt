/*
 * Creates a LockAccessLevelViewModel for one profile user and lock. The constructor keeps both
 * ids, and the init block fills the three injected fields. create() then passes the ids, both
 * repositories, the API client and the IO dispatcher into the view model.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.Injector
import com.bradalia.luna.model.repository.HouseRepository
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

class LockAccessLevelViewModelFactory(
    private val mProfileUserId: String,
    private val mLockId: String
) : ViewModelProvider.NewInstanceFactory() {

    @Inject
    lateinit var mAugustAPIClient: AugustAPIClientWrapper

    @Inject
    lateinit var mHouseRepository: HouseRepository

    @Inject
    lateinit var mLockRepository: LockRepository

    init {
        // Injection has to run in the constructor so the lateinit fields are set before create()
        // reads them. Without it, create() would throw UninitializedPropertyAccessException.
        Injector.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (LockAccessLevelViewModel::class.java.isAssignableFrom(modelClass)) {
            LockAccessLevelViewModel(
                mProfileUserId,
                mLockId,
                mHouseRepository,
                mLockRepository,
                mAugustAPIClient,
                Dispatchers.IO
            ) as T
        } else {
            // Any other class is handed to NewInstanceFactory, which needs that class to have a
            // no-arg constructor.
            super.create(modelClass)
        }
    }
}
