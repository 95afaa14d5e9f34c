/*
 * Extension checks on an AccessRequest's status: one is true for any status other than UNKNOWN and
 * PENDING, the other only for PENDING.
 */
@file:JvmName("LockSelectionViewHolderKt")

package com.bradalia.luna.orchestra.v1.request.viewholder

import com.bradalia.luna.orchestra.mvp.model.impl.AccessRequestStatus
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest

fun AccessRequest.isNotUnknownAndNotPending(): Boolean =
    status.statusType != AccessRequestStatus.StatusType.UNKNOWN &&
            status.statusType != AccessRequestStatus.StatusType.PENDING

fun AccessRequest.isPending() : Boolean = status.statusType == AccessRequestStatus.StatusType.PENDING
