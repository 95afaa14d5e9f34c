/*
 * Wraps the API client for over-the-air firmware work. checkFirmwareUpgrade asks whether a lock
 * has an upgrade for its chip versions. downloadFirmwareFile fetches the binary named by a
 * FirmwareUpdateInfo and writes it to app-private storage. Both are suspend functions returning
 * AuResult, and the then extension at the end chains a step onto a success while passing a failure
 * through unchanged; this is how the download turns a response body into a saved file.
 */
package com.bradalia.luna.ui.settings.otasetting.repo

import android.content.Context
import com.bradalia.luna.model.firmwareupdate.FirmwareUpdateInfo
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.ui.settings.otasetting.model.FirmwareUpgradeType
import com.bradalia.luna.utils.AuResult
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import okio.buffer
import okio.sink
import org.slf4j.LoggerFactory

@Singleton
class OTARepository @Inject constructor(private val apiClientWrapper: AugustAPIClientWrapper) {

    companion object {
        private val logger = LoggerFactory.getLogger(OTARepository::class.simpleName)
    }

    /** checking for firmware updates based on the provided map */
    suspend fun checkFirmwareUpgrade(
        lockId: String,
        chipVersionMap: Map<String, String>
    ): AuResult<FirmwareUpgradeType> {
        // if we get an empty set of keys in the chipVersions then there is no upgrade
        return if (chipVersionMap.isEmpty()) {
            // Returns Success(NoUpgrade) at once without calling the API client, so an empty map
            // never reaches the network.
            AuResult.Success(FirmwareUpgradeType.NoUpgrade)
        } else {
            apiClientWrapper.getFirmwareUpdateInfoSuspend(lockId, chipVersionMap)
        }
    }

    /**
     * The write only runs when the binary request succeeds, and a failed request comes back as
     * that same Failure. The stream is opened by file.name alone in the app's private files
     * directory, where MODE_PRIVATE replaces any existing file of that name. A success carries the
     * passed-in file object.
     */
    suspend fun downloadFirmwareFile(
        lockId: String,
        file: File,
        firmwareUpdateInfo: FirmwareUpdateInfo,
        context: Context
    ): AuResult<File> {
        return apiClientWrapper.getFirmwareBinarySuspend(
            lockId = lockId,
            chip = firmwareUpdateInfo.chip,
            version = firmwareUpdateInfo.version
        ).then { responseBody ->
            logger.debug("Firmware ResponseBody content length: ${responseBody.contentLength()}")
            // The stream is opened outside runCatching, so an exception thrown while opening it
            // propagates out of this function instead of becoming a Failure.
            val fos = context.openFileOutput(file.name, Context.MODE_PRIVATE)
            runCatching {
                // The nested use blocks close the buffered sink, the raw sink and the stream even
                // when writeAll throws, and that throwable is then folded into AuResult.Failure.
                fos.use {
                    it.sink().use { sink ->
                        sink.buffer().use { writerSink ->
                            writerSink.writeAll(responseBody.source())
                        }
                    }
                }
            }.fold(
                onSuccess = { AuResult.Success(file) },
                onFailure = { AuResult.Failure(it) }
            )
        }

    }

}

/**
 * Runs [block] on the value of a success; a failure is passed on unchanged.
 */
inline fun <V, R> AuResult<V>.then(block: (V) -> AuResult<R>): AuResult<R> = when (this) {
    is AuResult.Success -> block(value)
    is AuResult.Failure -> this
}
