/*
 * Builds EditUserNameViewModel for one profile user and lock, supplying repositories
 * field-injected at construction and Dispatchers.IO as the worker dispatcher.
 */
package com.bradalia.luna.ui.settings.accessManagement.editusername

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.Injector
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.ui.settings.accessManagement.repo.AccessControlRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

class EditUserNameViewModelFactory(private val mProfileUserId: String, private val mLockId: String) : ViewModelProvider.Factory {
    init {
        // Injection runs when the factory is constructed, so both lateinit repositories are set
        // before create can run.
        Injector.get().inject(this)
    }

    @Inject
    lateinit var mLockRepository: LockRepository

    @Inject
    lateinit var mAccessControlRepository: AccessControlRepository

    /**
     * Whatever modelClass is requested, an EditUserNameViewModel is returned, cast to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        return EditUserNameViewModel(
            mProfileUserId = mProfileUserId,
            mLockId = mLockId,
            mWorkerDispatcher = Dispatchers.IO,
            mLockRepository = mLockRepository,
            mAccessControlRepository = mAccessControlRepository
        ) as T
    }
}
