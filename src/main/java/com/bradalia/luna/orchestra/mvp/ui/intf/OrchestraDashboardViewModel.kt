/*
 * Describes the dashboard view model, which is prepared with a Data holding the user id and saves
 * its state to a Bundle. Each action returns nothing; its outcome arrives as an AuResult on the
 * matching LiveData, and both load calls take clearCache, which defaults to false.
 */
package com.bradalia.luna.orchestra.mvp.ui.intf

import android.os.Bundle
import androidx.lifecycle.LiveData
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.intf.Persistable
import com.bradalia.luna.utils.intf.Prepareable

/**
 * State is persisted to a Bundle.
 */
interface OrchestraDashboardViewModel :
        Prepareable<OrchestraDashboardViewModel.Data>,
        Persistable<Bundle, Bundle> {
    val unenrollFromOrchestraResult: LiveData<AuResult<Boolean>>
    val loadAccessRequestsResult: LiveData<AuResult<List<AccessRequest>>>
    val checkOrchestraEnrollmentStatusResult: LiveData<AuResult<Boolean>>

    fun unenrollFromOrchestra()

    fun checkOrchestraEnrollmentStatus(clearCache: Boolean = false)

    fun loadAccessRequests(clearCache: Boolean = false)

    data class Data(
            val userId: String,
    )
}
