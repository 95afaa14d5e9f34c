/*
 * Gson-serialized command that refuses an access request. Its lock fields are always null.
 */
package com.bradalia.luna.orchestra.mvp.model.impl

import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequestCommand
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AccessRequestDenial : AccessRequestCommand {

    @SerializedName("granted")
    override val granted: Boolean = false

    @Expose(serialize = false)
    override val lockId: String? = null

    @Expose(serialize = false)
    override val lockDescription: String? = null
}
