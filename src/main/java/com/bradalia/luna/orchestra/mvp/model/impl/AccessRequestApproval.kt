/*
 * Gson-serialized command that grants an access request for a lock, sending the lock id and
 * location.
 */
package com.bradalia.luna.orchestra.mvp.model.impl

import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequestCommand
import com.google.gson.annotations.SerializedName

class AccessRequestApproval(@SerializedName("lockID") override val lockId: String,
                            @SerializedName("lockLocation") override val lockDescription: String?) : AccessRequestCommand {

    /**
     * The value is fixed at true, so an approval always serializes as granted.
     */
    @SerializedName("granted")
    override val granted: Boolean = true
}
