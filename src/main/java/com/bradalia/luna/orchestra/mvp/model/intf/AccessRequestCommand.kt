package com.bradalia.luna.orchestra.mvp.model.intf

/**
 * Unlike the model interfaces here, this is not Parcelable. granted is its only non-null member.
 */
interface AccessRequestCommand {
    /**
     * Lock id that you are granting access to.
     */
    val lockId: String?

    /**
     * Whether access is granted.
     */
    val granted: Boolean

    /**
     * The description of the lock, that will show up in the lock entries/services list.
     */
    val lockDescription: String?
}
