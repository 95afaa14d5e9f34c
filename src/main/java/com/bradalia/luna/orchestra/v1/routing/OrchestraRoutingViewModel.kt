/*
 * Routing view model that adds nothing to OrchestraViewModel except its Data type. Data pairs an
 * optional bundle with an optional URI and is passed to the base constructor along with the
 * repository and the two dispatchers.
 */
package com.bradalia.luna.orchestra.v1.routing

import android.app.Application
import android.net.Uri
import android.os.Bundle
import com.bradalia.luna.orchestra.v1.OrchestraViewModel
import com.bradalia.luna.orchestra.v1.repository.OrchestraV1Repository
import kotlinx.coroutines.CoroutineDispatcher

class OrchestraRoutingViewModel(
        application: Application,
        repository: OrchestraV1Repository,
        workerDispatcher: CoroutineDispatcher,
        callbackDispatcher: CoroutineDispatcher,
        data: Data
) : OrchestraViewModel(application, repository, workerDispatcher, callbackDispatcher, data) {
    data class Data (
            val bundle: Bundle?,
            val uri: Uri?
    )
}
