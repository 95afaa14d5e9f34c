/*
 * Defines the view model contract for a detail screen about one access request, seeded through
 * Data and built on OrchestraViewModel, with state saved and restored between Bundles. Load,
 * approve, deny and revoke return nothing; their outcomes arrive on the matching LiveData fields,
 * with approve, deny and revoke each reporting an AuResult carrying the AccessRequest.
 */
package com.bradalia.luna.orchestra.mvp.ui.intf

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import com.bradalia.luna.orchestra.mvp.model.OrchestraViewModel
import com.bradalia.luna.orchestra.mvp.model.impl.AccessRequestStatus
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.intf.Persistable

abstract class OrchestraAccessRequestDetailViewModel(
        application: Application,
        data: Data
) : OrchestraViewModel<OrchestraAccessRequestDetailViewModel.Data>(application, data), Persistable<Bundle, Bundle> {
    abstract fun loadAccessRequest(clearCache: Boolean = false)

    abstract fun approveAccessRequest(lockId: String)

    abstract fun denyAccessRequest()

    abstract fun revokeAccessRequest()

    abstract val accessRequestStatusObservable: LiveData<AccessRequestStatus>

    /**
     * The wrapper type lets a request that was not found arrive as a value holding null.
     */
    abstract val accessRequestObservable: LiveData<OrchestraRepository.AccessRequestWrapper>

    abstract val approveAccessRequestObservable: LiveData<AuResult<AccessRequest>>

    abstract val denyAccessRequestObservable: LiveData<AuResult<AccessRequest>>

    abstract val revokeAccessRequestObservable: LiveData<AuResult<AccessRequest>>

    abstract val accessRequestRemovedObservable: LiveData<AccessRequest>

    abstract val loadingObservable: LiveData<Boolean>

    data class Data(
            val accessRequest: AccessRequest
    )
}
