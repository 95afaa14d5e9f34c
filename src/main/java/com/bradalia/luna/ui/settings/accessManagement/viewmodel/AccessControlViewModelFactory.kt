/*
 * Builds the access-control view model from the given args and application, supplying
 * repositories, data stream and API client obtained by field injection in the constructor, and
 * running IO work on Dispatchers.IO.
 */
package com.bradalia.luna.ui.settings.accessManagement.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.Injector
import com.bradalia.luna.model.repository.HouseRepository
import com.bradalia.luna.network.dataStream.RxDataStreamMediator
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.ui.settings.accessManagement.repo.AccessControlRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

class AccessControlViewModelFactory(
    private val mAccessControlData: AccessControlViewModelArgs,
    private val application: Application
): ViewModelProvider.Factory {

    /**
     * Injection runs during construction, so the lateinit fields are set before create reads them;
     * reading them earlier would throw.
     */
    init {
        Injector.get().inject(this)
    }
    @Inject
    lateinit var accessControlRepository: AccessControlRepository

    @Inject
    lateinit var dataStream: RxDataStreamMediator

    @Inject
    lateinit var houseRepository: HouseRepository

    @Inject
    lateinit var mAugustAPIClient: AugustAPIClientWrapper

    /**
     * Returns an AccessControlViewModel for any modelClass, cast to T; each call builds a new
     * instance with the same args.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return AccessControlViewModel(
            accessControlData = mAccessControlData,
            houseRepository = houseRepository,
            accessControlRepository = accessControlRepository,
            augustApiClient = mAugustAPIClient,
            dataStream = dataStream,
            ioDispatcher = Dispatchers.IO,
            application = application
        ) as T
    }

}
