/*
 * Holds the selected-locks tag key and the required-title marker.
 */
package com.bradalia.luna.orchestra.v1.request.viewholder

const val TAG_SELECTED_LOCK_LIST = "selected-locks"
const val REQUIRED_STR = "*"
