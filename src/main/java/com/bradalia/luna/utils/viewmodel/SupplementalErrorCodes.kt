package com.bradalia.luna.utils.viewmodel

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Contains the supplemental error codes that can be applied to the [ViewModelErrorInfo.suplErrCode] field
 *
 * Codes with the [SUPL_ERR_LOCAL_STORE_INCONSISTENT] bit set express that the error was a result of a
 * local state inconsistency, for example the current user, the user profile or the house could not be
 * found in the local data store.
 *
 */
@StabilityInferred(parameters = 0)
object SupplementalErrorCodes {
    /**
     * no error at all
     */
    const val SUPL_ERR_NONE = 0x00
    /**
     * error resulting from a [NullPointerException]
     */
    const val SUPL_ERR_EMPTY = 0x01
    /**
     * error resulting from an [HttpException]
     */
    const val SUPL_ERR_HTTP = 0x02
    /**
     * error resulting from an [IOException]
     */
    const val SUPL_ERR_IO = 0x03

    /**
     * Below 0x80, so isLocalStoreInconsistency returns false for it.
     */
    const val SUPL_ERR_BUSY = 0x04

    const val SUPL_ERR_OP_NOT_ALLOWED = 0x05

    /**
     * generic local state inconsistent error flag
     */
    const val SUPL_ERR_LOCAL_STORE_INCONSISTENT = 0x80

    /**
     * local state inconsistent error resulting from not being able to find the user
     * in the local data store
     */
    const val SUPL_ERR_CURRENT_USER_NOT_FOUND = 0x81

    /**
     * Has the 0x80 bit set, so it counts as a local store inconsistency.
     */
    const val SUPL_ERR_PROFILE_USER_NOT_FOUND = 0x82

    const val SUPL_ERR_HOUSE_NOT_FOUND = 0x83

    /**
     * Determine if the [suplErroCode] is the result of a local state inconsistent error
     *
     */
    fun isLocalStoreInconsistency(suplErroCode: Int): Boolean {
        // Tests only bit 0x80: 0x81 to 0x83 give true and 0x00 to 0x05 give false. New
        // inconsistency codes must keep this bit set.
        return (suplErroCode and SUPL_ERR_LOCAL_STORE_INCONSISTENT) != 0
    }
}
