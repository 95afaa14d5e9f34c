package com.bradalia.luna.utils.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import retrofit2.HttpException
import java.io.IOException

/**
 * default mapping of a Throwable to a supplemental error code
 *
 * This maps a Throwable to the following [ViewModelErrorInfo.suplErrCode] values
 *
 * - [NullPointerException] to [SupplementalErrorCodes.SUPL_ERR_EMPTY]
 * - [HttpException] to [SupplementalErrorCodes.SUPL_ERR_HTTP]
 * - [IOException] to [SupplementalErrorCodes.SUPL_ERR_IO]
 * - anything else, or null, to [SupplementalErrorCodes.SUPL_ERR_NONE]
 */
@StabilityInferred(parameters = 0)
object DefaultSupplementalErrorCodeMapper: (Throwable?) -> Int {
    override fun invoke(error: Throwable?): Int {
        // Subclasses match their parent type, so any IOException subtype yields SUPL_ERR_IO. A
        // null error and any unlisted type both give SUPL_ERR_NONE, so NONE alone doesn't show
        // that no error happened.
        return error?.let { throwable ->
            when (throwable) {
                is HttpException -> SupplementalErrorCodes.SUPL_ERR_HTTP
                is IOException -> SupplementalErrorCodes.SUPL_ERR_IO
                is NullPointerException -> SupplementalErrorCodes.SUPL_ERR_EMPTY
                else -> SupplementalErrorCodes.SUPL_ERR_NONE
            }
        } ?: SupplementalErrorCodes.SUPL_ERR_NONE
    }
}
