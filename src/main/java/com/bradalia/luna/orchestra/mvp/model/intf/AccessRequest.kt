package com.bradalia.luna.orchestra.mvp.model.intf

import android.os.Parcelable
import com.bradalia.luna.orchestra.mvp.model.impl.AccessRequestStatus
import org.joda.time.DateTime

/**
 * Only status is non-null; ids, times, window and credentials may all be missing. The adapter
 * matches rows on accessId, not id, so a request with a null accessId can never be found to remove
 * or replace. Parcelable implementations must read fields back in the order they were written.
 */
interface AccessRequest : Parcelable {

    /**
     * A unique identifier to this [AccessRequest]

     * @return the unique identifier
     */
    val id: String?

    /**
     * Deprecated, use [statusObj] or [calculatedStatus] instead.
     *
     * @return the current state of the [AccessRequest] as a string
     */
    @Deprecated("Used in MVP, please consider using `statusObj` or `calculatedStatus`")
    val statusStr: String?

    /**
     * @return the backend [AccessRequestStatus] state
     */
    val status: AccessRequestStatus

    /**
     * @return The time which the [AccessRequest] was created
     */
    val createdAt: DateTime?

    /**
     * @return the time which the [AccessRequest] was last updated (state change or etc).
     */
    val updatedAt: DateTime?

    /**
     * The customer the [AccessRequest] belongs to.
     *
     * @return an id
     */
    val customerId: String?

    /**
     * returns the id of the lock the [AccessRequest] is associated to.
     *
     * @return an id
     */
    val lockId: String?

    /**
     * The access id of this [AccessRequest].
     *
     * @return an id
     */
    val accessId: String?

    /**
     * The [TimeWindow] of the requested access.
     *
     */
    val accessTimeWindow: TimeWindow?

    /**
     * The service provider that created the credentials at the [lockId].
     *
     */
    val serviceProvider: ServiceProvider?

    /**
     * The credentials issued for this [AccessRequest].
     *
     */
    val credentials: List<AccessCredential>?

    /**
     * The time until which the [AccessRequest] is valid.
     *
     */
    val validUntil: DateTime?

    /**
     * The time at which the [AccessRequest] expires.
     */
    val expireAt: DateTime?
}
