package com.bradalia.luna.utils

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * Emits Loading, the cached local value, Loading again, then Idle; a thrown exception ends with
 * Error and no further values.
 */
inline fun <PO, DTO> networkBoundResource(
    @MainThread crossinline fetchFromLocal: () -> Flow<PO>,
    @MainThread crossinline fetchFromRemote: suspend () -> AuResult<DTO>,
    @WorkerThread crossinline saveRemoteData: suspend (DTO) -> Unit
) =
    flow<State<PO>> {
        emit(State.Loading)

        // Fetch latest data. catch takes the sources' exceptions only: one that the collector
        // throws (or its early stop, as take() does) goes back to it, and nothing more is emitted.
        var result = Result.success(Unit)
        emitAll(flow<State<PO>> {
            // get data
            val value = fetchFromLocal().first()
            emit(State.Success(value))
            emit(State.Loading)

            // A remote Failure emits Error but doesn't throw, so live local data still follows.
            when (val remote = fetchFromRemote()) {
                is AuResult.Failure -> emit(
                    State.Error(
                        remote.error
                    )
                )
                is AuResult.Success -> saveRemoteData(remote.value)
            }
            emit(State.Idle)
        }.catch { result = Result.failure(it) })

        // emit the exception if error occurred
        result.exceptionOrNull()?.let {
            emit(State.Error(it))
        }

        // On success, keep emitting the local data as it changes
        if (result.isSuccess) {
            // Collects the local source again, so its current value is emitted a second time.
            emitAll(fetchFromLocal().map { State.Success(it) })
        }
    }
