/*
 * Creates LockAccessScheduleViewModel for one profile user and lock. At construction it fills the
 * API client and house and lock repositories through the app injector.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.Injector
import com.bradalia.luna.model.repository.HouseRepository
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import kotlinx.coroutines.Dispatchers
import javax.inject.Inject

class LockAccessScheduleViewModelFactory(private val profileUserId: String, private val lockId: String) :
    ViewModelProvider.NewInstanceFactory() {

    @Inject
    lateinit var mAugustAPIClient: AugustAPIClientWrapper

    @Inject
    lateinit var mHouseRepository: HouseRepository

    @Inject
    lateinit var mLockRepository: LockRepository

    /**
     * Injection must finish before create runs; otherwise reading the lateinit fields throws
     * UninitializedPropertyAccessException.
     */
    init {
        Injector.get().inject(this)
    }

    /**
     * Any requested class assignable from LockAccessScheduleViewModel gets a new one on
     * Dispatchers.IO. Other classes fall back to NewInstanceFactory's default creation.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when {
        LockAccessScheduleViewModel::class.java.isAssignableFrom(modelClass) -> {
            LockAccessScheduleViewModel(
                profileUserId,
                lockId,
                mHouseRepository,
                mLockRepository,
                mAugustAPIClient,
                Dispatchers.IO
            ) as T
        }
        else -> super.create(modelClass)
    }
}
