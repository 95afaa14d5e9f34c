/*
 * Builds a flow of handbook URL states that shows the stored URL first, refreshes it from the
 * remote web-resource API, and then follows the stored value. The remote result is written back to
 * the data store, and the final emitAll reads that same store. A successful refresh therefore
 * reaches collectors only through storage.
 */
package com.bradalia.luna.ui.handbook

import com.bradalia.luna.model.webResource.WebResourceType
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.system.datastore.DataStoreRepository
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.State
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

class WebResourceRepository @Inject constructor(
    private val dataStoreRepository: DataStoreRepository,
    private val augustAPIClientWrapper: AugustAPIClientWrapper,
) {
    fun getUserHandbookUrl(): Flow<State<String?>> = flow<State<String?>> {
        this@flow.emit(State.Loading)
        kotlin.runCatching {
            // Always get first the database version of the url
            val dataBaseVersionUrl =
                dataStoreRepository
                    .userHandBookUrlsFlow
                    .map { it.firstOrNull() }
                    .first()

            // Collectors get the cached first URL, or null for an empty list, before the network
            // call starts.
            this.emit(State.Success(dataBaseVersionUrl))
            this.emit(State.Loading)
            when (
                val fetchRemoteUserHandbookUrlResult =
                    augustAPIClientWrapper.getWebResourceUrls(listOf(WebResourceType.USER_HANDBOOK))
            ) {
                is AuResult.Failure -> {
                    // A failed API result is emitted, not thrown, so Idle and the stored-value
                    // stream still follow it.
                    emit(State.Error(fetchRemoteUserHandbookUrlResult.error))
                }

                is AuResult.Success -> {
                    val handbookUrlResponse =
                        fetchRemoteUserHandbookUrlResult.value[WebResourceType.USER_HANDBOOK]
                    // Because let is called without ?., a missing USER_HANDBOOK entry still passes
                    // null to the update.
                    handbookUrlResponse?.urls?.toSet().let {
                        dataStoreRepository.updateUserHandBookUrls(it)
                    }
                }
            }
            emit(State.Idle)
        }.onFailure { exception ->
            emit(State.Error(exception))
        // If there was no error, propagate the database version.
        }.onSuccess {
            val flow = dataStoreRepository.userHandBookUrlsFlow
            // emitAll keeps collecting until the data store flow completes, and each new stored
            // list becomes a Success.
            emitAll(flow.map {
                State.Success(it.firstOrNull())
            })
        }
    }
}
