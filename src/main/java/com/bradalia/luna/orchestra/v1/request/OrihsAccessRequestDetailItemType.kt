/*
 * Defines the int view-type codes 1 through 8 for rows of the access request detail list. The
 * source-retained annotation only marks ints that are meant to hold these codes.
 */
package com.bradalia.luna.orchestra.v1.request

import kotlin.annotation.AnnotationRetention

@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
annotation class OrihsAccessRequestDetailItemType {
    companion object {
        const val TYPE_DESCRIPTION = 1
        const val TYPE_DETAILS_EXTERNAL_LINK = 2
        const val TYPE_STATUS = 3
        const val TYPE_HEADER_SERVICE_WINDOW = 4
        const val TYPE_START_VALIDITY = 5
        const val TYPE_END_VALIDITY = 6
        const val TYPE_HEADER_ACCESS_INFO = 7
        const val TYPE_SELECTED_LOCKS = 8
    }
}
